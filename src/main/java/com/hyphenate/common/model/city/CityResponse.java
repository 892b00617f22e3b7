/*
 * A named group with an integer id that holds a list of city entries in child; the list is stored
 * by reference and is null until it is set.
 */
package com.hyphenate.common.model.city;

import java.io.Serializable;
import java.util.List;

public class CityResponse implements Serializable {

    public List<CityItem> child;
    public int id;
    public String name;


    public List<CityItem> getChild() {
        return child;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChild(List<CityItem> child) {
        this.child = child;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
