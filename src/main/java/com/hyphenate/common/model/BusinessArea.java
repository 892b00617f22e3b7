package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * A business area (商圈) of a city district.
 */
public class BusinessArea implements Serializable {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
