/*
 * Serializable page of results: a Pagination object plus the list of SummaryUserInfo entries for
 * that page. Both are held by reference and stay null until they are set.
 */
package com.hyphenate.common.model.user;

import com.hyphenate.common.model.Pagination;

import java.io.Serializable;
import java.util.List;

public class SummaryUserData implements Serializable {

    public Pagination pagination;
    public List<SummaryUserInfo> userLists;


    public Pagination getPagination() {
        return pagination;
    }

    public List<SummaryUserInfo> getUserLists() {
        return userLists;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setUserLists(List<SummaryUserInfo> userLists) {
        this.userLists = userLists;
    }
}
