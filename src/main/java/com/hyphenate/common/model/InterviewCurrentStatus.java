/*
 * Holds one integer status code for an interview, exposed through a getter and setter.
 */
package com.hyphenate.common.model;

/**
 * 面试当前状态
 */

public class InterviewCurrentStatus {

    public int currentStatus;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }
}
