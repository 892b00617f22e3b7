package com.example.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.jobAndroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择列表: the places a search found, each row its name and street address. The first row is the place at
 * the map's marker and is drawn as chosen.
 */
public class SearchLocationLvTwoAdapter extends BaseAdapter {
    public List<PoiItem> data = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;

    public SearchLocationLvTwoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Keeps the list itself (the caller reorders it in place); call notifyDataSetChanged to show it. */
    public void setData(List<PoiItem> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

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
            convertView = inflater.inflate(R.layout.search_location_lv_two_item, parent, false);
        }
        PoiItem poiItem = data.get(position);
        TextView tv_poi_title = convertView.findViewById(R.id.tv_poi_title);
        TextView tv_poi_address = convertView.findViewById(R.id.tv_poi_address);
        tv_poi_title.setText(poiItem.getTitle());
        tv_poi_title.setTextColor(context.getColor(position == 0 ? R.color.amap_location_chosen : R.color.amap_location_title));
        tv_poi_address.setText(poiItem.getSnippet());
        return convertView;
    }
}
