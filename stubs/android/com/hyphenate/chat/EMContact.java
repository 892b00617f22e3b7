// Stand-in for the Easemob (Hyphenate) chat SDK's EMContact, which cannot run here:
// a chat user by name. Only the members the app's code calls.
package com.hyphenate.chat;

public class EMContact {
    private final String username;

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
