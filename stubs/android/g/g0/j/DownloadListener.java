// Stand-in for the Pgyer update SDK's download callbacks (a distribution service; see UpdateManager).
package g.g0.j;

import java.io.File;

public interface DownloadListener {
    void downloadSuccessful(File file);

    void downloadFailed();

    void onProgressUpdate(Integer... args);
}
