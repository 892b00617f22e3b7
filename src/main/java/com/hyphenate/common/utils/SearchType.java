package com.hyphenate.common.utils;

/**
 * What a search looks for; value() is the key its history is kept under in SharedPreferences.
 */
public enum SearchType {
    JOB("search_history_job"),
    COMPANY("search_history_company"),
    USER("search_history_user"),
    LOCATION("search_history_location");

    private final String value;

    SearchType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
