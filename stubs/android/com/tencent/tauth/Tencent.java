// Stand-in for Tencent's QQ Connect SDK Tencent (not served): shares through the QQ app. Without the QQ
// app installed the share reports onError through the listener, as the SDK does; with it, the share is
// handed to QQ and its answer comes back through onActivityResultData / handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Shares the page described by params (title, summary, targetUrl, imageUrl) to a QQ friend. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage(QQ_PACKAGE);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        share.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl"));
        share.putExtra("appid", appId);
        share.putExtras(params);
        try {
            activity.startActivityForResult(share, REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ cannot share", e.getMessage()));
        }
    }

    /** Hands a result of a QQ share request to the listener; false for any other request. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                handleResultData(data, listener);
            } else {
                listener.onCancel();
            }
        }
        return true;
    }

    /** Reads QQ's answer: no data is a cancel, otherwise its extras are the response. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getExtras());
        }
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
