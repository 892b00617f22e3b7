/*
 * Describes one posted position, with its address, description, tags, salary range and months,
 * experience and education codes, and status, as a serializable bean with public fields and plain
 * accessors. A new instance is not zeroed: workExperience 4, education 5, salaryDown 10, salaryUp
 * 15, salaryMonth 12 and status PositionStatus.OPEN. A Position that is never filled therefore
 * still reads as an open posting. equals and hashCode are not overridden, so two instances with
 * the same id stay distinct in sets and maps.
 */
package com.hyphenate.common.model.position;

import com.hyphenate.common.model.Address;

import java.io.Serializable;

/**
 * 职位详情
 */

public class Position implements Serializable {

    /**
     * 公司地址
     */
    public Address address;

    /**
     * 职位ID
     */
    public int id;
    /**
     * 工作职责
     */
    public String positionDesc;

    /**
     * 职位名称
     */
    public String positionName;

    /**
     * 职位标签描述，多个标签之间以英文逗号分开
     */
    public String positionTags;

    /**
     * 职位类型
     */
    public int positionType;

    /**
     * 工作性质描述，多个工作性质之间以英文逗号分开
     */

    public String workNature;

    /**
     * 职位工作经验描述
     */
    public int workExperience = 4;

    /**
     * 职位教育背景描述
     */
    public int education = 5;

    /**
     * *最低工资 ，单位(K)
     */
    public int salaryDown = 10;

    /**
     * *最高工资 ,单位(K)
     */
    public int salaryUp = 15;

    /**
     * 工资薪酬 12(一年十二个月)、13（一年十三个月）、14（一年十四个月）、15（一年十五个月）
     */
    public int salaryMonth = 12;


    /**
     * 1:审核中   2:开放中    -1:关闭/过期
     */
    public int status = PositionStatus.OPEN;

    public Address getAddress() {
        return address;
    }

    public int getEducation() {
        return education;
    }

    public int getId() {
        return id;
    }

    public String getPositionDesc() {
        return positionDesc;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPositionTags() {
        return positionTags;
    }

    public int getPositionType() {
        return positionType;
    }

    /**
     * Returns 10 until set, and getSalaryUp returns 15; nothing here keeps salaryDown at or below
     * salaryUp.
     */
    public int getSalaryDown() {
        return salaryDown;
    }

    public int getSalaryMonth() {
        return salaryMonth;
    }

    public int getSalaryUp() {
        return salaryUp;
    }

    /**
     * 1:审核中   2:开放中    -1:关闭/过期
     */
    public int getStatus() {
        // Compare against the PositionStatus constants; an instance whose status was never set
        // returns OPEN, which is 2.
        return status;
    }

    public int getWorkExperience() {
        return workExperience;
    }

    public String getWorkNature() {
        return workNature;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPositionDesc(String positionDesc) {
        this.positionDesc = positionDesc;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPositionTags(String positionTags) {
        this.positionTags = positionTags;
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
}
