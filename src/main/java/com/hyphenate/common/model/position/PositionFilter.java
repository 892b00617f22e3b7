/*
 * Serializable carrier for a single free-form type string, with no accessors or checks.
 */
package com.hyphenate.common.model.position;

import java.io.Serializable;

public class PositionFilter implements Serializable {
    public String type;

}
