/*
 * Holds one page of position summaries with its Pagination and a list of position-type Items, all
 * as public references that may be null.
 */
package com.hyphenate.common.model.position;

import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.Pagination;

import java.io.Serializable;
import java.util.List;

public class PositionSummaryData implements Serializable{
    /**
     * 职位类型
     */
    public List<Item> positionType;

    public Pagination pagination;

    public List<PositionSummaryInfo> positionLists;

    public Pagination getPagination() {
        return pagination;
    }

    public List<PositionSummaryInfo> getPositionLists() {
        return positionLists;
    }

    /**
     * Unlike the int positionType on Position and PositionRequest, this is a list of Item entries.
     */
    public List<Item> getPositionType() {
        return positionType;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setPositionLists(List<PositionSummaryInfo> positionLists) {
        this.positionLists = positionLists;
    }

    public void setPositionType(List<Item> positionType) {
        this.positionType = positionType;
    }
}
