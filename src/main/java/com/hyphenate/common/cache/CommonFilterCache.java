/*
 * Keeps the filter selections for the job, user and company search and recommendation screens, one
 * instance per screen held in five static fields. Each instance stores a single gender code and,
 * for every other filter, a map from an integer key to the chosen item. Getters and setters hand
 * those maps over directly, without copying. The clear methods swap in fresh empty instances
 * rather than emptying the old ones, so callers should fetch the instance through its getter again
 * after a clear. The two static join helpers turn a filter map into comma-separated ids or names.
 */
package com.hyphenate.common.cache;

import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ItemWithAlias;
import com.hyphenate.common.model.user.EduItem;

import java.io.Serializable;
import java.util.Map;

/**
 * Only instance fields are written when an object is serialized; the static instances are not, and
 * each stored map and item must itself be serializable.
 */
public class CommonFilterCache implements Serializable {
    /**
     * A plain int code that defaults to 0 on a new instance, unlike the other filters, which start
     * as null maps.
     */
    public int genderCache;
    public Map<Integer, String> ageCache;
    public Map<Integer, ItemWithAlias> salaryFilterCache;
    public Map<Integer, Item> workStatusCache;
    public Map<Integer, Item> companyStageCache;
    public Map<Integer, Item> companyScaleCache;
    public Map<Integer, EduItem> eduFilterCache;
    public Map<Integer, Item> expFilterCache;
    public Map<Integer, Item> industryFilterCache;
    public Map<Integer, Item> natureFilterCache;

    /**
     * Not final: the clear methods reassign these, so code that kept a reference to one of them
     * still sees its old filters.
     */
    public static CommonFilterCache RECOMMEND_JOB_CACHE_INSTANCE = new CommonFilterCache();
    public static CommonFilterCache SEARCH_JOB_CACHE_INSTANCE = new CommonFilterCache();

    public static CommonFilterCache RECOMMEND_USER_CACHE_INSTANCE = new CommonFilterCache();
    public static CommonFilterCache SEARCH_USER_CACHE_INSTANCE = new CommonFilterCache();
    public static CommonFilterCache SEARCH_COMPANY_CACHE_INSTANCE = new CommonFilterCache();

    public static void clearAllCache() {
        SEARCH_JOB_CACHE_INSTANCE = new CommonFilterCache();
        SEARCH_COMPANY_CACHE_INSTANCE = new CommonFilterCache();
        SEARCH_USER_CACHE_INSTANCE = new CommonFilterCache();
        RECOMMEND_JOB_CACHE_INSTANCE = new CommonFilterCache();
        RECOMMEND_USER_CACHE_INSTANCE = new CommonFilterCache();
    }

    /**
     * Resets only the three search instances; the recommend job and recommend user filters
     * survive.
     */
    public static void clearSearchCache() {
        SEARCH_JOB_CACHE_INSTANCE = new CommonFilterCache();
        SEARCH_COMPANY_CACHE_INSTANCE = new CommonFilterCache();
        SEARCH_USER_CACHE_INSTANCE = new CommonFilterCache();
    }

    public Map<Integer, String> getAgeCache() {
        return ageCache;
    }

    public Map<Integer, ItemWithAlias> getSalaryFilterCache() {
        return salaryFilterCache;
    }

    public Map<Integer, Item> getCompanyStageCache() {
        return companyStageCache;
    }

    public Map<Integer, Item> getCompanyScaleCache() {
        return companyScaleCache;
    }

    public Map<Integer, EduItem> getEduFilterCache() {
        return eduFilterCache;
    }

    public Map<Integer, Item> getExpFilterCache() {
        return expFilterCache;
    }

    public Map<Integer, Item> getIndustryFilterCache() {
        return industryFilterCache;
    }

    public Map<Integer, Item> getNatureFilterCache() {
        return natureFilterCache;
    }

    public int getGenderCache() {
        return genderCache;
    }

    public Map<Integer, Item> getWorkStatusCache() {
        return workStatusCache;
    }

    public void setAgeCache(Map<Integer, String> ageCache) {
        this.ageCache = ageCache;
    }

    public void setSalaryFilterCache(Map<Integer, ItemWithAlias> salaryFilterCache) {
        this.salaryFilterCache = salaryFilterCache;
    }

    public void setCompanyStageCache(Map<Integer, Item> companyStageCache) {
        this.companyStageCache = companyStageCache;
    }

    public void setCompanyScaleCache(Map<Integer, Item> companyScaleCache) {
        this.companyScaleCache = companyScaleCache;
    }

    public void setEduFilterCache(Map<Integer, EduItem> eduFilterCache) {
        this.eduFilterCache = eduFilterCache;
    }

    public void setExpFilterCache(Map<Integer, Item> expFilterCache) {
        this.expFilterCache = expFilterCache;
    }

    public void setIndustryFilterCache(Map<Integer, Item> industryFilterCache) {
        this.industryFilterCache = industryFilterCache;
    }

    public void setNatureFilterCache(Map<Integer, Item> natureFilterCache) {
        this.natureFilterCache = natureFilterCache;
    }

    public void setGenderCache(int genderCache) {
        this.genderCache = genderCache;
    }

    public void setWorkStatusCache(Map<Integer, Item> workStatusCache) {
        this.workStatusCache = workStatusCache;
    }

    public static CommonFilterCache getRecommendJobCacheInstance() {
        return RECOMMEND_JOB_CACHE_INSTANCE;
    }

    public static CommonFilterCache getSearchJobCacheInstance() {
        return SEARCH_JOB_CACHE_INSTANCE;
    }

    public static CommonFilterCache getRecommendUserCacheInstance() {
        return RECOMMEND_USER_CACHE_INSTANCE;
    }

    public static CommonFilterCache getSearchUserCacheInstance() {
        return SEARCH_USER_CACHE_INSTANCE;
    }

    public static CommonFilterCache getSearchCompanyCacheInstance() {
        return SEARCH_COMPANY_CACHE_INSTANCE;
    }


    /**
     * Joins the ids of the map's values with commas, in the map's iteration order; the keys are
     * ignored. For example, items with ids 3 and 7 give "3,7". A null or empty map gives an empty
     * string.
     */
    public static String getFilter(Map<Integer, ? extends Item> map) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (map != null) {
            for (Item item : map.values()) {
                stringBuilder.append(item.getId());
                stringBuilder.append(",");
            }
        }

        String str = stringBuilder.toString();
        // Each value appends one comma after it, so whenever anything was appended the last
        // character is that comma, and it is cut here.
        if (!str.isEmpty()) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    /**
     * Performs the same join as getFilter but over item names; for example, names A and B give
     * "A,B".
     */
    public static String getFilterValue(Map<Integer, ? extends Item> map) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (map != null) {
            for (Item item : map.values()) {
                stringBuilder.append(item.getName());
                stringBuilder.append(",");
            }
        }

        String str = stringBuilder.toString();
        if (!str.isEmpty()) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }
}
