package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * A confirm dialog: optional title, a message, confirm and (optionally) cancel. Either button
 * closes it and tells the user of the dialog which one was pressed, with the bundle given.
 */
public class EaseAlertDialog extends Dialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final TextView messageView;

    public EaseAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        this(context, title, msg, null, null, bundle, user, showCancel);
    }

    /**
     * A notice with one button, labelled okText.
     */
    public EaseAlertDialog(Context context, String title, String msg, String okText, Bundle bundle, AlertDialogUser user) {
        this(context, title, msg, null, okText, bundle, user, false);
    }

    /**
     * cancelText and okText replace the buttons' default labels when not null.
     */
    public EaseAlertDialog(Context context, String title, String msg, String cancelText, String okText, Bundle bundle,
                           AlertDialogUser user, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_alert_dialog);
        TextView titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        TextView cancelButton = findViewById(R.id.btn_cancel);
        TextView okButton = findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        messageView.setText(msg);
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (okText != null) {
            okButton.setText(okText);
        }
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> close(user, false, bundle));
        okButton.setOnClickListener(v -> close(user, true, bundle));
    }

    private void close(AlertDialogUser user, boolean confirmed, Bundle bundle) {
        dismiss();
        if (user != null) {
            user.onResult(confirmed, bundle);
        }
    }

    /**
     * Aligns a long message to the start instead of centring it.
     */
    public void setMsgStyleStart(boolean start) {
        messageView.setGravity(start ? Gravity.START : Gravity.CENTER);
    }
}
