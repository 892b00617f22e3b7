package com.example.push;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which phone system the app runs on, from the system properties each one sets and, failing
 * that, from Build.MANUFACTURER.
 */
public class Rom {

    public static RomType romType;

    public static RomType getRomType() {
        if (romType == null) {
            romType = detect();
        }
        return romType;
    }

    private static RomType detect() {
        if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
            return RomType.XIAOMI;
        }
        if (!TextUtils.isEmpty(getProperty("ro.build.version.emui"))) {
            return RomType.HUAWEI;
        }
        if (!TextUtils.isEmpty(getProperty("ro.build.version.opporom"))) {
            return RomType.OPPO;
        }
        if (!TextUtils.isEmpty(getProperty("ro.vivo.os.version"))) {
            return RomType.VIVO;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return RomType.MEIZU;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return RomType.XIAOMI;
        }
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return RomType.HUAWEI;
        }
        if (manufacturer.contains("oppo")) {
            return RomType.OPPO;
        }
        if (manufacturer.contains("vivo")) {
            return RomType.VIVO;
        }
        if (manufacturer.contains("meizu")) {
            return RomType.MEIZU;
        }
        return RomType.OTHER;
    }

    /**
     * A system property through the hidden android.os.SystemProperties; "" when unset or not
     * readable.
     */
    private static String getProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
