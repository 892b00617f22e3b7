package com.hyphenate.common.model.position;

import java.io.Serializable;

/**
 * The company shown with a position. industryId, companyScale and financing are ids into the
 * reference lists.
 */
public class PositionCompanySummary implements Serializable {
    public int id;
    public String name;
    public String shortName;
    public String logo;
    public int industryId;
    public int companyScale;
    public int financing;

    public int getCompanyScale() {
        return companyScale;
    }

    public int getFinancing() {
        return financing;
    }

    public int getId() {
        return id;
    }

    public int getIndustryId() {
        return industryId;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
