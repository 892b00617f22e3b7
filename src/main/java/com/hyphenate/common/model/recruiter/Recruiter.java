/*
 * Serializable holder that pairs a recruiter's profile (RecruiterInfo) with a token, an int
 * status, a position id and a reason string. The fields are public, so callers can read or write
 * them without going through the getters and setters.
 */
package com.hyphenate.common.model.recruiter;

import java.io.Serializable;

public class Recruiter implements Serializable {

    public String token;
    /**
     * setRecruiterInfo stores the object it is given by reference. Use RecruiterInfo.copy() when
     * an independent instance is needed.
     */
    public RecruiterInfo recruiterInfo;
    public int infoStatus;
    public int positionId;
    public String reason;

    public int getInfoStatus() {
        return infoStatus;
    }

    public int getPositionId() {
        return positionId;
    }

    public String getReason() {
        return reason;
    }

    public RecruiterInfo getRecruiterInfo() {
        return recruiterInfo;
    }

    public String getToken() {
        return token;
    }

    public void setInfoStatus(int infoStatus) {
        this.infoStatus = infoStatus;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecruiterInfo(RecruiterInfo recruiterInfo) {
        this.recruiterInfo = recruiterInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
