/*
 * Serializable resume record with an id, a name, an attachment id and a covered-resume id. It can
 * be built through any of three constructors and prints all four fields in toString.
 */
package com.hyphenate.common.model.user;

import java.io.Serializable;

/**
 * 简历记录
 */
public class ResumeRecord implements Serializable {
    public int id;
    public String name;
    public int attachmentId;
    public int coveredResumeId;

    public ResumeRecord() {
    }

    /**
     * Leaves coveredResumeId at its default 0. Use the four-argument constructor or
     * setCoveredResumeId when that value matters.
     */
    public ResumeRecord(int id, String name, int attachmentId) {
        this.id = id;
        this.name = name;
        this.attachmentId = attachmentId;
    }

    public ResumeRecord(int id, String name, int attachmentId, int coveredResumeId) {
        this.id = id;
        this.name = name;
        this.attachmentId = attachmentId;
        this.coveredResumeId = coveredResumeId;
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public int getCoveredResumeId() {
        return coveredResumeId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setCoveredResumeId(int coveredResumeId) {
        this.coveredResumeId = coveredResumeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints all four fields with the name in single quotes, e.g. ResumeRecord{id=3,
        // name='cv', attachmentId=7, coveredResumeId=0}. A null name prints as 'null'.
        return "ResumeRecord{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", attachmentId=" + attachmentId +
                ", coveredResumeId=" + coveredResumeId +
                '}';
    }
}
