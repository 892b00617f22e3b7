/*
 * Pairs an Address with a distance label and a distanceIndex, set through the constructor since no
 * setters exist, though the fields are public, and prints itself as JSON through JsonUtil.
 */
package com.hyphenate.common.model;

import com.hyphenate.common.utils.JsonUtil;

import java.io.Serializable;

public class LocationItem implements Serializable {
    public Address address;
    public String distance;
    public int distanceIndex;

    public LocationItem(Address address, String distance, int distanceIndex) {
        this.address = address;
        this.distance = distance;
        this.distanceIndex = distanceIndex;
    }

    public Address getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public int getDistanceIndex() {
        return distanceIndex;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

}
