/*
 * Serializable user record that bundles profile info, uploaded resumes, work, project and
 * education histories, job wishes, certificates and a token. Its only logic is the graduation
 * year. getGraduatedYear sorts the education list with EducateExperience.compareTo and then takes
 * the first entry's end year. For the BUSINESS_MAN identity code it instead passes the list to
 * getBusinessManGraduatedByEdu.
 */
package com.hyphenate.common.model.user;

import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.position.JobDesire;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class User implements Serializable {
    public UserInfo userInfo;
    public List<Resume> fileResume; // 上传的附件简历
    public List<WorkExperience> workExperience;
    public List<ProjectExperience> projectExperience;
    public List<EducateExperience> educateExperience;
    public List<JobDesire> jobDesire;
    public int infoStatus;
    public String token;
    public List<Item> certification; // 证书

    public List<Item> getCertification() {
        return certification;
    }

    public void setCertification(List<Item> certification) {
        this.certification = certification;
    }

    /**
     * Walks the list in its current order and returns the end year of the first full-time entry.
     * If no entry is full-time, it returns the last entry's end year, and it returns 0 for an
     * empty list. Example: [part-time ending 2018, full-time ending 2015] gives 2015.
     */
    private int getBusinessManGraduatedByEdu() {
        int endYear = 0;
        for (EducateExperience experience : educateExperience){
            if(experience.isFullTime()){
                // 是全日制
                return experience.getEndYear();
            } else {
                endYear = experience.getEndYear();
            }
        }
        return endYear;
    }

    public List<EducateExperience> getEducateExperience() {
        return educateExperience;
    }

    public List<Resume> getFileResume() {
        return fileResume;
    }

    public int getGraduatedYear() {
        return getGraduatedYear(false);
    }

    public int getGraduatedYear(boolean edu) {  // edu为false时社会人直接返回-2
        // When edu is false, the BUSINESS_MAN identity returns -2 before the list is read.
        // userInfo must not be null at this point.
        if(!edu && userInfo.getIdentity() == UserRole.BUSINESS_MAN.getCode()) {
            return -2;
        }
        // A null or empty education list gives 2019, the same fallback that
        // EducateExperience.getEndYear uses.
        if (educateExperience == null || educateExperience.isEmpty()) return 2019;
        // Sorts the stored list in place, so the field keeps the new order after this call and
        // later readers see it sorted.
        Collections.sort(educateExperience);  // 按结束时间排序
        // 取第一个学历
        EducateExperience educateExperience = this.educateExperience.get(0);
        if (userInfo.getIdentity() == UserRole.BUSINESS_MAN.getCode()) {
            return getBusinessManGraduatedByEdu();
        }
        return educateExperience.getEndYear();
    }

    public int getInfoStatus() {
        return infoStatus;
    }

    public List<JobDesire> getJobDesire() {
        return jobDesire;
    }

    public List<ProjectExperience> getProjectExperience() {
        return projectExperience;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<WorkExperience> getWorkExperience() {
        return workExperience;
    }

    public void setEducateExperience(List<EducateExperience> educateExperience) {
        this.educateExperience = educateExperience;
    }

    public void setFileResume(List<Resume> fileResume) {
        this.fileResume = fileResume;
    }

    public void setInfoStatus(int infoStatus) {
        this.infoStatus = infoStatus;
    }

    public void setJobDesire(List<JobDesire> jobDesire) {
        this.jobDesire = jobDesire;
    }

    public void setProjectExperience(List<ProjectExperience> projectExperience) {
        this.projectExperience = projectExperience;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWorkExperience(List<WorkExperience> workExperience) {
        this.workExperience = workExperience;
    }
}
