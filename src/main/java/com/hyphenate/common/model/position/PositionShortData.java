/*
 * Holds one page of position list results: the Pagination state and the PositionShortInfo entries
 * for that page, both null until set.
 */
package com.hyphenate.common.model.position;

import com.hyphenate.common.model.Pagination;

import java.io.Serializable;
import java.util.List;

public class PositionShortData implements Serializable {

    public Pagination pagination;
    public List<PositionShortInfo> positionLists;


    /**
     * Same as the implicit default constructor; it sets nothing.
     */
    public PositionShortData(){
        super();
    }
    public Pagination getPagination() {
        return pagination;
    }

    public List<PositionShortInfo> getPositionLists() {
        return positionLists;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setPositionLists(List<PositionShortInfo> positionLists) {
        this.positionLists = positionLists;
    }

}
