/*
 * Prepares process-wide services when the application starts: it passes the app to several helper
 * initialisers, registers crash callbacks, starts loading the X5 web core, configures the image
 * loader and initialises the SQLite helper. X5 loading is watched by two callbacks, a download
 * listener and a pre-init callback. When loading fails and TbsDownloader still needs a download,
 * each callback falls back to reInitTBSIfFailed. The static mInit flag carries the pre-init result
 * into that retry path.
 */
package com.example.android;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

import com.example.android.utils.PermissionUtil;
import com.example.android.utils.Utility;
import com.hyphenate.common.data.sqlite.EpinSQLiteHelper;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.hyphenate.common.utils.EpinFileUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import g.n0.a.a_2;
import g.n0.a.b_2;
import g.q.a.k_2;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class EpinApplication extends Application {

    /**
     * Starts false, and only setNormalStart changes it, to true; no method shown turns it back
     * off.
     */
    public static final AtomicBoolean NORMAL_START = new AtomicBoolean(false);

    /**
     * Holds this instance so the anonymous TBS callbacks can pass the application as a Context,
     * where `this` would mean the callback object.
     */
    public Context mContext;
    /**
     * Result of the last onViewInitFinished callback; stays false until that callback reports
     * success, and while it is true reInitTBSIfFailed does nothing.
     */
    public static boolean mInit;
    /**
     * Formats the timestamp prefix of each console log line as year-month-day and 24-hour time.
     */
    public SimpleDateFormat df;

    public static final boolean isNormalStart() {
        return NORMAL_START.get();
    }

    public static final void setNormalStart() {
        NORMAL_START.set(true);
    }

    public EpinApplication() {
        mContext = this;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        k_2.a(this);
        k_2.a(Gravity.CENTER, 0, 0);

        k_2.a(new g.q.a.m.b_2(this));

        g.g0.e.a_2.a(this);

        crashInstall();

        // 腾讯x5加载优化
        System.out.println(df.format(new Date()) + ", start initX5");
        // Allows the X5 core to be fetched on mobile data as well as Wi-Fi; reInitTBSIfFailed
        // applies this setting again after its reset.
        QbSdk.setDownloadWithoutWifi(true);
        // 腾讯TBS的x5内核载入回调
        QbSdk.setTbsListener(new TbsListener() {
            /**
             * 内核下载的回调
             */
            @Override
            public void onDownloadFinish(int stateCode) {
                System.out.println(df.format(new Date()) + ", onDownloadFinish: 内核下载成功, load " + stateCode);
                // Any code other than 100 is treated as a failed download, but a retry starts only
                // if TbsDownloader still reports a download is needed.
                if (stateCode != 100) {
                    boolean needDownload = TbsDownloader.needDownload(mContext, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
                    System.out.println(df.format(new Date()) + ", needDownload: " + needDownload);
                    if (needDownload) {
                        reInitTBSIfFailed();
                    }
                }
            }

            /**
             * 内核安装的回调
             */
            @Override
            public void onInstallFinish(int stateCode) {
                System.out.println(df.format(new Date()) + ", onInstallFinish: 内核安装成功");
            }

            @Override
            public void onDownloadProgress(int progress) {
                System.out.println(df.format(new Date()) + ", onDownloadProgress: " + progress);
            }
        });
        // Starts a needed download right away instead of waiting for initialisation to fail first.
        boolean needDownload = TbsDownloader.needDownload(this, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
        System.out.println("needDownload: " + needDownload);
        if (needDownload) {
            TbsDownloader.startDownload(this);
        }
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            /**
             * x5内核初始化完成回调，加载失败时尝试重新下载内核。
             * @param b x5内核是否加载成功
             */
            @Override
            public void onViewInitFinished(boolean b) {
                System.out.println(df.format(new Date()) + ", tencent TBS onViewInitFinished?" + b);
                mInit = b;
                if (!mInit) {
                    System.out.println(df.format(new Date()) + ", 重置QbSdk");
                    boolean needDownload = TbsDownloader.needDownload(mContext, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
                    System.out.println(df.format(new Date()) + ", needDownload: " + needDownload);
                    if (needDownload) {
                        reInitTBSIfFailed();
                    }
                }
            }
        };
        // Initialisation runs asynchronously; its outcome arrives in cb.onViewInitFinished.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4. EXIF rotation is ignored, and the target view is cleared before each
        // load so a recycled row does not briefly show its old image.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(false);
        builder.resetViewBeforeLoading(true);
        DisplayImageOptions displayImageOptions = builder.build();

        ImageLoaderConfiguration.Builder builder2 = new ImageLoaderConfiguration.Builder(this);
        builder2.memoryCacheExtraOptions(480, 800);
        builder2.threadPoolSize(3);
        builder2.threadPriority(3);
        builder2.denyCacheImageMultipleSizesInMemory();
        builder2.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // Memory cache is an LRU capped at 2 * 1024 * 1024 = 2,097,152 bytes, the same figure as
        // memoryCacheSize; the disk cache allows 50 * 1024 * 1024 bytes under MD5-hashed file
        // names.
        builder2.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache(2 * 1024 * 1024));
        builder2.memoryCacheSize(2 * 1024 * 1024);
        builder2.diskCacheSize(50 * 1024 * 1024);
        // LIFO loads the most recently requested image first, favouring the rows on screen while a
        // list scrolls.
        builder2.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder2.defaultDisplayImageOptions(displayImageOptions);
        // Connect timeout 5 * 1000 = 5,000 ms, read timeout 30 * 1000 = 30,000 ms.
        builder2.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this, 5 * 1000, 30 * 1000));
        builder2.writeDebugLogs();
        ImageLoaderConfiguration config = builder2.build();


        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);


        EpinSQLiteHelper.init(getApplicationContext());

    }

    /**
     * Passes a b_2 implementation to a_2.a with the application context. The uncaught-exception
     * hook and the black-screen hook both go through printThrowable; the black-screen case is
     * attributed to the main looper's thread. The other hook only prints its throwable, and
     * onEnterSafeMode does nothing.
     */
    private void crashInstall() {
        a_2.a(getApplicationContext(), new b_2() {

            @Override
            public void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                printThrowable(thread, throwable);
            }

            @Override
            public void onBandageExceptionHappened(Throwable throwableOnBandageThread) {
                throwableOnBandageThread.printStackTrace();
            }

            @Override
            public void onEnterSafeMode() {
            }

            @Override
            public void onMayBeBlackScreen(Throwable e) {
                Thread thread = Looper.getMainLooper().getThread();
                printThrowable(thread, e);
            }

            // Logs under the AndroidRuntime tag and shows a toast. Only when write-storage
            // permission is not denied does it write the stack trace to a crash_<current
            // millis>.txt file, one file per crash, skipping the write if makeFile returns null.
            // Any exception while writing is caught and printed, so the handler itself does not
            // throw.
            private void printThrowable(Thread thread, Throwable e) {
                Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", e);
                Utility.showToastMsg("系统异常，请重试或重启APP", getApplicationContext());
                try {
                    if (PermissionUtil.getInstance().permissionDenined(getApplicationContext(), Permission.WRITE_EXTERNAL_STORAGE))
                        return;
                    File file = EpinFileUtils.makeFile(getApplicationContext(), "crash", "crash_" + System.currentTimeMillis() + ".txt");
                    if (file != null) {
                        PrintWriter pw = new PrintWriter(file);
                        e.printStackTrace(pw);
                        pw.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Retries only while mInit is false and no download is running, so repeated failure callbacks
     * cannot start overlapping downloads. It resets QbSdk, starts a fresh download and allows
     * mobile data again.
     */
    public void reInitTBSIfFailed() {
        System.out.println(df.format(new Date()) + ", mInit:" + mInit + ", isDownloading:" + TbsDownloader.isDownloading());
        if (!mInit && !TbsDownloader.isDownloading()) {
            QbSdk.reset(mContext);
            TbsDownloader.startDownload(this);
            QbSdk.setDownloadWithoutWifi(true);
            System.out.println(df.format(new Date()) + ", reInitTBSIfFailed QbSdk.reset");
        }
    }
}
