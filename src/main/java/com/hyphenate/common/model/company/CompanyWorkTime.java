/*
 * Daily working hours as start and end time strings, plus the integer values overTime and rest.
 * isSet and isEmpty are exact opposites and both require both times to be non-empty, while
 * getWorkTimeRange checks only the start.
 */
package com.hyphenate.common.model.company;

import android.text.TextUtils;

import java.io.Serializable;

public class CompanyWorkTime implements Serializable {
    public String endTime;
    public int overTime;
    public int rest;
    public String startTime;

    public String getEndTime() {
        return endTime;
    }

    public int getOverTime() {
        return overTime;
    }

    public int getRest() {
        return rest;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Only startTime is checked, so start 09:00 with a null end gives "09:00-null", whereas isSet
     * requires both ends.
     */
    public String getWorkTimeRange() {
        return TextUtils.isEmpty(startTime) ? "" : (startTime + "-" + endTime);
    }

    public boolean isEmpty() {
        return !isSet();
    }

    public boolean isSet() {
        return !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
