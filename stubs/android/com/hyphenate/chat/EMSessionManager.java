// Stand-in for the Easemob (Hyphenate) chat SDK's EMSessionManager, which cannot run here:
// who is logged in and with what. Only the members the app's code calls.
package com.hyphenate.chat;

class EMSessionManager {
    private static final EMSessionManager INSTANCE = new EMSessionManager();

    volatile EMContact currentUser;
    private String lastLoginUser;
    private String lastLoginPwd;
    private boolean lastLoginWithToken;
    private String lastLoginToken;

    static EMSessionManager getInstance() {
        return INSTANCE;
    }

    void setLastLoginUser(String user) {
        this.lastLoginUser = user;
    }

    void setLastLoginPwd(String password) {
        this.lastLoginPwd = password;
    }

    void setLastLoginWithToken(boolean withToken) {
        this.lastLoginWithToken = withToken;
    }

    void clearLastLoginToken() {
        this.lastLoginToken = null;
    }
}
