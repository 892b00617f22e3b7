// Stand-in for the utility library's init call (obfuscated as g.g0.e.a_2; the code has no other name for
// it): EpinApplication hands it the Application once, which it keeps for the library.
package g.g0.e;

import android.app.Application;

public final class a_2 {
    private static Application application;

    private a_2() {
    }

    public static void a(Application app) {
        if (app == null) {
            throw new NullPointerException("application");
        }
        application = app;
    }
}
