// Stand-in for the toast helper library's white toast style (obfuscated as g.q.a.m.b_2; the code has no
// other name for it): white rounded background, dark text; sizes in pixels of the given context.
package g.q.a.m;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class b_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public int getBackgroundColor() {
        return Color.parseColor("#EAEAEA");
    }

    public int getTextColor() {
        return Color.parseColor("#222222");
    }

    /** Text size in sp. */
    public float getTextSize() {
        return 14;
    }

    public float getCornerRadius() {
        return dp(6);
    }

    public int getPaddingX() {
        return dp(24);
    }

    public int getPaddingY() {
        return dp(12);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
