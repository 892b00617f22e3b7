/*
 * Wraps one page of list results for the UserSummaryInfo entries, together with its paging data,
 * in a Serializable holder. The getters and setters only pass the references through.
 */
package com.hyphenate.common.model.user;

import com.hyphenate.common.model.Pagination;

import java.io.Serializable;
import java.util.List;

public class UserSummaryData implements Serializable {
    public Pagination pagination;
    /**
     * Null until set. The list given to setUserLists is stored by reference.
     */
    public List<UserSummaryInfo> userLists;

    public Pagination getPagination() {
        return pagination;
    }

    public List<UserSummaryInfo> getUserLists() {
        return userLists;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setUserLists(List<UserSummaryInfo> userLists) {
        this.userLists = userLists;
    }
}
