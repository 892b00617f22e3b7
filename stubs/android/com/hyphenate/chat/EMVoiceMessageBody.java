// Stand-in for the Easemob (Hyphenate) chat SDK's EMVoiceMessageBody, which cannot run here:
// the recording of a voice message and its length in seconds. Only the members the app's code calls.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    /** A recording to send: the local file, uploaded when the message is sent. */
    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile.getName(), voiceFile.getAbsolutePath(), null);
        this.length = length;
    }

    /** A received recording, served at remoteUrl. */
    public EMVoiceMessageBody(String fileName, String remoteUrl, int length) {
        super(fileName, null, remoteUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
