package com.hyphenate.common.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * An (id, name) entry of a reference list. toString gives the name, so it can be shown as is.
 * Two items are equal when both id and name are.
 */
public class Item implements Serializable {
    public int id;
    public String name;

    public Item() {
    }

    public Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Item copy() {
        return new Item(id, name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Item)) return false;
        Item item = (Item) o;
        return id == item.id && Objects.equals(name, item.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
