/*
 * Reply data for an interview invitation, carrying an integer id and the user's phone number as
 * text, with plain accessors.
 */
package com.hyphenate.common.model;

public class InterviewInviteResponse {
    public int id;
    public String userPhone;

    public int getId() {
        return id;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
