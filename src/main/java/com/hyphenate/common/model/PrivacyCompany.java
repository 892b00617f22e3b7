/*
 * Company entry for a privacy list, with id, names, logo, industry, recruiter count and two flags:
 * whether it is selected and whether it is already hidden. The flags follow boolean bean naming,
 * so isCheck and isPrivacied read them and setCheck and setPrivacied write them.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

public class PrivacyCompany implements Serializable {
    public int id;             // 公司id
    public String name;        // 公司名称
    public String shortName;   // 公司简称
    public String logo;        // 公司logo
    public String industry;    // 公司行业
    public int recruiterCount; // 招聘者数量
    public boolean isCheck;    // 是否被选
    public boolean isPrivacied;// 是否已经隐身了

    public int getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getRecruiterCount() {
        return recruiterCount;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isPrivacied() {
        return isPrivacied;
    }

    public void setCheck(boolean check) {
        // The selection flag and the hidden flag are set independently; changing one leaves the
        // other as it was.
        isCheck = check;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacied(boolean privacied) {
        isPrivacied = privacied;
    }

    public void setRecruiterCount(int recruiterCount) {
        this.recruiterCount = recruiterCount;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String
    toString() {
        // Lists every field except recruiterCount, quoting the string values; a null string prints
        // as 'null' inside the quotes.
        return "PrivacyCompany{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", logo='" + logo + '\'' +
                ", industry='" + industry + '\'' +
                ", isCheck=" + isCheck +
                ", isPrivacied=" + isPrivacied +
                '}';
    }
}
