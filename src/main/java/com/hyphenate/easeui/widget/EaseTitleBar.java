/*
 * Inflates its layout into itself once, in the only constructor, and keeps the child views it
 * finds there in final fields. Every setter then writes straight to one of those views, so the
 * layout must contain each id the constructor looks up. Click listeners go on the left and right
 * containers rather than on the image inside, so the whole area responds.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * Title bar of the chat screen: back on the left, title with an optional subtitle, an image
 * action on the right.
 */
public class EaseTitleBar extends RelativeLayout {
    private final View leftLayout;
    private final TextView titleView;
    private final TextView subTitleView;
    private final RelativeLayout rightLayout;
    private final ImageView rightImage;

    /**
     * Only this constructor exists, so the bar is built from a layout file and not with new in
     * code.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = findViewById(R.id.left_layout);
        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        rightLayout = findViewById(R.id.right_layout);
        rightImage = findViewById(R.id.right_image);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * An empty subtitle hides its line.
     */
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        // GONE frees the line's space in the layout, and both null and an empty string count as
        // empty.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }
}
