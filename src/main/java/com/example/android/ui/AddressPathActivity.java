/*
 * Shows a destination on an AMap map, measures the straight-line distance to it from a single
 * location fix, and lets the user hand the destination to an installed third-party map app.
 * onCreate binds the views and forwards onCreate to the MapView. Then init fills in the address,
 * parses the destination and places a marker, and initLocate asks for fine location. When
 * permission is granted, locate starts a one-shot AMapLocationClient whose callback,
 * onLocationChanged, writes the distance. The go button opens a bottom popup listing only the
 * installed map apps, and the screen dimming applied on show is undone by the popup's dismiss
 * listener.
 */
package com.example.android.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.amap.navigation.BaiduMap;
import com.example.amap.navigation.GaodeMap;
import com.example.amap.navigation.TengxunMap;
import com.example.amap.util.AMapUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;

import java.text.DecimalFormat;
import java.util.ArrayList;

import statusbar.util.StatusBarUtil;

public class AddressPathActivity extends EpinBaseActivity implements AMapLocationListener {
    public static final String TAG = AddressPathActivity.class.getSimpleName();
    /**
     * Formats kilometres to one decimal place, so 2.3456 prints as 2.3.
     */
    public static final DecimalFormat DF = new DecimalFormat("0.0");

    /**
     * Metres per kilometre, used to turn the AMap line distance into km.
     */
    public static final double K = 1000.0;
    public MapView mapView;
    public Button bt_back, bt_go;
    public TextView tv_address, tv_distance;
    /**
     * mEnd is the destination taken from the intent; mStart is set only by a successful location
     * fix.
     */
    public LatLng mStart, mEnd;
    public AMap aMap;

    // 启动定位
    public AMapLocationClient mLocationClient;

    public PopupWindow mPopupNav;
    public View mPopViewNav;
    public TextView tv_gaode, tv_baidu, tv_tengxun;

