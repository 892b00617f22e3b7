package com.hyphenate.common.model;

/**
 * An Item with a second label, alias, shown where the name is too long or too technical.
 * T names the kind of value the item stands for; no member uses it.
 */
public class ItemWithAlias<T> extends Item {
    public String alias;

    public ItemWithAlias() {
    }

    public ItemWithAlias(int id, String name, String alias) {
        super(id, name);
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
