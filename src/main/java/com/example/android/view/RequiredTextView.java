/*
 * Text view that shows its text behind a marker prefix, "*" by default, coloured red unless the
 * layout supplies another colour. When created from XML, init reads the text, prefix and prefix
 * colour attributes and passes the text through setText(String), which builds the coloured span.
 * The one-argument constructor skips init, so the defaults stay in place until setText(String) is
 * called.
 */
package com.example.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.example.jobAndroid.R;

public class RequiredTextView extends AppCompatTextView {

    public String prefix = "*";
    public int prefixColor = Color.RED;

    public RequiredTextView(Context context) {
        super(context);
    }

    public RequiredTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RequiredTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RequiredTextView);
        // Styleable indices: 0 = text, 1 = prefix, 2 = prefix color
        prefix = typedArray.getString(1);
        prefixColor = typedArray.getInteger(2, Color.RED);
        String text = typedArray.getString(0);
        // A missing attribute gives null, and TextUtils.isEmpty treats that as empty, so the
        // prefix always has at least one character for the colour span.
        if (TextUtils.isEmpty(prefix)) {
            prefix = "*";
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // The attribute values are already held in fields and locals, so the array can be recycled
        // before setText.
        typedArray.recycle();
        setText(text);
    }

    /**
     * Overloads the String form only; the call on the spannable below resolves to the CharSequence
     * overload, so it does not recurse.
     */
    public void setText(String text) {
        String finalText = prefix + text;
        Spannable spannable = new SpannableString(finalText);
        // Only the prefix characters are coloured: prefix "*" and text "Name" give "*Name", with
        // the colour applied to index 0 alone.
        spannable.setSpan(new ForegroundColorSpan(prefixColor), 0, prefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }
}
