/*
 * Holds four strings as public fields, each with a getter and setter that pass the value through
 * unchanged. Writing a field directly and calling its setter therefore have the same effect, and
 * Serializable lets a whole card be stored or passed on.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * The recruiter part of a chat card: head image url, name, duty and uuid.
 */
public class CardRecruiter implements Serializable {
    public String header;
    public String name;
    /**
     * The duty shown on the card; it is null until set.
     */
    public String role;
    public String uuid;

    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getUuid() {
        return uuid;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
