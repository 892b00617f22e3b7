// Stand-in for the toast helper library the app initialises in EpinApplication (obfuscated as g.q.a.k_2;
// the code has no other name for it): keeps the application, the gravity and the style, and shows
// Android Toasts with them.
package g.q.a;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import g.q.a.m.b_2;

public final class k_2 {
    private static Application application;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset;
    private static int yOffset;
    private static b_2 style;

    private k_2() {
    }

    /** Init: the toasts are made with the application context. */
    public static void a(Application app) {
        application = app;
    }

    /** Gravity and offsets of every toast shown afterwards. */
    public static void a(int gravity, int xOffset, int yOffset) {
        k_2.gravity = gravity;
        k_2.xOffset = xOffset;
        k_2.yOffset = yOffset;
    }

    /** Style (background, text colour and size, corners, padding) of every toast shown afterwards. */
    public static void a(b_2 toastStyle) {
        style = toastStyle;
    }

    /** Shows text as a toast with the gravity and style set above. */
    public static Toast show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("toast helper not initialised with the application");
        }
        Toast toast = new Toast(application);
        TextView view = new TextView(application);
        view.setText(text);
        if (style != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(style.getBackgroundColor());
            background.setCornerRadius(style.getCornerRadius());
            view.setBackground(background);
            view.setTextColor(style.getTextColor());
            view.setTextSize(style.getTextSize());
            view.setPadding(style.getPaddingX(), style.getPaddingY(), style.getPaddingX(), style.getPaddingY());
        }
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
