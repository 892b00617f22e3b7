/*
 * Generic request envelope that carries the caller's uuid and token next to a body whose type T is
 * chosen per request.
 */
package com.hyphenate.common.model;

public class RequestInfo <T> {
    public String uuid;
    public String token;
    public T requestBody;

    public T getRequestBody() {
        return requestBody;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setRequestBody(T requestBody) {
        this.requestBody = requestBody;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
