/*
 * One job in a person's work history, with company, position, department, dates and free-text
 * content. compareTo passes the other entry's time before this one's to CommonUtils.compareTimes,
 * which reverses whatever order that helper defines. It compares end times first and uses start
 * times only to break ties. Identity rests on the integer id alone, shared by equals and hashCode,
 * so two entries with the same id count as one in sets even when every other field differs.
 * toString joins company, position, department and content into multi-line text.
 */
package com.hyphenate.common.model.company;

import androidx.annotation.NonNull;

import com.hyphenate.common.utils.CommonUtils;

import java.io.Serializable;
import java.util.Objects;

public class WorkExperience implements Serializable, Comparable<WorkExperience> {
    @Override
    public int compareTo(@NonNull WorkExperience o) {
        // The same instance returns 0 at once without calling compareTimes.
        if (o == this) return 0;
        final int compareEndTime = CommonUtils.compareTimes(o.getEndTime(), endTime);
        // Start time is consulted only when the end times compare equal.
        if (compareEndTime != 0) return compareEndTime;
        return CommonUtils.compareTimes(o.getStartTime(), startTime);
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, so entries that all keep the default id 0 are equal to one another.
        return obj instanceof WorkExperience && ((WorkExperience) obj).id == id;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }

    public String getEndTime() {
        return endTime;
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

    public int getShieldCompany() {
        return shieldCompany;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTags() {
        return tags;
    }

    public String getWorkContent() {
        return workContent;
    }

    public String getWorkPerformance() {
        return workPerformance;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public void setShieldCompany(int shieldCompany) {
        this.shieldCompany = shieldCompany;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public void setWorkPerformance(String workPerformance) {
        this.workPerformance = workPerformance;
    }

    @NonNull
    @Override
    public String toString() {
        // String.valueOf turns a null companyName into the text null, and StringBuilder.append
        // does the same for the other fields: company Acme, position Engineer, an empty department
        // and a null workContent give "Acme\nEngineer  \nnull".
        return new StringBuilder(String.valueOf(companyName))
                .append("\n")
                .append(positionName)
                .append("  ")
                .append(department)
                .append("\n")
                .append(workContent)
                .toString();
    }

    public int companyId;
    public String companyName;
    /**
     * department, industry and workPerformance default to empty strings, while the other string
     * fields start null.
     */
    public String department = "";
    public String endTime;
    public int id;
    public String industry = "";
    public String positionName;
    public int positionType;
    /**
     * shieldCompany starts at 1 rather than 0 for new entries.
     */
    public int shieldCompany = 1;
    public String startTime;
    public String tags;
    public String workContent;
    public String workPerformance = "";
}
