/*
 * Gathers five platform permission names as constants equal to the Manifest values, so they can be
 * passed straight to UsesPermission's varargs.
 */
package com.hyphenate.common.permission.com_hjq_permissions;

import android.Manifest;

/**
 * Names of the runtime permissions the app asks for through UsesPermission.
 */
public final class Permission {
    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Private and empty because the class only holds constants and is never instantiated.
     */
    private Permission() {
    }
}
