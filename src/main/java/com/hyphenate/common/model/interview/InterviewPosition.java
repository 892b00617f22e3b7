package com.hyphenate.common.model.interview;

import java.io.Serializable;

/**
 * The position an interview is for, with the address the interview takes place at. Salaries are
 * in thousands per month; salaryMonth is the number of monthly pays a year.
 */
public class InterviewPosition implements Serializable {
    public String positionName;
    public String addr;
    public int salaryDown;
    public int salaryUp;
    public int salaryMonth;
    public String latitude;
    public String longitude;

    public String getAddr() {
        return addr;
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

    public int getSalaryDown() {
        return salaryDown;
    }

    public int getSalaryMonth() {
        return salaryMonth;
    }

    public int getSalaryUp() {
        return salaryUp;
    }

    public void setAddr(String addr) {
        this.addr = addr;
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

    public void setSalaryDown(int salaryDown) {
        this.salaryDown = salaryDown;
    }

    public void setSalaryMonth(int salaryMonth) {
        this.salaryMonth = salaryMonth;
    }

    public void setSalaryUp(int salaryUp) {
        this.salaryUp = salaryUp;
    }
}
