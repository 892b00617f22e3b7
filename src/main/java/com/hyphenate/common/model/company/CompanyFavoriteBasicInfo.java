package com.hyphenate.common.model.company;

import java.io.Serializable;

/**
 * A company in the job seeker's favourites: its id, and the name the favourites list shows.
 */
public class CompanyFavoriteBasicInfo implements Serializable {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
