/*
 * Carries two favorites lists side by side, one of companies and one of positions. Both start
 * empty rather than null, but the setters store whatever list they are given by reference,
 * including null.
 */
package com.hyphenate.common.model.company;

import com.hyphenate.common.model.position.PositionSummaryInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyFavoriteData implements Serializable {

    public List<CompanyFavoriteBasicInfo> companyLists = new ArrayList<>();
    public List<PositionSummaryInfo> positionLists = new ArrayList<>();

    public List<CompanyFavoriteBasicInfo> getCompanyLists() {
        return companyLists;
    }

    public List<PositionSummaryInfo> getPositionLists() {
        return positionLists;
    }

    public void setCompanyLists(List<CompanyFavoriteBasicInfo> companyLists) {
        this.companyLists = companyLists;
    }

    public void setPositionLists(List<PositionSummaryInfo> positionLists) {
        this.positionLists = positionLists;
    }
}
