/*
 * Address record holding city, area, business area, street and detail text plus coordinates and a
 * metro field, each public field mirrored by a getter and setter. Its text forms decide identity:
 * toString joins city, area, companyAddr and detailAddr, and equals and hashCode both compare that
 * joined text. So two addresses with the same four parts but different ids, street or coordinates
 * count as equal.
 */
package com.hyphenate.common.model;

import com.hyphenate.common.utils.JsonUtil;

import java.io.Serializable;

public class Address implements Serializable {
    public String city;
    public int cityId;
    public String area;
    public int areaId;
    public String companyAddr;
    public String businessArea;
    public String businessAreaId;
    public String street;
    public String detailAddr;
    public String latitude;
    public String longitude;
    public String metroNum;

    public String getArea() {
        return area;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getBusinessAreaId() {
        return businessAreaId;
    }

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMetroNum() {
        return metroNum;
    }

    public String getStreet() {
        return street;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setBusinessAreaId(String businessAreaId) {
        this.businessAreaId = businessAreaId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMetroNum(String metroNum) {
        this.metroNum = metroNum;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * 格式化地址
     */
    public String toFormatString() {
        // Returns exactly the toString text, so any change to toString also changes this output
        // and the equality rules.
        return toString();
    }


    @Override
    public String toString() {
        // Parts are concatenated with no separator: city A, area B, companyAddr C and a null
        // detailAddr give ABC. StringBuilder appends a null city, area or companyAddr as the text
        // null; only detailAddr is skipped when null.
        StringBuilder sb = new StringBuilder();
        sb.append(city);
        sb.append(area);
        sb.append(companyAddr);
        if (null != detailAddr)
            sb.append(detailAddr);
        return sb.toString();
    }

    public String toJsongString() {
        // The JSON form comes from JsonUtil and plays no part in equals or hashCode, which rely
        // only on toString.
        return JsonUtil.toJson(this);
    }

    public String toLocationString() {
        // Uses the same parts as toString, but city, area and companyAddr are separated by single
        // spaces while detailAddr follows companyAddr directly: A, B, C and D give A B CD.
        StringBuilder sb = new StringBuilder();
        sb.append(city);
        sb.append(" ");
        sb.append(area);
        sb.append(" ");
        sb.append(companyAddr);
        if (null != detailAddr)
            sb.append(detailAddr);
        return sb.toString();
    }

    /**
     * Two addresses are equal when their toString() text matches. hashCode is derived from the
     * same text, so equal addresses land in the same hash bucket.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        // A subclass instance also passes this test and is compared through its own toString.
        if(obj instanceof Address) {
            Address objAddress = (Address) obj;
            return objAddress.toString().equals(this.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

}
