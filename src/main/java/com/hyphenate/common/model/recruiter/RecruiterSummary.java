/*
 * Serializable short view of a recruiter: id, uuid, avatar, name, duty and an online time. It has
 * plain getters and setters over public fields.
 */
package com.hyphenate.common.model.recruiter;

import java.io.Serializable;

public class RecruiterSummary implements Serializable {

    public int id;
    public String uuid;
    public String headImg;
    public String name;
    public String duty;
    /**
     * Stored as a long, unlike the int id. This class sets no unit or range and passes the value
     * through unchanged.
     */
    public long onlineAt;


    public String getDuty() {
        return duty;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOnlineAt() {
        return onlineAt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineAt(long onlineAt) {
        this.onlineAt = onlineAt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
