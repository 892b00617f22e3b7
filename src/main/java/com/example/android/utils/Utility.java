package com.example.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.Label;
import com.example.android.ui.user.LoginActivity;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.CompanyStageItemHolder;
import com.hyphenate.common.data.holder.IndustryDataHolder;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.NetUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Static UI helpers shared by the screens: click throttling with network and chat checks, toasts,
 * the 401 handling and logout, soft keyboard, list heights and small view effects.
 */
public class Utility {

    public static final long CLICK_INTERVAL = 500;
    public static final String MSG_NO_NETWORK = "网络不可用，请检查网络设置";
    public static final String MSG_CHAT_DISCONNECTED = "聊天服务未连接，请稍后重试";
    public static final String MSG_SERVER_ERROR = "服务器访问异常，请稍后重试";
    public static final String MSG_LOGIN_EXPIRED = "登录信息已过期，请重新登录";

    /**
     * Uptime of the last accepted click, -1 before the first one.
     */
    public static long lastClickTime = -1;
    /**
     * True from an accepted click until the main thread has finished handling it, so later checks
     * made while handling the same click (a handler calling isValidClick and then
     * isValidClickWithNetWorkCheck, or a method repeating its caller's check) agree with the first.
     */
    public static boolean clickInProgress;

    /**
     * True when this call comes less than interval ms after the last accepted click. An accepted
     * call becomes the new last click.
     */
    public static boolean isFastDoubleClick(long interval) {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastClickTime;
        boolean recent = lastClickTime >= 0 && elapsed >= 0 && elapsed < interval;
        if (clickInProgress && recent) {
            // Same click, already accepted by an earlier check.
            return false;
        }
        if (recent) {
            return true;
        }
        lastClickTime = now;
        clickInProgress = true;
        new Handler(Looper.getMainLooper()).post(() -> clickInProgress = false);
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(CLICK_INTERVAL);
    }

    public static boolean isValidClick() {
        return !isFastDoubleClick();
    }

    /**
     * A valid click made with a network connection; offline it shows a toast and returns false.
     */
    public static boolean isValidClickWithNetWorkCheck(Context context) {
        if (!isValidClick()) {
            return false;
        }
        return hasNetwork(context, context);
    }

    /**
     * The network check alone, for the list loaders that call it on a pool thread; the toast is
     * shown on the activity's UI thread. No click throttling, so paging is never dropped.
     */
    public static boolean isValidClickWithNetWorkCheck(Context context, Activity activity) {
        return hasNetwork(context, activity != null ? activity : context);
    }

    /**
     * As isValidClickWithNetWorkCheck, and the chat connection must be logged in as well.
     */
    public static boolean isValidClickWithNetWorkAndChatCheck(Context context) {
        if (!isValidClickWithNetWorkCheck(context)) {
            return false;
        }
        if (!SmackClient.getInstance().isConnected()) {
            showToastMsg(MSG_CHAT_DISCONNECTED, context);
            return false;
        }
        return true;
    }

    private static boolean hasNetwork(Context context, Context toastContext) {
        if (context == null) {
            return false;
        }
        // getNetWorkStart gives 1 when there is no connected network.
        if (NetUtil.getNetWorkStart(context) == 1) {
            showToastMsg(MSG_NO_NETWORK, toastContext);
            return false;
        }
        return true;
    }

    /**
     * Shows a short toast; safe to call from any thread.
     */
    public static void showToastMsg(String msg, Context context) {
        showToast(msg, context, false);
    }

    public static void showToastMsgCenter(String msg, Context context) {
        showToast(msg, context, true);
    }

