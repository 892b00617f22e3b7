/*
 * Serializable recruiter profile holding contact details, location as both int codes and names, a
 * company id, several int flags and greeting settings. All fields are public, with plain
 * accessors. The only logic is copy(), which reads every field through the getters and writes it
 * to a fresh instance through the setters, so the two objects can then be edited separately.
 */
package com.hyphenate.common.model.recruiter;

import java.io.Serializable;

public class RecruiterInfo implements Serializable {

    public String name;
    public String birthday;
    public String headImg;
    public int gender;
    /**
     * Location is held twice, as an int code and as a name (cityName, provinceName). Nothing in
     * this class keeps each pair in step, so callers should set both together.
     */
    public int city;
    public String cityName;
    public int province;
    public String provinceName;
    public String duty;
    public String mobile;
    public String wechat;
    public String uuid;
    public String email;
    public int companyId;
    public int hideName;
    public int owner;
    /**
     * Greeting content, id and status are three independent values, and copy() carries all three.
     */
    public String greetingContent;
    public int greetingId;
    public int greetingStatus;

    /**
     * Returns a new instance with all nineteen fields copied. Every field is a String or an int,
     * and Strings are immutable, so the duplicate shares nothing changeable with the original. Any
     * field added to the class also needs a line here, or copies will quietly hold its default
     * (null or 0).
     */
    public RecruiterInfo copy() {
        RecruiterInfo recruiterInfo = new RecruiterInfo();
        recruiterInfo.setBirthday(getBirthday());
        recruiterInfo.setCity(getCity());
        recruiterInfo.setCityName(getCityName());
        recruiterInfo.setCompanyId(getCompanyId());
        recruiterInfo.setDuty(getDuty());
        recruiterInfo.setEmail(getEmail());
        recruiterInfo.setGender(getGender());
        recruiterInfo.setHeadImg(getHeadImg());
        recruiterInfo.setHideName(getHideName());
        recruiterInfo.setMobile(getMobile());
        recruiterInfo.setName(getName());
        recruiterInfo.setOwner(getOwner());
        recruiterInfo.setProvince(getProvince());
        recruiterInfo.setUuid(getUuid());
        recruiterInfo.setWechat(getWechat());
        // These setters only assign their own field, so the order of the lines has no effect on
        // the result.
        recruiterInfo.setProvinceName(getProvinceName());
        recruiterInfo.setGreetingContent(getGreetingContent());
        recruiterInfo.setGreetingId(getGreetingId());
        recruiterInfo.setGreetingStatus(getGreetingStatus());
        return recruiterInfo;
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

    public int getCompanyId() {
        return companyId;
    }

    public String getDuty() {
        return duty;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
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

    public int getHideName() {
        return hideName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getOwner() {
        return owner;
    }

    public int getProvince() {
        return province;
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

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public void setHideName(int hideName) {
        this.hideName = hideName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setProvince(int province) {
        this.province = province;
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

}
