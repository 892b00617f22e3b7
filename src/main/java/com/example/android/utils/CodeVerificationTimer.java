/*
 * Counts down with the platform CountDownTimer and keeps the remaining whole seconds in countDown,
 * which becomes -1 when the timer finishes.
 */
package com.example.android.utils;

import android.os.CountDownTimer;

public class CodeVerificationTimer extends CountDownTimer {
    public long countDown = 60;
    public CodeVerificationTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        countDown = -1;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countDown = millisUntilFinished / 1000;
    }

}
