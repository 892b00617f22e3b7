package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jobAndroid.R;
import com.hyphenate.common.model.LocationItem;
import com.hyphenate.common.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近位置的搜索历史: each item is a LocationItem as JSON (the form the history is saved in); a row shows its
 * place and distance.
 */
public class AreaFilterLocationAdapter extends BaseAdapter {
    public List<String> data;
    public LayoutInflater inflater;

    /** The list is copied, so clear() leaves the caller's list as it is. */
    public AreaFilterLocationAdapter(Context context, List<String> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /** The item's JSON. */
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_filter_location_item, parent, false);
        }
        LocationItem item = JsonUtil.getEntity(data.get(position), LocationItem.class);
        TextView tv_location_name = convertView.findViewById(R.id.tv_location_name);
        TextView tv_location_distance = convertView.findViewById(R.id.tv_location_distance);
        tv_location_name.setText(item.getAddress() == null ? "" : item.getAddress().getCompanyAddr());
        tv_location_distance.setText(item.getDistance());
        return convertView;
    }

    /** Empties the list (the history was cleared). */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
