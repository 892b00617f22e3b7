// Stand-in for the crash guard library's exception callbacks (obfuscated as g.n0.a.b_2; the code has no
// other name for it). Implemented by EpinApplication; a_2 calls them.
package g.n0.a;

public abstract class b_2 {

    /** An uncaught exception on a thread other than the main thread. */
    public abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** A callback itself threw while a crash was being reported. */
    public abstract void onBandageExceptionHappened(Throwable throwable);

    /** The main thread crashed: the guard takes over before reporting it. */
    public abstract void onEnterSafeMode();

    /** The main thread crashed, so the screen may stay black. */
    public abstract void onMayBeBlackScreen(Throwable e);
}
