package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * A greeting text; 「…」 in it stands for the position name.
 */
public class GreetingItem implements Serializable {
    public int id;
    public String content;

    public static GreetingItem newInstance(int id, String content) {
        GreetingItem item = new GreetingItem();
        item.id = id;
        item.content = content;
        return item;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }
}
