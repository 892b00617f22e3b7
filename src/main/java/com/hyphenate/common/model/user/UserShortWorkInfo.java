/*
 * Holds a short work and education summary for one list entry as a Serializable bean. All
 * accessors are plain except getPositionDisplay. That method joins position and company into one
 * display string and returns "" when either is missing.
 */
package com.hyphenate.common.model.user;

import android.text.TextUtils;

import java.io.Serializable;

public class UserShortWorkInfo implements Serializable {
    /**
     * The start and end values are kept as raw strings; no date parsing or ordering check is done.
     */
    public String startAt;
    public String endAt;
    public String desiresPositionName;
    public String positionName;
    public String companyName;
    /**
     * desireId and eduDegree stay 0 when not set.
     */
    public int desireId;
    public int eduDegree;
    /**
     * The salary bounds are ints that default to 0. Nothing checks that startSalary is not above
     * endSalary.
     */
    public int startSalary;
    public int endSalary;

    public String getCompanyName() {
        return companyName;
    }

    public int getDesireId() {
        return desireId;
    }

    public String getDesiresPositionName() {
        return desiresPositionName;
    }

    public int getEduDegree() {
        return eduDegree;
    }

    public String getEndAt() {
        return endAt;
    }

    public int getEndSalary() {
        return endSalary;
    }

    public String getPositionDisplay() {
        // TextUtils.isEmpty is true for both null and "", so both values must have text. Example:
        // "Designer" and "Studio" give "Designer · Studio"; a null or empty value on either side
        // gives "".
        if (!TextUtils.isEmpty(positionName) && !TextUtils.isEmpty(companyName)){
            return  positionName + " · " + companyName;
        } else {
            return "";
        }
    }

    public String getPositionName() {
        return positionName;
    }

    public String getStartAt() {
        return startAt;
    }

    public int getStartSalary() {
        return startSalary;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDesireId(int desireId) {
        this.desireId = desireId;
    }

    public void setDesiresPositionName(String desiresPositionName) {
        this.desiresPositionName = desiresPositionName;
    }

    public void setEduDegree(int eduDegree) {
        this.eduDegree = eduDegree;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setEndSalary(int endSalary) {
        this.endSalary = endSalary;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setStartSalary(int startSalary) {
        this.startSalary = startSalary;
    }
}
