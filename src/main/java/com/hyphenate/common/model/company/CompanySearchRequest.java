/*
 * Parameters for a paged company search: a keyword, a city, several filters and an optional
 * coordinate pair. Apart from cityId and the paging fields, every filter and coordinate is a
 * String. Unset filters therefore stay null, while cityId and page default to 0 and pageSize
 * defaults to 20. The class only stores values and checks no combination of them.
 */
package com.hyphenate.common.model.company;

import java.io.Serializable;

public class CompanySearchRequest implements Serializable {
    public String areaId;
    public String businessArea;

    public int cityId;
    public String companyScale;
    /**
     * Nothing here ties distance to latitude and longitude; each can be set or left null on its
     * own.
     */
    public String distance;
    public String financing;
    public String industryId;
    public String key;
    public int page;
    /**
     * Uses the same default as the recommendation request: 20 unless setPageSize replaces it.
     */
    public int pageSize = 20;
    /**
     * The coordinates are kept as text, so storing them involves no parsing or range check.
     */
    public String latitude;
    public String longitude;

    public String getAreaId() {
        return areaId;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public String getDistance() {
        return distance;
    }

    public String getFinancing() {
        return financing;
    }

    public String getIndustryId() {
        return industryId;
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

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFinancing(String financing) {
        this.financing = financing;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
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
}
