/*
 * A plain holder for a company contact person: name, duty, head image reference and mobile number,
 * each a string exposed through a public field and a getter and setter that do no checks.
 */
package com.hyphenate.common.model.company;

import java.io.Serializable;

public class CompanyAdmin implements Serializable {
    public String duty;
    public String headImg;
    public String mobile;
    public String name;

    public String getDuty() {
        return duty;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
