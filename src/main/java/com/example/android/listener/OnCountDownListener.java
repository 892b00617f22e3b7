/*
 * Callback that receives a countdown value given in seconds.
 */
package com.example.android.listener;

public interface OnCountDownListener {
    void countDown(final long countSecond);
}
