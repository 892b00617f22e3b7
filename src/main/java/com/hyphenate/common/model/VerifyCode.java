/*
 * Holds the expire time of a verification code as an int.
 */
package com.hyphenate.common.model;

public class VerifyCode {
    public int expireTime;

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
