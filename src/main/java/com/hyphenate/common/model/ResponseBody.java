/*
 * Wraps a payload of any type T with a code and a message. Nothing here checks code, so a reader
 * must compare getCode with 200 before using getData, which may be null.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * The envelope of every REST reply: {"code":200,"message":"…","data":…}. code 200 means success.
 */
public class ResponseBody<T> implements Serializable {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, so a null payload shows as data=null.
        return "ResponseBody{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
