package com.hyphenate.common.model;

import java.io.Serializable;

/**
 * Asks the server to mail the job seeker's (uuid) attachment resume to email.
 */
public class MailRequest implements Serializable {
    public int attachmentId;
    public String email;
    public String uuid;
    public int positionId;

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