    private void init() {
        initPopWindow();
        // Expects latitude and longitude extras as decimal strings; Double.valueOf throws when
        // either is missing or not numeric.
        if (getIntent() != null) {
            tv_address.setText(getIntent().getStringExtra("address"));
            mEnd = new LatLng(Double.valueOf(getIntent().getStringExtra("latitude")), Double.valueOf(getIntent().getStringExtra("longitude")));
        }
        // The map is set up only once per aMap instance: the camera is centred on the destination
        // at zoom 14, and a fixed marker that can't be dragged or clicked is drawn from the locate
        // mipmap.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setLogoBottomMargin(-70);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mEnd, 14));

            Marker marker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(), R.mipmap.locate)))
                    .position(mEnd));
            marker.setDraggable(false);
            marker.setVisible(true);
            marker.setClickable(false);

        }
    }

    private void initLocate() {
        // The request object is not stored. The result is handled only in onComplete, which starts
        // locating when fine location is in the granted list and shows the permission tip toast
        // otherwise.
        new UsesPermission(AddressPathActivity.this, Permission.ACCESS_FINE_LOCATION) {
            @Override
            public String onTips(int code, @NonNull ArrayList<String> deniedList, boolean quick) {

                return null;
            }

            @Override
            public void onComplete(@NonNull ArrayList<String> succeed, @NonNull ArrayList<String> failure, @NonNull ArrayList<String> quick, @NonNull ArrayList<String> never, @NonNull ArrayList<String> groups) {
                if (succeed.contains(Permission.ACCESS_FINE_LOCATION)) {
                    locate();
                } else {
                    Utility.showToastMsg(AddressPathActivity.this.getResources().getString(R.string.permission_location_tips), AddressPathActivity.this);
                }
            }
        };
    }

    private void initPopWindow() {
        mPopViewNav = getLayoutInflater().inflate(R.layout.navigation_view_pop, null);
        tv_gaode = mPopViewNav.findViewById(R.id.tv_gaode);
        tv_baidu = mPopViewNav.findViewById(R.id.tv_baidu);
        tv_tengxun = mPopViewNav.findViewById(R.id.tv_tengxun);

        // These listeners read mEnd and the address text at click time, so they see the values
        // that init sets after this method runs.
        tv_gaode.setOnClickListener(v -> {
            new GaodeMap().openMap(mEnd, tv_address.getText().toString(),AddressPathActivity.this);
        });

        tv_baidu.setOnClickListener(v -> {
            new BaiduMap().openMap(mEnd, tv_address.getText().toString(),AddressPathActivity.this);
        });

        tv_tengxun.setOnClickListener(v -> {
            new TengxunMap().openMap(mEnd,  tv_address.getText().toString(),AddressPathActivity.this);
        });

        mPopupNav = new PopupWindow(mPopViewNav, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupNav.setOutsideTouchable(false);
        mPopupNav.setFocusable(true);
        mPopupNav.setAnimationStyle(R.style.bottomSheet_animation);
        mPopupNav.setBackgroundDrawable(getDrawable(com.hyphenate.easeui.R.color.colorWhite));
        // Restores full background alpha after showPopWindow dimmed it to 0.7, whichever way the
        // popup closes.
        mPopupNav.setOnDismissListener(() -> {
            Utility.bgAlpha(1.0f, AddressPathActivity.this);
        });
    }

    //启动定位
    private void locate() {
        // The null check keeps a second call from creating another client; with
        // setOnceLocation(true) the client reports a single fix.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    private void showPopWindow() {
        // Each app is detected by its package name and its row is made visible. If none is
        // installed, a toast is shown and the popup never opens, so the background is not dimmed.
        boolean hasAppInstalled = false;
        if (AMapUtil.checkMapAppsIsExist(this, "com.autonavi.minimap")){
            tv_gaode.setVisibility(View.VISIBLE);
            hasAppInstalled = true;
        }
        if (AMapUtil.checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            tv_baidu.setVisibility(View.VISIBLE);
            hasAppInstalled = true;
        }
        if (AMapUtil.checkMapAppsIsExist(this, "com.tencent.map")) {
            tv_tengxun.setVisibility(View.VISIBLE);
            hasAppInstalled = true;
        }
        if (!hasAppInstalled) {
            Utility.showToastMsg("请先安装地图软件(高德地图、百度地图或腾讯地图)", this);
            return;
        }

        Utility.bgAlpha(0.7f, this);
        // The cancel row is looked up and given its dismiss listener on every show.
        TextView tv_cancel = mPopViewNav.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> mPopupNav.dismiss());
        mPopupNav.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }

        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_address_map);
        StatusBarUtil.apply(this, true);

        bt_go = findViewById(R.id.bt_go);
        bt_back = findViewById(R.id.bt_back);
        tv_address = findViewById(R.id.tv_address);
        tv_distance = findViewById(R.id.tv_distance);
        mapView = findViewById(R.id.map);
        // The MapView gets onCreate with the saved state before init calls getMap on it.
        mapView.onCreate(savedInstanceState);
        bt_back.setOnClickListener(v -> {
            finish();
        });

        // init must follow the findViewById calls because it writes to tv_address and uses
        // mapView.
        init();
        initLocate();
        bt_go.setOnClickListener(v -> {
            // 判断是否手机安装高德地图、百度地图、腾讯地图
            showPopWindow();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A positive error code means no fix. The toast says location services are off when they
        // are disabled, and otherwise shows the code.
        if (amapLocation.getErrorCode() > 0) {
                Utility.showToastMsg(!AMapUtil.isLocationEnabled(AddressPathActivity.this) ? "手机位置服务未开启，定位失败" :"定位失败 -" + amapLocation.getErrorCode(),AddressPathActivity.this);
            } else {
                mStart = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // calculateLineDistance returns metres, so for example 2345.6 m becomes 2.3456 km
                // and is shown as "2.3km".
                float distance = AMapUtils.calculateLineDistance(mStart, mEnd);
                tv_distance.setText(DF.format(distance / K) + "km");
            }
    }
}
