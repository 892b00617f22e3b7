package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * The id the server gave a record it stored.
 */
public class ResponseId implements Serializable {
    public int id;

    public int getId() {
        return id;
    }
}
