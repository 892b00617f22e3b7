/*
 * Receives XMPP connection events, reacts to a resumed session and to a conflict-caused
 * disconnect, and forwards each handled event to an optional UI listener set through
 * setUiNotifier. One shared instance comes from getInstance. The activity it holds is the one
 * passed at first creation, and it is used to restart at the login screen.
 */
package com.example.android.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.example.android.ui.user.LoginActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.common.data.holder.user.UserData;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectionListener implements ConnectionListener {
    public static final String TAG = "XmppConnectionListener";

    public ConnectionListener uiNotifier;
    public Activity activity;

    public static XmppConnectionListener INSTANCE;

    public XmppConnectionListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Later calls return the existing instance and ignore their activity argument.
     */
    public static final synchronized XmppConnectionListener getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new XmppConnectionListener(activity);
        }
        return INSTANCE;
    }


    @Override
    public void authenticated(XMPPConnection arg0, boolean isResumed) {
        Log.i(TAG, "连接成功， isResumed：" + isResumed);
        // Only a resumed session triggers a history sync, passing 1 when a user is loaded and 2
        // otherwise.
        if (isResumed) {
            final boolean isDump = UserData.INSTANCE.getUser() != null;
            ChatUtils.onChatHistorySync(isDump ? 1 : 2);
        }
        if (uiNotifier != null) {
            uiNotifier.authenticated(arg0, isResumed);
        }
    }

    @Override
    public void connected(XMPPConnection arg0) {
        if (uiNotifier != null) {
            uiNotifier.connected(arg0);
        }
    }

    @Override
    public void connectionClosed() {
        if (uiNotifier != null) {
            uiNotifier.connectionClosed();
        }
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        String errorMsg;
        // The cause's message is preferred when a cause exists, so a wrapped error text is still
        // matched.
        if (e.getCause() == null) {
            errorMsg = e.getMessage();
        } else {
            errorMsg = e.getCause().getMessage();
        }

        // A conflict clears cached data, starts the login screen in a fresh task and finishes the
        // held activity; the toast is posted through runOnUiThread.
        if (errorMsg != null && errorMsg.contains("conflict")) {
            CommonUtil.clearCachedData(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            activity.runOnUiThread(() -> Utility.showToastMsg("用户已在其他设备登录", activity));
        }

        // The UI listener is notified after any conflict handling.
        if (uiNotifier != null) {
            uiNotifier.connectionClosedOnError(e);
        }
    }

    public ConnectionListener getUiNotifier() {
        return uiNotifier;
    }

    public void setUiNotifier(ConnectionListener uiNotifier) {
        this.uiNotifier = uiNotifier;
    }
}
