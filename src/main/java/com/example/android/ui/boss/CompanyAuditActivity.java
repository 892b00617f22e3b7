/*
 * Runs the screen a recruiter sees while the company review is pending, with actions to dial the
 * hotline, log out, switch identity or refresh the review result. A refresh passes two gates: a
 * static one-second debounce measured with System.nanoTime, and a static AtomicBoolean that lets
 * only one request run at a time. The request runs on the network pool and reloads the recruiter
 * into RecruiterData. On success it also reloads the recruiter's position summary. It keeps the
 * loading dialog up for at least 500 ms, then uses the recruiter's info status to pick the next
 * screen, which replaces the whole task.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.IdentitySwitchActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompanyAuditActivity extends EpinBaseActivity {

    /**
     * Static nanoTime of the last click that isFastClickCollectingUser accepted, shared by every
     * instance of this screen; it starts at 0.
     */
    public static long lastSuccessfulClickTime;
    /**
     * Static so that a new instance of the screen also sees a request in flight; it is set in
     * refreshAuditResult and cleared in the worker's finally block.
     */
    public static AtomicBoolean refreshResultOngoing = new AtomicBoolean(false);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, onCreate stops before the layout is
        // inflated.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_company_audit);
    }

    public void dialHotline(View view) {
        if (!Utility.isValidClick()) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + getResources().getString(R.string.telephone)));
        startActivity(intent);
    }

    public void logOut(View view) {
        if (!Utility.isValidClick()) {
            return;
        }
        Utility.logout(this);
    }

    public void refreshAuditResult(View view) {
        // 每一次收集用户的快速点击事件期间，该方法只执行一次
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // With a one-second window, clicks at 0 s and 0.4 s leave the second one dropped here,
            // while a click at 1.2 s is accepted; only accepted clicks move the window.
            if (isFastClickCollectingUser(1)) {
                System.out.println(sdf.format(new Date()) + "，点击事件触发得太快");
                return;
            }
        }

        final long getRecruiterRequestBeginTime = System.currentTimeMillis();
        // Only the caller that flips false to true starts a request; any other caller falls
        // through to the else branch and only logs.
        if (refreshResultOngoing.compareAndSet(false, true)) {  //这样可防止重复触发
            NormalProgressDialog.showLoading(this,"状态查询中...", true,0);
            // Everything in this lambda runs on a pool thread, so toasts are posted back through
            // runOnUiThread.
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                try {
                    String uuid = RecruiterData.INSTANCE.getUuid();
                    String recruiterToken = RecruiterData.INSTANCE.getToken();
                    ResponseBody<Recruiter> responseBody = RecruiterApiImpl.getInstance().getRecruiter(uuid, recruiterToken);
                    // When authenticationValid rejects the response code, the dialog is closed and
                    // nothing else runs; the finally block still clears the flag.
                    if (responseBody != null && !Utility.authenticationValid(CompanyAuditActivity.this, responseBody.getCode())) {
                        NormalProgressDialog.stopLoading();
                        return;
                    }

                    // On a null or non-200 response the cached recruiter is kept, so the routing
                    // below uses the info status that was already stored.
                    if (responseBody != null && responseBody.getCode() == 200) {    // 获取成功
                        RecruiterData.INSTANCE.setRecruiter(responseBody.getData());
                        // Copies the token read before the request onto the freshly stored
                        // Recruiter object.
                        RecruiterData.INSTANCE.getRecruiter().setToken(recruiterToken);

                        // 保存该招聘官的职位列表
                        ResponseBody<PositionShortData> kk = PositionApiImpl.getInstance().getPositionSummaryList(uuid, recruiterToken);
                        // The position list is replaced only on a 200 reply; otherwise the
                        // previous list stays in RecruiterData.
                        if (kk != null && kk.getCode() == 200) {
                            List<PositionShortInfo> positionSummaryList = kk.getData().getPositionLists();
                            RecruiterData.INSTANCE.setPositionShortInfoList(positionSummaryList);
                        }
                    }

                    // 确保加载提示至少显示500ms
                    long getRecruiterCost = System.currentTimeMillis() - getRecruiterRequestBeginTime;
                    // If the requests took 120 ms, the thread sleeps for 380 ms; if they took 700
                    // ms, the value is negative and there is no sleep.
                    long remainingWaitingMs = 500 - getRecruiterCost;
                    if (remainingWaitingMs > 0) {
                        try {
                            Thread.sleep(remainingWaitingMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt status that catching InterruptedException
                            // cleared.
                            Thread.currentThread().interrupt();
                        }
                    }
                    NormalProgressDialog.stopLoading();

                    Intent intent = null;
                    // Status -1 opens CompanyAuditFailedActivity, 1 opens PositionPostActivity and
                    // 3 opens BossMainActivity. Status 0 and any unknown value open
                    // BossInfoActivity, while 2 only shows a toast and leaves the user on this
                    // screen.
                    switch (RecruiterData.INSTANCE.getRecruiter().getInfoStatus()) {
                        case -1: {
                            intent = new Intent(getApplicationContext(), CompanyAuditFailedActivity.class);
                            break;
                        }
                        case 0: {
                            intent = new Intent(getApplicationContext(), BossInfoActivity.class);
                            break;
                        }
                        case 1: {
                            intent = new Intent(getApplicationContext(), PositionPostActivity.class);
                            break;
                        }
                        case 2: {
                            runOnUiThread(() -> Utility.showToastMsg("还在审核中，请耐心等待", CompanyAuditActivity.this));
                            break;
                        }
                        case 3: {
                            intent = new Intent(getApplicationContext(), BossMainActivity.class);
                            runOnUiThread(() -> Utility.showToastMsg("恭喜，公司审核已通过", CompanyAuditActivity.this));
                            try {
                                // Holds navigation for two seconds so the success toast shows
                                // before the task is replaced.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                            }
                            break;
                        }
                        default:{
                            intent = new Intent(getApplicationContext(), BossInfoActivity.class);
                            break;
                        }
                    }

                    if (intent != null) {
                        // NEW_TASK together with CLEAR_TASK removes this screen and the rest of
                        // the task, so Back does not return to the audit page.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } finally {
                    // Runs even when an exception is thrown, so a failed refresh never blocks
                    // later refreshes.
                    refreshResultOngoing.compareAndSet(true, false);
                }
            });
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            System.out.println(sdf.format(new Date()) + ", 上次事件尚未结束，忽略本次刷新事件");
        }
    }

    /**
     * precision：单位为秒
     */
    public static boolean isFastClickCollectingUser(long precision) {
        // Converts seconds to nanoseconds, so a precision of 1 gives 1,000,000,000.
        long MIN_CLICK_DELAY_TIME = TimeUnit.NANOSECONDS.convert(precision, TimeUnit.SECONDS);
        long curTime = System.nanoTime();
        System.out.println(curTime + ", " + lastSuccessfulClickTime + ", " + MIN_CLICK_DELAY_TIME);
        if (curTime - lastSuccessfulClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastSuccessfulClickTime = curTime;
        return false;
    }

    public void switchIdentity(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }

        Intent intent = new Intent(this, IdentitySwitchActivity.class);
        // Sends 2 as the "role" extra, the same value the failed-audit screen passes.
        intent.putExtra("role", 2);
        startActivity(intent);
    }
}
