/*
 * Backs a single-choice list of GenericType entries, each shown by its toString. The one row at
 * index selected is coloured mid-green and every other row light black; select and setData change
 * the highlight or the list and redraw.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jobAndroid.R;
import com.hyphenate.common.model.GenericType;

import java.util.List;

public class AreaFilterAdapter extends BaseAdapter {

    public List<GenericType> data;
    public Context context;
    /**
     * Index of the highlighted row; the field default of -1 matches no row, but the constructor
     * always replaces it with the caller's value.
     */
    public int selected = -1;
    public LayoutInflater inflater;

    public AreaFilterAdapter(Context context, List<GenericType> data, int select) {
        super();
        this.data = data;
        this.context = context;
        this.selected = select;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();// 返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<GenericType> getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericType type = (GenericType) getItem(position);
        // A view is inflated only when no recycled one is supplied. The colour is set on every
        // call so a reused view never keeps another row's highlight.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_filter_tv, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item);
        if (selected == position) {
            textView.setTextColor(context.getResources().getColor(R.color.colorMidGreen));
        } else {
            textView.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
        }
        textView.setText(type.toString());
        return convertView;
    }
    public void select(int position) {
        selected = position;
        this.notifyDataSetChanged();
    }

    public void setData(List<GenericType> data) {
        this.data = data;
        // Any new list starts with its first row, index 0, highlighted.
        selected = 0;
        notifyDataSetChanged();
    }
}
