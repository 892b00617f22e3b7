/*
 * Shows the signed-in user's current job-seeking role and switches it to the opposite role. The
 * role is always read from the identity stored in the shared UserData user, and refreshRoleOnUI
 * redraws the title, note, image and button text from it. A switch away from student may first ask
 * for a work start time through a dialog, and may send the user to WorkExperienceEditActivity with
 * request code 200; a RESULT_OK there triggers a refresh. submit changes the shared user object on
 * a network thread, posts it, and restores the old identity and work year if the server answers
 * with anything other than 200.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.fragment.WorkStartTimeDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.cache.UserRoleSwitch;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

public class UserRoleSwitchActivity extends EpinBaseActivity {

    public TextView tv_title;
    public TextView tv_note;
    public ImageView iv_role;
    public Button bt_switch;

    /**
     * Holds the role last shown; refreshRoleOnUI overwrites it from UserData, and a successful
     * submit sets it on the UI thread.
     */
    public UserRole userRole;

    private void initData() {

        refreshRoleOnUI();


    }

    private void refreshRoleOnUI() {
        // Recomputes the role from the cached identity on every call, so the screen follows
        // UserData, not this field. Only the two handled roles change the views; any other value
        // leaves them as they were.
        userRole = UserRole.getUserRole(UserData.INSTANCE.getUser().getUserInfo().getIdentity());
        switch (userRole) {
            case BUSINESS_MAN:
                tv_title.setText(getString(R.string.business_man));
                tv_note.setText(getString(R.string.business_man_note));
                iv_role.setImageDrawable(this.getDrawable(R.mipmap.businessman));
                bt_switch.setText(R.string.switch_to_student);
                break;
            case STUDENT:
                tv_title.setText(getString(R.string.student));
                tv_note.setText(getString(R.string.student_note));
                iv_role.setImageDrawable(this.getDrawable(R.mipmap.student));
                bt_switch.setText(R.string.switch_to_business_man);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The requestCode is not checked, so any OK result refreshes from UserData, including one
        // from the work-experience screen opened with code 200.
        if (resultCode == RESULT_OK) {
            refreshRoleOnUI();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_user_role_switch);

        tv_title = findViewById(R.id.tv_title);
        tv_note = findViewById(R.id.tv_note);
        iv_role = findViewById(R.id.iv_role);
        bt_switch = findViewById(R.id.bt_switch);
        initData();
    }

    /**
     * Asks for the work start time. If the answer is anything other than "无工作经历" (no work
     * experience) and the user has no experience entries, the chosen time goes to the experience
     * editor as tmpWorkTime. Otherwise the switch is submitted with that time.
     */
    private void onPopOutWorkTime() {
        WorkStartTimeDialogFragment dialogFragment = new WorkStartTimeDialogFragment();
        dialogFragment.setName("参加工作时间");
        dialogFragment.show(getSupportFragmentManager(), null);
        dialogFragment.setOnDataInputListener((OnDataInputListener<String>) (content) -> {
            if (!content.equals("无工作经历") && UserData.INSTANCE.getUser().getWorkExperience().isEmpty()) {
                Intent intent = new Intent(this, WorkExperienceEditActivity.class);
                intent.putExtra("tmpWorkTime", content);
                startActivityForResult(intent, 200);
            } else {
                submit(this.userRole.getOppositeRole(), content);
            }
        });

    }

    private void submit(UserRole role) {
        submit(role, null);
    }

    // workYear 为空时不修改参加工作时间
    private void submit(UserRole role, String workYear) {
        // The check runs before the loading dialog, so a rejected click shows no spinner.
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        long start = System.currentTimeMillis();
        NormalProgressDialog.showLoading(this, "正在切换求职身份..");
        // This runs off the UI thread. The shared user object is changed before the request, so
        // other readers see the new identity while it is in flight.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            User user = UserData.INSTANCE.getUser();
            user.getUserInfo().setIdentity(role.getCode());
            // The previous work year is kept so that a failed request can restore it.
            String oldWorkTime = user.getUserInfo().getWorkYear();
            if (!TextUtils.isEmpty(workYear)) {
                user.getUserInfo().setWorkYear(workYear);
            }
            RequestInfo<UserInfo> requestInfo = new RequestInfo<>();
            requestInfo.setUuid(user.getUserInfo().getUuid());
            requestInfo.setToken(user.getToken());
            requestInfo.setRequestBody(user.getUserInfo());
            ResponseBody response = UserApiImpl.getInstance().postUserInfo(requestInfo);
            long duration = System.currentTimeMillis() - start;
            // The sleep lasts the longer of 150 ms and the time the request already took. A
            // request that took 40 ms adds 150 ms, and one that took 400 ms adds another 400 ms.
            long extraDuration = Math.max(duration, 150);
            try {
                Thread.sleep(extraDuration);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
            NormalProgressDialog.stopLoading();
            // When authenticationValid rejects the code, the method returns here, with neither
            // rollback nor UI refresh.
            if (!Utility.authenticationValid(this, response.getCode())) {
                return;
            }
            if (response.getCode() != 200) {
                // Roll back the local changes
                user.getUserInfo().setIdentity(role.getOppositeRole().getCode());
                user.getUserInfo().setWorkYear(oldWorkTime);
                runOnUiThread(() -> {
                    Utility.showErrorMsgByResponse(response, this);
                });
            } else {
                // The field, the switch flag and the view are all updated on the UI thread, after
                // the server has accepted the change.
                runOnUiThread(() -> {
                    this.userRole = role;
                    UserRoleSwitch.setUserRoleSwitchHappen(this, true);
                    refreshRoleOnUI();
                });
            }

        });
    }


    /**
     * Click handler for the switch button. Only a student going to the other role is checked
     * first: an empty work year opens the dialog, and a real work year with no experience entries
     * opens the editor. Every other case submits at once, with the work year left unchanged.
     */
    public void onRoleSwitch(View view) {
        UserRole oppositeRole = userRole.getOppositeRole();
        if (userRole == UserRole.STUDENT) {


            if (TextUtils.isEmpty(UserData.INSTANCE.getUser().getUserInfo().getWorkYear())) {
                onPopOutWorkTime();
                return;
            } else if (!UserData.INSTANCE.getUser().getUserInfo().getWorkYear().equals("无工作经历")
                    && UserData.INSTANCE.getUser().getWorkExperience().isEmpty()) {
                Intent intent = new Intent(this, WorkExperienceEditActivity.class);
                intent.putExtra("tmpWorkTime", UserData.INSTANCE.getUser().getUserInfo().getWorkYear());
                startActivityForResult(intent, 200);
                return;
            }
        }

        submit(oppositeRole);
    }
}
