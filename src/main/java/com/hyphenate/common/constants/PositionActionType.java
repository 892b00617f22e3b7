/*
 * Integer codes for a user's relation to a position, with 0 meaning unknown.
 */
package com.hyphenate.common.constants;

public class PositionActionType {
    public static final int UNKNOWN = 0;
    public static final int INCHAT = 1;
    public static final int FOLLOW = 2;
    public static final int SEEN = 3;
}
