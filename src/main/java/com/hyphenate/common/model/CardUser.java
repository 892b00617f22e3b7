/*
 * Candidate profile for a card: avatar, gender, name, age, degree, uuid, work years, skills,
 * expected salary, status, advantage, plus lists of work and education entries. Apart from
 * accessors, it derives one line describing a job from the first work entry, so the list order
 * decides which job is shown.
 */
package com.hyphenate.common.model;

import java.io.Serializable;
import java.util.List;

public class CardUser implements Serializable {
    public String header;
    public int gender;
    public String name;
    public String age;
    public String degree;
    public String uuid;
    public String workYear;
    public List<String> skills;
    public String expectSalary;
    public String status;
    public String advantage; //优势
    public List<CardWorkItem> workItems;
    public List<CardEduItem> eduItems;

    public String getAdvantage() {
        return advantage;
    }

    public String getAge() {
        return age;
    }

    public String getDegree() {
        return degree;
    }

    public List<CardEduItem> getEduItems() {
        return eduItems;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    public int getGender() {
        return gender;
    }

    public String getHeader() {
        return header;
    }

    /**
     * Uses only the first work entry. When its duration does not end with 至今, the text 曾任 plus two
     * spaces goes in front; company and title follow, joined by space, bar, space. Example: a
     * duration ending in 至今, company X and title T give X | T. A null or empty list gives an empty
     * string, while a null duration on the first entry throws NullPointerException.
     */
    public String getLatestRole() {
        if(null != workItems && !workItems.isEmpty()) {
            CardWorkItem c = workItems.get(0);
            StringBuilder sb = new StringBuilder();
            if(!c.getDuration().endsWith("至今")) {
                sb.append("曾任  ");
            }

            sb.append(c.getCompany()).append(" | ").append(c.getTitle());
            return sb.toString();
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public List<String> getSkills() {
        return skills;
    }

    public String getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public List<CardWorkItem> getWorkItems() {
        return workItems;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setEduItems(List<CardEduItem> eduItems) {
        this.eduItems = eduItems;
    }

    public void setExpectSalary(String expectSalary) {
        this.expectSalary = expectSalary;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkills(List<String> skills) {
        this.skills = skills;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorkItems(List<CardWorkItem> workItems) {
        this.workItems = workItems;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }
}
