/*
 * Holds one location filter choice in one of two shapes, chosen by the constructor used: an area
 * with a set of business-area ids, or an address with a distance and its list position. The type
 * field tells readers which shape the object carries, and the fields of the other shape keep their
 * default values.
 */
package com.hyphenate.common.model.city;

import com.hyphenate.common.model.Address;

import java.io.Serializable;
import java.util.Set;

public class AreaSelections implements Serializable {

    public int selectedArea;

    public Set<Integer> selectedBusinessArea;

    public Address address;

    public String distance;
    public String title;

    public int distanceIndex;

    /**
     * Starts at 0 (area), and only the address constructor switches it to 1; setType can change it
     * later without clearing the other shape's fields.
     */
    public int type = 0; //0: area, 1: distance

    public AreaSelections(int selectedArea, Set<Integer> selectedBusinessArea, String title) {
        this.selectedArea = selectedArea;
        this.selectedBusinessArea = selectedBusinessArea;
        this.title = title;
    }

    /**
     * In this distance shape, selectedArea stays 0 and selectedBusinessArea stays null.
     */
    public AreaSelections(Address address, String distance, int position, String title) {
        this.address = address;
        this.distance = distance;
        distanceIndex = position;
        type = 1;
        this.title = title;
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

    public int getSelectedArea() {
        return selectedArea;
    }

    public Set<Integer> getSelectedBusinessArea() {
        return selectedBusinessArea;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
