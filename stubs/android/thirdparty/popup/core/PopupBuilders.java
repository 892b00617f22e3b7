// Stand-in for the popup library's global settings (XPopup-style; the app calls it PopupBuilders):
// the duration of the popups' show animation, which the attach-list popups (g.z.c) use.
package thirdparty.popup.core;

public final class PopupBuilders {
    private static int animationDuration = 360;

    private PopupBuilders() {
    }

    /** Sets the show animation duration in milliseconds. */
    public static void configure(int duration) {
        if (duration >= 0) {
            animationDuration = duration;
        }
    }

    public static int getAnimationDuration() {
        return animationDuration;
    }
}
