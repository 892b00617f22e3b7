// Stand-in for the Easemob (Hyphenate) chat SDK's EMTextMessageBody, which cannot run here:
// the text of a text message. Only the members the app's code calls.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
