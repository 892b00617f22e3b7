package com.hyphenate.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A feedback message with the urls of its uploaded images.
 */
public class Customer implements Serializable {
    public String content;
    public List<String> images;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
