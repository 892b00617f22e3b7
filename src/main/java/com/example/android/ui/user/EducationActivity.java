/*
 * Collects the user's first education entry (school, degree level, major and study period) and
 * saves it to the server. initData fills the views from the user in UserData, or sets a default
 * level and works out a default period from the birth year. Click listeners and onActivityResult
 * write the chosen values back into the TextViews, and the TextViews are the only record of input.
 * Each change re-checks isDataCompleted to enable the next button. submit copies the TextView
 * values into the user's first EducateExperience, posts it on a worker thread and, on code 200,
 * opens JobDesireActivity.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.fragment.EduLevelDialogFragment;
import com.example.android.fragment.YearDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

public class EducationActivity extends EpinBaseActivity {

    /**
     * Shown instead of the year for any computed start or end year below 1990.
     */
    public final static String BEFORE_1990 = "1990以前";

    public Button bt_next;
    public Button bt_return;

    public TextView tv_school;
    public TextView tv_level;
    public TextView tv_major;
    public TextView tv_duration;
    public TextView tv_next;
    public LinearLayout ll_major;


    /**
     * Read once in initData and may be null; submit edits its first education entry in place, so
     * the shared user object changes even if the post fails.
     */
    public User user;
    /**
     * Once the period is picked by hand, refreshDurationByLevel stops replacing it when the level
     * changes.
     */
    public boolean manualSetDuration = false;//是否手动设置了时间段

    /* 检查数据完整性，不完整时提示缺少的项 */
    private boolean checkDataCompletion() {
        // Checks run in a fixed order, so only the first missing field is shaken and reported;
        // major is skipped for the level ids that isMajorRequired exempts.
        String msg;
        boolean result = false;
        if (tv_school.getText().toString().trim().isEmpty()) {
            msg = "请输入学校名称";
            Utility.shake(tv_school, EducationActivity.this);
            Utility.showToastMsg(msg, EducationActivity.this);
        } else if (tv_level.getText().toString().trim().isEmpty()) {
            msg = "请选择学历";
            Utility.shake(tv_level, EducationActivity.this);
            Utility.showToastMsg(msg, EducationActivity.this);
        } else if (isMajorRequired() && tv_major.getText().toString().trim().isEmpty()) {
            msg = "请填写专业名称";
            Utility.shake(tv_major, EducationActivity.this);
            Utility.showToastMsg(msg, EducationActivity.this);
        } else if (tv_duration.getText().toString().trim().isEmpty()) {
            msg = "请选择时间段";
            Utility.shake(tv_duration, EducationActivity.this);
            Utility.showToastMsg(msg, EducationActivity.this);
        } else {
            result = true;
        }
        return result;
    }

    private void initData() {
        tv_school = findViewById(R.id.tv_school);
        tv_level = findViewById(R.id.tv_level);
        tv_major = findViewById(R.id.tv_major);
        tv_duration = findViewById(R.id.tv_duration);
        tv_next = findViewById(R.id.tv_next);
        bt_next = findViewById(R.id.bt_next);
        bt_return = findViewById(R.id.bt_return);
        ll_major = findViewById(R.id.ll_major);
        user = UserData.INSTANCE.getUser();
        // A null user short-circuits before getEducateExperience; refreshDurationByLevel then
        // fails on the birthday lookup inside its try, so the period stays blank.
        if (null == user || user.getEducateExperience().isEmpty()) {
            tv_level.setText("本科·全日制");
            refreshDurationByLevel();
        } else {
            //只显示第一条
            EducateExperience education = user.getEducateExperience().get(0);
            tv_school.setText(education.getSchoolName());
            tv_major.setText(education.getMajorName());
            String startTime = education.getStartTime();
            String endTime = education.getEndTime();
            // A blank start or end leaves the period empty, which keeps the next button disabled
            // until a period is chosen.
            if (startTime != null && endTime != null && !startTime.isEmpty() && !endTime.isEmpty()) {
                tv_duration.setText(education.getStartTime() + "-" + education.getEndTime());
            }
            tv_level.setText(EduLevelDialogFragment.getLevelValueById(education.getEduDegree(), education.getFullTimeInIndex()));
            // Degree ids 1 and 3 hide the major row, the same ids isMajorRequired treats as
            // needing no major.
            if (education.getEduDegree() == 1 || education.getEduDegree() == 3) {
                ll_major.setVisibility(View.GONE);
            }
        }
        // The initial button state comes from the prefilled values; later handlers only update it
        // after their own edits.
        bt_next.setEnabled(isDataCompleted());
    }

    //判断数据是否已经填写完整
    private boolean isDataCompleted() {
        boolean result;
        // Unlike checkDataCompletion, no trim is applied, so whitespace-only text counts as filled
        // here.
        result = tv_school.getText().toString().isEmpty()
                || tv_level.getText().toString().isEmpty()
                || tv_duration.getText().toString().isEmpty()
                ? false : true;
        if (!isMajorRequired()) {
            //当前学历不需要填写专业名称
            return result;
        }
        // Still false if the first three checks failed, and also false when a required major is
        // empty.
        result = !result || tv_major.getText().toString().isEmpty()
                ? false : true;
        return result;
    }

    private boolean isMajorRequired() {
        // Turns the displayed level text back into its id; only ids 1 and 3 make the major
        // optional.
        int levelId = EduLevelDialogFragment.getLevelIdByValue(tv_level.getText().toString());
        return levelId != 1 && levelId != 3;
    }

    //根据学历等级设置持续时间
    private void refreshDurationByLevel() {
        if (!manualSetDuration) {
            String level = tv_level.getText().toString();
            System.out.println("level:" + level);
            if (level.isEmpty()) {
                return;
            }
            // Drops the study mode suffix, e.g. "本科·全日制" becomes "本科", so the switch matches the
            // bare level.
            String[] split = level.split("·");
            level = split[0];
            //默认入学年龄
            int age = 18;
            //默认学习年限
            int duration = 4;
            try {
                // Takes the part of the birthday before the first dot, e.g. "1998.05" gives 1998.
                // Any failure here (no user, no birthday, non-numeric text) jumps to the empty
                // catch and leaves the period as it was.
                int birthYear = Integer.valueOf(user.getUserInfo().getBirthday().split("\\.")[0]);
                switch (level) {
                    case "初中及以下":
                        age = 12;
                        duration = 3;
                        break;
                    case "中专/中技":
                        age = 15;
                        duration = 3;
                        break;
                    case "高中":
                        age = 15;
                        duration = 3;
                        break;
                    case "大专":
                        age = 18;
                        duration = 3;
                        break;
                    case "本科":
                        age = 18;
                        duration = 4;
                        break;
                    case "硕士":
                        age = 22;
                        duration = 3;
                        break;
                    case "博士":
                        age = 25;
                        duration = 3;
                        break;
                    // Unknown levels keep the defaults of entry age 18 and four years.
                    default:
                        break;
                }
                // For "本科" with birth year 1998: start 1998+18=2016, end 2016+4=2020, shown as
                // "2016-2020".
                int startYear = birthYear + age;
                int endYear = startYear + duration;
                StringBuilder sb = new StringBuilder();
                // Each end is clamped separately, e.g. birth year 1965 with "高中" gives 1980-1983
                // and shows "1990以前-1990以前", while 1972 with "大专" gives 1990-1993 unchanged.
                if (startYear < 1990) {
                    sb.append(BEFORE_1990);
                } else {
                    sb.append(startYear);
                }
                sb.append("-");
                if (endYear < 1990) {
                    sb.append(BEFORE_1990);
                } else {
                    sb.append(endYear);
                }
                tv_duration.setText(sb);
            } catch (Exception ex) {
            }
        }
    }

    private void setClickEvents() {
        /*点击学校名称*/
        tv_school.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            Intent intent = new Intent(this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "学校");
            intent.putExtra("hint", "输入学校名称");
            intent.putExtra("name", tv_school.getText().toString());
            intent.putExtra("limit", 35);
            intent.putExtra("esIndex", "epin_keyword_school");
            // Request code 1 is what onActivityResult uses to put the result into the school
            // field; the limit extra passes 35 to the editor.
            startActivityForResult(intent, 1);
        });
        /*点击学历*/
        tv_level.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(EducationActivity.this)) return;
            EduLevelDialogFragment levelDialog = new EduLevelDialogFragment();
            levelDialog.setName("学历");
            levelDialog.setInitValue(tv_level.getText().toString());
            levelDialog.show(getSupportFragmentManager(), null);
            // The listener updates the level, may recompute the period, shows or hides the major
            // row and then re-evaluates the button.
            levelDialog.setOnDataInputListener((OnDataInputListener<String>) data -> {
                //赋值
                tv_level.setText(data);
                //根据不同的学历更新默认的时间段
                refreshDurationByLevel();
                ll_major.setVisibility(!isMajorRequired() ? View.GONE : View.VISIBLE);
                // The button state follows completeness, so it is disabled again if the new level
                // makes the data incomplete.
                bt_next.setEnabled(isDataCompleted());
            });
        });
        /*点击专业*/
        tv_major.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            Intent intent = new Intent(this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "专业");
            intent.putExtra("hint", "请输入专业名称");
            intent.putExtra("name", tv_major.getText().toString());
            intent.putExtra("limit", 20);
            intent.putExtra("esIndex", "epin_keyword_major");
            startActivityForResult(intent, 2);
        });
        /*点击时间段*/
        tv_duration.setOnClickListener(view -> {
            // Unlike the other fields, this opens without the network and click-rate check.
            YearDialogFragment yearDialog = new YearDialogFragment();
            yearDialog.setName("时间段");
            yearDialog.setValue(tv_duration.getText().toString());
            yearDialog.show(getSupportFragmentManager(), null);
            yearDialog.setOnDataInputListener((OnDataInputListener<String>) data -> {
                tv_duration.setText(data);
                manualSetDuration = true;
                // Only ever enables the button, since choosing a period cannot make the data less
                // complete.
                if (isDataCompleted()) {
                    bt_next.setEnabled(true);
                }
            });
        });
        /*点击下一步*/
        bt_next.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(EducationActivity.this)) return;
            submit();
        });
        /*点击下一步提示文字*/
        tv_next.setOnClickListener(view -> {
            // This text stays clickable while the button is disabled, and uses checkDataCompletion
            // to point at the first missing field.
            if (Utility.isFastDoubleClick()) return;
            if (checkDataCompletion()) {
                submit();
            }
        });

        /*返回*/
        bt_return.setOnClickListener(view -> back(null));
    }

    /*提交*/
    private void submit() {
        if (user == null) {
            // No signed-in user: there is no session to save to, so the user is sent to log in.
            Utility.showToastMsg(Utility.MSG_LOGIN_EXPIRED, this);
            Utility.logout(this);
            return;
        }
        NormalProgressDialog.showLoading(EducationActivity.this, "正在保存...");
        // The post blocks, so it runs off the main thread; the dialog is stopped only after the
        // call returns.
        new Thread(() -> {
            EducateExperience education;
            // Only the first entry is edited or created, matching initData, which shows only the
            // first.
            if (user.getEducateExperience().isEmpty()) {
                education = new EducateExperience();
                user.getEducateExperience().add(education);
            } else {
                education = user.getEducateExperience().get(0);
            }
            education.setEduDegree(EduLevelDialogFragment.getLevelIdByValue(tv_level.getText().toString()));
            education.setFullTime(EduLevelDialogFragment.getFullTimeByValue(tv_level.getText().toString()));
            education.setSchoolName(tv_school.getText().toString());
            // When the level needs no major, any earlier major name on the entry is left
            // unchanged.
            if (isMajorRequired()) {
                education.setMajorName(tv_major.getText().toString());
            }
            // "2016-2020" splits into start "2016" and end "2020"; the year picker and the
            // computed default both use a single dash.
            String[] split = tv_duration.getText().toString().split("-");
            education.setStartTime(split[0]);
            education.setEndTime(split[1]);
            RequestInfo<EducateExperience> info = new RequestInfo<>();
            info.setUuid(user.getUserInfo().getUuid());
            info.setToken(user.getToken());
            info.setRequestBody(education);
            ResponseBody<ResponseId> body = UserApiImpl.getInstance().postEducateExperience(info);
            NormalProgressDialog.stopLoading();
            if (null != body && body.getCode() == 200) {
                //新建实例
                Intent intent = new Intent(EducationActivity.this, JobDesireActivity.class);
                // Keeps the server-assigned id on the local entry.
                user.getEducateExperience().get(0).setId(body.getData().getId());
                //跳转到下一页
                startActivity(intent);
            } else {
                // Reached for a null body or any code other than 200.
                Utility.showErrorMsgByResponse(body, EducationActivity.this);
            }
        }).start();
    }

    /*页面返回*/
    @Override
    public void back(View view) {
        Intent intent;
        // Identity 2 always returns to the user info page. Other users return to work experience
        // only when a work year is set and does not start with "无工作".
        if (user.getUserInfo().getIdentity() == 2) {
            //身份类型为2时直接跳到用户信息页
            intent = new Intent(this, UserInfoActivity.class);
        } else if (!TextUtils.isEmpty(user.getUserInfo().getWorkYear()) && !user.getUserInfo().getWorkYear().startsWith("无工作")) {
            //如果用户之前填写过工作经历
            intent = new Intent(this, WorkExperienceActivity.class);
        } else {
            //没有工作经历需要直接跳转到用户信息页
            intent = new Intent(this, UserInfoActivity.class);
        }
        startActivity(intent);
        finish();
        // Called after finish so the close uses the slide animation.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, such as from a cancelled editor, leaves the fields untouched.
        if (data == null) return;
        String name = data.getStringExtra("name");
        //添加成功返回
        if (resultCode == RESULT_OK) {
            // Codes 1 and 2 match the requests started for school and major; other codes are
            // ignored.
            switch (requestCode) {
                case 1:
                    tv_school.setText(name);
                    tv_school.setTextColor(Color.BLACK);

                    if (isDataCompleted()) {
                        bt_next.setEnabled(true);
                    }
                    break;
                case 2:
                    tv_major.setText(name);
                    tv_major.setTextColor(Color.BLACK);
                    if (isDataCompleted()) {
                        bt_next.setEnabled(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity's isResuming flag is set, setup stops here, before any view or
        // listener is created.
        if (super.isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_education);
        initData();
        // Records registration step 2 under a key built from the user's uuid, only when that uuid
        // is present.
        if (null != user && null != user.getUserInfo() && !TextUtils.isEmpty(user.getUserInfo().getUuid())) {
            //记录注册进度
            SharedPreUtil.putInt(this, "user_reg_status_" + user.getUserInfo().getUuid(), 2);
        }
        setClickEvents();
    }
}
