/*
 * Lets the user create, edit or delete one project-experience entry in the cached user's profile,
 * then send the change to the server. initData binds the views and, in edit mode, fills them from
 * the list entry at the position passed by the caller. Each field opens either a text-edit screen,
 * whose answer comes back through onActivityResult, or a year-month dialog that writes straight
 * into its view. Saving checks the required fields and the date order, then submit runs the API
 * call on a background thread. On success it updates the shared user object and finishes with
 * RESULT_OK.
 */
package com.example.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.fragment.YearMonthDialogFragment;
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
import com.hyphenate.common.model.user.ProjectExperience;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

/**
 * One instance edits at most one entry, chosen by the position extra, and works directly on the
 * shared user's project list.
 */
public class ProjectExperienceEditActivity extends EpinBaseActivity {

    public static final String TAG = "ProjectExperienceEdit";
    public TextView tv_name, tv_role, tv_experience_start, tv_experience_end, tv_description, tv_project_url, tv_performance, tv_save;
    public Button bt_return, bt_save, bt_remove;
    /**
     * Request codes for the text-edit screens, used by onActivityResult to pick which view gets
     * the returned text.
     */
    public static final int RC_PROJECT_NAME = 1;
    public static final int RC_PROJECT_ROLE = 2;
    public static final int RC_PROJECT_DESC = 3;
    public static final int RC_PROJECT_PERFORMANCE = 4;
    public static final int RC_PROJECT_URL = 5;
    /**
     * True only when the launching intent carries "edit" set to true; it decides both prefilling
     * and whether submit updates or appends.
     */
    public boolean isEdit;
    public User user;
    /**
     * Index into user.getProjectExperience(); it stays -1 when adding, so delete and edit paths
     * are only reachable in edit mode.
     */
    public int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, onCreate stops here, so no layout is
        // inflated and no listener is attached.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_project_edit);
        // Must run before the listeners below, because it is what assigns the view fields they
        // dereference.
        initData();
        // Each text field sends its current text as "name", a character "limit" and a screen title
        // to an editor, keyed by a request code so the reply lands on the right view.
        tv_name.setOnClickListener(v -> {
            // The click guard drops repeated taps so only one editor is opened per burst of
            // clicks.
            if (!Utility.isValidClick()){
                return;
            }
            Intent ce = new Intent(ProjectExperienceEditActivity.this, CommonCompletableEditActivity.class);
            ce.putExtra("type", "项目名称");
            ce.putExtra("hint", "请输入项目名称");
            ce.putExtra("name", tv_name.getText().toString());
            ce.putExtra("limit", 16);
            startActivityForResult(ce, RC_PROJECT_NAME);
        });
        tv_role.setOnClickListener(v -> {
            if (!Utility.isValidClick()){
                return;
            }
            Intent ce = new Intent(ProjectExperienceEditActivity.this, CommonCompletableEditActivity.class);
            ce.putExtra("type", "担任角色");
            ce.putExtra("hint", "请输入担任角色");
            ce.putExtra("name", tv_role.getText().toString());
            ce.putExtra("limit", 12);
            startActivityForResult(ce, RC_PROJECT_ROLE);
        });
        tv_description.setOnClickListener(v -> {
            if (!Utility.isValidClick()){
                return;
            }
            Intent ce = new Intent(ProjectExperienceEditActivity.this, CommonEditActivity.class);
            ce.putExtra("type", "项目描述");
            ce.putExtra("name", tv_description.getText().toString());
            ce.putExtra("hint", "请描述项目信息，例如：\n1.项目概述\n2.人员分工\n3.我的职责");
            ce.putExtra("limit", 1000);
            startActivityForResult(ce, RC_PROJECT_DESC);
        });
        tv_performance.setOnClickListener(v -> {
            if (!Utility.isValidClick()){
                return;
            }
            Intent ce = new Intent(ProjectExperienceEditActivity.this, CommonEditActivity.class);
            ce.putExtra("type", "项目业绩");
            ce.putExtra("name", tv_performance.getText().toString());
            ce.putExtra("hint", "请描述你的项目业绩");
            ce.putExtra("limit", 300);
            // Performance and URL are optional, so they pass allowEmpty and are also skipped by
            // checkDataCompletion.
            ce.putExtra("allowEmpty", true);
            startActivityForResult(ce, RC_PROJECT_PERFORMANCE);
        });
        tv_project_url.setOnClickListener(v -> {
            if (!Utility.isValidClick()){
                return;
            }
            Intent ce = new Intent(ProjectExperienceEditActivity.this, CommonCompletableEditActivity.class);
            ce.putExtra("type", "项目链接");
            ce.putExtra("hint", "请输入项目链接");
            ce.putExtra("name", tv_project_url.getText().toString());
            ce.putExtra("limit", 60);
            ce.putExtra("allowEmpty", true);
            ce.putExtra("editType", EditType.URL.value());
            startActivityForResult(ce, RC_PROJECT_URL);
        });
        tv_experience_start.setOnClickListener(v -> {
            if (!Utility.isValidClick()){
                return;
            }
            // The dialog is prefilled with the current value, and its listener overwrites the view
            // text, with no request code involved.
            YearMonthDialogFragment dialog = new YearMonthDialogFragment();
            dialog.setName("时间段");
            dialog.setValue(tv_experience_start.getText().toString());
            dialog.show(getSupportFragmentManager(), null);
            dialog.setOnDataInputListener((OnDataInputListener<String>) value -> tv_experience_start.setText(value));
        });
        tv_experience_end.setOnClickListener(v -> {
            if (!Utility.isValidClick()){
                return;
            }
            YearMonthDialogFragment dialog = new YearMonthDialogFragment();
            dialog.setName("时间段");
            dialog.setValue(tv_experience_end.getText().toString());
            // Only the end date may be set to the present; the start dialog never gets
            // setAllowNow.
            dialog.setAllowNow(true);
            dialog.show(getSupportFragmentManager(), null);
            dialog.setOnDataInputListener((OnDataInputListener<String>) value -> tv_experience_end.setText(value));
        });
        // Both save controls run the same steps: required-field check, then date order, then
        // submit; the emptiness check goes first so compareTime never sees blank dates.
        tv_save.setOnClickListener(v -> {
            if (Utility.isFastDoubleClick()){
                return;
            }
            if (!checkDataCompletion()) {
                return;
            }
            // Dates are compared as "yyyy.MM"; for example a start of 2021.05 with an end of
            // 2020.12 makes compareTime return false, so a message is shown and nothing is sent.
            if (!Utility.compareTime(tv_experience_start.getText().toString().trim(), tv_experience_end.getText().toString().trim(), "yyyy.MM")) {
                showErrorToast("开始时间不能大于结束时间");
                return;
            }
            submit();
        });
        bt_save.setOnClickListener(v -> {
            if (Utility.isFastDoubleClick()){
                return;
            }
            if (!checkDataCompletion()) {
                return;
            }
            if (!Utility.compareTime(tv_experience_start.getText().toString().trim(), tv_experience_end.getText().toString().trim(), "yyyy.MM")) {
                showErrorToast("开始时间不能大于结束时间");
                return;
            }
            submit();
        });
        bt_return.setOnClickListener(v -> finish());
        // Delete uses the network-checking click guard and reuses submit with the delete flag.
        bt_remove.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(ProjectExperienceEditActivity.this)){
                return;
            }
            submit(true);
        });
    }

    private void initData() {
        tv_name = findViewById(R.id.tv_name);
        tv_role = findViewById(R.id.tv_role);
        tv_experience_start = findViewById(R.id.tv_experience_start);
        tv_experience_end = findViewById(R.id.tv_experience_end);
        tv_description = findViewById(R.id.tv_description);
        tv_performance = findViewById(R.id.tv_performance);
        tv_project_url = findViewById(R.id.tv_project_url);
        bt_return = findViewById(R.id.bt_return);
        bt_save = findViewById(R.id.bt_save);
        bt_remove = findViewById(R.id.bt_remove);
        tv_save = findViewById(R.id.tv_save);
        // The user comes from the UserData singleton, so entries changed here are the same objects
        // other screens read.
        user = UserData.INSTANCE.getUser();
        final Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // With no extras at all, isEdit keeps its default false and the screen opens in add
            // mode.
            isEdit = intent.getExtras().getBoolean("edit");
        }
        if (user != null) {
            if (isEdit) {
                position = intent.getExtras().getInt("position");
                // The position extra must be a valid index into the project list, or get throws.
                final ProjectExperience projectExperience = user.getProjectExperience().get(position);
                tv_name.setText(projectExperience.getProjectName());
                tv_role.setText(projectExperience.getProjectRole());
                tv_experience_start.setText(projectExperience.getStartTime());
                tv_experience_end.setText(projectExperience.getEndTime());
                tv_description.setText(projectExperience.getProjectDesc());
                tv_performance.setText(projectExperience.getProjectPerformance());
                tv_project_url.setText(projectExperience.getProjectUrl());
                // The bottom bar is shown only when editing; in add mode the remove button is
                // hidden instead.
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            } else {
                bt_remove.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the required fields in screen order and stops at the first blank one, shaking it and
     * showing its message; text that is only spaces counts as blank because of trim.
     */
    private boolean checkDataCompletion() {
        if (tv_name.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_name, this);
            Utility.showToastMsg("请输入项目名称", this);
            return false;
        }
        if (tv_role.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_role, this);
            Utility.showToastMsg("请输入担任角色", this);
            return false;
        }
        if (tv_experience_start.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_experience_start, this);
            Utility.showToastMsg("请选择项目开始时间", this);
            return false;
        }
        if (tv_experience_end.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_experience_end, this);
            Utility.showToastMsg("请选择项目结束时间", this);
            return false;
        }
        if (tv_description.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_description, this);
            Utility.showToastMsg("请输入项目描述", this);
            return false;
        }
        return true;
    }

    /**
     * Posts to the UI thread because submit reports failures from its worker thread.
     */
    private void showErrorToast(String error) {
        runOnUiThread(() -> Utility.showToastMsg(error, ProjectExperienceEditActivity.this));
    }

    private void submit() {
        submit(false);
    }

    /**
     * Shows the loading dialog on the calling thread, then does the network work on a new thread;
     * stopLoading is called before the result is inspected, so the dialog closes on both success
     * and failure.
     */
    private void submit(boolean isDelete) {
        NormalProgressDialog.showLoading(this, "正在保存...");
        new Thread(() -> {
            if (isDelete) {
                // The entry is fetched again by position so the same object can be removed from
                // the list after the server confirms.
                ProjectExperience projectExperience = user.getProjectExperience().get(position);
                final boolean result = UserApiImpl.getInstance().deleteProjectExp(user.getUserInfo().getUuid(),
                        user.getToken(), projectExperience.getId());
                NormalProgressDialog.stopLoading();
                if (result) {
                    // Removing the local entry only after a true result keeps the cached list
                    // matching the server.
                    user.getProjectExperience().remove(projectExperience);
                    // The result intent is empty; the caller has to read changes from the shared
                    // user object.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    showErrorToast("删除项目经历失败");
                }
            } else {
                ProjectExperience projectExperience;
                ProjectExperience previous = null;
                // Editing overwrites the existing entry in place, keeping its old values to put
                // back if the save fails, while adding appends a new entry only once saved.
                if (isEdit) {
                    projectExperience = user.getProjectExperience().get(position);
                    previous = new ProjectExperience();
                    copyFields(projectExperience, previous);
                } else {
                    projectExperience = new ProjectExperience();
                }
                final RequestInfo<ProjectExperience> info = fillRequestInfo(projectExperience);
                final ResponseBody result = UserApiImpl.getInstance().postProjectExperience(info);
                NormalProgressDialog.stopLoading();
                // Only a non-null response with code 200 counts as saved.
                if (result != null && result.getCode() == 200) {
                    Log.i(TAG, "api请求成功" + result.toString());
                    if (!isEdit) {
                        // New entries take their id from the ResponseId returned by the server;
                        // edited entries keep the id they already have.
                        ResponseId responseId = (ResponseId) result.getData();
                        projectExperience.setId(responseId.getId());
                        user.getProjectExperience().add(projectExperience);
                    }
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    Log.e(TAG, "api请求失败");
                    if (previous != null) {
                        copyFields(previous, projectExperience);
                    }
                    showErrorToast("保存项目经历失败");
                }
            }
        }).start();
    }

    private static void copyFields(ProjectExperience from, ProjectExperience to) {
        to.setProjectName(from.getProjectName());
        to.setProjectRole(from.getProjectRole());
        to.setStartTime(from.getStartTime());
        to.setEndTime(from.getEndTime());
        to.setProjectDesc(from.getProjectDesc());
        to.setProjectPerformance(from.getProjectPerformance());
        to.setProjectUrl(from.getProjectUrl());
    }

    /**
     * Copies the raw view text, untrimmed, into the entry and wraps it with the user's uuid and
     * token for the request.
     */
    private RequestInfo<ProjectExperience> fillRequestInfo(ProjectExperience projectExperience) {
        projectExperience.setProjectName(tv_name.getText().toString());
        projectExperience.setProjectRole(tv_role.getText().toString());
        projectExperience.setStartTime(tv_experience_start.getText().toString());
        projectExperience.setEndTime(tv_experience_end.getText().toString());
        projectExperience.setProjectDesc(tv_description.getText().toString());
        projectExperience.setProjectPerformance(tv_performance.getText().toString());
        projectExperience.setProjectUrl(tv_project_url.getText().toString());
        RequestInfo<ProjectExperience> info = new RequestInfo<>();
        info.setUuid(user.getUserInfo().getUuid());
        info.setToken(user.getToken());
        info.setRequestBody(projectExperience);
        return info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when an editor closes without sending a result, is ignored.
        if (data == null) {
            return;
        }
        String result = data.getStringExtra("name");
        // Only RESULT_OK replies are applied, and the "name" extra goes to the view matching the
        // request code; unknown codes fall to default and change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_PROJECT_NAME:
                    tv_name.setText(result);
                    break;
                case RC_PROJECT_ROLE:
                    tv_role.setText(result);
                    break;
                case RC_PROJECT_DESC:
                    tv_description.setText(result);
                    break;
                case RC_PROJECT_PERFORMANCE:
                    tv_performance.setText(result);
                    break;
                case RC_PROJECT_URL:
                    tv_project_url.setText(result);
                    break;
                default:
                    break;
            }
        }
    }
}
