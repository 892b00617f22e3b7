/*
 * Login result carrying the current role as an integer code, a token and a uuid, with plain
 * getters and setters and no checks on any value.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    public int currentRole;
    public String token;
    public String uuid;

    public int getCurrentRole() {
        return currentRole;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCurrentRole(int currentRole) {
        this.currentRole = currentRole;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
