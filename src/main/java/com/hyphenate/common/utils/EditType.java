package com.hyphenate.common.utils;

/**
 * Kinds of text the common edit screen checks the format of (StringUtil.isValidType). value() is
 * what travels in the "editType" extra.
 */
public enum EditType {
    NAME("name", "姓名"),
    WECHAT("wechat", "微信号"),
    COMPANY("company", "公司名称"),
    URL("url", "链接");

    private final String value;
    private final String chineseValue;

    EditType(String value, String chineseValue) {
        this.value = value;
        this.chineseValue = chineseValue;
    }

    public String value() {
        return value;
    }

    public String chineseValue() {
        return chineseValue;
    }

    /**
     * Null when value is null or names no type.
     */
    public static EditType fromValue(String value) {
        for (EditType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
