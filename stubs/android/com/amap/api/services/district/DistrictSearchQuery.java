// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the
// district (or city) to list, by name or ad code.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    String keywords = "";

    public void setKeywords(String keywords) {
        this.keywords = keywords == null ? "" : keywords.trim();
    }
}
