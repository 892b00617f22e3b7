/*
 * Integer codes for what a report targets: a position, a company or a user.
 */
package com.hyphenate.common.constants;

public class ReportType {
    public static final int TYPE_POSITION = 1;
    public static final int TYPE_COMPANY = 2;
    public static final int TYPE_USER = 3;
}