    private static void showToast(String msg, Context context, boolean center) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = () -> {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Shows what went wrong with a REST reply: no reply or code 0 as a network problem, 500-599 as
     * a server error, anything else as the server's message.
     */
    public static void showErrorMsgByResponse(ResponseBody responseBody, Context context) {
        String msg;
        if (responseBody == null || responseBody.getCode() == 0) {
            msg = MSG_NO_NETWORK;
        } else if (responseBody.getCode() >= 500 && responseBody.getCode() < 600
                || TextUtils.isEmpty(responseBody.getMessage())) {
            msg = MSG_SERVER_ERROR;
        } else {
            msg = responseBody.getMessage();
        }
        showToastMsg(msg, context);
    }

    /**
     * False for 401, the expired session: with an activity the user is told, logged out and sent
     * to the login screen (on the UI thread, as most callers are pool threads). True for any other
     * code.
     */
    public static boolean authenticationValid(Activity activity, int code) {
        if (code != 401) {
            return true;
        }
        if (activity != null) {
            activity.runOnUiThread(() -> {
                showToastMsg(MSG_LOGIN_EXPIRED, activity);
                logout(activity);
            });
        }
        return false;
    }

    /**
     * Clears the stored login (uuid, token, identity) and the cached data, logs out of chat and
     * opens the login screen as the only activity. The stored mobile number is kept for the login
     * screen.
     */
    public static void logout(Activity activity) {
        SharedPreUtil.putString(activity, AppConstants.LATEST_UUID, "");
        SharedPreUtil.putInt(activity, AppConstants.LATEST_IDENTITY, 0);
        CommonUtil.clearCachedData(activity);
        // The chat logout talks to the server, so it runs on the network pool.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(ChatUtils::logOut);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Shakes a view sideways to point at a field that needs input.
     */
    public static void shake(View view, Activity activity) {
        TranslateAnimation animation = new TranslateAnimation(0, dip2px(activity, 5), 0, 0);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * Length of the text in Chinese characters (two letters make one), see StringUtil.getCount.
     */
    public static int getCount(EditText editText) {
        return StringUtil.getCount(editText.getText().toString());
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Marks a tab text as chosen: bold, full opacity of its colour.
     */
    public static void select(TextView textView, Context context) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(textView.getCurrentTextColor() | 0xFF000000);
    }

    /**
     * Marks a tab text as not chosen: normal weight, its colour at 70% opacity.
     */
    public static void unSelect(TextView textView, Context context) {
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextColor((textView.getCurrentTextColor() & 0x00FFFFFF) | 0xB3000000);
    }

    public static void changeSelection(TextView selected, TextView unselected, Activity activity) {
        select(selected, activity);
        unSelect(unselected, activity);
    }

    public static void showSoftBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm == null || focus == null) {
            return;
        }
        imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the keyboard after delay ms, once the screen has been laid out and focused.
     */
    public static void showSoftBoard(Activity activity, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> showSoftBoard(activity), delay);
    }

    public static void hideSoftBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideActivitySoftKeyboard(Activity activity) {
        hideSoftBoard(activity);
    }

    /**
     * Total height of all rows of the list plus the dividers between them.
     */
    public static int calculateListHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int width = listView.getWidth();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        return totalHeight;
    }

    /**
     * Sizes a list that sits inside a scrolling page to show all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView.getAdapter() == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = calculateListHeightBasedOnChildren(listView);
        listView.setLayoutParams(params);
    }

    /**
     * The row view at an adapter position: the one on screen, or a fresh one from the adapter.
     */
    public static View findView(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    /**
     * Lets the suggestion list of the text box reach down to the bottom of the visible window.
     */
    public static void initDropDownHeight(Activity activity, AutoCompleteTextView textView) {
        textView.post(() -> {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int[] location = new int[2];
            textView.getLocationInWindow(location);
            int height = frame.bottom - location[1] - textView.getHeight();
            if (height > 0) {
                textView.setDropDownHeight(height);
            }
        });
    }

    /**
     * True when start is not later than end, both in the given date pattern. A side that is not a
     * date ("至今", "1990以前", empty) does not block.
     */
    public static boolean compareTime(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            return !startDate.after(endDate);
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * "industry·scale·financing" from the reference lists, skipping the parts that are unknown.
     */
    public static CharSequence getCompanyInfo(int industryId, int scale, int financing, Activity activity) {
        StringBuilder sb = new StringBuilder();
        appendInfo(sb, IndustryDataHolder.INSTANCE.getIndustryMap(activity), industryId);
        appendInfo(sb, CompanyScaleItemHolder.INSTANCE.getScaleMap(activity), scale);
        appendInfo(sb, CompanyStageItemHolder.INSTANCE.getStageMap(activity), financing);
        return sb.toString();
    }

    private static void appendInfo(StringBuilder sb, Map<Integer, String> names, int id) {
        String name = names == null ? null : names.get(id);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append("·");
        }
        sb.append(name);
    }

    /**
     * Scrolls the list so that the item at position is at the top.
     */
    public static void moveToPosition(LinearLayoutManager manager, XRecyclerView recyclerView, int position) {
        recyclerView.stopScroll();
        manager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Decodes an image file scaled down by a power of two to about reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Status bar height in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setViewLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Fades the view in.
     */
    public static void smoothVisible(TextView textView) {
        textView.setAlpha(0f);
        textView.setVisibility(View.VISIBLE);
        textView.animate().alpha(1f).setDuration(300).start();
    }

    /**
     * Fades the view out and then removes it from the layout (GONE).
     */
    public static void smoothGone(TextView textView) {
        textView.animate().alpha(0f).setDuration(300)
                .withEndAction(() -> textView.setVisibility(View.GONE)).start();
    }

    /**
     * The first maxLength characters followed by "...", or the text itself when it is not longer.
     */
    public static String truncateStringWithEllipsis(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * True when one of the labels already shows this text.
     */
    public static boolean valueInLabels(String value, AutoLabelUI autoLabel) {
        for (Label label : autoLabel.getLabels()) {
            if (label.getText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dims the whole window (1f restores it), used while a popup is shown.
     */
    public static void changeBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static void bgAlpha(float alpha, Activity activity) {
        changeBackgroundAlpha(activity, alpha);
    }
}
