// Stand-in for the Easemob (Hyphenate) chat SDK's EasyUtils, which cannot run here.
// Only the members the app's code calls.
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {

    /** Whether this app's process is the one the user is looking at. */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
