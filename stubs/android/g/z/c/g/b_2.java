// Stand-in for the popup library's base popup (obfuscated as g.z.c.g.b_2; the code has no other name for
// it): shows its content in a PopupWindow attached to an anchor view, calls the lifecycle callback and
// animates in with the duration set through thirdparty.popup.core.PopupBuilders.
package g.z.c.g;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import g.z.c.j.e_2;
import thirdparty.popup.core.PopupBuilders;

public abstract class b_2 {
    public final Context context;
    public View anchor;
    public int offsetX;
    public int offsetY;
    public boolean hasShadowBg = true;
    public boolean centerHorizontal;
    public boolean dismissOnTouchOutside = true;
    public e_2 callback;
    private PopupWindow popupWindow;

    protected b_2(Context context) {
        this.context = context;
    }

    /** The view the popup shows. */
    protected abstract View createContent();

    /** Show. */
    public b_2 q() {
        if (anchor == null) {
            throw new IllegalStateException("attach popup needs an anchor view");
        }
        if (popupWindow == null) {
            View content = createContent();
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(() -> {
                if (callback != null) callback.onDismiss();
            });
            if (callback != null) callback.onCreated();
        }
        if (callback != null) callback.beforeShow();
        View content = popupWindow.getContentView();
        popupWindow.setOutsideTouchable(dismissOnTouchOutside);
        int x = offsetX;
        if (centerHorizontal) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            x += (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        }
        popupWindow.showAsDropDown(anchor, x, offsetY);
        if (hasShadowBg) {
            dimBehind(content.getRootView());
        }
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(PopupBuilders.getAnimationDuration()).start();
        if (callback != null) callback.onShow();
        return this;
    }

    /** Dismiss. */
    public void d() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void dimBehind(View popupRoot) {
        if (!(popupRoot.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popupRoot.getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.3f;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(popupRoot, params);
    }
}
