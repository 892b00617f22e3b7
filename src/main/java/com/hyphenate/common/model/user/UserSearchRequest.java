/*
 * Carries the paging settings and filter values for a user search as a Serializable bean. It has
 * the same fields as the recommendation request, except that positionType replaces positionId and
 * there is no orderBy. None of its accessors validate their input.
 */
package com.hyphenate.common.model.user;

import java.io.Serializable;
import java.util.List;

public class UserSearchRequest implements Serializable {
    /**
     * Defaults to 20. No lower or upper bound is enforced on the value.
     */
    public int pageSize = 20;
    /**
     * Stays 0 until setPage is called.
     */
    public int page;
    public String key;
    /**
     * Stays 0 when not set, like the other int filters gender and cityId.
     */
    public int positionType;
    public int gender;
    /**
     * Null until set. The list reference passed to setAge is stored as is, not copied.
     */
    public List<String> age;
    public int cityId;
    /**
     * These four filters are free-form strings that are stored without parsing.
     */
    public String salary;
    public String workExperience;
    public String education;
    public String workStatus;

    public List<String> getAge() {
        return age;
    }

    public int getCityId() {
        return cityId;
    }

    public String getEducation() {
        return education;
    }

    public int getGender() {
        return gender;
    }

    public String getKey() {
        return key;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPositionType() {
        return positionType;
    }

    public String getSalary() {
        return salary;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setAge(List<String> age) {
        this.age = age;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }
}
