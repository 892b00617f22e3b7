/*
 * Holds the compact user record shown for each entry in a recommendation list. It is paired with a
 * work summary inside UserSummaryInfo. Two getters substitute defaults: getIdentity turns 0 into
 * 1, and getGraduateYear returns -2 for the business role or fills in 2019 when the year is 0.
 */
package com.hyphenate.common.model.user;

import com.hyphenate.common.constants.UserRole;

import java.io.Serializable;

/**
 * 推荐列表中用户的基本信息
 * @see UserSummaryData
 */
public class UserShortInfo implements Serializable {
    public String uuid;
    public int workStatus;
    public int identity;
    public String name;
    public String workYear;
    public String birthday;
    public String advantage;
    public int gender;
    public int graduateYear;
    public String headImg;

    /**
     * A single string, not a list; it is stored and returned exactly as set.
     */
    public String tags;

    public String getAdvantage() {
        return advantage;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getGraduateYear() {
        // This check comes first and compares the raw identity field, so getIdentity's 0-to-1
        // default does not apply here. A match returns -2 and leaves graduateYear unchanged.
        if (identity == UserRole.BUSINESS_MAN.getCode()){
            return -2;
        }
        // Writes 2019 into the field, so from then on the field itself holds 2019. Example: with a
        // non-business identity, 0 returns 2019 and 2016 returns 2016.
        if (graduateYear == 0){
            graduateYear = 2019;
        }
        return graduateYear;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getIdentity() {
        // Same write-back default as UserInfo: 0 becomes 1 in the field, and any other value is
        // returned unchanged.
        if (identity == 0){
            identity = 1;
        }
        return identity;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGraduateYear(int graduateYear) {
        this.graduateYear = graduateYear;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }
}
