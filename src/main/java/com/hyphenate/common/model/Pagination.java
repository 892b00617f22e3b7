package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * Paging of a list reply. page starts at 0.
 */
public class Pagination implements Serializable {
    public int page;
    public int pageCount;
    public int totalCount;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
