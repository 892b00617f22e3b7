/*
 * Lets the user pick up to maxCount tags for a job. Tags fetched from the server for jobId fill
 * one flow layout, and the user's custom tags plus a trailing add button fill a second. initData
 * fetches on a background thread and hands off to initTags, which builds both adapters on the UI
 * thread. The shared list values holds every selected tag text; the click listener, addSelfTag and
 * the save button all read or change it.
 */
package com.example.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JobTagActivity extends EpinBaseActivity {
    public TextView tv_save,tv_title,tv_note;
    public Button bt_back;
    public TagFlowLayout tagFlowLayout,tagFlowLayoutSelf;
    /**
     * datas holds the fetched tag names, and selfDatas holds the custom tags followed by TAG_SELF;
     * indexes in each list match positions in the matching flow layout.
     */
    public List<String> datas,selfDatas;
    public ArrayList<String> values;
    /**
     * maxCount also acts as a mode switch: 8 selects the position-keyword texts, the recruiter
     * token and the keyword dialog settings, and any other value selects the user wording and
     * token.
     */
    public int jobId,maxCount;
    public View selfView;
    /**
     * Label of the last chip in the custom layout; clicking it opens the add dialog instead of
     * selecting it.
     */
    public String TAG_SELF="+ 自定义";
    //不支持的字符
    public static final String[] UNSUPPORTED_CHARS = new String[] { ",", "，"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, creation stops here and none of the views
        // or data are set up.
        if(isResuming.get())return;
        setContentView(R.layout.activity_job_tag);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_note = (TextView) findViewById(R.id.tv_note);
        bt_back = (Button) findViewById(R.id.bt_back);

        tagFlowLayout = (TagFlowLayout) findViewById(R.id.job_tags_layout);
        tagFlowLayoutSelf = (TagFlowLayout) findViewById(R.id.job_tags_layout_self);
        NormalLoadingDialog.showLoading(this);
        initData();
        initListener();
    }



    private void initData(){
        Intent intent = getIntent();
        datas = new ArrayList<>();
        if(intent != null && intent.getExtras() != null){
            // Without extras, values starts empty and maxCount stays 0, and the save and click
            // handlers read values directly.
            jobId = intent.getIntExtra("jobId",0);
            values = intent.getStringArrayListExtra("tagValues");
            // maxCount defaults to 3 when extras exist but lack this key.
            maxCount=intent.getIntExtra("maxCount",3);

        }
        if(values == null){
            values = new ArrayList<>();
        }
        String token;
        if(maxCount==8){
            tv_note.setText(getString(R.string.position_keyword_desc));
            tv_title.setText(getString(R.string.position_keyword_title));
            token= RecruiterData.INSTANCE.getToken();
        }else{
            token= UserData.INSTANCE.getToken();
        }

        selfDatas=new ArrayList<>();
        String finalToken = token;
        // The loading dialog is closed whatever the result, but initTags runs only when a response
        // came back, so a null response leaves both layouts empty.
        new Thread(() -> {
            ResponseBody<List<Item>> resp = StaticDataApiImpl.getInstance().getPositionTagByJobId(jobId, finalToken);
            NormalLoadingDialog.stopLoading();
            if(resp != null){
                List<Item> items = resp.getData();
                if(items != null){
                    Iterator<Item> iterator = items.iterator();
                    while (iterator.hasNext()){
                        datas.add(iterator.next().getName());
                    }
                }
                initTags();
            }

        }).start();
    }

    private void initListener(){
        tv_save.setOnClickListener(view -> {
            // Saving needs at least one tag; the list is returned in the order the tags were
            // added.
            if(values.size() == 0){
                Utility.showToastMsg("至少选择一个标签",this);
                return;
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("tagValues",values);
            setResult(RESULT_OK,intent);
            finish();
        });

        // Back also reports RESULT_OK, but with no "tagValues" extra, so the caller gets no list.
        bt_back.setOnClickListener(view -> {
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    /**
     * Splits the incoming selection, treating any value not among the fetched names as a custom
     * tag. For example, datas [A, B, C] and values [B, X] give selfDatas [X], selected index {1}
     * in the fetched layout and {0} in the custom one.
     */
    private void initTags(){
        Set<String> allData=new HashSet<>(datas);
        for(String value : values){
            if(!allData.contains(value)){
                selfDatas.add(value);
            }
        }
        // Adapters and selection are set on the UI thread because initTags is called from the
        // fetch thread.
        runOnUiThread(() -> {
            tagFlowLayout.setAdapter(new TagAdapter<String>(datas) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tv,
                            tagFlowLayout, false);
                    tv.setText(o.toString());
                    return tv;
                }
            });
            Set<Integer> selectedList = new HashSet<>();
            Set<Integer> selfSelectedList = new HashSet<>();
            for(String selectedValue : values){
                for(int i=0;i < datas.size();i++){
                    if(selectedValue.equals(datas.get(i))){
                        selectedList.add(i);
                        break;
                    }
                }
                for(int j=0;j<selfDatas.size();j++){
                    if(selectedValue.equals(selfDatas.get(j))){
                        selfSelectedList.add(j);
                        break;
                    }
                }
            }

            // Added after the index sets are built, so the add button is always the last entry and
            // never preselected; addSelfTag relies on this when it skips the final item.
            selfDatas.add(TAG_SELF);

            tagFlowLayout.getAdapter().setSelectedList(selectedList);
            tagFlowLayout.setOnTagClickListener(onTagClickListener);
            SelfTagAdapter adapter = new SelfTagAdapter(selfDatas);
            tagFlowLayoutSelf.setAdapter(adapter);
            tagFlowLayoutSelf.getAdapter().setSelectedList(selfSelectedList);
            tagFlowLayoutSelf.setOnTagClickListener(onTagClickListener);
        });

    }

    /**
     * Handles clicks in both layouts and returns whether values changed, or true when the add
     * dialog opened. The code reads the chip's checked state as the state after the click.
     */
    public TagFlowLayout.OnTagClickListener onTagClickListener = (view, position, parent) -> {
        TagView disTagView = (TagView) view;
        boolean flag = false;
        // The add button is blocked once values holds maxCount tags. Otherwise it opens an input
        // dialog whose OK button adds the tag only after validateSelfTag passes, and the dialog
        // stays open on bad input.
        if (disTagView.getTagView() == selfView) {
            if (values.size() >= maxCount) {
                Utility.showToastMsg("最多可选" + maxCount + "个", JobTagActivity.this);
                flag = false;
            } else {
                View view1 = View.inflate(JobTagActivity.this, R.layout.tag_dialog, null);
                TextView tv_ok = (TextView) view1.findViewById(R.id.tv_ok);
                TextView pop_title = (TextView) view1.findViewById(R.id.pop_title);
                TextView tv_cancel = (TextView) view1.findViewById(R.id.tv_cancel);
                EditText et_input = (EditText) view1.findViewById(R.id.et_input);
                if(maxCount==8){
                    pop_title.setText("添加职位关键词, 不超过8个字");
                    et_input.setHint("输入职位关键词");
                    // The raw input is capped at 16 characters here, while validateSelfTag applies
                    // its own limit of 8 through StringUtil.getCount.
                    InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(16)};
                    et_input.setFilters(filters);
                }
                et_input.requestFocus();
                AlertDialog checkDialog = new AlertDialog.Builder(JobTagActivity.this)
                        .setView(view1)
                        .create();
                checkDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                checkDialog.show();
                tv_cancel.setOnClickListener(v -> checkDialog.dismiss());
                tv_ok.setOnClickListener(view2 -> {
                    String inputTag = et_input.getText().toString().trim();
                    if (validateSelfTag(inputTag)) {
                        addSelfTag(inputTag);
                        checkDialog.dismiss();
                    }
                });
                flag = true;
            }
            return flag;
        }
        if (disTagView.isChecked()) {
            // Checking a tag at the limit is undone: with maxCount 3 and three values, the chip is
            // unchecked again and values stays as it was.
            if (values.size() >= maxCount) {
                Utility.showToastMsg("最多可选" + maxCount + "个", JobTagActivity.this);
                disTagView.setChecked(false);
            } else {
                if (parent == tagFlowLayoutSelf) {
                    // position indexes the list behind the clicked layout, so the list is chosen
                    // from parent.
                    flag = values.add(selfDatas.get(position));
                } else {
                    flag = values.add(datas.get(position));
                }
            }
        } else {
            if (parent == tagFlowLayoutSelf) {
                flag = values.remove(selfDatas.get(position));
            } else {
                flag = values.remove(datas.get(position));
            }
        }
        return flag;
    };

    /**
     * Rejects empty input, input whose StringUtil.getCount exceeds 8, and input containing an
     * ASCII or full-width comma, with a toast for the first rule broken. The wording uses the
     * keyword title when maxCount is 8.
     */
    private boolean validateSelfTag(String inputTag){
        String title="标签";
        if(maxCount==8){
            title="职位关键词";
        }
        if (TextUtils.isEmpty(inputTag)) {
            Utility.showToastMsg("请输入"+title, this);
            return false;
        } else if (StringUtil.getCount(inputTag) > 8) {
            Utility.showToastMsg(title+"不能超过8个字符", this);
            return false;
        } else {
            for(String unchar:UNSUPPORTED_CHARS){
                if(inputTag.contains(unchar)){
                    Utility.showToastMsg(title+"不能包含逗号", this);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds a typed tag without duplicating an existing one. A case-insensitive match among the
     * fetched tags, or else among the custom tags (skipping the trailing add button), selects that
     * tag, and a match that is already selected changes nothing. Only when neither list matches is
     * the text stored as a new custom tag.
     */
    private void addSelfTag(String inputTag){
        Set<Integer> selectedList = tagFlowLayout.getSelectedList();
        Set<Integer> selfSelectedList = tagFlowLayoutSelf.getSelectedList();
        boolean existSelfTag = false;
        for(int i=0;i<datas.size();i++){
            if(datas.get(i).equalsIgnoreCase(inputTag.trim())){
                existSelfTag = true;
                if(!selectedList.contains(i)){
                    // The list's spelling is stored, not the typed one, so typing "java" for a
                    // fetched "Java" adds "Java".
                    values.add(datas.get(i));
                    selectedList.add(i);
                    tagFlowLayout.getAdapter().setSelectedList(selectedList);
                }
                break;
            }
        }
        if(!existSelfTag){
            for(int i=0;i<selfDatas.size()-1;i++){
                if(selfDatas.get(i).equalsIgnoreCase(inputTag.trim())){
                    existSelfTag = true;
                    if(!selfSelectedList.contains(i)){
                        selfSelectedList.add(i);
                        values.add(selfDatas.get(i));
                        tagFlowLayoutSelf.getAdapter().setSelectedList(selfSelectedList);
                    }
                    break;
                }
            }
        }

        if(!existSelfTag){
            // Inserting at the front shifts every existing custom index by one, so the selection
            // is rebuilt from values below instead of reusing selfSelectedList.
            selfDatas.add(0,inputTag);
            values.add(inputTag);
            SelfTagAdapter adapter = (SelfTagAdapter) tagFlowLayoutSelf.getAdapter();
            // The adapter was built on this same selfDatas list, so notifying it is enough to
            // redraw with the new entry.
            adapter.refresh();

            Set<Integer> selfSelectedIndex = new HashSet<>();

            // For example, with selfDatas [X, add] and values [B, X], adding Y gives selfDatas [Y,
            // X, add], values [B, X, Y] and selected indexes {1, 0}; B matches no custom tag and
            // is skipped.
            for (String item : values) {
                for (int i=0; i < selfDatas.size()-1; i++) {
                    if (item.equals(selfDatas.get(i))) {
                        // 如果 item 在 selfDatas 中，则将其索引值添加到 selfSelectedIndex 中
                        selfSelectedIndex.add(i);
                        // 跳出当前循环，继续处理下一个 value 值
                        break;
                    }
                }
                // 如果 item 不在 selfDatas 中，则不添加其索引值
            }
            tagFlowLayoutSelf.getAdapter().setSelectedList(selfSelectedIndex);
        }

    }

    /**
     * Draws custom tags with the plain tag layout and TAG_SELF with its own layout, recording that
     * view in selfView each time it is drawn so the click listener can recognise the add button.
     */
    public class SelfTagAdapter extends TagAdapter<String>{

        public SelfTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String o) {
            boolean result = TAG_SELF.equals(o);
            TextView textView;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if(result){
                textView = (TextView) inflater.inflate(R.layout.tv_tag_self,
                        tagFlowLayout, false);
                selfView=textView;
            }else{
                textView = (TextView) inflater.inflate(R.layout.tv,
                        tagFlowLayout, false);
            }
            textView.setText(o);
            return textView;
        }

        public void refresh(){
            notifyDataChanged();
        }

    }
}
