/*
 * A list-row view of a company made of flat display values. Names, logo, location parts, industry,
 * scale, financing and distance are all strings, and only id and positionCount are numeric.
 * CompanyBasicInfo keeps industry, scale and financing as int ids, whereas this class holds them
 * as text, so no lookup is needed to show them. positionName holds a single position name
 * alongside the count.
 */
package com.hyphenate.common.model.company;

import java.io.Serializable;

public class CompanySummaryInfo implements Serializable {

    public String businessArea;
    public String city;
    public String companyScale;
    /**
     * distance is free text, so any unit or formatting is whatever the source supplied.
     */
    public String distance;
    public String district;
    public String financing;
    public String industry;
    public String logo;
    public String name;
    public String positionName;
    public String shortName;

    /**
     * id and positionCount default to 0, and every string field starts null, so readers must cope
     * with missing text.
     */
    public int id;
    public int positionCount;

    public String getBusinessArea() {
        return businessArea;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistrict() {
        return district;
    }

    public String getFinancing() {
        return financing;
    }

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

    public int getPositionCount() {
        return positionCount;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFinancing(String financing) {
        this.financing = financing;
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

    /**
     * The parameter is named count but is stored into positionCount, and nothing rejects negative
     * values.
     */
    public void setPositionCount(int count) {
        this.positionCount = count;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
