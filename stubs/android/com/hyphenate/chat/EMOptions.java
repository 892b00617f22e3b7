// Stand-in for the Easemob (Hyphenate) chat SDK's EMOptions, which cannot run here:
// the SDK's settings; none has an effect here, as nothing logs in to Easemob's servers.
// Only the members the app's code calls.
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin = true;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
