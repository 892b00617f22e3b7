// Stand-in for the crash guard library's installer (obfuscated as g.n0.a.a_2; the code has no other name
// for it): installs a default UncaughtExceptionHandler that hands each crash to the b_2 callbacks
// instead of ending the process.
package g.n0.a;

import android.content.Context;
import android.os.Looper;

public final class a_2 {
    private a_2() {
    }

    public static void a(Context context, final b_2 handler) {
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                if (thread == Looper.getMainLooper().getThread()) {
                    handler.onEnterSafeMode();
                    handler.onMayBeBlackScreen(throwable);
                } else {
                    handler.onUncaughtExceptionHappened(thread, throwable);
                }
            } catch (Throwable onHandler) {
                handler.onBandageExceptionHappened(onHandler);
            }
        });
    }
}
