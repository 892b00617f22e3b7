/*
 * Carries the paging settings and filter values for a recommendation query as a Serializable bean.
 * None of its accessors check anything: each setter stores its argument as given. Compared with
 * the search request it adds orderBy and positionId, and it has no positionType.
 */
package com.hyphenate.common.model.user;

import java.io.Serializable;
import java.util.List;

public class UserRecommendRequest implements Serializable {
    /**
     * Defaults to 20. setPageSize accepts any int, including 0 or a negative value.
     */
    public int pageSize = 20;
    /**
     * Stays at the int default 0 until setPage is called.
     */
    public int page;

    /**
     * key and orderBy are null until set.
     */
    public String key;
    public int gender;
    public String orderBy;
    /**
     * setAge stores the caller's list reference, so later changes to that list show up here. It is
     * null until set.
     */
    public List<String> age;
    /**
     * cityId and positionId stay 0 when not set.
     */
    public int cityId;
    public int positionId;
    /**
     * Salary, experience, education and work status are kept as strings here, even though UserInfo
     * stores workStatus as an int.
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

    public String getOrderBy() {
        return orderBy;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPositionId() {
        return positionId;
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

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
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
