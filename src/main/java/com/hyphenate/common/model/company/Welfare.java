package com.hyphenate.common.model.company;

import java.io.Serializable;

/**
 * A welfare offered for choice, with its icon urls for light and dark backgrounds.
 */
public class Welfare implements Serializable {
    public String title;
    public String category;
    public String description;
    public String sort;
    public String icon;
    public String icon_white;

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_white() {
        return icon_white;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }
}
