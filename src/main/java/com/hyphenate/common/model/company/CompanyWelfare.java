/*
 * A company benefit item identified by category and title. equals and hashCode both use exactly
 * those two fields, so description and sort never affect membership in sets or maps. An item can
 * be built empty, copied from a Welfare, or created by newOtherWelfare as a free-text entry whose
 * category and title are both OTHER.
 */
package com.hyphenate.common.model.company;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class CompanyWelfare implements Serializable {

    /**
     * sort is fixed at "0"; any two items built here are equal whatever their descriptions, since
     * they share category and title.
     */
    public static CompanyWelfare newOtherWelfare(String description) {
        CompanyWelfare welfare = new CompanyWelfare();
        welfare.setTitle(OTHER);
        welfare.setCategory(OTHER);
        welfare.setDescription(description);
        welfare.setSort("0");
        return welfare;
    }

    public static final String OTHER = "其他福利";

    /**
     * The empty-string defaults give items built by the no-arg constructor a non-null category and
     * title for equals and hashCode.
     */
    public String category = "";
    public String description = "";
    public String sort;
    public String title = "";

    public CompanyWelfare() {
    }

    /**
     * Copies category, title and description only; sort is not taken from welfare and stays null.
     */
    public CompanyWelfare(@NonNull Welfare welfare) {
        this.category = welfare.getCategory();
        this.title = welfare.getTitle();
        this.description = welfare.getDescription();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof CompanyWelfare) {
            CompanyWelfare compare = (CompanyWelfare) obj;
            equals = compare.category.equals(category) && compare.title.equals(title);
        }
        return equals;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(category, title);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
