/*
 * Stores per-user flags in shared preferences, with keys formed by appending the current user's
 * uuid to a prefix so each account keeps its own value.
 */
package com.hyphenate.common.cache;

import android.content.Context;

import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.utils.SharedPreUtil;

public class UserRoleSwitch {
    public static final String USER_ROLE_SWITCHED = "user_role_switched-";
    public static final String MY_DESIRE_CLICKED = "desire_checked-";

    public static boolean isUserRoleSwitchHappen(Context context) {
        return SharedPreUtil.getBoolean(context, USER_ROLE_SWITCHED+UserData.INSTANCE.getUuid());
    }

    public static void setUserRoleSwitchHappen(Context context, boolean userRoleSwitched) {
        String uuid = UserData.INSTANCE.getUuid();
        SharedPreUtil.putBoolean(context, USER_ROLE_SWITCHED+uuid, userRoleSwitched);
        // Marking a switch also resets that user's desire-clicked flag to false; clearing the
        // switch leaves that flag as it is.
        if(userRoleSwitched) {
            SharedPreUtil.putBoolean(context, MY_DESIRE_CLICKED+uuid, false);
        }
    }
}
