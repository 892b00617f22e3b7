/*
 * Collects the parameters of a paged position query as a serializable bean with public fields and
 * plain accessors. Most filters are held as strings and passed on unchanged; nothing here parses,
 * validates or combines them. Only page, pageSize, positionType and desiresId are ints.
 */
package com.hyphenate.common.model.position;

import java.io.Serializable;

public class PositionRequest implements Serializable {
    public String type;
    /**
     * An int code, unlike the string-typed filters around it; 0 when unset.
     */
    public int positionType;
    /**
     * areaId and cityId are strings here, while JobDesire keeps cityId as an int, so a value taken
     * from there must be turned into text.
     */
    public String areaId;
    public String cityId;
    /**
     * page is left at 0 when unset, and pageSize starts at 20, the only non-zero default in this
     * class.
     */
    public int page;
    public int pageSize = 20;


    /**
     * These filter values are kept as opaque strings, so their ranges or code lists are whatever
     * the caller puts in.
     */
    public String workExperience;
    public String education;
    public String salary;
    public String financing;
    public String companyScale;

    public String workNature;
    public String industry;
    public String businessArea;
    public String key;
    /**
     * longitude, latitude and distance are text, so no numeric range or format is enforced here.
     */
    public String longitude;
    public String latitude;
    public String distance;
    /**
     * Stays 0 when not set, the same value an unset JobDesire.id holds.
     */
    public int desiresId;

    public String getAreaId() {
        return areaId;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public int getDesiresId() {
        return desiresId;
    }

    public String getDistance() {
        return distance;
    }

    public String getEducation() {
        return education;
    }

    public String getFinancing() {
        return financing;
    }

    public String getIndustry() {
        return industry;
    }

    public String getKey() {
        return key;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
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

    public String getType() {
        return type;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public String getWorkNature() {
        return workNature;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    public void setDesiresId(int desiresId) {
        this.desiresId = desiresId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setFinancing(String financing) {
        this.financing = financing;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public void setWorkNature(String workNature) {
        this.workNature = workNature;
    }
}
