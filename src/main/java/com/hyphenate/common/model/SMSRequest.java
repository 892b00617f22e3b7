/*
 * Request for an SMS: the mobile number, a signature and a long timestamp, with plain accessors.
 * The CLIENT constant is not read by any code in this class.
 */
package com.hyphenate.common.model;

import java.io.Serializable;

public class SMSRequest implements Serializable {

    public static final String CLIENT = "diordna";
    public String mobile;
    public String signature;
    public long timestamp;

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
