// Stand-in for Tencent's X5 (TBS) SDK QbSdk (its served build cannot show documents here).
// There is no X5 core on this machine: initialisation reports its callbacks with "X5 not
// loaded", so the app falls back to the system WebView, as the real SDK does without a core.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class QbSdk {
    static boolean downloadWithoutWifi;
    static TbsListener tbsListener;

    private QbSdk() {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    /** Loads the web core: only the system core is here, so the X5 view init reports false. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }

    /** Forgets any X5 core state; stops a running core download. */
    public static void reset(Context context) {
        TbsDownloader.stopDownload();
    }
}
