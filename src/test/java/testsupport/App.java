package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.common.utils.ThreadPoolUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Drives the app under Robolectric as a person would: starts screens, lets time and the network pool run. */
public final class App {
    private App() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper and the network pool until both are quiet, with `ms` of clock time passing. A task just
     * handed to a new pool thread shows neither as active nor as queued for a moment, so quiet must last 30 ms.
     */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + 20000;
        long step = Math.max(ms / 10, 10);
        long quietSince = -1;
        for (long passed = 0; ; passed += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed < ms ? step : 0));
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getGetNetworkThreadPool();
            boolean quiet = passed >= ms && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            long now = System.currentTimeMillis();
            if (!quiet) quietSince = -1;
            else if (quietSince < 0) quietSince = now;
            else if (now - quietSince >= 30) return;
            if (now > end) throw new IllegalStateException("the app did not settle");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void settle() {
        settle(0);
    }

    /** Settles until the condition holds (work on plain threads, not the pool, included), or fails after 20 s. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates, starts and resumes the screen the intent names, then settles. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        // The click throttle's last click is static and the paused clock repeats from test to test: a new
        // screen starts with no recent click.
        com.example.android.utils.Utility.lastClickTime = -1;
        com.example.android.utils.Utility.clickInProgress = false;
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app(), cls));
    }

    /**
     * Each test is a fresh app process: an earlier test's chat login ends with its listeners (SmackClient itself
     * is left alone before that, since it takes its server names when first used), the click throttle and the
     * in-memory session are cleared.
     */
    public static void freshProcess() {
        com.example.android.utils.Utility.lastClickTime = -1;
        com.example.android.utils.Utility.clickInProgress = false;
        if (com.example.android.listener.XmppConnectionListener.INSTANCE != null) {
            com.hyphenate.chat.ChatUtils.logOut();
            com.hyphenate.chat.SmackClient.getInstance().removeConnectionListener(com.example.android.listener.XmppConnectionListener.INSTANCE);
            com.hyphenate.chat.SmackClient.getInstance().removeChatManagerListener(com.example.android.listener.XmppIncomingListener.INSTANCE);
            com.example.android.listener.XmppConnectionListener.INSTANCE = null;
            com.example.android.listener.XmppIncomingListener.INSTANCE = null;
            com.hyphenate.chat.XMPPReconnectionManager.kickoffListeners.clear();
        }
        com.example.android.utils.CommonUtil.clearCacheInMemory();
    }

    /** The next screen the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the screen the app asked for last (following any it asked for before), or returns null. */
    public static Activity follow() {
        Intent next = nextStarted(), last = null;
        while (next != null) {
            last = next;
            next = nextStarted();
        }
        return last == null ? null : start(last);
    }

    /**
     * Whether a person sees the view and what it stands for: shown, laid out with a size, and with a word (its own
     * text, or a shown child's) or a picture.
     */
    public static boolean shows(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return false;
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0;
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null || view.getBackground() != null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
