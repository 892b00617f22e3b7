// Stand-in for the Pgyer update SDK (a distribution service that tells an app about newer builds and
// serves them). It asks the stand-in backend's update service (stubs/server, Updates) on the app's
// configured REST host for the latest published build, compares its versionCode with the app's, and
// downloads and installs the file that build names.
package g.g0.j;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.hyphenate.common.RemoteLocationHolder;

import g.g0.j.h.UpdateInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class UpdateManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static DownloadListener downloadListener;

    private UpdateManager() {
    }

    public static class Builder {
        private UpdateListener updateListener;
        private DownloadListener downloadListener;

        /** The stand-in never shows a dialog of its own, so a silent check and a normal one are the same. */
        public Builder setSilentCheck(boolean silentCheck) {
            return this;
        }

        public Builder setUpdateListener(UpdateListener updateListener) {
            this.updateListener = updateListener;
            return this;
        }

        public Builder setDownloadListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        /**
         * Asks GET v1/app/latest for the published build; a versionCode above the app's is an update,
         * reported with the build's versionName, notes and file url.
         */
        public void start() {
            UpdateManager.downloadListener = downloadListener;
            final UpdateListener listener = updateListener;
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(RemoteLocationHolder.getRestfulUrl() + "v1/app/latest").openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, read);
                        }
                    }
                    JSONObject build = new JSONObject(body.toString(StandardCharsets.UTF_8.name())).getJSONObject("data");
                    Application app = ActivityThread.currentApplication();
                    long appVersionCode = PackageInfoCompat.getLongVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0));
                    if (listener == null) {
                        return;
                    }
                    if (build.getLong("versionCode") > appVersionCode) {
                        UpdateInfo info = new UpdateInfo(build.getString("versionName"), build.optString("notes"), build.getString("url"));
                        MAIN.post(() -> listener.onUpdateAvailable(info));
                    } else {
                        MAIN.post(listener::onNoUpdateAvailable);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        MAIN.post(() -> listener.checkUpdateFailed(e));
                    }
                }
            }, "update-check").start();
        }
    }

    /** Downloads the package at url into the app's cache folder, reporting progress to the download listener. */
    public static void download(final String url) {
        final DownloadListener listener = downloadListener;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                File file = new File(ActivityThread.currentApplication().getCacheDir(), Uri.parse(url).getLastPathSegment());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0 && listener != null) {
                            final int percent = (int) (done * 100 / total);
                            MAIN.post(() -> listener.onProgressUpdate(percent));
                        }
                    }
                }
                if (listener != null) {
                    MAIN.post(() -> listener.downloadSuccessful(file));
                }
            } catch (Exception e) {
                if (listener != null) {
                    MAIN.post(listener::downloadFailed);
                }
            }
        }, "update-download").start();
    }

    /** Opens the package installer for a downloaded package, shared through the app's FileProvider. */
    public static void install(File file) {
        Application app = ActivityThread.currentApplication();
        String authority = null;
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (FileProvider.class.getName().equals(provider.name)) {
                    authority = provider.authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(app, authority, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }
}
