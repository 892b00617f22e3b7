package com.example.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission state.
 */
public class PermissionUtil {

    public static final PermissionUtil INSTANCE = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True when the permission has not been granted to the app.
     */
    public boolean permissionDenined(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
