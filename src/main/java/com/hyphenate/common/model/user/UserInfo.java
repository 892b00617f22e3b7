/*
 * Holds one user's profile as a Serializable record with public fields and plain getters and
 * setters. copy() builds a new instance by reading each of the 22 fields through its getter and
 * writing it through the matching setter. getIdentity is the only getter with logic: it turns a
 * stored 0 into 1 and writes that back. toString prints only part of the fields.
 */
package com.hyphenate.common.model.user;

import java.io.Serializable;

/**
 * Every field is public, so code can read identity directly and see a raw 0 that getIdentity would
 * have turned into 1.
 */
public class UserInfo implements Serializable {

    /** 用户的uuid **/
    public String uuid;
    /** 姓名 **/
    public String name;

    /** 用户的头像 **/
    public String headImg;

    /** 性别 **/
    public int gender;

    /** 微信号 **/
    public String wechat;

    /** 兴趣爱好 **/
    public String hobbies;

    /** 生日 **/
    public String birthday;

    /** 工作年限 **/
    public String workYear;

    /** 最高学历 **/
    public int eduDegree;

    /** 毕业学校 **/
    public String graduation;

    /** 居住城市id **/
    public int city;

    /** 居住省份的名字 **/
    public String provinceName;
    /**
     * Stored separately from the city id and provinceName; nothing in this class keeps these three
     * in step when one setter is called.
     */
    public String cityName;

    /** 标签的优势 **/
    public String advantage = "";

    /** 工作状态 **/
    public int workStatus;

    /**
     * A value of 0 counts as unset; getIdentity replaces it with 1 on first read.
     */
    public int identity;
    /** 是否展示 */
    public int invisible;

    /** 手机号哦 */
    public String mobile;

    //问候信息
    public int greetingStatus;
    public String greetingContent;
    public int greetingId;

    /**
     * Kept as a long. copy() carries it over; toString does not print it.
     */
    public long onlineAt;

    /**
     * Every field keeps its Java default (null, 0 or 0L) except advantage, which starts as "".
     */
    public UserInfo(){
    }

    /**
     * Builds a shallow copy field by field, so the String values are shared between both objects.
     * Adding a field means adding a line here, or the copy silently keeps that field's default.
     */
    public UserInfo copy(){
        UserInfo info = new UserInfo();
        info.setAdvantage(this.getAdvantage());
        info.setBirthday(this.getBirthday());
        info.setCity(this.getCity());
        info.setCityName(this.getCityName());
        info.setEduDegree(this.getEduDegree());
        info.setGender(this.getGender());
        info.setGraduation(this.getGraduation());
        info.setHeadImg(this.getHeadImg());
        info.setHobbies(this.getHobbies());
        // Reading through getIdentity has a side effect on this object: a source with identity 0
        // ends up with 1, and so does the copy.
        info.setIdentity(this.getIdentity());
        info.setInvisible(this.getInvisible());
        info.setMobile(this.getMobile());
        info.setName(this.getName());
        info.setProvinceName(this.getProvinceName());
        info.setUuid(this.getUuid());
        info.setWechat(this.getWechat());
        info.setWorkStatus(this.getWorkStatus());
        info.setWorkYear(this.getWorkYear());
        info.setOnlineAt(this.getOnlineAt());
        info.setGreetingContent(this.getGreetingContent());
        info.setGreetingId(this.getGreetingId());
        info.setGreetingStatus(this.getGreetingStatus());
        return info;
    }

    public String getAdvantage() {
        return advantage;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public int getEduDegree() {
        return eduDegree;
    }

    public int getGender() {
        return gender;
    }

    public String getGraduation() {
        return graduation;
    }

    public String getGreetingContent() {
        return greetingContent;
    }

    public int getGreetingId() {
        return greetingId;
    }

    public int getGreetingStatus() {
        return greetingStatus;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getHobbies() {
        return hobbies;
    }

    public int getIdentity() {
        // Writes the default back into the field, not just into the return value. Example:
        // identity 0 returns 1 and leaves the field at 1; identity 3 returns 3 unchanged.
        if (identity == 0){
            identity = 1;
        }
        return identity;
    }

    public int getInvisible() {
        return invisible;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public long getOnlineAt() {
        return onlineAt;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWechat() {
        return wechat;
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

    public void setCity(int city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setEduDegree(int eduDegree) {
        this.eduDegree = eduDegree;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGraduation(String graduation) {
        this.graduation = graduation;
    }

    public void setGreetingContent(String greetingContent) {
        this.greetingContent = greetingContent;
    }

    public void setGreetingId(int greetingId) {
        this.greetingId = greetingId;
    }

    public void setGreetingStatus(int greetingStatus) {
        this.greetingStatus = greetingStatus;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineAt(long onlineAt) {
        this.onlineAt = onlineAt;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    @Override
    public String toString() {
        // Leaves out identity, invisible, mobile, the greeting fields and onlineAt. headImg is
        // labelled "HeadImg", and the ints eduDegree and workStatus are printed inside quotes.
        return "UserInfo{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", HeadImg='" + headImg + '\'' +
                ", gender=" + gender +
                ", wechat='" + wechat + '\'' +
                ", hobbies='" + hobbies + '\'' +
                ", birthday='" + birthday + '\'' +
                ", workYear='" + workYear + '\'' +
                ", eduDegree='" + eduDegree + '\'' +
                ", graduation='" + graduation + '\'' +
                ", city=" + city +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", advantage='" + advantage + '\'' +
                ", workStatus='" + workStatus + '\'' +
                '}';
    }
}
