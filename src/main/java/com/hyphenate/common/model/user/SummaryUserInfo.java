/*
 * Serializable user summary for list display, covering identity, profile basics, current work,
 * target position, education, highlights and a salary range. Most members are plain accessors.
 * getGraduateYear replaces the stored year for one identity code, and getPositionDisplay builds
 * one line from the work position and the company.
 */
package com.hyphenate.common.model.user;

import android.text.TextUtils;

import com.hyphenate.common.constants.UserRole;

import java.io.Serializable;

public class SummaryUserInfo implements Serializable {

    public String uuid;
    public String headImg;
    public String name;
    public int gender;
    /**
     * Work years and the education degree are kept as text, while graduateYear is an int.
     */
    public String workYear;
    public int identity;
    public int graduateYear;
    public String workCompany;   // 工作公司
    public String workPositionName;
    public int positionId;
    public String positionName;
    public String relationPositionName;
    /**
     * Kept as a String and never parsed by this class.
     */
    public String createdAt;
    public String eduDegree;
    public String advantage; // 亮点摘要
    /**
     * The salary range is held as two separate ints, and nothing in this class relates one to the
     * other.
     */
    public int startSalary;
    public int endSalary;

    public String getAdvantage() {
        return advantage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEduDegree() {
        return eduDegree;
    }

    public int getEndSalary() {
        return endSalary;
    }

    public int getGender() {
        return gender;
    }

    public int getGraduateYear() {
        // When identity equals UserRole.BUSINESS_MAN's code, this returns -2 whatever graduateYear
        // holds, the same value User.getGraduatedYear() returns for that identity. For any other
        // identity the stored year is returned as is.
        if (identity == UserRole.BUSINESS_MAN.getCode()) return -2; // 社会人-2
        return graduateYear;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public String getPositionDisplay() {
        // Returns "position · company" only when both parts are non-empty, e.g. "Engineer" and
        // "Store" give "Engineer · Store". If either part is null or empty, the result is the
        // empty string, never null.
        if (!TextUtils.isEmpty(workPositionName) && !TextUtils.isEmpty(workCompany)) {
            return workPositionName + " · " + workCompany;
        }
        return "";
    }

    public int getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getRelationPositionName() {
        return relationPositionName;
    }

    public int getStartSalary() {
        return startSalary;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWorkCompany() {
        return workCompany;
    }

    public String getWorkPositionName() {
        return workPositionName;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEduDegree(String eduDegree) {
        this.eduDegree = eduDegree;
    }

    public void setEndSalary(int endSalary) {
        this.endSalary = endSalary;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGraduateYear(int graduateYear) {
        this.graduateYear = graduateYear;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setRelationPositionName(String relationPositionName) {
        this.relationPositionName = relationPositionName;
    }

    public void setStartSalary(int startSalary) {
        this.startSalary = startSalary;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorkCompany(String workCompany) {
        this.workCompany = workCompany;
    }

    public void setWorkPositionName(String workPositionName) {
        this.workPositionName = workPositionName;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }
}
