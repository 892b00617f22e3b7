// Stand-in for the Pgyer update SDK (a distribution service that tells an app about newer builds and
// serves them). There is no distribution server here, so a check always reports "no update"
// (onNoUpdateAvailable); download and install still do their work for a URL/file they are given.
package g.g0.j;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

        /** Checks for a newer build: with no distribution server the answer is always "no update". */
        public void start() {
            UpdateManager.downloadListener = downloadListener;
            final UpdateListener listener = updateListener;
            if (listener != null) {
                MAIN.post(listener::onNoUpdateAvailable);
            }
        }
    }

    /** Downloads the package at url to a temporary file, reporting progress to the download listener. */
    public static void download(final String url) {
        final DownloadListener listener = downloadListener;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                File file = File.createTempFile("update", ".apk");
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

    /** Opens the package installer for a downloaded package. */
    public static void install(File file) {
        Application app = ActivityThread.currentApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
