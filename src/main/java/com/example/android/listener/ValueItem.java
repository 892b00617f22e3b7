/*
 * Mutable holder of five integers: work experience, education, month count, and salary start and
 * end, with defaults kept by the no-argument constructor.
 */
package com.example.android.listener;

public class ValueItem {
    public int workExp = 4;
    public int edu = 5; // 学历
    public int month = 12;
    public int salaryStart = 10;
    public int salaryEnd = 15;

    /**
     * Keeps the field defaults of 4, 5, 12, 10 and 15.
     */
    public ValueItem() {

    }

    /**
     * Values are stored as given, without range or ordering checks.
     */
    public ValueItem(int workExp, int edu, int month, int salaryStart, int salaryEnd) {
        this.workExp = workExp;
        this.edu = edu;
        this.month = month;
        this.salaryStart = salaryStart;
        this.salaryEnd = salaryEnd;
    }

    public int getEdu() {
        return edu;
    }

    public int getMonth() {
        return month;
    }

    public int getSalaryEnd() {
        return salaryEnd;
    }

    public int getSalaryStart() {
        return salaryStart;
    }

    public int getWorkExp() {
        return workExp;
    }

    public void setEdu(int edu) {
        this.edu = edu;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setSalaryEnd(int salaryEnd) {
        this.salaryEnd = salaryEnd;
    }

    public void setSalaryStart(int salaryStart) {
        this.salaryStart = salaryStart;
    }

    public void setWorkExp(int workExp) {
        this.workExp = workExp;
    }

    @Override
    public String toString() {
        // With the defaults this renders ValueItem::10-15K,12月,workExp=4,edu=5.
        return "ValueItem::" + salaryStart + "-" + salaryEnd + "K," + month + "月,workExp=" + workExp + ",edu=" + edu;
    }
}
