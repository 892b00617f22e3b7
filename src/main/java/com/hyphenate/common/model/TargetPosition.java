/*
 * Links a text key to an integer position id, with plain getters and setters and no checks.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

public class TargetPosition implements Serializable {

    public String key;
    public int positionId;

    public String getKey() {
        return key;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }


}
