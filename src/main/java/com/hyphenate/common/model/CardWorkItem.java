/*
 * Carries three strings as public fields, each with a plain getter and setter. Nothing here parses
 * duration, so its "start-end" form is only a convention kept by whoever fills it in.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * One job on a user's chat card; duration reads "start-end", e.g. "2018.03-至今".
 */
public class CardWorkItem implements Serializable {
    public String company;
    public String title;
    /**
     * Stored as given; an open end such as 至今 is just text.
     */
    public String duration;

    public String getCompany() {
        return company;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
