// Stand-in for the Easemob (Hyphenate) chat SDK's EMChatConfigPrivate, which cannot run here:
// the SDK's per-user set-up. Only the member the app's code calls, under the SDK's own (obfuscated) name.
package com.hyphenate.chat;

class EMChatConfigPrivate {

    /** Opens the local message store of this chat user. */
    void b(String user) {
        EMClient.getInstance().chatManager().open(user, EMClient.getInstance().getContext());
    }
}
