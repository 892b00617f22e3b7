/*
 * Shows which of two roles the account is in, taken from the "role" extra, and switches it to the
 * other. Tapping the switch button shows a loading dialog and runs SwitchTask on the network pool.
 * SwitchTask logs out of chat and fetches the other role's profile with the current uuid and
 * token. It keeps the dialog up for at least 500 ms, stores the new profile in RecruiterData or
 * UserData, and picks the next screen from that profile's infoStatus. The next screen starts in a
 * cleared task, this activity finishes, and "latestIdentity" in shared preferences records the new
 * role.
 */
package com.example.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.boss.BossInfoActivity;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.boss.CompanyAuditActivity;
import com.example.android.ui.boss.CompanyAuditFailedActivity;
import com.example.android.ui.boss.PositionPostActivity;
import com.example.android.ui.user.JobDesireActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.ui.user.UserInfoActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.EnvSwitchUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

public class IdentitySwitchActivity extends EpinBaseActivity {

    public Button bt_switch, bt_return;
    public TextView tv_role_current;
    public ImageView iv_head;
    public long time = 0;
    public int clickCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set, onCreate stops right after super and no views are set up.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_identity_switch);

        bt_switch = findViewById(R.id.bt_switch);
        bt_return = findViewById(R.id.bt_return);
        tv_role_current = findViewById(R.id.tv_role_current);
        iv_head = findViewById(R.id.iv_head);

        initData();

        // Closes the screen without switching.
        bt_return.setOnClickListener(v -> finish());
    }

    private void initData() {

        if(getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        // getInt returns 0 when the key is missing; only 1 and 2 change the labels and image, so
        // other values keep the layout's defaults.
        final int role = getIntent().getExtras().getInt("role");
        if(role == 1) {
            tv_role_current.setText(getString(R.string.role_current,
                    getString(R.string.user)));
            bt_switch.setText(getString(R.string.role_switch,
                    getString(R.string.boss)));
            iv_head.setImageDrawable(getDrawable(R.mipmap.find_job));

        } else if(role == 2) {
            tv_role_current.setText(getString(R.string.role_current,
                    getString(R.string.boss)));
            bt_switch.setText(getString(R.string.role_switch,
                    getString(R.string.user)));
            iv_head.setImageDrawable(getDrawable(R.mipmap.find_user));

        }


        // The final role is captured here, so the task uses the role read in initData.
        bt_switch.setOnClickListener(v -> {
            if(!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // The dialog is shown on the UI thread before the task starts; in both role branches
            // of SwitchTask every exit path calls stopLoading.
            NormalProgressDialog.showLoading(IdentitySwitchActivity.this,
                    "正在切换身份",true);
            ThreadPoolUtil.getGetNetworkThreadPool().execute(new SwitchTask(role));
        });
    }

    public void showHidenFunc(View view) {
        EnvSwitchUtil.switchEnv(this);
    }

    /**
     * role gives the direction: 1 fetches a recruiter profile, 2 fetches a user profile.
     */
    public class SwitchTask implements Runnable {

        public int role;
        public SwitchTask(int role) {
            this.role = role;
        }

        @Override
        public void run() {
            Intent intent;
            // start is taken before the logout, so the 500 ms minimum includes both the logout and
            // the request.
            long start = System.currentTimeMillis();

            // The chat session is logged out first, whether or not the switch later succeeds.
            ChatUtils.logOut();

            //当前为C端，切为B端
            if(1 == role) {
                User userInfo = UserData.INSTANCE.getUser();
                // Without a cached user profile the dialog is closed and the task ends; the chat
                // logout above has already happened.
                if (userInfo == null) {
                    NormalProgressDialog.stopLoading();
                    return;
                }

                // The recruiter profile is requested with the user profile's uuid and token.
                ResponseBody switchResponse = RecruiterApiImpl.getInstance().getRecruiter(userInfo.getUserInfo().getUuid(),
                        userInfo.getToken());


                // 至少等待500毫秒再关闭加载框
                long disTime = System.currentTimeMillis() - start;
                // Example: a 320 ms request gives 180 ms of sleep; a 700 ms request gives -200,
                // which Math.max turns into 0, so there is no wait.
                long time = 500L - disTime;
                long finalTime = Math.max(time, 0);

                try {
                    Thread.sleep(finalTime);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and carries on, so the dialog is still closed.
                    Thread.currentThread().interrupt();
                }
                NormalProgressDialog.stopLoading();

                // A non-null response that fails authenticationValid ends the task; a null one
                // reaches the error branch below.
                if(switchResponse != null && !Utility.authenticationValid(IdentitySwitchActivity.this, switchResponse.getCode())) {
                    return;
                }


                if (switchResponse != null
                        && switchResponse.getCode() == 200) {
                    // In-memory caches are cleared before the new profile is stored.
                    CommonUtil.clearCacheInMemory();
                    Recruiter recruiter = (Recruiter) switchResponse.getData();
                    // Carries the current session token over to the new profile.
                    recruiter.setToken(userInfo.getToken());
                    RecruiterData.INSTANCE.setRecruiter(recruiter);
                    int infoStatus = RecruiterData.INSTANCE.getRecruiter().getInfoStatus();

                    // infoStatus picks the screen: -1 goes to audit failed, 1 to position post, 2
                    // to company audit, and 3 to the main screen with "switch" set to true. Both 0
                    // and any unlisted value go to BossInfoActivity.
                    switch (infoStatus) {
                        case -1:
                            intent = new Intent(IdentitySwitchActivity.this.getApplicationContext(),
                                    CompanyAuditFailedActivity.class);
                            break;

                        case 0:
                            intent = new Intent(IdentitySwitchActivity.this.getApplicationContext(),
                                    BossInfoActivity.class);
                            break;

                        case 1:
                            intent = new Intent(IdentitySwitchActivity.this.getApplicationContext(),
                                    PositionPostActivity.class);
                            break;

                        case 2:
                            intent = new Intent(IdentitySwitchActivity.this.getApplicationContext(),
                                    CompanyAuditActivity.class);
                            break;

                        case 3:
                            intent = new Intent(IdentitySwitchActivity.this.getApplicationContext(),
                                    BossMainActivity.class);
                            intent.putExtra("switch", true);
                            break;

                        default:
                            intent = new Intent(IdentitySwitchActivity.this.getApplicationContext(),
                                    BossInfoActivity.class);
                            break;
                    }

                    // FLAG_ACTIVITY_CLEAR_TASK needs FLAG_ACTIVITY_NEW_TASK; together they make
                    // the new screen the task root and remove the old role's screens, so Back
                    // cannot return to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Stores 2, matching the role number for the recruiter side.
                    SharedPreUtil.putInt(IdentitySwitchActivity.this,"latestIdentity", 2);
                    startActivity(intent);
                    IdentitySwitchActivity.this.finish();

                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(switchResponse, IdentitySwitchActivity.this));
                }

                return;
            }
            //如果当前为B端，切为C端
            if(2 == role) {
                // Mirrors the role-1 branch: it fetches the user profile with the recruiter's uuid
                // and token.
                Recruiter recruiter = RecruiterData.INSTANCE.getRecruiter();
                if (recruiter == null) {
                    NormalProgressDialog.stopLoading();
                    return;
                }

                ResponseBody switchResponse = UserApiImpl.getInstance().getUser(recruiter.getRecruiterInfo().getUuid(),
                        recruiter.getToken());
                long disTime = System.currentTimeMillis() - start;
                // Same minimum-wait arithmetic as above, written as one expression.
                long finalTime = Math.max(500L - disTime, 0);
                try {
                    Thread.sleep(finalTime);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                NormalProgressDialog.stopLoading();

                if(switchResponse != null && !Utility.authenticationValid(IdentitySwitchActivity.this, switchResponse.getCode())) {
                    return;
                }

                if (switchResponse != null
                        && switchResponse.getCode() == 200) {
                    CommonUtil.clearCacheInMemory();
                    User userInfo = (User) switchResponse.getData();
                    // Carries the recruiter session token over to the new user profile.
                    userInfo.setToken(recruiter.getToken());
                    UserData.INSTANCE.setUser(userInfo);
                    int infoStatus = UserData.INSTANCE.getUser().getInfoStatus();

                    // 4 goes to JobDesireActivity, 100 to MainActivity with "switch" set to true,
                    // and any other value to UserInfoActivity.
                    switch (infoStatus) {
                        case 4:
                            intent = new Intent(IdentitySwitchActivity.this, JobDesireActivity.class);
                            break;
                        case 100:
                            intent = new Intent(IdentitySwitchActivity.this, MainActivity.class);
                            intent.putExtra("switch", true);
                            break;

                        default:
                            intent = new Intent(IdentitySwitchActivity.this, UserInfoActivity.class);
                            break;
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Stores 1, matching the role number for the user side.
                    SharedPreUtil.putInt(IdentitySwitchActivity.this,"latestIdentity", 1);
                    startActivity(intent);
                    IdentitySwitchActivity.this.finish();

                } else {
                    runOnUiThread(() -> Utility.showErrorMsgByResponse(switchResponse, IdentitySwitchActivity.this));
                }
            }
        }
    }
}
