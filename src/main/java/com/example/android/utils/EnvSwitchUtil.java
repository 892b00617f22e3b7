package com.example.android.utils;

import android.app.Activity;
import android.content.Intent;

import com.example.android.ui.SplashActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.constants.Constants;
import com.hyphenate.common.utils.SharedPreUtil;

/**
 * The hidden switch between the development and production servers. The mode is stored under
 * Constants.MODE_KEY and applied by SplashActivity, so the app is restarted there.
 */
public class EnvSwitchUtil {

    public static void switchEnv(Activity activity) {
        // Same default as SplashActivity when nothing is stored yet.
        String mode = SharedPreUtil.getString(activity, Constants.MODE_KEY,
                RemoteLocationHolder.getDefaultDev(activity.getString(R.string.app_name)));
        String newMode = Constants.DEV.equalsIgnoreCase(mode) ? Constants.PROD : Constants.DEV;
        SharedPreUtil.putString(activity, Constants.MODE_KEY, newMode);
        Utility.showToastMsg(Constants.DEV.equals(newMode) ? "已切换到开发环境" : "已切换到生产环境", activity);

        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
