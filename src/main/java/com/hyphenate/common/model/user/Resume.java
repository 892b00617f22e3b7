package com.hyphenate.common.model.user;

import java.io.Serializable;

/**
 * An uploaded attachment resume. name has no extension; size is shown followed by sizeUnit,
 * e.g. "1.2" "MB".
 */
public class Resume implements Serializable {
    /** The resume record's id (the attachment is attachmentId). */
    public int id;
    public int attachmentId;
    public String name;
    public String extension;
    public String filePath;
    public String size;
    public String sizeUnit;
    public String createdAt;

    public int getId() {
        return id;
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExtension() {
        return extension;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getSizeUnit() {
        return sizeUnit;
    }
}
