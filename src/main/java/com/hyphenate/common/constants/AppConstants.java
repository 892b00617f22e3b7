/*
 * Gathers app-wide preference keys, request codes, image file names and the image host. It also
 * has two helpers that pick a cache directory based on storage state. Neither helper creates the
 * directory; each only builds the path string.
 */
package com.hyphenate.common.constants;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

public class AppConstants {
    public final static String LATEST_UUID = "latestUuid";
    public final static String LATEST_TOKEN = "latestToken";
    public final static String LATEST_MOBILE = "latestMobile";
    public final static String LATEST_IDENTITY = "latestIdentity";
    public static final String FIRST_OPEN = "first_open";

    /**
     * The user and boss codes match those in Roles; the unknown code here is 3, while Roles uses
     * 0.
     */
    public final static int UNKNOWN = 3;
    public final static int USER = 1;
    public final static int BOSS = 2;

    /**
     * Request codes 102 to 108 are all distinct, so one result handler can tell them apart.
     */
    public static final int CAMERA_RESULT_CODE = 102;
    public static final int ALBUM_RESULT_CODE = 103;
    public static final String HEAD_IMAGE = "job_user_head.jpg";
    public static final String HEAD_CROP_IMAGE = "job_user_crop_head.jpg";
    public static final String HEAD_CROP_IMAGE_COMPRESS = "job_user_crop_head_compress.jpg";

    public static final int START_CROP_IMAGE_REQUEST = 104;
    public static final int FILE_SELECTOR_CODE = 105;
    public static final int UPDATE_RESUME_NAME = 106;
    public static final int FILE_SELECTOR_IMG_CODE = 107;
    public static final int ADD_RESUME_FILE = 108;


    public static final String USER_REG_STATUS_PREFIX = "user_reg_status_";

    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String IMAGE_HOST = "http://apitest.jobapp.example/";
    public static String LOGIN_USERS = "login_users";

    public static final String getDocumentsResumeCacheDir(Context context) {
        String cachePath = "";
        // Uses the app's external cache when storage is mounted or built in, and the internal
        // cache otherwise; either way the documents_resume folder name is appended.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath + File.separator + "documents_resume";
    }

    public static final String getFileCacheDir(Context context) {
        String cachePath = "";
        // On API 29 and above the path sits under the shared public storage root. Below that, the
        // external cache is used only when storage is mounted and write permission is granted;
        // otherwise the internal cache is used.
        if(Build.VERSION.SDK_INT >= 29) {
            cachePath = Environment.getExternalStoragePublicDirectory("")
                    + File.separator + "epin";
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                cachePath = context.getExternalCacheDir() + File.separator + "epin";
            } else {
                cachePath = context.getCacheDir() + File.separator + "epin";
            }
        }

        return cachePath;
    }
}
