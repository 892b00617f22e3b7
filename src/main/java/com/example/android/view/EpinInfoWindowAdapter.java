package com.example.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.example.jobAndroid.R;

/**
 * The app's info window above a map marker: the marker's title (an address) on a white label. A marker without
 * a title shows none.
 */
public class EpinInfoWindowAdapter implements AMap.InfoWindowAdapter {
    public Context context;

    public EpinInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (TextUtils.isEmpty(marker.getTitle())) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.amap_info_window, null);
        TextView tv_info_window = view.findViewById(R.id.tv_info_window);
        tv_info_window.setText(marker.getTitle());
        return view;
    }

    /** Not used: getInfoWindow gives the whole window. */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
