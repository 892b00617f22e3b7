// Stand-in for AutoLabelUI (com.dpizarro.autolabel, not served): a row-wrapping strip of labels (laid out like
// the flowlayout stand-in it extends) that adds, removes and clears labels and reports taps on a label and on
// its cross. Labels report taps while a click listener is set, unless setLabelsClickables(false). Called members only.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoLabelUI extends FlowLayout {

    public interface OnLabelClickListener {
        void onClickLabel(View labelClicked);
    }

    public interface OnRemoveLabelListener {
        void onRemoveLabel(View removedLabel, int position);
    }

    private int labelBackgroundResource;
    private int textColor;
    private float textSizePx;
    private int labelPadding;
    private int iconCross;
    private boolean labelsClickables = true;
    private OnLabelClickListener onLabelClickListener;
    private OnRemoveLabelListener onRemoveLabelListener;

    public AutoLabelUI(Context context) {
        this(context, null);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The background of the labels, not of the strip. */
    @Override
    public void setBackgroundResource(int resId) {
        labelBackgroundResource = resId;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In pixels. */
    public void setTextSize(int size) {
        textSizePx = size;
    }

    public void setLabelPadding(int padding) {
        labelPadding = padding;
    }

    public void setIconCross(int resId) {
        iconCross = resId;
    }

    public void setLabelsClickables(boolean clickable) {
        labelsClickables = clickable;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
        onRemoveLabelListener = listener;
    }

    public boolean addLabel(String text) {
        Label label = new Label(getContext(), text, textSizePx, textColor, labelBackgroundResource, labelPadding, iconCross);
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        label.setOnClickListener(v -> {
            if (labelsClickables && onLabelClickListener != null) {
                onLabelClickListener.onClickLabel(label);
            }
        });
        label.crossView.setOnClickListener(v -> {
            int position = indexOfChild(label);
            removeView(label);
            if (onRemoveLabelListener != null) {
                onRemoveLabelListener.onRemoveLabel(label, position);
            }
        });
        addView(label, params);
        return true;
    }

    /** Removes the first label with this text; false when there is none. */
    public boolean removeLabel(String text) {
        for (Label label : getLabels()) {
            if (label.getText().equals(text)) {
                removeView(label);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        removeAllViews();
    }

    public List<Label> getLabels() {
        List<Label> labels = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            labels.add((Label) getChildAt(i));
        }
        return labels;
    }
}
