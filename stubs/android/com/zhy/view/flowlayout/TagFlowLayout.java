// Stand-in for TagFlowLayout of hongyang's flowlayout library (com.zhy:flowlayout-lib, not served): a FlowLayout
// of checkable tags made by its TagAdapter; a tap toggles the tag, then reports it to the OnTagClickListener.
// Called members only.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Each tap toggles a tag with no limit on how many tags may be checked, unlike the library's
 * TagFlowLayout, which can cap the checked count with setMaxSelectCount.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /** The positions of the checked tags. */
    public Set<Integer> getSelectedList() {
        Set<Integer> selected = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (((TagView) getChildAt(i)).isChecked()) {
                selected.add(i);
            }
        }
        return selected;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged() {
        removeAllViews();
        Set<Integer> checked = tagAdapter.getPreCheckedList();
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView container = new TagView(getContext());
            if (tag.getLayoutParams() instanceof MarginLayoutParams) {
                container.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) tag.getLayoutParams()));
            } else {
                MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                container.setLayoutParams(params);
            }
            tag.setDuplicateParentStateEnabled(true);
            container.addView(tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setChecked(checked.contains(i));
            int position = i;
            container.setOnClickListener(v -> {
                container.toggle();
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(container, position, this);
                }
            });
            addView(container);
        }
    }
}
