/*
 * Holds one job-seeking preference as a serializable bean with public fields and plain getters and
 * setters. equals and hashCode use only id, while valueEquals compares most stored fields, so an
 * entry can be found by id and still be checked for changed contents. Some getters supply defaults
 * for empty values. valueCopy copies through those getters, so the copy carries the defaults.
 */
package com.hyphenate.common.model.position;

import android.text.TextUtils;

import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.utils.StringUtil;

import java.io.Serializable;
import java.util.Objects;

public class JobDesire implements Serializable {
    public int id;
    public String positionName;

    /*
    *   1    职位匹配
    *   2    激活
    *
    * */
    public int allowHunt;

    public int positionType;
    public int cityId;
    public int province;

    public String workNature;
    public String cityName;
    public String industry;

    public int workStatus;

    /**
     * Shown by getSalaryDisplay with a trailing "K"; when both bounds are zero or below, no range
     * is shown.
     */
    public int salaryDown;
    public int salaryUp;
    public static final String WORK_NATURE_INTERN = "实习";
    public static final String DEFAULT_WORK_NATURE = "全职";

    public int getAllowHunt() {
        return allowHunt;
    }

    public int getCityId() {
        return cityId;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both yield the fixed fallback city; the field
     * itself stays unchanged.
     */
    public String getCityName() {

        if (TextUtils.isEmpty(cityName)){
            return "成都";
        }
        return cityName;
    }

    public int getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getPositionType() {
        return positionType;
    }

    public int getProvince() {
        return province;
    }

    public int getSalaryDown() {
        return salaryDown;
    }

    public int getSalaryUp() {
        return salaryUp;
    }

    /**
     * Unlike getCityName, this writes DEFAULT_WORK_NATURE into the field when it is empty, so
     * later direct reads and valueEquals see the default instead of null.
     */
    public String getWorkNature() {
        if (TextUtils.isEmpty(workNature)) {
            workNature = DEFAULT_WORK_NATURE;
        }
        return workNature;
    }


    /**
     * Leaves the field unchanged. An empty value becomes WORK_NATURE_INTERN for STUDENT and
     * DEFAULT_WORK_NATURE for any other role, null included. Only BUSINESS_MAN has the intern
     * entry removed from a stored value.
     */
    public String getWorkNature(UserRole role) {
        if (TextUtils.isEmpty(workNature)) {
            return role == UserRole.STUDENT ? WORK_NATURE_INTERN : DEFAULT_WORK_NATURE;
        }
        if (role == UserRole.BUSINESS_MAN){
            if(workNature.equals("实习")){
                return "全职";
            }
            // Cuts the intern entry and everything after it, e.g. "全职,实习" finds ",实习" at 2 and
            // returns "全职"; a match at index 0 is kept because index must exceed 0.
            int index = workNature.indexOf(",实习");
            if(index > 0){
                return workNature.substring(0,index);
            }
        }

        return workNature;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setAllowHunt(int allowHunt) {
        this.allowHunt = allowHunt;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setSalaryDown(int salaryDown) {
        this.salaryDown = salaryDown;
    }

    public void setSalaryUp(int salaryUp) {
        this.salaryUp = salaryUp;
    }

    public void setWorkNature(String workNature) {
        this.workNature = workNature;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    private String getSalaryDisplay(){
        // Both bounds must be at or below zero for the negotiable text; 0 and 15 still print
        // "0-15K".
        if (salaryDown <= 0 && salaryUp <= 0){
            return "面议";
        }

        return salaryDown + "-" + salaryUp + "K";
    }

    /**
     * A null positionName or a null cityName is printed as "null".
     */
    @Override
    public String toString() {
        // Uses the cityName field, not getCityName, so the fallback city is not applied here.
        return new StringBuilder().append(positionName).append("  ")
                .append(getSalaryDisplay())
                .append("\n")
                .append(cityName)
                .append("  ")
                .append(StringUtil.isEmpty(industry) ? "行业不限" : industry)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof JobDesire) {
            JobDesire jobDesire = (JobDesire) obj;

            return jobDesire.id == this.id;
        }
        return false;
    }

    @Override
    public int hashCode() {

        // Objects.hash over one id gives 31 + id, e.g. id 5 hashes to 36, which matches equals
        // comparing id alone.
        return Objects.hash(id);
    }

    /**
     * Calling getWorkNature here also stores DEFAULT_WORK_NATURE in this object when its
     * workNature was empty.
     */
    public JobDesire valueCopy() {
        JobDesire jobDesire = new JobDesire();

        jobDesire.setId(this.getId());
        jobDesire.setPositionType(this.getPositionType());
        jobDesire.setPositionName(this.getPositionName());
        jobDesire.setAllowHunt(this.getAllowHunt());
        jobDesire.setCityId(this.getCityId());
        jobDesire.setCityName(this.getCityName());
        jobDesire.setIndustry(this.getIndustry());
        jobDesire.setProvince(this.getProvince());
        jobDesire.setSalaryDown(this.getSalaryDown());
        jobDesire.setSalaryUp(this.getSalaryUp());
        jobDesire.setWorkNature(this.getWorkNature());
        jobDesire.setWorkStatus(this.getWorkStatus());

        return jobDesire;
    }

    public boolean valueEquals(JobDesire desire) {
        if (desire == null) {
            return false;
        }

        // positionName, cityName, province and allowHunt are not compared; fields are read
        // directly, so no getter defaults apply.
        boolean isEquals = desire.id == this.id
                && this.positionType == desire.positionType
                && desire.cityId == this.cityId

                && desire.workStatus == this.workStatus
                && desire.salaryDown == this.salaryDown
                && desire.salaryUp == this.salaryUp;

        // null matches only null, e.g. null here against "全职" there is unequal unless
        // getWorkNature already filled this side.
        if (this.workNature != null) {
            isEquals = isEquals && this.workNature.equals(desire.workNature);
        } else {
            isEquals = isEquals && desire.workNature == null;
        }

        if (this.industry != null) {
            isEquals = isEquals && this.industry.equals(desire.industry);

        } else {
            isEquals = isEquals && desire.industry == null;
        }

        return isEquals;
    }

}
