/*
 * Connects the send button among the inflated children to the edit text. Text that is not blank is
 * cleared from the box and then passed to the listener.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * The text input of the chat screen and its send button (children given in the layout).
 */
public class EaseChatPrimaryMenu extends LinearLayout {

    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);
    }

    private EditText editText;
    private EaseChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, which is why they are looked up here and not in
        // the constructor.
        editText = findViewById(R.id.et_sendmessage);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String content = editText.getText().toString();
            // Blank text, such as "  ", or a missing listener leaves the box untouched and sends
            // nothing.
            if (content.trim().isEmpty() || listener == null) {
                return;
            }
            editText.setText("");
            // Sends the untrimmed text, so " hi " arrives as " hi ".
            listener.onSendBtnClicked(content);
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }
}
