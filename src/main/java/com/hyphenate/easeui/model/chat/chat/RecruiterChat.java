/*
 * Serializable bean holding a recruiter's company name, duty, head image and name, each a public
 * String with a plain getter and setter, and each null until set.
 */
package com.hyphenate.easeui.model.chat.chat;

import java.io.Serializable;

/**
 * 对话详情猎头数据对象
 */
public class RecruiterChat implements Serializable {
    public String companyName;
    public String duty;
    public String headImg;
    public String name;

    /**
     * The no-argument constructor leaves all four strings null.
     */
    public RecruiterChat() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDuty() {
        return duty;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setName(String name) {
        this.name = name;
    }
}
