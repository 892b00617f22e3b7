/*
 * Holds two process-wide flags recording whether the company home and position notices have been
 * checked. Both start false, and clear resets both to false. They are static, so they are lost
 * when the process ends.
 */
package com.hyphenate.common.cache;

public class RedPotNoticeData {
    public static boolean companyHomeChecked = false;
    public static boolean positionChecked = false;

    public static boolean isCompanyHomeChecked() {
        return companyHomeChecked;
    }

    public static void setCompanyHomeChecked(boolean companyHomeChecked) {
        RedPotNoticeData.companyHomeChecked = companyHomeChecked;
    }

    public static boolean isPositionChecked() {
        return positionChecked;
    }

    public static void setPositionChecked(boolean positionChecked) {
        RedPotNoticeData.positionChecked = positionChecked;
    }

    public static void clear() {
        companyHomeChecked = false;
        positionChecked = false;
    }
}
