package com.example.android.utils;

/**
 * State of a detail page's first load.
 */
public enum LoadingStatus {
    LOADING,
    LOAD_COMPLETE,
    LOAD_FAILED,
    LOAD_FAILED_NO_CONNECTION
}
