// Stand-in for Label of AutoLabelUI (com.dpizarro.autolabel, not served): one label, its text and an optional
// cross icon that removes it. Called members only.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Label extends LinearLayout {
    private final TextView textView;
    final ImageView crossView;

    Label(Context context, String text, float textSizePx, int textColor, int backgroundResource, int padding, int iconCross) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        if (backgroundResource != 0) {
            setBackgroundResource(backgroundResource);
        }
        textView = new TextView(context);
        textView.setText(text);
        if (textSizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        addView(textView);
        crossView = new ImageView(context);
        if (iconCross != 0) {
            crossView.setImageResource(iconCross);
            crossView.setPadding(padding, 0, 0, 0);
            addView(crossView);
        }
    }

    public String getText() {
        return textView.getText().toString();
    }
}
