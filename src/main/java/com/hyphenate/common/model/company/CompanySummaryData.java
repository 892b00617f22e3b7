/*
 * One page of company search results: the company list plus a Pagination object that describes the
 * page. Neither field is initialised, so both are null until they are set.
 */
package com.hyphenate.common.model.company;

import com.hyphenate.common.model.Pagination;

import java.io.Serializable;
import java.util.List;

public class CompanySummaryData implements Serializable {

    public List<CompanySummaryInfo> companyLists;

    public Pagination pagination;

    public List<CompanySummaryInfo> getCompanyLists() {
        return companyLists;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setCompanyLists(List<CompanySummaryInfo> companyLists) {
        this.companyLists = companyLists;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
