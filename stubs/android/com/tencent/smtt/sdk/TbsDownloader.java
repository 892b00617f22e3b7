// Stand-in for Tencent's X5 (TBS) SDK TbsDownloader. The X5 core is served only by Tencent's download
// servers, which this machine cannot reach: no download is ever needed or started, and a requested
// download finishes at once with a failure code reported to the TbsListener.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TbsDownloader {
    public static final boolean DOWNLOAD_OVERSEA_TBS = false;
    /** State code of a download that could not reach the core's server. */
    public static final int DOWNLOAD_FAILED_NO_SERVER = 110;
    private static boolean downloading;

    private TbsDownloader() {
    }

    public static boolean needDownload(Context context, boolean oversea) {
        return false;
    }

    public static synchronized boolean isDownloading() {
        return downloading;
    }

    public static synchronized void startDownload(Context context) {
        if (downloading) {
            return;
        }
        downloading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (TbsDownloader.class) {
                if (!downloading) {
                    return;
                }
                downloading = false;
            }
            if (QbSdk.tbsListener != null) {
                QbSdk.tbsListener.onDownloadFinish(DOWNLOAD_FAILED_NO_SERVER);
            }
        });
    }

    static synchronized void stopDownload() {
        downloading = false;
    }
}
