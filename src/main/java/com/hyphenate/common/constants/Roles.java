/*
 * Integer role codes, with 0 for unknown; the user and boss codes match AppConstants.
 */
package com.hyphenate.common.constants;

public class Roles {
    public final static int UNKNOWN = 0;
    public final static int USER = 1;
    public final static int BOSS = 2;
}
