// Stand-in for the Easemob (Hyphenate) chat SDK's EMImageMessageBody, which cannot run here:
// the picture of an image message. Only the members the app's code calls.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    /** A picture to send: the local file, uploaded when the message is sent. */
    public EMImageMessageBody(File imageFile) {
        super(imageFile.getName(), imageFile.getAbsolutePath(), null);
    }

    /** A received picture: served at remoteUrl, stored at localUrl once downloaded. */
    public EMImageMessageBody(String fileName, String remoteUrl, String localUrl) {
        super(fileName, localUrl, remoteUrl);
    }
}
