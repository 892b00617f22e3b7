/*
 * Carries the summary of one position as it appears in list results: location text, coordinates,
 * salary range and months, education and experience codes, status and work nature. A new instance
 * has salaryMonth 12 and every other number at 0. equals and hashCode treat id as the whole
 * identity, so sets, maps and list lookups match entries by id alone. valueEquals is a separate
 * field-by-field comparison that ignores createdAt, distance, latitude, longitude, status and
 * workNature.
 */
package com.hyphenate.common.model.position;

import java.io.Serializable;

/**
 * 1  职位信息
 */

public class PositionShortInfo implements Serializable {

    /**
     * 区域
     */
    public String area;

    /**
     * 商圈
     */
    public String businessArea;

    /**
     * 城市
     */
    public String city;

    /**
     * 公司地址
     */
    public String companyAddr;

    /**
     * 创建时间
     */
    public String createdAt;

    /**
     * 距离范围ID
     */
    public String distance;

    /**
     * 教育背景，1：初中以下，2：中专/中技，3：高中，4：大专，5：本科，6：硕士，9：博士，11：研究生及以上
     *
     * @see com.hyphenate.common.model.position.Education
     */
    public int education;

    /**
     * 职位ID
     */
    public int id;

    /**
     * 纬度
     */
    public String latitude;

    /**
     * 经度
     */
    public String longitude;

    /**
     * 职位名称
     */
    public String positionName;

    /**
     * 职位类型
     */
    public int positionType;

    /**
     * 最低薪资 ，单位(K)
     */
    public int salaryDown;

    /**
     * 最高薪资 ,单位(K)
     */
    public int salaryUp;

    /**
     * 薪酬(k)   12(一年十二个月)、13（一年十三个月）、14（一年十四个月）、15（一年十五个月）
     */
    public int salaryMonth = 12;

    /**
     * 1:审核中   2:开放中    -1:关闭/过期
     *
     * @see com.hyphenate.common.model.position.PositionStatus
     */
    public int status;

    /**
     * 工作经验要求，1：应届毕业生，2：1-3年，3：3-5年，4：不限，5：5-10年，6：一年以内，7：一到两年，8：三到五年，9：五到十年，10：十年以上
     *
     * @see WorkYears
     */
    public int workExperience;

    /**
     * 工作性质，1：全职，2：兼职，3：实习
     *
     * @see WorkNature
     */
    public String workNature;


    public String getArea() {
        return area;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDistance() {
        return distance;
    }

    public int getEducation() {
        return education;
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getPositionType() {
        return positionType;
    }

    public int getSalaryDown() {
        return salaryDown;
    }

    public int getSalaryMonth() {
        return salaryMonth;
    }

    public int getSalaryUp() {
        return salaryUp;
    }

    public int getStatus() {
        return status;
    }

    public int getWorkExperience() {
        return workExperience;
    }

    public String getWorkNature() {
        return workNature;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setSalaryDown(int salaryDown) {
        this.salaryDown = salaryDown;
    }

    public void setSalaryMonth(int salaryMonth) {
        this.salaryMonth = salaryMonth;
    }

    public void setSalaryUp(int salaryUp) {
        this.salaryUp = salaryUp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWorkExperience(int workExperience) {
        this.workExperience = workExperience;
    }

    public void setWorkNature(String workNature) {
        this.workNature = workNature;
    }

    @Override
    public boolean equals(Object obj) {
        // Any non-PositionShortInfo, null included, returns false; entries with the same id are
        // equal even when every other field differs.
        if (obj != null && obj instanceof PositionShortInfo){
            PositionShortInfo positionShortInfo = (PositionShortInfo)obj;
            // Compared as ints, so there is no null case; entries whose id was never set all hold
            // 0 and are equal to each other.
            return positionShortInfo.id == this.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, e.g. id 42 hashes to 42, so entries that are equal by id always
        // share a hash.
        return this.id;
    }

    /**
     * Returns false for a null argument. The six numeric fields must match exactly before any
     * string is examined.
     */
    public boolean valueEquals(PositionShortInfo obj){
        if (obj != null){
            if (obj.id == id){
                return false;
            }else if (positionType == obj.positionType && workExperience == obj.workExperience
                    && education == obj.education && salaryDown == obj.salaryDown
                    && salaryUp == obj.salaryUp && salaryMonth == obj.salaryMonth
                    ) {

                // Each string counts only when it is non-null on this side, so a null
                // positionName, city, area, companyAddr or businessArea here makes the result
                // false even if the other side is null too. The checks run in that order and stop
                // at the first mismatch.
                if (positionName != null && positionName.equals(obj.positionName)){
                    if (city != null && city.equals(obj.city)){
                        if (area != null && area.equals(obj.area)){
                            if (companyAddr != null && companyAddr.equals(obj.companyAddr)){
                                if (businessArea != null && businessArea.equals(obj.businessArea)){
                                    // Reached only when all six numbers and all five strings
                                    // match.
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
        }
        // Every failed check falls through to this single false.
        return false;
    }

}
