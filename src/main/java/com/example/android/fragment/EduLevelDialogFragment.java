/*
 * Provides a two-wheel picker for education. The first wheel lists the seven levels, and the
 * second shows study modes only for 大专 and above, otherwise a single blank entry. The chosen value
 * is either a level on its own or "level·mode". The static helpers convert between these strings,
 * 1-based level ids (0 meaning none) and a full-time flag. setInitValue splits an incoming value
 * into initLevel and initType, which initStartPicker and initEndPicker use to preselect the
 * wheels.
 */
package com.example.android.fragment;

import android.text.TextUtils;

public class EduLevelDialogFragment extends DataDialogFragment {
    public static final String[] LEVELS = {"初中及以下","中专/中技","高中","大专","本科","硕士","博士"};
    public static final String[] TYPES = {"全日制","非全日制"};
    public String initLevel;
    public String initType;
    public static final String[] EMPTY={" "};

    /**
     * 通过学位id获取对应的文字
     */
    public static String getDegreeByLevelId(int degreeId){
        // Valid ids are 1 to 7 and map to LEVELS[id-1]; for example, 5 gives 本科, while 0 or
        // anything above 7 gives an empty string.
        if(degreeId==0||degreeId>7){
            return "";
        }else return LEVELS[degreeId-1];
    }

    /**
     * 分割end得到是否全职
     */
    public static int getFullTimeByValue(String end){
        // For example, "本科·非全日制" gives 0; a value without "·", or with any other mode, gives 1.
        if(end!=null&&!end.isEmpty()&&end.contains("·")) {
            String[] ym = end.split("·");
            if(ym[1].equals("非全日制")){
                return 0;
            }
        }
        return 1;
    }

    public static int getLevelIdByValue(String value){
        if(value==null||value.isEmpty()){
            return 0;
        }
        // For example, "硕士·全日制" yields "硕士", which is found at index 5, so 6 is returned.
        String levelStr = value.split("·")[0];
        for (int i = 0; i < LEVELS.length; i++) {
            if(LEVELS[i].equals(levelStr)){
                return i+1;
            }
        }
        return 0;
    }

    public static String getLevelValueById(int levelId,int typeIndex){
        if(levelId!=0&&levelId<=7){
            String levelStr = LEVELS[levelId-1];
            // typeIndex picks from TYPES, so (5, 1) gives "本科·非全日制", while (2, 1) gives only
            // "中专/中技".
            if(levelId>=4&&levelId<=7){
                //大专及以上，附加学习形式
                levelStr+="·"+TYPES[typeIndex];
            }
            return levelStr;
        }else return "";
    }

    @Override
    public String getChosenValue() {
        int startIndex = startPicker.getValue();
        // Indexes 0 to 2 are the levels below 大专, which carry no study mode.
        if (startIndex < 3) {
            return startPicker.getDisplayedValues()[startIndex];
        }
        else {
            return startPicker.getDisplayedValues()[startIndex] + "·" + endPicker.getDisplayedValues()[endPicker.getValue()];
        }
    }

    @Override
    public void initEndPicker() {
        // Posted to the UI thread, so it reads the start wheel's value when the posted task runs.
        startPicker.post(() -> {
            String text = startPicker.getDisplayedValues()[startPicker.getValue()];
            endPicker.setWrapSelectorWheel(false);
            if(text.equals("博士")||text.equals("硕士")||text.equals("本科")||text.equals("大专")) {
                // NumberPicker rejects displayed values shorter than its min-to-max range. Setting
                // TYPES before raising max to 1, and lowering max to 0 before setting the one-item
                // EMPTY, keeps every intermediate state valid.
                endPicker.setMinValue(0);
                endPicker.setDisplayedValues(TYPES);
                endPicker.setMaxValue(1);

                System.out.println("initType="+initType);
                if(!TextUtils.isEmpty(initType)) {
                    for (int i = 0; i < TYPES.length; i++) {
                        if(initType.equals(TYPES[i])) {
                            endPicker.setValue(i);
                            break;
                        }
                    }
                }
            }else {
                endPicker.setMaxValue(0);
                endPicker.setDisplayedValues(EMPTY);
            }



        });
    }

    @Override
    public void initStartPicker() {
        startPicker.setWrapSelectorWheel(false);
        // The seven-entry array is set before max becomes 6, which satisfies the same length rule.
        startPicker.setDisplayedValues(LEVELS);
        startPicker.setMaxValue(LEVELS.length - 1);
        startPicker.setMinValue(0);
        if(!TextUtils.isEmpty(initLevel)) {
            for (int i = 0; i < LEVELS.length; i++) {
                if(initLevel.equals(LEVELS[i])) {
                    startPicker.setValue(i);
                    break;
                }
            }
        }
    }

    @Override
    public void setInitValue(String value) {
        super.setInitValue(value);
        //分离value获取到对应学历
        if(!TextUtils.isEmpty(value)) {
            // For example, "本科·全日制" sets both fields, while "高中" sets only initLevel and leaves
            // initType unchanged.
            String[] levels = value.split("·");
            if(levels.length>0) {
                initLevel = levels[0];
                if (levels.length == 2) {
                    initType = levels[1];
                }
            }
        }
    }
}
