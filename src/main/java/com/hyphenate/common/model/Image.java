package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * The reply of an upload: the absolute url of the stored file.
 */
public class Image implements Serializable {
    public String url;

    public String getUrl() {
        return url;
    }
}
