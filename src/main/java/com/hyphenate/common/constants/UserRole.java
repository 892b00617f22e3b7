/*
 * Two roles, each pairing a numeric code with a display name, with lookups from either form and a
 * toggle between them.
 */
package com.hyphenate.common.constants;

public enum UserRole {
    BUSINESS_MAN(1, "职场人"), STUDENT(2, "学生");

    public int code;
    public String name;

    UserRole(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static UserRole getUserRole(int code) {
        switch (code) {
            case 1:
                return BUSINESS_MAN;
            case 2:
                return STUDENT;
        }

        // Any code other than 1 or 2 falls back to BUSINESS_MAN rather than null.
        return BUSINESS_MAN;
    }

    public static UserRole getUserRole(String name) {
        // A null name throws a NullPointerException here, because switching on a null String does;
        // unmatched names fall back to BUSINESS_MAN.
        switch (name) {
            case "职场人":
                return BUSINESS_MAN;
            case "学生":
                return STUDENT;
        }

        return BUSINESS_MAN;
    }

    public UserRole getOppositeRole() {
        return this == BUSINESS_MAN ? STUDENT : BUSINESS_MAN;
    }
}
