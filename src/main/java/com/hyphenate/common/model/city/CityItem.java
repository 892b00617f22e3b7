/*
 * A city entry with a code, names and an initial, whose identity rests on the code alone. equals
 * compares only code, and hashCode is derived from the same code, so two items with equal codes
 * collapse to one in hash sets and maps. newAllCities builds a catch-all entry with code "0".
 */
package com.hyphenate.common.model.city;

import java.io.Serializable;
import java.util.Objects;

public class CityItem implements Serializable {

    public String code;

    public String initial;

    public int isIpen;

    public String name;

    public String shortCode;

    public String shortName;

    /**
     * Only code, name and shortName are set; initial and shortCode stay null and isIpen stays 0.
     */
    public static CityItem newAllCities() {
        final CityItem city = new CityItem();
        city.setName("全部");
        city.setShortName("全部");
        city.setCode("0");
        return city;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // All other fields are ignored, so two items with code "310000" but different names are
        // equal; a null code equals only another null code.
        return (obj instanceof CityItem && Objects.equals(((CityItem) obj).code, this.code));
    }

    public String getCode() {
        return code;
    }

    public String getInitial() {
        return initial;
    }

    public int getIsIpen() {
        return isIpen;
    }

    public String getName() {
        return name;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Hash is the numeric code, e.g. "310000" hashes to 310000. A null or non-numeric code falls
     * back to the hash of the code string.
     */
    @Override
    public int hashCode() {
        try {
            return Integer.valueOf(code);
        } catch (Exception e) {
            return Objects.hashCode(code);
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setIsIpen(int isIpen) {
        this.isIpen = isIpen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Returns shortName as it is, so an item whose shortName was never set yields null.
     */
    @Override
    public String toString() {
        return getShortName();
    }
}
