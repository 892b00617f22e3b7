package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * A reason a report can be filed under.
 */
public class ReportCategory implements Serializable {
    public int id;
    public String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
