// Stand-in for the Easemob (Hyphenate) chat SDK's EMMessageBody, which cannot run here:
// the content of a message of the app's local message store.
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {
}
