/*
 * Lets a signed-in account choose between its job-seeker and recruiter sides. onCreate reads the
 * last uuid and token from shared preferences and resets that uuid's registration status.
 * startUserInfo and startFindUserInfo record the chosen identity in "latestIdentity" as 1 or 2.
 * Each then loads the profile on the network pool when needed, stores it in UserData or
 * RecruiterData with the token attached, and opens the screen chosen by the profile's infoStatus.
 * The logout text calls Utility.logout after a network check.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.boss.BossInfoActivity;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.boss.CompanyAuditActivity;
import com.example.android.ui.boss.CompanyAuditFailedActivity;
import com.example.android.ui.boss.PositionPostActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

public class ChangeTypeActivity extends EpinBaseActivity {

    /**
     * Read from "latestUuid" and "latestToken" in onCreate; both profile requests use them, and
     * they stay null if onCreate returned early.
     */
    public String uuid;
    public String token;

    /**
     * Needs UserData to already hold a user, and writes latestIdentity 1 again before routing.
     * Status 2 opens EducationActivity, 4 opens JobDesireActivity, 100 opens MainActivity with
     * "switch" true, and any unlisted value opens UserInfoActivity.
     */
    private void userPageJump() {
        Intent intent;
        int status = UserData.INSTANCE.getUser().getInfoStatus();
        SharedPreUtil.putInt(this, "latestIdentity", 1);
        switch (status) {
            case 1:
                // For status 1, WorkExperienceActivity opens only when the literal "无工作经历" does
                // not end with the work-year text and the identity differs from the student code;
                // otherwise EducationActivity opens.
                if (UserData.INSTANCE.getUser().getUserInfo().getIdentity()!=UserRole.STUDENT.getCode() &&
                        !"无工作经历".endsWith(UserData.INSTANCE.getUser().getUserInfo().getWorkYear())) {
                    intent = new Intent(ChangeTypeActivity.this, WorkExperienceActivity.class);
                }  else {
                    intent = new Intent(ChangeTypeActivity.this, EducationActivity.class);
                }
                break;
            case 2:
                intent = new Intent(ChangeTypeActivity.this, EducationActivity.class);
                break;
            case 4:
                intent = new Intent(ChangeTypeActivity.this, JobDesireActivity.class);
                break;
            case 100:
                intent = new Intent(ChangeTypeActivity.this, MainActivity.class);
                intent.putExtra("switch", true);
                break;
            default:
                intent = new Intent(ChangeTypeActivity.this, UserInfoActivity.class);
        }
        // This screen is not finished here, unlike the recruiter path, which calls finish after
        // starting its target.
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果页面被杀死重启,不进行复原
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_change_type);
        TextView tv_logout = findViewById(R.id.tv_logout);
        uuid = SharedPreUtil.getString(this, "latestUuid");
        token = SharedPreUtil.getString(this, "latestToken");

        //重置该用户的注册状态
        if (!TextUtils.isEmpty(uuid)) {
            // The key is the prefix plus the uuid, so uuid "abc" writes 0 under
            // "user_reg_status_abc"; an empty uuid skips the reset.
            SharedPreUtil.putInt(this, "user_reg_status_" + uuid, 0);
        }
        tv_logout.setOnClickListener((view) -> {
                    if(!Utility.isValidClickWithNetWorkCheck(this)){
                        return;
                    }
                    Utility.logout(this);
                }
        );
    }

    public void startFindUserInfo(View view) {
        if(!Utility.isValidClickWithNetWorkCheck(this)){
            return;
        }
        // The identity is saved before the request, so it stays at 2 even if the recruiter fetch
        // fails.
        SharedPreUtil.putInt(this, "latestIdentity", 2);
        //查询招聘者信息
        NormalProgressDialog.showLoading(this, "正在跳转页面...");
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<Recruiter> responseBody = RecruiterApiImpl.getInstance().getRecruiter(uuid, token);
            // The dialog is stopped right after the call returns, whether or not it succeeded.
            NormalProgressDialog.stopLoading();

            if (responseBody != null && responseBody.getCode() == 200) {
                Recruiter data = responseBody.getData();
                // The stored token is copied onto the recruiter before it is cached globally.
                data.setToken(token);
                RecruiterData.INSTANCE.setRecruiter(data);
                Intent intent;
                // Status 2 clears the task so the audit page becomes its only activity. Status 0
                // and any unlisted value both open BossInfoActivity.
                switch (data.getInfoStatus()) {
                    case 3:
                        intent = new Intent(getApplicationContext(), BossMainActivity.class);
                        intent.putExtra("switch", true);
                        break;
                    case 2:
                        intent = new Intent(getApplicationContext(), CompanyAuditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        break;
                    case 1:
                        intent = new Intent(getApplicationContext(), PositionPostActivity.class);
                        break;
                    case 0:
                        intent = new Intent(getApplicationContext(), BossInfoActivity.class);
                        break;
                    case -1:
                        intent = new Intent(getApplicationContext(), CompanyAuditFailedActivity.class);
                        break;
                    default:
                        intent = new Intent(getApplicationContext(), BossInfoActivity.class);
                }
                startActivity(intent);
                finish();
            } else if (responseBody != null) {
                Utility.showToastMsg(responseBody.getMessage(), this);
            }
        });
    }

    public void startUserInfo(View view) {
        if(!Utility.isValidClickWithNetWorkCheck(this)){
            return;
        }
        SharedPreUtil.putInt(this, "latestIdentity", 1);
        // The user is fetched only when none is cached; a missing uuid or token shows a toast and
        // stops before any loading dialog.
        if (null == UserData.INSTANCE.getUser()) {
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(token)) {
                Utility.showToastMsg("获取求职者信息失败", this);
                return;
            }
            NormalProgressDialog.showLoading(this, "正在跳转页面...");
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                ResponseBody<User> body = UserApiImpl.getInstance().getUser(uuid, token);
                NormalProgressDialog.stopLoading();

                if (body != null && body.getCode() == 200) {
                    User data = body.getData();
                    // The token is attached and the user cached before userPageJump, which reads
                    // UserData.
                    data.setToken(token);
                    UserData.INSTANCE.setUser(data);
                    userPageJump();
                } else {
                    Utility.showToastMsg(body != null ? body.getMessage() : "获取求职者信息失败", this);
                }
            });
        } else {
            userPageJump();
        }
    }
}
