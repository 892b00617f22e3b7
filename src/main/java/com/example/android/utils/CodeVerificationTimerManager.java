/*
 * Keeps one running 60-second verification-code countdown per mobile number, so a screen opened
 * again during the wait can pick it up. onCountDownStart either hands a new listener to the
 * existing timer and reports its remaining seconds at once, or, when resending and no timer
 * exists, starts a new timer and stores it. The inner timer pushes each tick to its current
 * listener and removes its own map entry when it finishes. reset drops a number's entry but does
 * not stop its timer.
 */
package com.example.android.utils;

import android.os.CountDownTimer;

import com.example.android.listener.OnCountDownListener;

import java.util.Map;
import java.util.WeakHashMap;

public class CodeVerificationTimerManager {

    public static final long DEFAULT_TIME = 60;
    public static final long SECOND = 1000;

    public static final CodeVerificationTimerManager INSTANCE = new CodeVerificationTimerManager();

    /**
     * Keyed by mobile number; WeakHashMap holds keys weakly, so an entry can disappear once
     * nothing else holds a strong reference to that key string.
     */
    public Map<String, CodeVerificationTimer> ongoingTimerMap = new WeakHashMap<>();

    /**
     * Returns the remaining seconds, or -1 when the number has no running timer.
     */
    public long getCountDown(String mobile) {
        CodeVerificationTimer timer = ongoingTimerMap.get(mobile);
        System.out.println(mobile+"是否有倒计时:"+(timer != null));
        System.out.println("ongoingTimerMap:"+ongoingTimerMap);
        if (timer == null)
            return -1;
        return ongoingTimerMap.get(mobile).getCountDown();
    }

    public void onCountDownStart(String mobile, OnCountDownListener onCountDownListener) {
        onCountDownStart(mobile, onCountDownListener,true);
    }

    public void onCountDownStart(String mobile, OnCountDownListener onCountDownListener, boolean reSend) {
        CodeVerificationTimer timer = ongoingTimerMap.get(mobile);

        // With reSend false and no timer for the number, nothing happens and the listener gets no
        // call.
        if (!reSend || timer != null) {
            if (timer != null) {
                // Replaces the earlier listener, so only the latest screen receives ticks.
                timer.setOnCountDownListener(onCountDownListener);
                onCountDownListener.countDown(timer.getCountDown());
                return;
            }
        } else {
            timer = new CodeVerificationTimer(mobile, onCountDownListener);
            timer.start();
            System.out.println("倒计时开始:"+mobile);
            ongoingTimerMap.put(mobile, timer);
        }
    }

    public void reset(String mobile) {
        // The timer keeps ticking to its listener after removal; when it finishes, the identity
        // check in onFinish leaves any newer entry for the same number in place.
        if (ongoingTimerMap.containsKey(mobile))
            ongoingTimerMap.remove(mobile);
    }

    public class CodeVerificationTimer extends CountDownTimer {
        public String mobile;
        public OnCountDownListener onCountDownListener;
        public long countDown;
        public CodeVerificationTimer(String mobile, OnCountDownListener onCountDownListener) {
            // 60 * 1000 ms in total, ticking every 1000 ms.
            super(DEFAULT_TIME*SECOND, SECOND);
            this.onCountDownListener = onCountDownListener;
            countDown = DEFAULT_TIME;
            this.mobile = mobile;
        }

        public long getCountDown() {
            return countDown;
        }

        public OnCountDownListener getOnCountDownListener() {
            return onCountDownListener;
        }

        @Override
        public void onFinish() {
            countDown = -1;
            if (onCountDownListener != null) {
                onCountDownListener.countDown(this.countDown);
            }
            if (ongoingTimerMap.get(mobile) == this)
                ongoingTimerMap.remove(mobile);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division rounds down, e.g. 59,800 ms left gives 59.
            this.countDown = millisUntilFinished / 1000;
            if (onCountDownListener != null) {
                onCountDownListener.countDown(this.countDown);
            }
        }

        public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
            this.onCountDownListener = onCountDownListener;
        }
    }
}
