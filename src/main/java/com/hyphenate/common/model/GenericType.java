package com.hyphenate.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a reference tree (industries, position types, areas, certificates). The id is a
 * string; child is null or empty on a leaf. toString gives the name.
 */
public class GenericType implements Serializable {
    public String id;
    public String name;
    public List<GenericType> child;

    public List<GenericType> getChild() {
        return child;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
