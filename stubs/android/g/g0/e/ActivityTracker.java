// Stand-in for the helper the app uses under the obfuscated name g.g0.e.ActivityTracker (also g.g0.e.StatusBarHelper;
// not served): apply gives a screen a light status bar (white, dark icons) and keeps what it replaced; restore puts
// back the last screen's status bar. Called members only.
package g.g0.e;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

public class ActivityTracker {
    private static final Deque<Applied> applied = new ArrayDeque<>();

    private static class Applied {
        final WeakReference<Activity> activity;
        final int statusBarColor;
        final int systemUiVisibility;

        Applied(Activity activity) {
            this.activity = new WeakReference<>(activity);
            Window window = activity.getWindow();
            statusBarColor = window.getStatusBarColor();
            systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        }
    }

    public static void apply(Activity activity) {
        applied.push(new Applied(activity));
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void restore() {
        Applied last = applied.poll();
        Activity activity = last == null ? null : last.activity.get();
        if (activity != null) {
            activity.getWindow().setStatusBarColor(last.statusBarColor);
            activity.getWindow().getDecorView().setSystemUiVisibility(last.systemUiVisibility);
        }
    }
}
