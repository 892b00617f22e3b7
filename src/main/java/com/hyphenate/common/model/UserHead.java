/*
 * Holds one text value for a user's head image, with a getter and setter.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

public class UserHead implements Serializable {
    public String headImg;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
