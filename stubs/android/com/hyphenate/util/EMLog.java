// Stand-in for the Easemob (Hyphenate) chat SDK's EMLog, which cannot run here:
// its log, written to android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
