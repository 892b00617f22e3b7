package com.hyphenate.common.model.company;

import java.io.Serializable;

/**
 * A company the job seeker hides from. id is what the un-block request sends; companyId is the
 * company's own id, matched against search results.
 */
public class CompanyPrivacy implements Serializable {
    public int id;
    public int companyId;
    public String name;

    public int getCompanyId() {
        return companyId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
