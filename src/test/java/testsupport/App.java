package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.example.android.ui.SplashActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.model.LoginResponse;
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

    private static FragmentActivity launched;

    /** The app started as this account (Splash, then the main screen of the role), logged in to chat. */
    @SuppressWarnings("unchecked")
    public static <T extends FragmentActivity> T launch(LoginResponse account, int identity) {
        Accounts.storeLogin(app(), account, identity);
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class));
        settle(3000);
        launched = (FragmentActivity) follow();
        await(() -> SmackClient.getInstance().isConnected());
        return (T) launched;
    }

    /** The tabs of the main screen launch() started end, and with them the conversation list's reconnect poller. */
    public static void endTabs() {
        if (launched == null) return;
        FragmentTransaction removal = launched.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : launched.getSupportFragmentManager().getFragments()) removal.remove(fragment);
        removal.commitNowAllowingStateLoss();
        launched = null;
    }

    /** Waits until the app asks for this screen, and starts it. */
    public static <T extends Activity> T awaitScreen(Class<T> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return start(found[0]);
    }

    /** Clicks as a person does, past the click throttle; a listener must take the click. */
    public static void click(View view) {
        settle(600);
        assertTrue(view.performClick());
        settle();
    }

    /** Clicks as click() does, whether or not a listener takes the click. */
    public static void tap(View view) {
        settle(600);
        view.performClick();
        settle();
    }

    /** Clicks and returns the screen the app asked for last, started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(View view) {
        click(view);
        return (T) follow();
    }

    /** Clicks and returns the next screen the app asked for, not started. */
    public static Intent clickTo(View view) {
        click(view);
        return nextStarted();
    }

    /** The text view showing `text` at or under `root`, or null. */
    public static View text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static View text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Settles until the screen shows `text`; that view. */
    public static View awaitText(Activity activity, String text) {
        await(() -> text(activity, text) != null);
        return text(activity, text);
    }

    /** The message the app's chat store keeps in this conversation, or null. */
    public static EMMessage storedMessage(String conversationId, String msgId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        return conversation == null ? null : conversation.getMessage(msgId, false);
    }
}
