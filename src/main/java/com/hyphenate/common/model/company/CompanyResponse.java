/*
 * A minimal reply carrying a company id and its completionRate; unlike its sibling models, it does
 * not implement Serializable.
 */
package com.hyphenate.common.model.company;

public class CompanyResponse {
    public int completionRate;
    public int id;

    public int getCompletionRate() {
        return completionRate;
    }

    public int getId() {
        return id;
    }

    public void setCompletionRate(int completionRate) {
        this.completionRate = completionRate;
    }

    public void setId(int id) {
        this.id = id;
    }
}
