// Stand-in for the status bar helper the app uses as statusbar.util.StatusBarUtil (also under the obfuscated names
// t.a.a_2 and t.a.WindowStyleHelper; not served): colours the status bar, or lets the screen draw under a
// transparent one. Called members only.
package statusbar.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** translucent: the content is laid out under a transparent status bar; false lays it out below the bar again. */
    public static void apply(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | layoutFlags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~layoutFlags);
        }
    }
}
