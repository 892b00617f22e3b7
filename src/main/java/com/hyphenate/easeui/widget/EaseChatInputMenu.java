/*
 * Builds the chat input area from its layout and lets the screen add text actions to the extend
 * row above the input. Each action reports its own itemId along with the clicked view, so one
 * listener can serve several actions.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * Input area of the chat screen: a row of extra actions registered by the screen, above the text
 * input with its send button.
 */
public class EaseChatInputMenu extends LinearLayout {

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private final LinearLayout extendMenu;
    private final EaseChatPrimaryMenu primaryMenu;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        extendMenu = findViewById(R.id.ll_extend_menu);
        primaryMenu = findViewById(R.id.primary_menu);
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    /**
     * Adds an action labelled name; a click reports itemId.
     */
    public void registerExtendMenuItem(String name, int itemId, EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(getResources().getColor(R.color.ease_text_dark));
        // Converts 8 dp to pixels with the screen density; for example, density 2 gives 16 px on
        // each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> listener.onClick(itemId, v));
        // Items are appended, so they appear in the order they were registered.
        extendMenu.addView(item);
    }
}
