/*
 * Shows Item names with a checkbox image, in a mode fixed by which constructor ran. In single
 * choice only the row at selectPosition is checked; in multiple choice every row whose index is in
 * selected is checked. No method here changes either selection after construction.
 */
package com.example.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jobAndroid.R;
import com.hyphenate.common.model.Item;

import java.util.List;
import java.util.Set;

/**
 * 功能描述 通用选项选择列表
 */

public class CommonItemChooseAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Used in single-choice mode; the default -1 matches no row.
     */
    public int selectPosition = -1;
    public List<Item> itemList;
    /**
     * The set the caller passed, kept as the same object, so the caller's changes show on the next
     * redraw.
     */
    public Set<Integer> selected; //选中的列表
    /**
     * Set to true only by the constructor taking a set; it decides which of the two selection
     * fields getView reads.
     */
    public boolean multiSelection = false;

    public CommonItemChooseAdapter(Context context, List<Item> itemList, int selectPosition) {
        this.context = context;
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.selectPosition = selectPosition;
    }

    public CommonItemChooseAdapter(Context context, List<Item> itemList, Set<Integer> selected) {
        this.context = context;
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.selected = selected;
        multiSelection = true;
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView.
        convertView = inflater.inflate(R.layout.common_choose_list_item, null);
        Item item = (Item) CommonItemChooseAdapter.this.getItem(position);
        TextView tvItem = (TextView) convertView.findViewById(R.id.tv_item);
        ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_item);
        tvItem.setText(item.getName());
        Drawable drawable;
        if(multiSelection){
            // A null set is treated as nothing checked.
            if (selected == null || !selected.contains(position)) {
                drawable = context.getDrawable(R.mipmap.checkbox_normal);
            } else {
                drawable = context.getDrawable(R.mipmap.checkbox_checked);
            }
        } else {
            if (selectPosition != position) {
                drawable = context.getDrawable(R.mipmap.checkbox_normal);
            } else {
                drawable = context.getDrawable(R.mipmap.checkbox_checked);
            }
        }

        iv_check.setImageDrawable(drawable);
        return convertView;
    }


}
