/*
 * Request parameters for a paged company recommendation query by city and position type. pageSize
 * defaults to 20, while page, cityId and positionType stay 0 until they are set, and no value is
 * range-checked.
 */
package com.hyphenate.common.model.company;

import java.io.Serializable;

public class CompanyRecommendRequest implements Serializable {
    public int cityId;
    public int page;
    public int pageSize = 20;
    public int positionType;

    public int getCityId() {
        return cityId;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }
}
