/*
 * Lets the user add, edit or delete one education entry in the cached user profile. The same
 * screen serves two modes: create mode (the default) and edit mode, which the launching intent
 * selects with the "edit" and "position" extras. Text pickers are launched for results under
 * request codes 1 to 3, while dialogs write straight into the views. In create mode the time span
 * is suggested from the user's birth year and the chosen level until the user picks one by hand.
 * Saving or deleting calls the user API on a background thread, updates the shared education list
 * only as the server result allows, and finishes with RESULT_OK.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.fragment.EduLevelDialogFragment;
import com.example.android.fragment.YearDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.CommonEditActivity;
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
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

public class EduEditActivity extends EpinBaseActivity {
    public TextView tv_school, tv_level, tv_major, tv_duration, tv_experience;
    public Button bt_return, bt_save, bt_remove;
    public TextView tv_save;
    public LinearLayout ll_major;
    public User user;
    /**
     * True only when the launching intent's "edit" extra is true; it selects between updating the
     * entry at position and creating a new entry.
     */
    public boolean isEdit;
    /**
     * Set once the user picks a span in the year dialog, after which level changes no longer
     * overwrite the duration.
     */
    public boolean manualSetDuration = false;
    /**
     * Index into the user's education list, read from the "position" extra in edit mode; it stays
     * -1 in create mode, where it is never used.
     */
    public int position = -1;

    /**
     * Shown in place of any computed start or end year below 1990.
     */
    public static final String BEFORE_1990 = "1990以前";

    public static final String TAG = "EduEdit";


    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the base class reports isResuming, layout and listener setup are skipped entirely.
        if (isResuming.get()) return;

        setContentView(R.layout.activity_edu_edit);

        initData();

        setClickEvents();
    }



    private void initData() {
        tv_school = findViewById(R.id.tv_school);
        tv_level = findViewById(R.id.tv_level);
        tv_major = findViewById(R.id.tv_major);
        tv_duration = findViewById(R.id.tv_duration);
        tv_experience = findViewById(R.id.tv_experience);
        bt_return = findViewById(R.id.bt_return);
        bt_save = findViewById(R.id.bt_save);
        bt_remove = findViewById(R.id.bt_remove);
        tv_save = findViewById(R.id.tv_save);
        ll_major = findViewById(R.id.ll_major);

        user = UserData.INSTANCE.getUser();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            isEdit = intent.getExtras().getBoolean("edit");
        }
        // With no cached user, every field stays empty and the remove button keeps its layout
        // visibility.
        if (user != null) {
            if (isEdit) {
                // Deletion is offered only when more than one education entry exists, so the last
                // one cannot be removed here.
                if (user.getEducateExperience().size() > 1) {
                    bt_remove.setVisibility(View.VISIBLE);
                } else {
                    bt_remove.setVisibility(View.GONE);
                }
                position = intent.getExtras().getInt("position");
                EducateExperience experience = user.getEducateExperience().get(position);
                tv_school.setText(experience.getSchoolName());
                tv_major.setText(experience.getMajorName());
                tv_level.setText(EduLevelDialogFragment.getLevelValueById(experience.getEduDegree(), experience.getFullTimeInIndex()));
                // Degree ids 1 and 3 have no major, which is the same rule isMajorRequired applies
                // to the level text.
                if (experience.getEduDegree() == 1 || experience.getEduDegree() == 3) {
                    ll_major.setVisibility(View.GONE);
                }
                // Edit mode joins the stored start and end with "-", the same separator that
                // submit splits on.
                tv_duration.setText(experience.getStartTime() + "-" + experience.getEndTime());
                tv_experience.setText(experience.getSchoolExperience());
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            } else {
                // Create mode starts from a default level label and immediately derives a
                // suggested duration from it.
                tv_level.setText("本科·全日制");
                refreshDurationByLevel();
                bt_remove.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置各控件的点击事件
     */
    private void setClickEvents() {
        tv_school.setOnClickListener(v -> {
            if (!Utility.isValidClick()) return;
            Intent intent = new Intent(EduEditActivity.this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "学校");
            intent.putExtra("hint", "输入学校名称");
            intent.putExtra("name", tv_school.getText().toString());
            intent.putExtra("limit", 35);
            intent.putExtra("esIndex", "epin_keyword_school");
            startActivityForResult(intent, 1);
        });
        tv_level.setOnClickListener(v -> {
            if (!Utility.isValidClick()) return;
            EduLevelDialogFragment fragment = new EduLevelDialogFragment();
            fragment.setName("学历");
            fragment.setInitValue(tv_level.getText().toString());
            fragment.show(getSupportFragmentManager(), null);
            // A newly chosen level re-suggests the duration and shows or hides the major row using
            // the same id rule as validation.
            fragment.setOnDataInputListener((OnDataInputListener<String>) data -> {
                tv_level.setText(data);
                refreshDurationByLevel();
                if (!isMajorRequired()) {
                    ll_major.setVisibility(View.GONE);
                } else {
                    ll_major.setVisibility(View.VISIBLE);
                }
            });
        });
        tv_major.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(EduEditActivity.this)) return;
            Intent intent = new Intent(EduEditActivity.this, CommonCompletableEditActivity.class);
            intent.putExtra("type", "专业");
            intent.putExtra("hint", "填写专业名称");
            intent.putExtra("name", tv_major.getText().toString());
            intent.putExtra("limit", 20);
            intent.putExtra("esIndex", "epin_keyword_major");
            startActivityForResult(intent, 2);
        });
        // The duration picker has no click guard, and a confirmed choice pins the duration against
        // later automatic suggestions.
        tv_duration.setOnClickListener(v -> {
            YearDialogFragment fragment = new YearDialogFragment();
            fragment.setName("时间段");
            fragment.setValue(tv_duration.getText().toString());
            fragment.show(getSupportFragmentManager(), null);
            fragment.setOnDataInputListener((OnDataInputListener<String>) data -> {
                tv_duration.setText(data);
                manualSetDuration = true;
            });
        });
        tv_experience.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(EduEditActivity.this)) return;
            Intent intent = new Intent(EduEditActivity.this, CommonEditActivity.class);
            intent.putExtra("type", "在校经历");
            intent.putExtra("name", tv_experience.getText().toString());
            intent.putExtra("limit", 300);
            intent.putExtra("hint", "请输入在校经历，例如：主要课程，荣誉证书，实践活动等");
            intent.putExtra("allowEmpty", true);
            // Request code 3 is matched in onActivityResult. The allowEmpty extra lets this text
            // be cleared, and checkDataCompletion does not check it either.
            startActivityForResult(intent, 3);
        });

        bt_save.setOnClickListener(v -> {
            if (!Utility.isFastDoubleClick() && checkDataCompletion()) submit();
        });

        tv_save.setOnClickListener(v -> {
            if (!Utility.isFastDoubleClick() && checkDataCompletion()) submit();
        });

        bt_return.setOnClickListener(v -> finish());

        // Deletion skips the completeness check, because only the stored entry's id is sent.
        bt_remove.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(EduEditActivity.this)) return;
            submit(true);
        });

    }

    /**
     * Suggests a "start-end" year span from the birth year, but only in create mode and only
     * before the user has set a span by hand. The level label's part before "·" selects an entry
     * age and length. If the birthday is missing or its part before the first "." is not a number,
     * the exception path returns and leaves the current text unchanged. For example, a birthday of
     * "1995.06" with a bachelor label gives 1995+18 = 2013 and 2013+4 = 2017, so the text is
     * "2013-2017".
     */
    private void refreshDurationByLevel() {
        if (!manualSetDuration && !isEdit) {
            String level = tv_level.getText().toString();
            System.out.println("level:" + level);
            if (!level.isEmpty()) {
                String[] values = level.split("·");
                level = values[0];
                // 起始年份
                int startTime;
                int type;
                int interval;
                try {
                    startTime = Integer.valueOf(user.getUserInfo().getBirthday().split("\\.")[0]);

                    switch (level) {
                        case "中专/中技":
                            type = 1;
                            break;
                        case "高中":
                            type = 2;
                            break;
                        case "大专":
                            type = 3;
                            break;
                        case "本科":
                            type = 6;
                            break;
                        case "硕士":
                            type = 4;
                            break;
                        case "博士":
                            type = 5;
                            break;
                        case "初中及以下":
                            type = 0;
                            break;
                        // Unknown labels get type -1, which, like the bachelor type 6, falls into
                        // the final branch below.
                        default:
                            type = -1;
                            break;
                    }

                    if (type == 0) {
                        startTime += 12;
                        interval = 3;
                    } else if (type == 1 || type == 2) {
                        startTime += 15;
                        interval = 3;
                    } else if (type == 3) {
                        startTime += 18;
                        interval = 3;
                    } else if (type == 4) {
                        startTime += 22;
                        interval = 3;
                    } else if (type == 5) {
                        startTime += 25;
                        interval = 3;
                    } else {
                        startTime += 18;
                        interval = 4;
                    }
                } catch (Exception e) {
                    return;
                }

                StringBuilder duration = new StringBuilder();
                // Each end is replaced separately. A 1970 birthday at the vocational level gives
                // 1985-1988, so both sides show the BEFORE_1990 label.
                if (startTime < 1990) {
                    duration.append(BEFORE_1990);
                } else {
                    duration.append(startTime);
                }
                duration.append("-");

                // The end year is computed from the raw start year, so it stays correct even when
                // the start is shown as the label.
                int endTime = startTime + interval;
                if (endTime < 1990) {
                    duration.append(BEFORE_1990);
                } else {
                    duration.append(endTime);
                }
                tv_duration.setText(duration);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no intent, and then nothing changes. Request codes other
        // than 1 to 3 are ignored.
        if (data == null) return;
        String result = data.getStringExtra("name");
        if (resultCode == RESULT_OK) { // 执行编辑
            switch (requestCode) {
                case 1:
                    tv_school.setText(result);
                    break;
                case 2:
                    tv_major.setText(result);
                    break;
                case 3:
                    tv_experience.setText(result);
                    break;
            }
        }
    }

    private void showErrorToast(String text) {
        // Required because submit reports failures from its worker thread.
        runOnUiThread(() -> Utility.showToastMsg(text, EduEditActivity.this));
    }

    /**
     * Checks the fields top to bottom and stops at the first empty one, shaking it and showing a
     * toast. The major is checked only when the level needs one.
     */
    private boolean checkDataCompletion() {
        if (tv_school.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_school, this);
            Utility.showToastMsg("请输入学校名称", this);
            return false;
        }
        if (tv_level.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_level, this);
            Utility.showToastMsg("请选择学历", this);
            return false;
        }
        if (isMajorRequired() && tv_major.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_major, this);
            Utility.showToastMsg("请填写专业名称", this);
            return false;
        }
        if (tv_duration.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_duration, this);
            Utility.showToastMsg("请选择时间段", this);
            return false;
        }
        return true;
    }

    private boolean isMajorRequired() {
        int levelId = EduLevelDialogFragment.getLevelIdByValue(tv_level.getText().toString());
        // An unrecognised label maps to whatever id getLevelIdByValue returns, and anything other
        // than 1 or 3 counts as needing a major.
        return levelId != 1 && levelId != 3;
    }

    private void submit() {
        submit(false);
    }

    /**
     * Shows a loading dialog, then runs the network call off the UI thread. stopLoading is called
     * before the outcome is handled, whether it succeeds or fails.
     */
    private void submit(boolean remove) {
        NormalProgressDialog.showLoading(EduEditActivity.this, "正在保存...");
        new Thread(() -> {
            if (remove) {
                // The entry is read at click time from the shared list, and it is removed locally
                // only after the server confirms deletion of its id.
                EducateExperience remove1 = user.getEducateExperience().get(position);

                boolean result = UserApiImpl.getInstance().deleteEduExp(user.getUserInfo().getUuid(), user.getToken(), remove1.getId());

                NormalProgressDialog.stopLoading();
                if (result) {
                    user.getEducateExperience().remove(remove1);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showErrorToast("删除教育经历失败");
                }
                return;
            }
            EducateExperience experience;
            EducateExperience backup = null;
            // Edit mode writes the form straight into the cached entry object. The JSON round-trip
            // copy taken beforehand is what gets restored if the request fails.
            if (isEdit) {
                experience = user.getEducateExperience().get(position);
                backup = JsonUtil.getEntity(JsonUtil.toJson(experience), EducateExperience.class);
            } else {
                experience = new EducateExperience();
            }
            experience.setEduDegree(EduLevelDialogFragment.getLevelIdByValue(tv_level.getText().toString()));
            experience.setFullTime(EduLevelDialogFragment.getFullTimeByValue(tv_level.getText().toString()));
            experience.setSchoolName(tv_school.getText().toString());
            // When the level has no major, setMajorName is skipped, so an edited entry keeps its
            // existing major value.
            if (isMajorRequired()) {
                experience.setMajorName(tv_major.getText().toString());
            }

            // The duration text must contain "-", because the text before and after it become the
            // start and end times.
            String[] values = tv_duration.getText().toString().split("-");
            experience.setStartTime(values[0]);
            experience.setEndTime(values[1]);
            experience.setSchoolExperience(tv_experience.getText().toString());

            RequestInfo<EducateExperience> request = new RequestInfo<>();
            request.setUuid(user.getUserInfo().getUuid());
            request.setToken(user.getToken());
            request.setRequestBody(experience);

            ResponseBody<ResponseId> response = UserApiImpl.getInstance().postEducateExperience(request);

            NormalProgressDialog.stopLoading();

            // Only a non-null response with code 200 counts as saved. Anything else, including a
            // null response, takes the failure path.
            boolean success = response != null && response.getCode() == 200;
            if (success) {
                if (!isEdit) {
                    // A new entry is added to the cached list only after success, with the id the
                    // server assigned, so a failed create leaves the list untouched.
                    experience.setId(response.getData().getId());
                    user.getEducateExperience().add(experience);
                }

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (backup != null) {
                    // Restores the pre-edit copy at the same index, so the cached profile does not
                    // keep unsaved changes.
                    user.getEducateExperience().set(position, backup);
                }
                showErrorToast("保存教育经历失败");
            }
        }).start();
    }
}
