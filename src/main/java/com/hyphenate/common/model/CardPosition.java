/*
 * Position summary for a card: name, id, company, address, finance, work experience, degree,
 * salary, description and a skill list. Besides plain accessors, it builds one summary line from
 * degree, work experience and salary, skipping any that are null or empty.
 */
package com.hyphenate.common.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CardPosition implements Serializable {
    public String name;
    public int id;
    public String company;
    public String address;
    public String finance;
    public String workExp;
    public String degree;
    public String salary;
    public String desc;
    public List<String> skills;

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getDegree() {
        return degree;
    }

    public String getDesc() {
        return desc;
    }

    public String getFinance() {
        return finance;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends degree, workExp and salary in that order, adding a middle dot only when the buffer
     * already holds text, so no leading or doubled dot appears. Example: degree D, empty workExp
     * and salary S give D·S; all three empty give an empty string.
     */
    public String getPositionInfo() {
        StringBuilder sb = new StringBuilder();

        if(!TextUtils.isEmpty(degree)) {
            sb.append(degree);
        }

        if(!TextUtils.isEmpty(workExp)) {
            if(sb.length() > 0) {
                sb.append("·");
            }
            sb.append(workExp);
        }

        if(!TextUtils.isEmpty(salary)) {
            if(sb.length() > 0) {
                sb.append("·");
            }
            sb.append(salary);
        }

        return sb.toString();
    }

    public String getSalary() {
        return salary;
    }

    public List<String> getSkills() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return skills;
    }

    public String getWorkExp() {
        return workExp;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFinance(String finance) {
        this.finance = finance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setSkills(List<String> skills) {
        this.skills = skills;
    }

    public void setWorkExp(String workExp) {
        this.workExp = workExp;
    }
}
