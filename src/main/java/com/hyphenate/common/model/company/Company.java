/*
 * Gathers a company's profile: basic info, work time, welfare list and image list, plus counters
 * and flags. The nested parts start as empty objects or lists, so newInstance can write the name
 * straight into basicInfo, and callers can read these parts without null checks unless a setter
 * replaces them with null. value builds a display label from the short name and the industry that
 * basicInfo looks up through a Context.
 */
package com.hyphenate.common.model.company;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Company implements Serializable {

    /**
     * Sets only the full name; shortName stays null, which value would render as the text null.
     */
    public static Company newInstance(String name) {
        Company company = new Company();
        company.getBasicInfo().setName(name);
        return company;
    }

    public CompanyBasicInfo basicInfo = new CompanyBasicInfo();

    public CompanyWorkTime workTime = new CompanyWorkTime();

    public List<CompanyWelfare> welfare = new ArrayList<>();
    public List<String> images = new ArrayList<>();

    public String description;
    public int id;
    public boolean joinCompany;
    public int recruiterCount;
    public int completionRate;

    public CompanyBasicInfo getBasicInfo() {
        return basicInfo;
    }

    public int getCompletionRate() {
        return completionRate;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public int getRecruiterCount() {
        return recruiterCount;
    }

    public List<CompanyWelfare> getWelfare() {
        return welfare;
    }

    public CompanyWorkTime getWorkTime() {
        return workTime;
    }

    public boolean isJoinCompany() {
        return joinCompany;
    }

    public void setBasicInfo(CompanyBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setCompletionRate(int completionRate) {
        this.completionRate = completionRate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setJoinCompany(boolean joinCompany) {
        this.joinCompany = joinCompany;
    }

    public void setRecruiterCount(int recruiterCount) {
        this.recruiterCount = recruiterCount;
    }

    public void setWelfare(List<CompanyWelfare> welfare) {
        this.welfare = welfare;
    }

    public void setWorkTime(CompanyWorkTime workTime) {
        this.workTime = workTime;
    }

    /**
     * The label is the short name followed by the industry in parentheses: short name Acme with
     * industry Internet gives Acme(Internet), and an unmapped industry gives just Acme.
     */
    public String value(Context context) {
        String industry = basicInfo.getIndustry(context);
        // getIndustry returns an empty string rather than null for an unmapped id, so this isEmpty
        // check is what keeps empty parentheses out of the label.
        if (!industry.isEmpty()) {
            industry = "(" + industry + ")";
        }
        String shortName = basicInfo.getShortName();
        return shortName + industry;
    }
}
