package com.hyphenate.common.model.company;

import java.io.Serializable;

/**
 * A company in the job seeker's favourites; only its id is read.
 */
public class CompanyFavoriteBasicInfo implements Serializable {
    public int id;

    public int getId() {
        return id;
    }
}
