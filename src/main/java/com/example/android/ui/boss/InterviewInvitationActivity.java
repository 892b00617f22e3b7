/*
 * Lets a recruiter write a new interview invitation or change an existing one, then sends it as a
 * chat text message. Without a conversation extra the screen is in modify mode and is filled from
 * the Interview passed in. A conversation extra starts a new invitation, set for tomorrow with the
 * recruiter's own phone number. Three bottom popups fill the shared state: a position list sets
 * positionShortInfo, a phone editor sets tv_phone and a calendar sets chosenCalender, and a picker
 * fills tv_time. On invite the form is checked and an Interview is built or updated and attached
 * as JSON to the message. The handler then gets the receipt, saves the interview locally on
 * success and shows a dialog that closes the screen.
 */
package com.example.android.ui.boss;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.adapter.PositionBasicInfoAdapter;
import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.android.view.EditTextDrawableClick;
import com.example.jobAndroid.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewPosition;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import statusbar.util.StatusBarUtil;

// 邀请面试(老板)
public class InterviewInvitationActivity extends EpinBaseActivity {

    /**
     * Form widgets. tv_time, tv_phone and tv_count also hold form state, because onInviteClick and
     * isSameData read their text back instead of separate fields.
     */
    public TextView tv_title, tv_position, tv_phone, tv_address, tv_time, tv_count,tv_date,tv_offline,tv_video;
    public EditText et_remark;
    public RelativeLayout rl_offline,rl_video;
    public PopupWindow mobilePopupWindow,positionPopupWindow,calenderPopupWindow;
    public View mobilePopupView,positionPopView,calenderPopupView;
    public ListView lv_positions;
    public Conversation conversation;
    public Button bt_back,bt_invite;

    /**
     * Chosen interview date as the calendar library's Calendar, with a 1-based month. initData
     * sets it before setUpCalenderView reads it, and a tapped day replaces it.
     */
    public Calendar chosenCalender;

    /**
     * Position the invitation is for. It stays null when the source position id is not among the
     * open positions, and onInviteClick then refuses to send.
     */
    public PositionShortInfo positionShortInfo;
    /**
     * Positions with status 2, built by setUpOpenPositions and given to the position popup's
     * adapter.
     */
    public List<PositionShortInfo> openPositions;

    /**
     * Maximum remark length. refreshCount turns the counter red above it, and onInviteClick checks
     * the literal 140.
     */
    public static final int LIMIT = 140;
    /**
     * True when the source position id was found in the recruiter's list with a status other than
     * 2. This lets onInviteClick tell a closed position from one that is missing.
     */
    public boolean positionClosed;

    /**
     * Interview last sent, kept so the receipt handler can give it the returned id and store it
     * locally.
     */
    public Interview newInterview;

    //是否修改
    public boolean isModify;
    /**
     * Interview passed in for editing. onInviteClick sends a changed copy and leaves this object as it was.
     */
    public Interview oldInterview;
    /**
     * 0 means on-site and 1 means video. The default 0 matches the on-site card shown as selected
     * at start.
     */
    public int interviewType;

