/*
 * Shows and hides one shared progress dialog with a message, waiting a delay before it appears.
 * Each showLoading call raises showWithDelay and posts its own delayed task; when that task runs
 * with the flag still set, it dismisses any showing sDialog and shows a new one. stopLoading
 * clears the flag and posts a main-thread message that dismisses sDialog and sets it to null.
 */
package com.hyphenate.common.utils.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public class NormalProgressDialog extends ProgressDialog implements DialogInterface.OnCancelListener {
    public volatile static NormalProgressDialog sDialog;
    public final static AtomicBoolean showWithDelay = new AtomicBoolean(false);
    public final static Handler openHandler = new Handler(Looper.getMainLooper());
    public final static Handler closeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a showing dialog is dismissed, so a created but unshown sDialog stays
            // referenced.
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
                sDialog = null;
            }
        }
    };

    public NormalProgressDialog(Context context) {
        this(context, -1);
    }

    public NormalProgressDialog(Context context, int theme) {
        super(context, theme);
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public static synchronized void showLoading(Activity activity) {
        // The defaults are the message "加载中...", cancelable, and a 500 ms delay through the
        // overloads below.
        showLoading(activity, "加载中...");
    }

    public static synchronized void showLoading(Activity activity, CharSequence message) {
        showLoading(activity, message, true);
    }

    public static synchronized void showLoading(Activity activity, CharSequence message, boolean cancelable) {
        showLoading(activity, message, cancelable, 500);
    }

    public static synchronized void showLoading(final Activity activity, CharSequence message, boolean cancelable, long showDelay) {
        if (activity == null) return;
        showWithDelay.set(true);
        // Earlier pending tasks are not removed. If stopLoading clears the flag and a later call
        // sets it again, those earlier tasks also pass the check when their delays end, and each
        // replaces sDialog in turn.
        openHandler.postDelayed(() -> {
            if (showWithDelay.get()) {
                // Any dialog still showing is dismissed before it is replaced.
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                sDialog = new NormalProgressDialog(activity);
                sDialog.setMessage(message);
                //是否可以按“取消按钮”取消
                sDialog.setCancelable(cancelable);
                // The dialog is skipped when the activity is already finishing.
                if (sDialog != null && !sDialog.isShowing() && !activity.isFinishing()) {
                    sDialog.show();
                }
            }
        }, showDelay);
    }

    public static synchronized void stopLoading() {
        showWithDelay.set(false);
        closeHandler.sendEmptyMessage(-1);
    }
}
