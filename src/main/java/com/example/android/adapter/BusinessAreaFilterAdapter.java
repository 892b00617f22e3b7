/*
 * Backs a multi-choice list of business areas in which index 0 acts as the default entry. Rows
 * whose indices are in selected are coloured mid-green and show a tick. Starting from a set
 * holding only 0, or one to nine other indices, select keeps it in that shape. Picking 0 or
 * emptying the set falls back to {0}, and a tenth pick is refused with a toast.
 */
package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.GenericType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能描述  商圈地址列表
 */

public class BusinessAreaFilterAdapter extends BaseAdapter {
    public List<GenericType> data;
    public Context context;
    /**
     * The caller's set is kept as the same object, so the caller sees changes until initSelection
     * swaps in a new set.
     */
    public Set<Integer> selected;
    public LayoutInflater inflater;

    public BusinessAreaFilterAdapter(Context context, List<GenericType> data, Set<Integer> select) {
        super();
        this.data = data;
        this.context = context;
        this.selected = select;
        // A null or empty set starts with index 0 selected.
        if(selected == null)
            selected = new HashSet<>();
        if(selected.isEmpty())
            selected.add(0);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new set holding only 0 instead of clearing the old one, so a set obtained earlier
     * from getSelected or the constructor keeps its old contents.
     */
    private void initSelection(){
        selected = new HashSet<Integer>();
        selected.add(0);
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

    public Set<Integer> getSelected() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericType type = (GenericType) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_filter_tv, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item);
        ImageView iv_ok = (ImageView) convertView.findViewById(R.id.iv_ok);
        if (selected.contains(position)) {
            textView.setTextColor(context.getResources().getColor(R.color.colorMidGreen));
            iv_ok.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorLightBlack));
            iv_ok.setVisibility(View.GONE);
        }

        textView.setText(type.toString());
        return convertView;
    }

    /**
     * Tracing from {0}: select(3) drops 0 and gives {3}, select(5) gives {3,5}, select(3) gives
     * {5}, and select(5) empties the set, which falls back to {0}. When nine indices are already
     * held, an unselected pick shows the toast and returns without redrawing.
     */
    public void select(int position) {
        if(position == 0){
            initSelection();
            this.notifyDataSetChanged();
            return;
        }

        if(selected.contains(position)){
            System.out.println("反选:" + position);
            selected.remove(position);
        } else{
            if(selected.size() >= 9) {
                Utility.showToastMsg("最多只能选择9个", context);
                return;
            }else {
                System.out.println("选择:" + position);
                selected.remove(0);
                selected.add(position);
            }
        }

        if(selected.isEmpty())
            initSelection();

        this.notifyDataSetChanged();
    }

    public void setData(List<GenericType> data) {
        this.data = data;
        // New data always starts with only index 0 selected.
        initSelection();
        notifyDataSetChanged();
    }
}