    /**
     * Gets the send result from ChatUtils.sendMessageAndWaitReceipt: what 0 carries the new id,
     * and -1 carries an optional error text.
     */
    public Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set, the method returns here, so no layout, popups or handler are set
        // up.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_interview_invitation);
        StatusBarUtil.setColor(this, getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        // Loads the slot strings into the static array and maps each string to its index in
        // TIME_MAP, which getStartHourIndex uses. Both are static, so every instance writes the
        // same values again.
        INTERVIEW_TIMES=getResources().getStringArray(R.array.interviewTime);
        for (int i = 0; i < INTERVIEW_TIMES.length; i++) {
            TIME_MAP.put(INTERVIEW_TIMES[i], i);
        }
        // initData needs the layout to exist and must finish before any click, because it builds
        // the popups that the click handlers show.
        initData();
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Every receipt, success or failure, closes the loading dialog that onInviteClick
                // opened.
                NormalProgressDialog.stopLoading();
                switch (msg.what){
                    case 0:
                        int interviewId=msg.getData().getInt("interview_id",0);
                        String phone=msg.getData().getString("interview_user_phone","");
                        Log.i("test","回执的面试ID="+interviewId);
                        // Only a positive id with a pending interview counts as success. A zero or
                        // missing id leaves the screen open with no message.
                        if(interviewId > 0 && newInterview !=null){
                            newInterview.setId(interviewId);
                            // The receipt may carry the candidate's phone. Empty text keeps
                            // whatever phone the interview already had.
                            if(!phone.isEmpty()){
                                newInterview.setUserPhone(phone);
                            }
                            //本地保存面试信息
                            InterviewData.getRecruiterInterface().addInterview(newInterview);

                            // The dialog's dismiss listener finishes the activity, so a successful
                            // send ends with this screen closing.
                            runOnUiThread(() -> {
                                showDoneAlert();
                            });
                        }


                        break;
                    case -1:
                        String error=msg.getData().getString("error","");
                        // Uses a generic failure text when the receipt gives no error.
                        if(error.isEmpty()){
                            error="面试邀请失败";
                        }
                        String finalError = error;
                        runOnUiThread(() -> {
                            Utility.showToastMsg(finalError, InterviewInvitationActivity.this);
                        });
                        break;
                }
            }
        };
    }


    /**
     * Binds views, fills the form from the intent, wires the remark counter and builds the three
     * popups. setUpOpenPositions must run before setUpPositionPopView, because the adapter takes
     * openPositions.
     */
    private void initData() {
        tv_title =findViewById(R.id.tv_title);
        tv_position =findViewById(R.id.tv_position);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address =findViewById(R.id.tv_address);
        tv_time =findViewById(R.id.tv_time);
        tv_count =findViewById(R.id.tv_count);
        tv_date =findViewById(R.id.tv_date);
        bt_back =findViewById(R.id.bt_back);
        bt_invite =findViewById(R.id.bt_invite);
        et_remark = findViewById(R.id.et_remark);
        rl_offline =findViewById(R.id.rl_offline_interview);
        rl_video =findViewById(R.id.rl_vedio_interview);

        tv_offline =findViewById(R.id.tv_offline);
        tv_video =findViewById(R.id.tv_video);

        if(getIntent() !=null){
            //新面试
            conversation = (Conversation) getIntent().getSerializableExtra("conversation");
            if(conversation !=null){
                tv_title.setText("邀请「"+conversation.getName()+"」参加面试");
                tv_position.setText(conversation.getPositionName()+" ,"+ CommonUtil.getSalary(conversation.getSalaryDown(),conversation.getSalaryUp()));
                tv_address.setText(conversation.getAddress());
                //默认使用招聘者的手机号
                tv_phone.setText(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getMobile());

                // New invitations default to tomorrow. For example, on the last day of a month,
                // add(DATE, 1) rolls over to day 1 of the next month.
                java.util.Calendar defaultDate = java.util.Calendar.getInstance();
                defaultDate.add(java.util.Calendar.DATE, 1);

                refreshDate(defaultDate);

                chosenCalender = getCalenderFromJavaCalender(defaultDate);
            }else{
                // Modify mode. From here on, isModify makes onInviteClick edit oldInterview
                // instead of building a new one.
                isModify=true;
                bt_invite.setText("修改面试邀请");
                //修改面试
                oldInterview =(Interview)getIntent().getSerializableExtra("interview");
                tv_title.setText("邀请「"+ oldInterview.getUserName()+"」参加面试");
                tv_position.setText(oldInterview.getPosition().getPositionName()+" ,"+ CommonUtil.getSalary(oldInterview.getPosition().getSalaryDown(),oldInterview.getPosition().getSalaryUp()));
                tv_address.setText(oldInterview.getPosition().getAddr());
                tv_phone.setText(oldInterview.getRecruiterPhone());

                // tv_time is set only in modify mode. For a new invitation it keeps the layout's
                // placeholder text, which onInviteClick checks for.
                java.util.Calendar interviewCal =oldInterview.getCalenderDate();
                tv_time.setText(getTime(interviewCal));
                et_remark.setText(oldInterview.getRemark());

                chosenCalender =getCalenderFromJavaCalender(interviewCal);

                // Passing null is fine because onSelectVedio ignores its view. It highlights
                // video, hides the address and sets interviewType to 1. Other types keep the
                // on-site default.
                if(oldInterview.getInterviewType()==1){
                    onSelectVedio(null);
                }

                refreshDate(interviewCal);
            }
            // Runs in both modes, after isModify and the source object are set, because it reads
            // the position id from one of them.
            setUpOpenPositions();
        }


        bt_back.setOnClickListener(v->{
            finish();
        });

        // Sets the counter once for any prefilled remark, then on every text change.
        refreshCount();
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                refreshCount();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Order matters. The phone popup copies tv_phone's text once when it is built, and the
        // calendar popup reads chosenCalender, and both are set above.
        setUpPositionPopView();
        setUpPhonePopView();
        setUpCalenderView();
    }

    /**
     * Formats the time as two-digit hour and minute, for example 9:05 gives "09:05", so the result
     * can match the slot strings.
     */
    private String getTime(java.util.Calendar calendar){
        StringBuilder stringBuilder = new StringBuilder();
        final int hour=calendar.get(java.util.Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            stringBuilder.append("0");
        }

        stringBuilder.append(hour).append(":").append(convertDateString(calendar.get(java.util.Calendar. MINUTE)));

        return stringBuilder.toString();
    }

    /**
     * Sorts the recruiter's positions by status. Status 2 goes into openPositions and becomes the
     * selection if its id matches. A match with any other status only sets positionClosed. If
     * nothing matches, both stay unset.
     */
    private void setUpOpenPositions(){
        List<PositionShortInfo> allPositions= RecruiterData.INSTANCE.getPositionShortInfoList();
        openPositions=new ArrayList<>();
        for (PositionShortInfo positionShortInfo:allPositions){
            int positionId;
            // The id is the same on every pass: it comes from oldInterview in modify mode and from
            // conversation otherwise.
            if(isModify){
                positionId =oldInterview.getPositionId();
            }else{
                positionId =conversation.getPositionId();
            }
            if(positionShortInfo.getStatus()==2){
                openPositions.add(positionShortInfo);

                if(positionShortInfo.getId() == positionId){
                    this.positionShortInfo =positionShortInfo;
                }
            }else{
                if(positionShortInfo.getId() == positionId){
                    this.positionClosed=true;
                }
            }
        }
    }

    // 初始化职位弹窗
    private void setUpPositionPopView() {
        // The popup is three sevenths of the display height, using integer division. For example,
        // a 2100 px display gives 900 px.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // 加载弹出框的布局
        positionPopView = getLayoutInflater().inflate(R.layout.bottom_list_view_pop, null);

        positionPopupWindow = new PopupWindow(positionPopView, ViewGroup.LayoutParams.MATCH_PARENT, height * 3 / 7);
        positionPopupWindow.setOutsideTouchable(false);
        positionPopupWindow.setFocusable(true);
        positionPopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        positionPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        // Each popup sets the background alpha back to 1 when dismissed, undoing the 0.6 dimming
        // applied when it is shown.
        positionPopupWindow.setOnDismissListener(()->{
            Utility.changeBackgroundAlpha(this, 1f);
        });

        ImageView iv_close = positionPopView.findViewById(R.id.iv_close);
        lv_positions = positionPopView.findViewById(R.id.lv_content);
        PositionBasicInfoAdapter adapter = new PositionBasicInfoAdapter(this, openPositions);
        lv_positions.setAdapter(adapter);

        lv_positions.setOnItemClickListener((parent, view, position, id) -> {
            // A chosen position replaces positionShortInfo and rewrites the position and address
            // text. The address text changes even while video mode hides it.
            PositionShortInfo positionShortInfo= (PositionShortInfo) lv_positions.getAdapter().getItem(position);
            InterviewInvitationActivity.this.positionShortInfo =positionShortInfo;

            tv_position.setText(positionShortInfo.getPositionName()+" ,"+CommonUtil.getSalaryAndMonth(positionShortInfo.getSalaryDown(),positionShortInfo.getSalaryUp(),positionShortInfo.getSalaryMonth()));
            tv_address.setText(CommonUtil.getDetailAddress(positionShortInfo.getCity(),positionShortInfo.getArea(),positionShortInfo.getCompanyAddr()));

            positionPopupWindow.dismiss();
        });

        iv_close.setOnClickListener(v->{
            positionPopupWindow.dismiss();
        });
    }

    // 弹出职位列表
    public void changePosition(View view){
        // With no open positions, it shows a toast instead of an empty list.
        if(openPositions ==null || openPositions.isEmpty()){
            Utility.showToastMsg("暂无开放职位",this);
            return;
        }
        positionPopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        Utility.changeBackgroundAlpha(this, 0.6f);
    }

    //初始化电话修改弹窗
    private void setUpPhonePopView(){
        // The phone popup is 700 px tall. Its field is filled once, from tv_phone, when the popup
        // is built. After that only this popup changes tv_phone, so the two stay in step.
        mobilePopupView = getLayoutInflater().inflate(R.layout.pop_phone_dialog, null);
        // 手机弹窗
        mobilePopupWindow = new PopupWindow(mobilePopupView, ViewGroup.LayoutParams.MATCH_PARENT, 700);
        mobilePopupWindow.setOutsideTouchable(false);
        mobilePopupWindow.setFocusable(true);
        mobilePopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        mobilePopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        mobilePopupWindow.setOnDismissListener(()->{
            Utility.changeBackgroundAlpha(this, 1f);
        });

        ImageView iv_close=mobilePopupView.findViewById(R.id.iv_close);
        Button bt_ok=mobilePopupView.findViewById(R.id.bt_ok);
        EditTextDrawableClick et_phone=mobilePopupView.findViewById(R.id.et_phone);
        et_phone.setText(tv_phone.getText().toString());
        // Tapping the field's right drawable clears it.
        et_phone.setDrawableRightListener(v->{
            et_phone.setText("");
        });

        iv_close.setOnClickListener(v->{
            mobilePopupWindow.dismiss();
        });
        bt_ok.setOnClickListener(v->{
            String phone=et_phone.getText().toString();
            // Empty input is rejected first. The number must then pass either the mobile or the
            // landline check before tv_phone is updated and the popup closes.
            if(TextUtils.isEmpty(phone)){
                Utility.showToastMsg("电话号码不能为空",this);
                return;
            }

            if(!StringUtil.isValidChineseMobile(phone) && !StringUtil.isValidLandLinePhone(phone)){
                Utility.showToastMsg("请输入正确的电话号码",this);
                return;
            }
            tv_phone.setText(phone);
            mobilePopupWindow.dismiss();
        });
    }

    public void changePhone(View view){
        mobilePopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        Utility.changeBackgroundAlpha(this, 0.6f);
    }

    /**
     * Each type handler highlights one card, greys the other, shows or hides the address and sets
     * interviewType, the value onInviteClick sends.
     */
    public void onSelectOffLine(View view){
        selectOfflineInterview();
        unselectVideoInterview();
        tv_address.setVisibility(View.VISIBLE);
        interviewType=0;
    }

    public void onSelectVedio(View view){
        selectVideoInterview();
        unselectOfflineInterview();
        tv_address.setVisibility(View.GONE);
        interviewType=1;
    }

    private void selectOfflineInterview(){
        rl_offline.setBackground(getDrawable(R.drawable.interview_type_bg_selected));
        tv_offline.setTextColor(getColor(com.hyphenate.easeui.R.color.colorGreen));
        Drawable drawable=getDrawable(R.mipmap.locate_interview);

        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // first.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_offline.setCompoundDrawables(drawable,null,null,null);

    }

    private void unselectOfflineInterview(){
        rl_offline.setBackground(getDrawable(R.drawable.interview_type_bg_normal));
        tv_offline.setTextColor(getColor(R.color.colorSubTitle));
        Drawable drawable=getDrawable(R.mipmap.locate_interview_gray);

        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_offline.setCompoundDrawables(drawable,null,null,null);
    }

    private void unselectVideoInterview(){
        rl_video.setBackground(getDrawable(R.drawable.interview_type_bg_normal));
        tv_video.setTextColor(getColor(R.color.colorSubTitle));
        Drawable drawable=getDrawable(R.mipmap.vedio);

        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_video.setCompoundDrawables(drawable,null,null,null);

    }

    private void selectVideoInterview(){
        rl_video.setBackground(getDrawable(R.drawable.interview_type_bg_selected));
        tv_video.setTextColor(getColor(com.hyphenate.easeui.R.color.colorGreen));
        Drawable drawable=getDrawable(R.mipmap.vedio_green);

        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_video.setCompoundDrawables(drawable,null,null,null);
    }


    /**
     * Shows the remark length from Utility.getCount. onInviteClick parses this number back, so the
     * counter text must stay a plain integer.
     */
    private void refreshCount(){
        int count= Utility.getCount(et_remark);
        tv_count.setText(String.valueOf(count));
        if(count>LIMIT){
            tv_count.setTextColor(Color.RED);
        }else{
            tv_count.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        }
    }

    // 根据Java日历刷新日期显示
    private void refreshDate(java.util.Calendar calendar){
        // Shows the date as year-MM-dd followed by the weekday name. MONTH is 0-based, so month
        // index 2 with day 5 gives "-03-05".
        int year =calendar.get(java.util.Calendar.YEAR);
        int month=calendar.get(java.util.Calendar.MONTH)+1;
        int day=calendar.get(java.util.Calendar.DAY_OF_MONTH);

        //set month and day
        String realMonth= convertDateString(month);
        String realDay= convertDateString(day);

        // week name from resources
        String[] week=getResources().getStringArray(R.array.week);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes a seven-entry array
        // that starts with Sunday.
        String realWeek =week[calendar.get(java.util.Calendar.DAY_OF_WEEK)-1];

        // refresh date
        tv_date.setText(year+"-"+realMonth+"-"+realDay+"("+realWeek+")");
    }

    // 初始化日历弹窗
    private void setUpCalenderView(){
        calenderPopupView = getLayoutInflater().inflate(R.layout.pop_calender_dialog, null);
        // Height is 300 dp converted to pixels for the current screen.
        calenderPopupWindow = new PopupWindow(calenderPopupView, ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(this, 300.0f));
        calenderPopupWindow.setOutsideTouchable(false);
        calenderPopupWindow.setFocusable(true);
        calenderPopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        calenderPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape_no_corner));
        calenderPopupWindow.setOnDismissListener(()->{
            Utility.changeBackgroundAlpha(this, 1f);
        });

        ImageView iv_close=calenderPopupView.findViewById(R.id.iv_close);
        // Days can be chosen from today, or from tomorrow after 19:00, up to 28 days ahead.
        java.util.Calendar startCal=java.util.Calendar.getInstance();
        java.util.Calendar endCal=java.util.Calendar.getInstance();

        //endCal add 28 days
        endCal.add(java.util.Calendar.DATE,28);

        int defaultDay=startCal.get(java.util.Calendar.DAY_OF_MONTH);

        //is out of time, start date from tomorrow
        if(!allowToday(startCal)){
            // Only the day number is raised. The start year and month passed to setRange still
            // come from startCal.
            ++defaultDay;
        }

        CalendarView calendarView=calenderPopupView.findViewById(R.id.calendarView);
        TextView tv_title = calenderPopupView.findViewById(R.id.tv_title);

        // Java months are 0-based, so one is added for the library's 1-based months.
        calendarView.setRange(startCal.get(java.util.Calendar.YEAR),startCal.get(java.util.Calendar.MONTH)+1,defaultDay,endCal.get(java.util.Calendar.YEAR),endCal.get(java.util.Calendar.MONTH)+1,endCal.get(java.util.Calendar.DAY_OF_MONTH));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener(){

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only user taps change the selection. Selections where isClick is false are
                // ignored.
                if(isClick){
                    InterviewInvitationActivity.this.chosenCalender =calendar;
                    // The date text changes but tv_time is kept, so a time chosen earlier stays
                    // until the user picks a new one.
                    refreshDate(getJavaCalenderFromCalender(calendar));
                    calenderPopupWindow.dismiss();
                }
            }
        });

        // Keeps the popup title in step as the user pages through months.
        calendarView.setOnMonthChangeListener((year, month)->{
            tv_title.setText(year+"年"+month+"月");
        });

        // update title
        tv_title.setText(chosenCalender.getYear()+"年"+chosenCalender.getMonth()+"月");

        // set default date
        calendarView.getSelectedCalendar().setDay(chosenCalender.getDay());
        // Before the first show, copies chosenCalender into the view's selected calendar, clears
        // its current-day flag and calls update so the view redraws with that day highlighted.
        calendarView.getSelectedCalendar().setYear(chosenCalender.getYear());
        calendarView.getSelectedCalendar().setMonth(chosenCalender.getMonth());
        calendarView.getSelectedCalendar().setCurrentDay(false);
        calendarView.update();

        iv_close.setOnClickListener(v->{
            calenderPopupWindow.dismiss();
        });
    }

    // show calender
    public void showCalender(View view){
        // Shows the calendar at the bottom of the root view and dims the background until the
        // popup is dismissed.
        calenderPopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        Utility.changeBackgroundAlpha(this, 0.6f);
    }


    /**
     * Adds a leading zero below 10: 7 becomes "07" and 12 stays "12".
     */
    private String convertDateString(int inputTime){
        String time=String.valueOf(inputTime);
        if (inputTime < 10) {
            time = "0" + inputTime;
        }

        return time;
    }

    /**
     * Slot strings from the interviewTime array and the reverse map from slot string to index.
     * onCreate fills both before any picker is used.
     */
    public static String[] INTERVIEW_TIMES;
    public static final Map<String ,Integer> TIME_MAP =new HashMap<>();

    // 选择时间
    public void onTimeClick(View view) {
        // Opens the time picker for the date currently chosen in the calendar.
        onTimeSelect(chosenCalender);
    }

    // 选择时间
    private void onTimeSelect(Calendar calendar) {

        // -1 means no slot is left today, so the user is asked to pick another date.
        int startIndex =getStartHourIndex(calendar);
        if(startIndex==-1){
            Utility.showToastMsg("请选择其他面试日期",this);
            return;
        }
        OnePickerDialogFragment onePickerDialogFragment = new OnePickerDialogFragment();

        onePickerDialogFragment.setTitle("请选择面试时间");
        // The picker starts at position 5 when every slot is offered and at 0 otherwise. An
        // earlier time that getIndexByTime finds above startIndex replaces that, shifted to the
        // shortened list.
        int index =0;
        if(startIndex == 0){
            index =5;
        }

        int valueIndex=getIndexByTime()-startIndex;
        if(valueIndex > 0 ){
            index=valueIndex;
        }

        onePickerDialogFragment.setIndex(index);

        // The picker offers only the slots from startIndex onward. For example, startIndex 4 drops
        // the first four slots, so the returned position indexes times, not INTERVIEW_TIMES.
        String[] times= Arrays.copyOfRange(INTERVIEW_TIMES,startIndex,INTERVIEW_TIMES.length);
        onePickerDialogFragment.setData(times);
        onePickerDialogFragment.show(getSupportFragmentManager(), null);
        onePickerDialogFragment.setOnDataInputListener((OnDataInputListener<String>) data -> {
            // The listener gets the chosen position as a string, which is parsed to pick the slot
            // from times.
            String value =times[Integer.valueOf(data)];
            tv_time.setText(value+"");
        });
    }

    /**
     * Today can be chosen only before 19:00. From 19:00 on this returns false.
     */
    private boolean allowToday(java.util.Calendar calendar){
        int hour=calendar.get(java.util.Calendar.HOUR_OF_DAY);
        return hour < 19;
    }


    /**
     * Tapping anywhere on the custom view dismisses the dialog, and any dismissal finishes the
     * activity.
     */
    private void showDoneAlert(){
        View view = View.inflate(this, R.layout.alert_interview_done_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.show();

        alertDialog.setOnDismissListener(dialog -> {
            finish();
        });

        view.setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Any day other than today allows every slot. For today the earliest slot is at least two
     * hours ahead, rounded up to a half hour: 14:10 gives "16:30" and 14:40 gives "17:00". That
     * text is looked up in TIME_MAP.
     */
    private int getStartHourIndex(Calendar calendar){
        // index 0 allows all times
        final int ALLOW_ALL_INDEX=0;
        java.util.Calendar javaCalender=java.util.Calendar.getInstance();
        System.out.println("是不是在同一天:"+calendar.isCurrentDay());
        // For calendars built by getCalenderFromJavaCalender, isCurrentDay is true only when the
        // date equals today.
        if(!calendar.isCurrentDay()){
            return 0;
        }
        int hour=javaCalender.get(java.util.Calendar.HOUR_OF_DAY);
        boolean isMinuteHalf=false;
        if(javaCalender.get(java.util.Calendar.MINUTE) < 30){
             isMinuteHalf=true;
        }

        if(isMinuteHalf){
            hour+=2;
        }else{
            hour+=3;
        }

        StringBuilder stringBuilder=new StringBuilder();
        if(hour<10){
            stringBuilder.append("0");
        }

        stringBuilder.append(hour).append(isMinuteHalf?":30":":00");

        // Nothing later than 21:00 is offered. 21:30 and any later hour return -1, while exactly
        // 21:00 goes on to the lookup.
        if(hour >= 21){
            if(hour > 21){
                return -1;
            }
            if(isMinuteHalf){
                return -1;
            }
        }

        // A slot string not found in TIME_MAP falls back to 0, which offers every slot.
        Integer index=TIME_MAP.get(stringBuilder.toString());
        if(index != null){
            return index;
        }

        return ALLOW_ALL_INDEX;
    }

    /**
     * Finds the current tv_time text among the slots. Empty text, or text that matches no slot
     * such as the placeholder, gives 0.
     */
    private int getIndexByTime(){
        String interviewTime=tv_time.getText().toString().trim();
        if(TextUtils.isEmpty(interviewTime)){
            return 0;
        }

        for (int i = 0; i < INTERVIEW_TIMES.length; i++) {
            if(interviewTime.equals(INTERVIEW_TIMES[i])){
                return i;
            }
        }
        return 0;
    }

    /**
     * Checks in order: a position exists, a time is chosen, the remark is within 140, and in
     * modify mode something changed. Then it checks network and chat state, builds or updates the
     * Interview, attaches it to the message and sends it, and the handler deals with the receipt.
     */
    public void onInviteClick(View view) {

        if(positionShortInfo == null){
            // A null position with positionClosed set means the position was found with another
            // status. Otherwise it was not in the list at all.
            Utility.showToastMsg(new StringBuilder().append(positionClosed?"当前职位已关闭，请修改面试职位":"当前职位已删除，请修改面试职位").toString(),this);
            return;
        }

        // This text must match the layout's default tv_time text exactly, or an unchosen time gets
        // through.
        if(tv_time.getText().toString().equals("请选择时间")){
            Utility.showToastMsg("请选择面试时间",this);
            return;
        }

        // Reads the displayed count, so it relies on refreshCount having run for the current text.
        if(Integer.valueOf(tv_count.getText().toString()) >140){
            Utility.showToastMsg("备注事项过长",this);
            return;
        }

        if(isModify){
            // isSameData must run before oldInterview is changed further down, since it compares
            // the form against the old values.
            if(isSameData()){
                Utility.showToastMsgCenter("请先修改面试邀请内容",this);
                return;
            }
        }

        if(!Utility.isValidClickWithNetWorkAndChatCheck(this)){
            return;
        }

        //System Message
        EMMessage message = EMMessage.createTxtSendMessage(isModify ? "修改了面试邀请" : "发送了面试邀请", "u" + (isModify ? oldInterview.getUserUuid() : conversation.getOppositeUuid()));

        Interview interview;
        if(isModify){
            // In modify mode a copy of oldInterview is changed and its status is set back to waiting
            // for acceptance. Fields not set here, such as the id and candidate data, are kept.
            interview=JsonUtil.getEntity(JsonUtil.toJson(oldInterview), Interview.class);
            interview.setRecruiterPhone(tv_phone.getText().toString());
            interview.setPositionId(positionShortInfo.getId());
            interview.setRemark(et_remark.getText().toString());
            interview.setInterviewAt(getInterviewDateAndTime());
            interview.setInterviewType(interviewType);
            interview.setStatus(InterviewStatus.WAIT_ACCEPT.getCode());

            setInterviewPosition(interview);
        }else{
            interview =initInterview();
        }

        NormalProgressDialog.showLoading(InterviewInvitationActivity.this,"正在发送面试邀请...");
        // send Message
        message.setAttribute("chat_system",400);
        // The whole interview, including the refreshed position snapshot, goes into the message as
        // JSON. chat_interview_modify is added only for edits.
        message.setAttribute("chat_interview", JsonUtil.toJson(interview));

        if(isModify){
            message.setAttribute("chat_interview_modify",1);
        }
        // Stored before sending so the handler can find it when the receipt arrives.
        newInterview=interview;
        ChatUtils.sendMessageAndWaitReceipt(message,this,handler);
    }

    /**
     * Compares the form with oldInterview on the date-time string, type, position id and phone.
     * The remark counts as unchanged when both are empty, even if the old remark is null, or when
     * they are equal.
     */
    private boolean isSameData(){
        boolean isSameData= oldInterview.getInterviewAt().equals(getInterviewDateAndTime())
                            &&oldInterview.getInterviewType()==interviewType
                            &&oldInterview.getPositionId()==positionShortInfo.getId()
                            &&oldInterview.getRecruiterPhone().equals(tv_phone.getText().toString());

        boolean isSameRemark=(TextUtils.isEmpty(oldInterview.getRemark()) && (et_remark.getText().toString().isEmpty())) || (oldInterview.getRemark() != null && oldInterview.getRemark().equals(et_remark.getText().toString()));

        return isSameData && isSameRemark;
    }

    /**
     * Builds the position snapshot stored in the interview from the chosen PositionShortInfo. The
     * address is joined from city, area and company address.
     */
    private void setInterviewPosition(Interview interview){
        InterviewPosition position = new InterviewPosition();
        //city, area, address
        position.setAddr(CommonUtil.getDetailAddress(positionShortInfo.getCity(), positionShortInfo.getArea(), positionShortInfo.getCompanyAddr()));
        position.setLatitude(positionShortInfo.getLatitude());
        position.setLongitude(positionShortInfo.getLongitude());
        position.setPositionName(positionShortInfo.getPositionName());
        position.setSalaryDown(positionShortInfo.getSalaryDown());
        position.setSalaryUp(positionShortInfo.getSalaryUp());
        position.setSalaryMonth(positionShortInfo.getSalaryMonth());
        interview.setPosition(position);
    }

    /**
     * A new invitation takes the chosen position, the recruiter's profile and company details from
     * RecruiterData, and the candidate's fields from conversation. The id stays unset until the
     * receipt supplies it.
     */
    private Interview initInterview(){
        Interview interview = new Interview();
        interview.setPositionId(positionShortInfo.getId());

        setInterviewPosition(interview);

        //Recruiter's info
        interview.setRecruiterPhone(tv_phone.getText().toString());
        interview.setRecruiterUuid(RecruiterData.INSTANCE.getUuid());

        interview.setRecruiterDuty(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getDuty());
        interview.setRecruiterHeadImg(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getHeadImg());
        interview.setRecruiterName(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getName());

        //Interview information
        interview.setInterviewAt(getInterviewDateAndTime());
        interview.setUserUuid(conversation.getOppositeUuid());
        interview.setShortName(RecruiterData.INSTANCE.getRecruiterCompany().getBasicInfo().getShortName());
        interview.setLogo(RecruiterData.INSTANCE.getRecruiterCompany().getBasicInfo().getLogo());
        interview.setRemark(et_remark.getText().toString());
        interview.setUserName(conversation.getName());
        interview.setInterviewType(interviewType);
        interview.setUserHeadImg(conversation.getHeadImg());

        //creation time in seconds
        interview.setCreatedAt(System.currentTimeMillis() / 1000);

        interview.setResumeUrl(conversation.getResumeUrl());

        return interview;
    }

    // 获取面试日期和时间
    private String getInterviewDateAndTime(){
        // Joins the chosen date and slot text. For example, month 3, day 9 and slot 14:30 give
        // "<year>-03-09 14:30". With no chosen date it returns empty text.
        if(chosenCalender !=null){
            return chosenCalender.getYear()+"-"+convertDateString(chosenCalender.getMonth())+"-"+convertDateString(chosenCalender.getDay())+" "+tv_time.getText().toString().trim();
        }
        return "";
    }

    /**
     * Converts to the library Calendar with a 1-based month. It marks the result as the current
     * day when the date equals today, which getStartHourIndex relies on.
     */
    public Calendar getCalenderFromJavaCalender(java.util.Calendar cal){
        Calendar calendar =new Calendar();
        calendar.setYear(cal.get(java.util.Calendar.YEAR));
        calendar.setMonth(cal.get(java.util.Calendar.MONTH)+1);
        calendar.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));

        //check is current day
        java.util.Calendar today = java.util.Calendar.getInstance();
        if((today.get(java.util.Calendar.YEAR)==calendar.getYear()
                && today.get(java.util.Calendar.MONTH) == calendar.getMonth() - 1
                && today.get(java.util.Calendar.DAY_OF_MONTH) == calendar.getDay()
        )){
            calendar.setCurrentDay(true);
        }
        return calendar;
    }

    /**
     * Starts from now and sets only year, month (back to 0-based) and day, so the time of day
     * stays the current time. refreshDate reads only the date parts.
     */
    public java.util.Calendar getJavaCalenderFromCalender(Calendar calendar){
        java.util.Calendar javaCalender= java.util.Calendar.getInstance();
        javaCalender.set(java.util.Calendar.YEAR,calendar.getYear());
        javaCalender.set(java.util.Calendar.MONTH,calendar.getMonth()-1);
        javaCalender.set(java.util.Calendar.DAY_OF_MONTH,calendar.getDay());
        return javaCalender;
    }
}
