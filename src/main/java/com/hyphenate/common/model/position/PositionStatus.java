/*
 * Integer status codes, matched against the status ints on Position and PositionShortInfo.
 */
package com.hyphenate.common.model.position;

public class PositionStatus {
    public static final int OPEN = 2;
    public static final int DELETED = -3;
    public static final int UNDER_CHECKING = 1;
    public static final int CLOSED = -1;
}
