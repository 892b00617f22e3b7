// Stand-in for the Pgyer update SDK's description of a newer build (a distribution service; see
// g.g0.j.UpdateManager).
package g.g0.j.h;

public class UpdateInfo {
    private final String versionName;
    private final String description;
    private final String downloadUrl;

    public UpdateInfo(String versionName, String description, String downloadUrl) {
        this.versionName = versionName;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
