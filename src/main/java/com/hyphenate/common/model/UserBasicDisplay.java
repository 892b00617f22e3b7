/*
 * User summary holding a name, a position name and a company name; build creates one in a single
 * call, passing each value through its setter.
 */
package com.hyphenate.common.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户基本信息
 */

public class UserBasicDisplay implements Serializable {
    public String name;
    public String positionName;
    public String companyName;

    public static UserBasicDisplay build(String name, String positionName, String companyName) {
        UserBasicDisplay userBasicDisplay = new UserBasicDisplay();
        userBasicDisplay.setName(name);
        userBasicDisplay.setPositionName(positionName);
        userBasicDisplay.setCompanyName(companyName);
        return userBasicDisplay;
    }

    public String getName() {
        return name;
    }

    public String getPositionDisplay() {
        // Returns an empty string unless both position and company are non-empty; otherwise joins
        // them with a spaced middle dot, so P and C give P · C. The name is not part of it.
        if(TextUtils.isEmpty(positionName) || TextUtils.isEmpty(companyName)) {
            return "";
        }

        return positionName + " · " + companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
