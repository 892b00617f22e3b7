// Stand-in for the Easemob (Hyphenate) chat SDK's EMFileMessageBody, which cannot run here:
// an attachment: its name, the local file and the url it is served at. Only the members the app's code calls.
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    EMFileMessageBody(String fileName, String localUrl, String remoteUrl) {
        this.fileName = fileName;
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
