/*
 * Serves both as the body sent when filing a report and as an entry of the report list. The first
 * five fields go out and have setters; the rest come back from the server and are read through
 * getters.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * A report against a position, a company or a user. The app sends categoryId, informReason and
 * one of positionId, companyId or userUuid; the list reply adds the rest. status 1 means answered.
 */
public class Report implements Serializable {
    /**
     * A target left unset keeps Java's default, 0 for the ids and null for userUuid.
     */
    public int categoryId;
    public String informReason;
    public int positionId;
    public int companyId;
    public String userUuid;

    /**
     * The reply fields: they stay null or 0 until a list reply fills them.
     */
    public String title;
    public String categoryName;
    public String desc;
    /**
     * A primitive, so it reads 0 when the reply omits it.
     */
    public int status;
    public String reply;
    /**
     * Both times are kept as the server's strings and never parsed here.
     */
    public String replyAt;
    public String createdAt;
    public String headImg;
    public String duty;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDesc() {
        return desc;
    }

    public String getDuty() {
        return duty;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getInformReason() {
        return informReason;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyAt() {
        return replyAt;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setInformReason(String informReason) {
        this.informReason = informReason;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    @Override
    public String toString() {
        // Includes the request fields plus title and status; desc, reply, the times, headImg and
        // duty are left out.
        return "Report{" +
                "categoryId=" + categoryId +
                ", informReason='" + informReason + '\'' +
                ", positionId=" + positionId +
                ", companyId=" + companyId +
                ", userUuid='" + userUuid + '\'' +
                ", title='" + title + '\'' +
                ", status=" + status +
                '}';
    }
}
