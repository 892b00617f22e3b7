/*
 * Routes app start-up to the right first screen. onCreate picks the dev or prod server, reads push
 * and share extras into fields, sets up the chat library and calls initIntroAndSplash. If the
 * stored first_open flag is false, the intro opens; otherwise a worker thread restores the last
 * login and sets targetIntent, then posts message 1 to loadingHandler. The handler waits until at
 * least DELAY_TIME has passed since start-up, asks for storage permission, and then launches
 * targetIntent (or LoginActivity when none was chosen), possibly via a settings dialog.
 * targetIntent, isChat, jumpPositionId, sharePositionId and isFromBrowser are written by these
 * steps and read by the final permission callback.
 */
package com.example.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.example.android.EpinApplication;
import com.example.android.listener.EpinNotificationInfoProvider;
import com.example.android.ui.boss.BossInfoActivity;
import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.boss.CompanyAuditActivity;
import com.example.android.ui.boss.CompanyAuditFailedActivity;
import com.example.android.ui.boss.PositionPostActivity;
import com.example.android.ui.user.ChangeTypeActivity;
import com.example.android.ui.user.EducationActivity;
import com.example.android.ui.user.JobDesireActivity;
import com.example.android.ui.user.LoginActivity;
import com.example.android.ui.user.MainActivity;
import com.example.android.ui.user.UserInfoActivity;
import com.example.android.ui.user.WorkExperienceActivity;
import com.example.android.utils.NotificationUtil;
import com.example.android.utils.Utility;
import com.example.android.view.MyFitImageView;
import com.example.push.Rom;
import com.example.push.RomType;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.DataHolderManager;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.data.sqlite.SQLiteRecruiterHelper;
import com.hyphenate.common.data.sqlite.SQLiteUserHelper;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import thirdparty.push.client.message.PushMessage;
import thirdparty.popup.core.PopupBuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends EpinBaseActivity {

    public static final String TAG = "SplashActivity";
    public MyFitImageView imageView;
    /**
     * Built when the activity is constructed and used only to delay the permission request.
     * onRestart clears it so a pending request from an earlier pass is dropped.
     */
    public Handler handler = new Handler();
    /**
     * Created in initIntroAndSplash before initData starts, because the worker thread posts its
     * "done" message 1 to it.
     */
    public Handler loadingHandler;
    /**
     * Minimum splash time in milliseconds, counted from the moment initIntroAndSplash starts the
     * load.
     */
    public static final long DELAY_TIME = 2000;
    public Dialog mPermissionDialog;
    public Dialog notifyPermissionDialog;
    /**
     * Left null when no stored login leads anywhere; the permission callback then falls back to
     * LoginActivity.
     */
    public Intent targetIntent;
    public boolean isChat;
    // 转发的职位id号
    public int sharePositionId;
    // 是否从网页转发过来的
    public boolean isFromBrowser;
    public static boolean showSystemSetting = true;
    /**
     * Set only from a "position" push. It is copied into the target intent only when it is greater
     * than 0.
     */
    public int jumpPositionId = 0;


    /**
     * Only a VIEW intent with a data URI counts as a browser share. The "position" query parameter
     * becomes sharePositionId: "?position=42" gives 42, while a missing or non-numeric value such
     * as "abc" gives 0. Any data URI sets isFromBrowser, even one without the parameter.
     */
    private void GetShareInfo(){
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    sharePositionId = uri.getQueryParameter("position") == null ? 0 : Integer.parseInt(uri.getQueryParameter("position"));
                } catch (NumberFormatException e) {
                    sharePositionId = 0;
                }
                System.out.println("positionId----------------" + sharePositionId);
                this.isFromBrowser = true;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        System.out.println("SplashActivity onCreate");
        super.onCreate(savedInstanceState);

        // 判断当前处于开发环境还是生产环境
        String tiaotiao_mode = SharedPreUtil.getString(this, "tiaotiao_mode", RemoteLocationHolder.getDefaultDev(getString(com.example.jobAndroid.R.string.app_name)));
        // The mode string comes from preferences, with a default taken from RemoteLocationHolder
        // for this app name. Only "dev" (any case) selects the dev servers; every other value
        // selects prod. This must run before initData makes its network calls.
        if ("dev".equalsIgnoreCase(tiaotiao_mode)){
            Log.e("SplashActivity", "当前处于开发环境");
            RemoteLocationHolder.switchToDev();
        }else{
            Log.e("SplashActivity", "当前处于生产环境");
            RemoteLocationHolder.switchToProd();
        }

        EpinApplication.setNormalStart();

        isResuming.set(false);
        setContentView(com.example.jobAndroid.R.layout.activity_splash);
        imageView = (MyFitImageView) findViewById(com.example.jobAndroid.R.id.background);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),com.example.jobAndroid.R.drawable.splash_background);
        imageView.setImageBitmap(bitmap);
        // Gives the view the decoded bitmap's own pixel width and height.
        imageView.setSize(bitmap.getWidth(),bitmap.getHeight());




        // Both extras readers run before initIntroAndSplash, so isChat, jumpPositionId and the
        // share fields are set before the permission callback reads them.
        getIntentData(getIntent());
        GetShareInfo();
        PopupBuilders.configure(150);

        // 初始化EaseUI
        EMOptions options = new EMOptions();
        // 取消自动登录
        options.setAutoLogin(false);
        EaseUI easeUI = EaseUI.getInstance();
        easeUI.init(this, options);
        easeUI.getNotifier().setNotificationInfoProvider(new EpinNotificationInfoProvider(this));


        initIntroAndSplash();
    }

    /**
     * 初始化了数据、跳转到登录界面(第一次进入应用的引导页)
     */
    private void initIntroAndSplash() {
        boolean firstOpen = SharedPreUtil.getBoolean(this, "first_open");
        Log.d(TAG, "initIntroAndSplash: " + firstOpen);
        // When the flag reads false, the intro screen opens and this activity finishes, so no
        // login restore or permission request happens on this pass.
        if (!firstOpen) {
            // 显示引导页面
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        } else {
            // Marks the start of the load so the handler can subtract the time already spent from
            // DELAY_TIME.
            final long startTime = System.currentTimeMillis();
            loadingHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 1) {
                        // 获取当前的系统时间毫秒数
                        long time = System.currentTimeMillis();
                        // The remaining wait is clamped at 0. For example, a load that finishes
                        // after 500 ms waits 1500 ms more, while one that takes 2600 ms gives
                        // -600, which becomes 0 and the request runs at once.
                        long delayMs = DELAY_TIME - (time - startTime);
                        if (delayMs <= 0) {
                            delayMs = 0;
                        }
                        Log.i(TAG, "引导页等待时间为:" + delayMs);
                        handler.postDelayed(() -> new UsesPermission(SplashActivity.this, Permission.WRITE_EXTERNAL_STORAGE) {
                            @Override
                            public void onComplete(@NonNull ArrayList<String> granted, @NonNull ArrayList<String> denied, @NonNull ArrayList<String> deniedForever, @NonNull ArrayList<String> notRequested, @NonNull ArrayList<String> other) {
                                // With no target chosen by initData, the default is LoginActivity.
                                // Either way the target gets isChat and, if a push supplied one,
                                // positionId. For a browser share this overwrites the
                                // sharePositionId already stored under the same key.
                                if (targetIntent == null) {
                                    targetIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                }
                                targetIntent.putExtra("isChat", isChat);
                                if (jumpPositionId > 0){
                                    targetIntent.putExtra("positionId", jumpPositionId);
                                }

                                // The value is 1 only when both NotificationManagerCompat and
                                // NotificationUtil report that notifications are enabled;
                                // otherwise it is 0.
                                int notificationEnable = NotificationManagerCompat.from(SplashActivity.this).areNotificationsEnabled() && NotificationUtil.isNotificationEnabled(SplashActivity.this) ? 1 : 0;

                                // Denied storage leads to the settings dialog. Granted storage
                                // with notifications off leads to the notification dialog, which
                                // may still launch the target. Only with both in place does the
                                // target start directly.
                                if (!granted.contains(Permission.WRITE_EXTERNAL_STORAGE)) {
                                    showSystemPermissionsSettingDialog(SplashActivity.this, targetIntent);
                                } else {
                                    if (notificationEnable == 0) {
                                        showNotifyPermissionsSettingDialog(SplashActivity.this, targetIntent);
                                    } else {
                                        startActivity(targetIntent);
                                        finish();
                                    }
                                }
                            }

                            @Nullable
                            @Override
                            public String onTips(int type, @NonNull ArrayList<String> data, boolean isOnCompleteCall) {
                                return null;
                            }
                        }, delayMs);
                    }
                }
            };
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs on the network thread pool, so the blocking API and SQLite calls stay off the main
        // thread. If the stored uuid or token is empty, no branch runs, targetIntent stays as it
        // was, and message 1 is still sent.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            // 获取上次登录的uuid 和 token
            String uuid = SharedPreUtil.getString(this, "latestUuid");
            String token = SharedPreUtil.getString(this, "latestToken");
            // The identity defaults to 0 when nothing is stored, which falls to the default case
            // and ChangeTypeActivity.
            int identity = SharedPreUtil.getInt(this, "latestIdentity", 0);
            if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(token)) {
                Log.i(TAG, "最近一次登录的uuid=" + uuid + ",身份=" + identity);
                ResponseBody<Recruiter> box;
                switch (identity) {
                    case 1:
                        // 去用户信息页
                        ResponseBody<User> responseBody = UserApiImpl.getInstance().getUser(uuid, token);
                        int code = responseBody.getCode();
                        User user;
                        // 200 stores the server user and sets up the data holders. 401 returns
                        // from the task before message 1 is sent, so this pass never reaches the
                        // permission step. Any other code falls back to the local copy saved for
                        // this uuid.
                        if (code == 200) {
                            user = responseBody.getData();
                            UserData.INSTANCE.setUser(user);
                            user.setToken(token);
                            DataHolderManager.init(this);
                        } else if (code == 401) {
                            // 直接返回登录页面并提示
                            Log.e(TAG, "用户登录信息已过期");
                            Utility.authenticationValid(this, code);
                            return;
                        } else {
                            // 如果获取不到，则从数据库中获取
                            user = SQLiteUserHelper.getInstance().queryInfo(uuid);
                            if (user != null) {
                                user.setToken(token);
                                UserData.INSTANCE.setUser(user);
                            }
                        }
                        if (user != null) {
                            // 需要打开的Activity
                            if (user.getInfoStatus() == 100) {
                                // 用户信息已经完善，直接打开主程序
                                if (this.isFromBrowser) {
                                    targetIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    targetIntent.putExtra("isShare", true);
                                    targetIntent.putExtra("positionId", this.sharePositionId);
                                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else targetIntent = new Intent(getApplicationContext(), MainActivity.class);
                            } else {
                                // The per-uuid preference holds the last registration step; -2
                                // means nothing is stored, and then the server's infoStatus is
                                // used. For example, with no preference and infoStatus 4, the user
                                // goes to JobDesireActivity.
                                int userRegStatus = SharedPreUtil.getInt(this, "user_reg_status_" + uuid, -2);
                                if (userRegStatus == -2) {
                                    userRegStatus = user.getInfoStatus();
                                }
                                // Step -1 opens basic info, 4 opens job desire, 1 opens work
                                // experience or education, and 2 opens education. Any other step
                                // opens the role chooser.
                                switch (userRegStatus) {
                                    case -1:
                                        targetIntent = new Intent(this, UserInfoActivity.class);
                                        break;
                                    case 4:
                                        targetIntent = new Intent(this, JobDesireActivity.class);
                                        break;
                                    case 1:
                                        // 无工作经历或学生身份时跳过工作经历页
                                        if(UserData.INSTANCE.getUser().getUserInfo().getIdentity() == UserRole.STUDENT.getCode() ||
                                                "无工作经历".endsWith(UserData.INSTANCE.getUser().getUserInfo().getWorkYear())){
                                            targetIntent = new Intent(this, EducationActivity.class);
                                        } else {
                                            targetIntent = new Intent(this, WorkExperienceActivity.class);
                                        }
                                        break;
                                    case 2:
                                        targetIntent = new Intent(this, EducationActivity.class);
                                        break;
                                    default:
                                        targetIntent = new Intent(getApplicationContext(), ChangeTypeActivity.class);
                                        break;
                                }
                            }
                        }
                        break;
                    case 2:
                        // 去企业信息页
                        box = RecruiterApiImpl.getInstance().getRecruiter(uuid, token);
                        code = box.getCode();
                        Recruiter recruiter;
                        // On 200 the recruiter is stored and a second call loads the position
                        // summaries. That list is saved only when this call returns non-null with
                        // code 200. The 401 and fallback branches behave as they do for users.
                        if (code == 200) {
                            recruiter = box.getData();
                            recruiter.setToken(token);
                            RecruiterData.INSTANCE.setRecruiter(recruiter);
                            DataHolderManager.init(this);

                            ResponseBody<PositionShortData> result = PositionApiImpl.getInstance().getPositionSummaryList(recruiter.getRecruiterInfo().getUuid(), recruiter.getToken());
                            //判断如果获取成功，就将数据加入到list中
                            if (result != null && result.getCode() == 200) {
                                List<PositionShortInfo> list = result.getData().getPositionLists();
                                RecruiterData.INSTANCE.setPositionShortInfoList(list);
                            }
                        } else if (code == 401) {
                            // 直接返回登录页面并提示
                            Log.e(TAG, "用户登录信息已过期");
                            Utility.authenticationValid(this, code);
                            return;
                        } else {
                            // 如果获取不到，则从数据库中获取
                            recruiter = SQLiteRecruiterHelper.getInstance().queryInfo(uuid);
                            if (recruiter != null) {
                                recruiter.setToken(token);
                                RecruiterData.INSTANCE.setRecruiter(recruiter);
                            }
                        }
                        if (recruiter != null) {
                            // Info status 0 and any unknown value open BossInfoActivity. 1 opens
                            // position posting, 3 opens the boss main screen, and -1 opens the
                            // audit-failed page.
                            switch (recruiter.getInfoStatus()) {
                                case 0:
                                    // 自动登录，资料信息已经填写 需要跳入完善信息页面
                                    targetIntent = new Intent(getApplicationContext(), BossInfoActivity.class);
                                    break;
                                case 1:
                                    // 资料已提交 跳入发布职位页面
                                    targetIntent = new Intent(getApplicationContext(), PositionPostActivity.class);
                                    break;
                                case 2:
                                    // 身份审核中 跳入审核等候页
                                    targetIntent = new Intent(getApplicationContext(), CompanyAuditActivity.class);
                                    // The audit-waiting page starts with NEW_TASK and CLEAR_TASK,
                                    // so it replaces the whole existing task.
                                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    break;
                                case 3:
                                    // 已经有职位
                                    targetIntent = new Intent(getApplicationContext(), BossMainActivity.class);
                                    break;
                                case -1:
                                    // 身份审核未通过
                                    targetIntent = new Intent(getApplicationContext(), CompanyAuditFailedActivity.class);
                                    break;
                                default:
                                    // 跳入完善信息页面
                                    targetIntent = new Intent(getApplicationContext(), BossInfoActivity.class);
                                    break;
                            }
                        }
                        break;
                    // Any identity other than 1 or 2, including the stored default 0, sends the
                    // user to the role chooser.
                    default:
                        // 返回身份选择页面
                        targetIntent = new Intent(getApplicationContext(), ChangeTypeActivity.class);
                        break;
                }
            }
            // Sent only after targetIntent has been chosen, so the delayed permission callback
            // reads the final choice.
            loadingHandler.sendEmptyMessage(1);
        });
    }


    /**
     * 获取推送对象的额外推送信息
     */
    private void getIntentData(Intent intent) {
        // For the one ROM type checked here, the push payload arrives as a serialized PushMessage
        // under "key_message" with an extras map. Otherwise pushType and positionId are plain
        // string extras. Neither field is reset here, so values from an earlier call are kept.
        if (intent != null) {
            String pushType = null;
            String positionId = null;
            if (Rom.getRomType() == RomType.XIAOMI){
                PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("key_message");
                if (pushMessage != null){
                    Map<String, String> msg = pushMessage.getExtraMap();
                    pushType = msg.get("pushType");
                    positionId = msg.get("positionId");
                }
            }else{
                pushType = intent.getStringExtra("pushType");
                positionId = intent.getStringExtra("positionId");
            }

            // Both push types are matched case-insensitively. "chat" only sets isChat, and the
            // positionId is then ignored.
            if ("chat".equalsIgnoreCase(pushType)) {
                this.isChat = true;
            } else if ("position".equalsIgnoreCase(pushType)) {
                if (positionId != null) {
                    try {
                        // A value such as "12" becomes 12. A non-numeric value throws, the
                        // exception is logged, and jumpPositionId keeps its old value.
                        int pId = Integer.valueOf(positionId);
                        this.jumpPositionId = pId;
                    } catch (Exception e) {
                        Log.e("SplashActivity", e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Cancelling and nulling the field makes the next call build a fresh dialog.
     */
    private void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }

    /**
     * 提示警告弹窗
     */
    final void showSystemPermissionsSettingDialog(final Activity activity, final Intent intent) {
        final String mPackName = activity.getPackageName();
        if (mPermissionDialog == null) {
            mPermissionDialog = new EaseAlertDialog(this, null, "已禁用文件存储及访问权限，取消将退出程序", "取消", "去设置", null, (confirmed, bundle) -> {
                cancelPermissionDialog();
                if (confirmed) {
                    // 跳转到权限管理界面
                    Uri packageURI = Uri.parse("package:" + mPackName);
                    Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    activity.startActivity(intent1);
                    activity.finish();
                } else {
                    activity.finish();
                    System.exit(0);
                }
            }, true);
        }
        mPermissionDialog.show();
        // The window background and outside-touch setting are applied after show().
        mPermissionDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
        mPermissionDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Nulling the field after cancel lets the next call build a new notification dialog.
     */
    private void cancelNotifyDialog() {
        if (notifyPermissionDialog != null) {
            notifyPermissionDialog.cancel();
            notifyPermissionDialog = null;
        }
    }

    /**
     * 提示弹窗
     */
    final void showNotifyPermissionsSettingDialog(final Activity activity, final Intent intent) {
        final String mPackName = activity.getPackageName();
        if (notifyPermissionDialog == null) {
            notifyPermissionDialog = new EaseAlertDialog(this, null, "聊天消息通知未打开?", "忽略", "去设置", null, (confirmed, bundle) -> {
                cancelNotifyDialog();
                if (confirmed) {
                    // 跳转到权限管理界面
                    Uri packageURI = Uri.parse("package:" + mPackName);
                    Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    activity.startActivity(intent1);
                    activity.finish();
                } else {
                    startActivity(intent);
                    finish();
                }
            }, true);
        }
        // Unlike the storage dialog, this one is styled before show() is called.
        notifyPermissionDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white);
        notifyPermissionDialog.setCanceledOnTouchOutside(false);
        notifyPermissionDialog.show();
    }

    @Override
    public void onRestart() {
        System.out.println("SplashActivity onRestart");
        super.onRestart();
        getIntentData(getIntent());
        GetShareInfo();
        // Pending delayed permission requests and loading messages from the earlier pass are
        // removed before the flow restarts. initIntroAndSplash then builds a new loadingHandler.
        handler.removeCallbacksAndMessages(null);
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
        }
        initIntroAndSplash();
    }
}
