/*
 * Serializable bean for the position side of a conversation: business area, city, position type
 * name and a salary range, held in public fields with plain getters and setters.
 */
package com.hyphenate.easeui.model.chat.chat;

import java.io.Serializable;

/**
 * 对话详情职位数据对象
 */
public class PositionChat implements Serializable {
    public String businessArea;
    public String city;
    public String positionTypeName;
    /**
     * Unlike Conversation, these salary bounds default to 0, so an unset bound reads as 0 here.
     */
    public int salaryDown;
    public int salaryUp;

    /**
     * The no-argument constructor leaves the strings null and both salaries 0.
     */
    public PositionChat() {
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getCity() {
        return city;
    }

    public String getPositionTypeName() {
        return positionTypeName;
    }

    public int getSalaryDown() {
        return salaryDown;
    }

    public int getSalaryUp() {
        return salaryUp;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPositionTypeName(String positionTypeName) {
        this.positionTypeName = positionTypeName;
    }

    public void setSalaryDown(int salaryDown) {
        this.salaryDown = salaryDown;
    }

    public void setSalaryUp(int salaryUp) {
        this.salaryUp = salaryUp;
    }
}
