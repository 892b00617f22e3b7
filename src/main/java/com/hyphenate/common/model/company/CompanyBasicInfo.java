/*
 * Holds a company's core profile fields and derives two values from them. getIndustry turns
 * industryId into a name through the shared industry map. getStatus counts how many of seven
 * profile fields are filled in and returns the count as a fraction string.
 */
package com.hyphenate.common.model.company;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.data.holder.IndustryDataHolder;

import java.io.Serializable;

public class CompanyBasicInfo implements Serializable {

    public int fullId;
    public String logo;
    public String name;
    public String shortName;
    public String websiteUrl;
    public int industryId;
    public int companyScale;
    public int financing;

    public int getCompanyScale() {
        return companyScale;
    }

    public int getFinancing() {
        return financing;
    }

    public int getFullId() {
        return fullId;
    }

    /**
     * An id with no map entry yields an empty string instead of null, so callers can append the
     * result directly.
     */
    public String getIndustry(final Context context) {
        String value = IndustryDataHolder.INSTANCE.getIndustryMap(context).get(industryId);
        if (value == null) value = "";
        return value;
    }

    public int getIndustryId() {
        return industryId;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Each of the seven checks adds one, and numeric fields count only when positive: name,
     * shortName and industryId 12 set with everything else empty gives "3/7".
     */
    public String getStatus() {
        int total = 7;
        int count = 0;
        if (!TextUtils.isEmpty(this.name)) {
            count++;
        }
        if (!TextUtils.isEmpty(this.shortName)) {
            count++;
        }
        // A logo URL ending in /logo.png is not counted, so that path scores the same as having no
        // logo.
        if (!TextUtils.isEmpty(this.logo) && !logo.endsWith("/logo.png")) {
            count++;
        }
        if (!TextUtils.isEmpty(this.websiteUrl)) {
            count++;
        }
        if (industryId > 0) {
            count++;
        }
        if (companyScale > 0) {
            count++;
        }
        if (financing > 0) {
            count++;
        }
        return count + "/" + total;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setCompanyScale(int companyScale) {
        this.companyScale = companyScale;
    }

    public void setFinancing(int financing) {
        this.financing = financing;
    }

    public void setFullId(int fullId) {
        this.fullId = fullId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
