package com.hyphenate.common.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Text checks. Lengths are counted two ways: getCountEnglishLetters in letters, where a Chinese
 * (any non Latin-1) character takes two, and getCount in Chinese characters, where two letters
 * make one. So "2-12个汉字或4-24个字母" is getCountEnglishLetters from 4 to 24.
 */
public class StringUtil {
    private static final Pattern CHINESE_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LAND_LINE_PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z·\\s]+$");
    private static final Pattern COMPANY = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9()（）·&.\\-\\s]+$");
    // 微信号: 6-20 letters, digits, "_" or "-", starting with a letter.
    private static final Pattern WECHAT = Pattern.compile("^[a-zA-Z][-_a-zA-Z0-9]{5,19}$");

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static int getCountEnglishLetters(String text) {
        if (text == null) return 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            count += text.charAt(i) > 0xff ? 2 : 1;
        }
        return count;
    }

    /**
     * Rounded up, so a single letter counts as 1.
     */
    public static int getCount(String text) {
        return (getCountEnglishLetters(text) + 1) / 2;
    }

    public static boolean isValidChineseMobile(String mobile) {
        return mobile != null && CHINESE_MOBILE.matcher(mobile).matches();
    }

    /**
     * A fixed line number with an optional area code and extension, e.g. "028-85551234".
     */
    public static boolean isValidLandLinePhone(String phone) {
        return phone != null && LAND_LINE_PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * The scheme may be left out, e.g. "www.example.com".
     */
    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * NAME: Chinese characters or letters, 2-12 characters or 4-24 letters; COMPANY: also digits
     * and brackets, 2-46 characters or 4-92 letters.
     */
    public static boolean isValidType(EditType type, String text) {
        if (text == null) return false;
        int letters = getCountEnglishLetters(text);
        switch (type) {
            case NAME:
                return NAME.matcher(text).matches() && letters >= 4 && letters <= 24;
            case COMPANY:
                return COMPANY.matcher(text).matches() && letters >= 4 && letters <= 92;
            case WECHAT:
                return WECHAT.matcher(text).matches();
            case URL:
                return isValidUrl(text);
            default:
                return true;
        }
    }
}
