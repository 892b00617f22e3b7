// Stand-in for the photo picker library's builder (obfuscated as i.a.a_2; the code has no other name for
// it): starts PhotoPickerActivity, which lets the system picker choose photos or files and returns
// their local paths under "SELECTED_PHOTOS" (an ArrayList<String>), by default with request code 233.
package i.a;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private int maxCount = 9;
    private int theme;

    /** A new builder. */
    public static a_2 a() {
        return new a_2();
    }

    /** Whether a camera shot is offered besides the gallery: the stand-in has no camera screen, only the system picker. */
    public a_2 a(boolean showCamera) {
        return this;
    }

    /** Most items that may be picked. */
    public a_2 b(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Theme of the picker screen. */
    public a_2 a(int theme) {
        this.theme = theme;
        return this;
    }

    /** Picks photos; the result comes back with request code 233. */
    public void a(Activity activity) {
        b(activity, REQUEST_CODE);
    }

    /** Picks photos; the result comes back with the given request code. */
    public void b(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity, PhotoPickerActivity.MODE_PHOTO), requestCode);
    }

    /** Picks files of any type; the result comes back with the given request code. */
    public void a(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity, PhotoPickerActivity.MODE_FILE), requestCode);
    }

    private Intent intent(Activity activity, int mode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MODE, mode);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_THEME, theme);
        return intent;
    }
}
