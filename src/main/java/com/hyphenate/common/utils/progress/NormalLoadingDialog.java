/*
 * Shows and hides one shared loading dialog, waiting a delay before it appears. showLoading raises
 * showWithDelay and posts a delayed task that creates the dialog into sDialog and shows it if the
 * flag is still set. stopLoading clears the flag and posts a message whose handler dismisses
 * sDialog and sets it to null. A stop that comes before the delay ends therefore keeps the dialog
 * from ever appearing.
 */
package com.hyphenate.common.utils.progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class NormalLoadingDialog extends LoadingDialog implements DialogInterface.OnCancelListener {
    public volatile static LoadingDialog sDialog;
    public final static AtomicBoolean showWithDelay = new AtomicBoolean(false);
    /**
     * Both handlers use the main looper, so the dialog is created and dismissed on the UI thread
     * whichever thread calls showLoading or stopLoading.
     */
    public final static Handler openHandler = new Handler(Looper.getMainLooper());
    public final static Handler closeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a dialog that is showing is dismissed; one that exists but is not shown stays
            // referenced.
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
                sDialog = null;
            }
        }
    };

    public WeakReference<Context> mContext = new WeakReference<Context>(null);

    public NormalLoadingDialog(Context context) {
        this(context, -1);
    }

    /**
     * The dialog registers itself as its own cancel listener, and onCancel adds nothing to the
     * standard close on cancel.
     */
    public NormalLoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = new WeakReference<Context>(context);
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }


    public static synchronized void showLoading(Activity activity) {
        showLoading(activity, true);
    }

    public static synchronized void showLoading(final Activity activity, boolean cancelable) {
        // With the default 500 ms delay, a stopLoading call within that time means the dialog is
        // never shown.
        showLoading(activity, cancelable, 500);
    }

    /**
     * Calling again before an earlier show runs drops that pending show; the new one replaces sDialog.
     */
    public static synchronized void showLoading(final Activity activity, boolean cancelable, long showDelay) {
        if (activity == null) return;
        showWithDelay.set(true);
        openHandler.removeCallbacksAndMessages(null);
        openHandler.postDelayed(() -> {
            // The flag is checked again when the task runs, because stopLoading may have cleared
            // it during the delay.
            if (showWithDelay.get()) {
                sDialog = new Builder(activity).create();
                //是否可以按“取消按钮”取消
                sDialog.setCancelable(cancelable);
                // A dialog is not shown into an activity that is already finishing.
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
