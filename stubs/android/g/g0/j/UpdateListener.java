// Stand-in for the Pgyer update SDK's update-check callbacks (a distribution service; see UpdateManager).
package g.g0.j;

import g.g0.j.h.UpdateInfo;

public interface UpdateListener {
    void onUpdateAvailable(UpdateInfo info);

    void onNoUpdateAvailable();

    void checkUpdateFailed(Exception e);
}
