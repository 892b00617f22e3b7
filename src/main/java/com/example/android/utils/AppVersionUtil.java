/*
 * Checks for a newer build through UpdateManager, offers it in a dialog, downloads it and reports
 * progress, success or failure as system notifications. checkVersion wires an UpdateListener and a
 * DownloadListener into one UpdateManager.Builder and then starts it. Both listeners share the
 * static isOngoing flag, the static notification builder and the NotificationManager fetched at
 * the start. Closing the offer stores a per-version flag in shared preferences under
 * VERSION_UPDATE_PREFIX, and later checks with ignoreBefore set skip that version.
 * sendNotification maps each download state to its own notification id, so a newer notice of the
 * same state replaces the older one.
 */
package com.example.android.utils;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.example.jobAndroid.R;
import com.hyphenate.common.utils.SharedPreUtil;

import g.g0.j.DownloadListener;
import g.g0.j.UpdateListener;
import g.g0.j.UpdateManager;
import g.g0.j.h.UpdateInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppVersionUtil {

    /**
     * Preference key prefix that gets the version name appended, e.g. prefix + "2.1.0" holds true
     * once the user has closed the offer for that version.
     */
    public static final String VERSION_UPDATE_PREFIX = "epin_version_ignore-";
    /**
     * Set when the download button is tapped and cleared when the download succeeds or fails;
     * while it is true, checkVersion only shows a toast and starts no check.
     */
    public static boolean isOngoing = false;
    /**
     * Shared by every notice sendNotification posts, so the title, icons and channel are set once
     * and only the content text and tap intent change per call.
     */
    public static NotificationCompat.Builder builder;
    /**
     * Holds the result of the latest check: true when an update was reported, false when none was;
     * a failed check leaves it unchanged.
     */
    public static AtomicBoolean NEWER_VERSION_AVAILABLE = new AtomicBoolean(false);

    /**
     * @param showUpdateToast 没有新版本时是否提示
     * @param ignoreBefore 是否提示过不再提示了
     */
    public static void checkVersion(Context context, boolean showUpdateToast, boolean ignoreBefore) {
        if (isOngoing) {
            Utility.showToastMsg("正在下载跳跳招聘",context);
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        UpdateManager.Builder updateBuilder = new UpdateManager.Builder().setSilentCheck(false);
        updateBuilder.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateAvailable(final UpdateInfo info) {
                NEWER_VERSION_AVAILABLE.set(true);
                // The version counts as available even when its dialog is skipped because the user
                // dismissed it before.
                if (ignoreBefore && SharedPreUtil.getBoolean(context, VERSION_UPDATE_PREFIX+info.getVersionName())) return;
                {
                    View dialogView = View.inflate(context, R.layout.upgrade_alert_dialog, null);
                    Button yesButton = dialogView.findViewById(R.id.bt_ok);
                    TextView tvContent = dialogView.findViewById(R.id.tv_content);
                    tvContent.setText(info.getDescription());
                    FrameLayout closeButton = dialogView.findViewById(com.hyphenate.easeui.R.id.close);
                    AlertDialog dialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(dialogView).create();
                    dialog.show();
                    yesButton.setOnClickListener(view -> {
                        // A rejected tap leaves isOngoing false and the dialog open.
                        if (!Utility.isValidClickWithNetWorkCheck(context)) return;
                        isOngoing = true;
                        // Clears any success (id 2) or failure (id 3) notice left by an earlier
                        // download before the new progress notice appears.
                        manager.cancel(2);

                        manager.cancel(3);
                        UpdateManager.download(info.getDownloadUrl());
                        // Posts the 0% progress notice under id 1 at once, before the first
                        // progress callback arrives.
                        sendNotification(context, "正在下载：0%", manager, null,1);

                        dialog.dismiss();
                    });
                    // Closing records the version as dismissed; only later checks called with
                    // ignoreBefore true will honour it.
                    closeButton.setOnClickListener(view -> {
                        dialog.dismiss();
                        SharedPreUtil.putBoolean(context, VERSION_UPDATE_PREFIX+info.getVersionName(), true);
                    });
                }
            }

            // 没有新版本发布
            @Override
            public void onNoUpdateAvailable() {
                NEWER_VERSION_AVAILABLE.set(false);
                if (showUpdateToast) Utility.showToastMsg("已经是最新的版本", context);
            }
            @Override
            public void checkUpdateFailed(Exception e) {
                Log.e("pgyer", "check update failed", e);
                if (showUpdateToast) Utility.showToastMsg("检查更新失败，请检查网络", context);
            }
        });
        updateBuilder.setDownloadListener(new DownloadListener() {

            // Last percentage shown; it lives in this anonymous listener, so each checkVersion
            // call starts again from 0.
            int currentStage = 0;
            // 这里是下载完成后
            @Override
            public void downloadSuccessful(File file) {
                Log.e("pgyer", "download apk success");
                // The id 2 notice carries the installer intent, so the install can still be
                // started from the notification after the install screen is left.
                sendNotification(context, "下载成功,点击安装", manager, file,2);
                isOngoing = false;
                //打开安装界面
                UpdateManager.install(file);
            }

            @Override
            public void downloadFailed() {
                Log.e("pgyer", "download apk failed");
                sendNotification(context, "下载失败，请检查网络", manager, null, 3);
                isOngoing = false;
                // Removes the progress notice so that only the failure notice stays.
                manager.cancel(1);
            }

            @Override
            public void onProgressUpdate(Integer... args) {
                int prg = args[0];

                // Only rising values post a notice, e.g. callbacks of 5, 5, 7 post for 5 and 7
                // only.
                if(prg > currentStage){
                    Log.e("pgyer", "update download apk progress" + prg);
                    sendNotification(context, "正在下载："+prg+"%", manager, null,1);
                    currentStage = prg;
                }
                // At 100 the progress notice is posted and then cancelled at once, leaving only
                // the success notice.
                if (prg>=100)
                    manager.cancel(1);
            }
        });
        updateBuilder.start();
    }

    /**
     * Reflects only the most recent check that reported a result; false before any check.
     */
    public static boolean isNewerVersionAvailable() {
        return NEWER_VERSION_AVAILABLE.get();
    }

    /**
     * State 1 posts a progress notice with no tap action, state 2 with a non-null file posts the
     * install notice, state 3 posts the failure notice; any other state, or 2 with a null file,
     * posts nothing.
     */
    public static void sendNotification(Context context, String contentText, NotificationManager manager, File downloadedFile, int downloadState) {
        if (builder == null) {
            builder = new NotificationCompat.Builder(context.getApplicationContext())
                    .setContentTitle("跳跳招聘:")
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // From Android 8.0 a notification needs a channel; re-creating a channel that already
            // exists with the same id changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel("689", "test", importance);
                manager.createNotificationChannel(channel);
                builder.setChannelId("689");
            }

        }
        builder.setContentText(contentText);
        PendingIntent contentPendingIntent = null;
        int Id = -1;

        if (downloadState == 2 && downloadedFile != null) {
            System.out.println("downloadedFile:"+downloadedFile.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, "com.example.jobAndroid.fileProvider", downloadedFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

            } else {
                uri = Uri.parse("file://" + downloadedFile.toString());
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            contentPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Id = 2;
        } else if (downloadState == 1) {
            Id = 1;
            // Clears the tap action that the shared builder may still hold from an earlier install
            // notice.
            builder.setContentIntent(null);
            manager.notify(Id,  builder.build());
            return;
        } else if (downloadState == 3) {
            // The failure notice goes on with a null pending intent, so tapping it opens nothing.
            Id = 3;
        } else {
            return;
        }
        builder.setContentIntent(contentPendingIntent);
        manager.notify(Id,  builder.build());
    }




}
