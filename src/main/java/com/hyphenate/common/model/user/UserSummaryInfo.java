/*
 * Pairs one user's short profile with that user's work summary to form a single list entry. Either
 * part is null until its setter is called.
 */
package com.hyphenate.common.model.user;

import java.io.Serializable;

public class UserSummaryInfo implements Serializable {
    public UserShortInfo userInfo;
    public UserShortWorkInfo workInfo;

    public UserShortInfo getUserInfo() {
        return userInfo;
    }

    public UserShortWorkInfo getWorkInfo() {
        return workInfo;
    }

    public void setUserInfo(UserShortInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWorkInfo(UserShortWorkInfo workInfo) {
        this.workInfo = workInfo;
    }
}
