/*
 * Checks `StringUtil`'s length counting and its rules for phone, email, URL and typed fields,
 * along with the round trip of `EditType` values. Each assertion pins one accepted or refused
 * input.
 */
package com.hyphenate.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The validation rules the edit screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilTest {

    @Test
    public void lengthCountsAChineseCharacterAsTwoLetters() {
        // Each Chinese character counts as two letters and each Latin letter as one, so "张三" gives
        // 4 and "Tom" gives 3.
        assertEquals(4, StringUtil.getCountEnglishLetters("张三"));
        assertEquals(3, StringUtil.getCountEnglishLetters("Tom"));
        // `getCount` gives 2 for the three Latin letters of "Tom".
        assertEquals(2, StringUtil.getCount("Tom"));
        // A string of only spaces counts as empty.
        assertTrue(StringUtil.isEmpty("  "));
    }

    @Test
    public void contactRules() {
        assertTrue(StringUtil.isValidChineseMobile("13812345678"));
        // A mobile number starting with 12 is refused, and so is a number of only ten digits.
        assertFalse(StringUtil.isValidChineseMobile("12812345678"));
        assertFalse(StringUtil.isValidChineseMobile("1381234567"));
        assertTrue(StringUtil.isValidEmail("hr@example.com"));
        assertFalse(StringUtil.isValidEmail("hr@example"));
        assertTrue(StringUtil.isValidLandLinePhone("028-85551234"));
        assertFalse(StringUtil.isValidLandLinePhone("85-5"));
        // A URL without a scheme is accepted, but text with spaces is not.
        assertTrue(StringUtil.isValidUrl("www.example.com"));
        assertFalse(StringUtil.isValidUrl("not a url"));
    }

    @Test
    public void typedFieldRules() {
        assertTrue(StringUtil.isValidType(EditType.NAME, "张三"));
        // A name needs more than one character and may not contain a digit.
        assertFalse(StringUtil.isValidType(EditType.NAME, "张"));
        assertFalse(StringUtil.isValidType(EditType.NAME, "张3"));
        // Full-width brackets are allowed in a company name.
        assertTrue(StringUtil.isValidType(EditType.COMPANY, "示例科技（北京）有限公司"));
        assertTrue(StringUtil.isValidType(EditType.WECHAT, "wx_abc123"));
        // A WeChat id may not start with a digit.
        assertFalse(StringUtil.isValidType(EditType.WECHAT, "1abcdef"));
        // `fromValue` turns a type's `value()` back into the same `EditType`.
        assertEquals(EditType.WECHAT, EditType.fromValue(EditType.WECHAT.value()));
    }
}
