// Stand-in for the popup library's entry point (XPopup-style; obfuscated as g.z.c.e_2, the code has no
// other name for it): its Builder (a_2) collects the anchor, offsets and options and makes the
// attach-list popup (g.z.c.i.a_2).
package g.z.c;

import android.content.Context;
import android.view.View;

public final class e_2 {

    private e_2() {
    }

    public static class a_2 {
        private final Context context;
        private View anchor;
        private int offsetX;
        private int offsetY;
        private boolean hasShadowBg = true;
        private boolean centerHorizontal;
        private boolean dismissOnTouchOutside = true;
        private g.z.c.j.e_2 callback;

        public a_2(Context context) {
            this.context = context;
        }

        /** Whether the screen behind the popup is dimmed. */
        public a_2 b(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Horizontal offset from the anchor, in pixels. */
        public a_2 a(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        /** Vertical offset from the anchor, in pixels. */
        public a_2 b(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /** The view the popup attaches to. */
        public a_2 a(View anchor) {
            this.anchor = anchor;
            return this;
        }

        /** Whether the popup is centred horizontally on the anchor. */
        public a_2 a(boolean centerHorizontal) {
            this.centerHorizontal = centerHorizontal;
            return this;
        }

        /** Whether a touch outside the popup closes it. */
        public a_2 c(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public a_2 a(g.z.c.j.e_2 callback) {
            this.callback = callback;
            return this;
        }

        /** The attach-list popup with these items (icons may be null). */
        public g.z.c.i.a_2 a(String[] data, int[] iconIds, g.z.c.j.c_2 selectListener) {
            g.z.c.i.a_2 popup = new g.z.c.i.a_2(context, data, iconIds, selectListener);
            popup.anchor = anchor;
            popup.offsetX = offsetX;
            popup.offsetY = offsetY;
            popup.hasShadowBg = hasShadowBg;
            popup.centerHorizontal = centerHorizontal;
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            popup.callback = callback;
            return popup;
        }
    }
}
