/*
 * Education entry for a card, holding school, duration and major as free text with matching
 * getters and setters; nothing here checks or formats the values.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

public class CardEduItem implements Serializable {
    public String school;
    public String duration;
    public String major;

    public String getDuration() {
        return duration;
    }

    public String getMajor() {
        return major;
    }

    public String getSchool() {
        return school;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
