/*
 * Serializable bean for one conversation record: position and company details, a salary range,
 * contact fields, which side started it, its status and timestamps. Every field is public and has
 * a getter and setter with no checks or copying, so reading a field directly or through its getter
 * gives the same value. No serialVersionUID is declared, so Java derives one from the class shape;
 * adding or renaming fields makes earlier serialized instances unreadable.
 */
package com.hyphenate.easeui.model.chat.chat;

import java.io.Serializable;
import java.util.List;

/**
 * 对话详情数据对象
 */
public class Conversation implements Serializable {
    public String address;
    public String companyName;
    public long createdTime;
    public String duty;
    public int positionId;
    public String positionName;
    public String resumeUrl;
    /**
     * The salary bounds start at -1 rather than 0, so a bound that was explicitly set to 0 stays
     * distinguishable from one never set.
     */
    public int salaryDown = -1;
    public int salaryUp = -1;
    public int sponsor;//1：职位发起，2：简历发起
    /**
     * status is a plain int, and nothing in this class restricts it to the STATUS_ constants
     * below.
     */
    public int status;
    public long updatedTime;
    /**
     * The list is stored and returned by reference, so changes a caller makes to it show up in
     * this object.
     */
    public List<Integer> exchangeStatus;
    public String name;
    public String mobile;
    public String wechat;
    public String headImg;
    /**
     * isTop is an int flag, not a boolean, so callers compare it to a number.
     */
    public int isTop;
    public String id;//环信id
    public String oppositeUuid;

    public int oppositeStatus;


    public static final int STATUS_DELETED = -1;//状态已删除

    public static final int STATUS_INIT = 0;//未查看

    public static final int STATUS_RECEIVED = 1;//已查看

    public static final int STATUS_SENT = 2;//已接洽

    public static final int STATUS_EXCHANGED = 3;//已交换

    /**
     * The no-argument constructor leaves each field at its Java default (null or 0), except the
     * two salary bounds, which stay at -1.
     */
    public Conversation() {
    }

    /**
     * The accessors from here on only read or write the public fields, so direct field access
     * skips nothing.
     */
    public String getAddress() {
        return address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDuty() {
        return duty;
    }

    public List<Integer> getExchangeStatus() {
        return exchangeStatus;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getId() {
        return id;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getOppositeStatus() {
        return oppositeStatus;
    }

    public String getOppositeUuid() {
        return oppositeUuid;
    }

    public int getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getResumeUrl() {
        return resumeUrl;
    }

    public int getSalaryDown() {
        return salaryDown;
    }

    public int getSalaryUp() {
        return salaryUp;
    }

    public int getSponsor() {
        return sponsor;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getWechat() {
        return wechat;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    /**
     * The caller's list itself is kept, with no copy made.
     */
    public void setExchangeStatus(List<Integer> exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOppositeStatus(int oppositeStatus) {
        this.oppositeStatus = oppositeStatus;
    }

    public void setOppositeUuid(String oppositeUuid) {
        this.oppositeUuid = oppositeUuid;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setResumeUrl(String resumeUrl) {
        this.resumeUrl = resumeUrl;
    }

    public void setSalaryDown(int salaryDown) {
        this.salaryDown = salaryDown;
    }

    public void setSalaryUp(int salaryUp) {
        this.salaryUp = salaryUp;
    }

    public void setSponsor(int sponsor) {
        this.sponsor = sponsor;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
