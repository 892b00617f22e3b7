/*
 * Lets the user pick an address on a map and returns it, with nearby area names, to the caller.
 * The map starts on a passed-in address, on a one-shot device fix, or on a geocoded city name (成都市
 * when none is known). Each stop of the camera leads to reverse geocoding, which sets currentCity
 * and then runs a nearby POI search whose results fill mDatas and the list; typing instead runs a
 * keyword POI search within the shown city. Tapping a result builds an Address and starts a
 * district search; onDistrictSearched checks the city, collects subdistrict names by distance and
 * finishes with RESULT_OK. The initializing flag, the marker and the latitude/longitude fields are
 * shared by all these callbacks.
 */
package com.example.android.ui.boss;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.amap.util.AMapUtil;
import com.example.android.adapter.SearchLocationLvTwoAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.user.CityActivity;
import com.example.android.utils.Utility;
import com.example.android.utils.gaode.SearchAddressUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.CityDataHolder;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.Location;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 地址选择界面
 *
 */
public class PositionLocationChooseActivity extends EpinBaseActivity implements AMapLocationListener,
        LocationSource, PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener,
        DistrictSearch.OnDistrictSearchListener, GeocodeSearch.OnGeocodeSearchListener {


    public static final String TAG = "PositionLocationChoose";
    /**
     * Pipe-separated category list given as the type argument of every PoiSearch.Query, for both
     * nearby and keyword searches.
     */
    public static final String POI_SEARCH_TYPE = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务"
            + "|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|" +
            "公司企业|道路附属设施|地名地址信息|公共设施";

    /**
     * Center of the latest nearby search, rebuilt on each doSearchQuery call.
     */
    public LatLonPoint searchLatlonPoint;

    public SearchLocationLvTwoAdapter searchLocationLvTwoAdapter;
    public ListView lv_location;
    public TextView tv_city;
    public TextView tv_cancel;
    public TextView tv_type;
    public MapView mapView;
    public EditText et_location;
    /**
     * Stored only in activate when permission is granted; onLocationChanged forwards each fix to
     * it, and deactivate clears it.
     */
    public OnLocationChangedListener mListener;
    public AMap aMap;

    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption locationOption;
    public GeocodeSearch geocodeSearch;
    /**
     * Created lazily by onCameraChange or moveToLocation; its title is compared with POI titles in
     * onPoiSearched.
     */
    public Marker marker;//有跳动效果的marker对象
    /**
     * Written by onLocationChanged, onGeocodeSearched and onCameraChangeFinish; read by
     * moveToLocation(String) and onRegeocodeSearched.
     */
    public double latitude;//中心点的纬度
    public double longitude;//中心点的经度


    /**
     * Replaced by each POI result, so list item positions index into the latest results.
     */
    public List<PoiItem> mDatas = new ArrayList<>();
    /**
     * Null until the first successful reverse geocode; doSearchQuery prefers it over the tv_city
     * text, and onDistrictSearched rejects a pick when it differs from tv_city.
     */
    public String currentCity;//由经纬度转化回来的城市

    public Address address;//选中的地址对象
    /**
     * Filled in onDistrictSearched and returned as the "businessArea" extra.
     */
    public ArrayList<String> businessAreas = new ArrayList<>();
    /**
     * Stays true until the first onPoiSearched call, whatever its result code; while true,
     * onCameraChangeFinish skips reverse geocoding.
     */
    public boolean initializing = true;//设置默认位置

    /**
     * The latest query; onPoiSearched ignores any reply whose query does not equal it, so a late
     * reply to an earlier search cannot overwrite newer results.
     */
    public PoiSearch.Query query;
    public PoiSearch poiSearch;
    public Button bt_back;

    /**
     * Last successful device fix; these stay 0 until one arrives, which moveToDefaultLocation
     * treats as no fix.
     */
    public double locateLat;
    public double locateLon;
    public String locateCity;

    /**
     * Checked against the device city in onLocationChanged and against the tv_city text in
     * onDistrictSearched.
     */
    public Set<String> supportedCities;//支持的城市列表
    /**
     * Read from the "allowCitySwitch" intent extra, default false; only when true is tv_city
     * enabled and given a dropdown arrow.
     */
    public boolean allowCitySwitch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports isResuming, no view is bound and the map is not set up,
        // which is why the lifecycle methods null-check mapView.
        if (isResuming.get())
            return ;
        setContentView(R.layout.activity_position_location_choose);
        //获取地图控件引用
        bt_back = findViewById(R.id.bt_back);
        tv_city = findViewById(R.id.tv_city);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_type = findViewById(R.id.tv_type);
        et_location = findViewById(R.id.et_location);
        lv_location = findViewById(R.id.lv_location);
        mapView = findViewById(R.id.map);

        // MapView must get onCreate with the saved state before getMap is used in initData; its
        // other lifecycle calls are forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Reads the "title" and "allowCitySwitch" extras and wires the map, geocoder, list and search
     * field. geocodeSearch is created before initLvAdapter because the location fallbacks started
     * there end in moveToDefaultLocation, which uses it.
     */
    private void initData() {
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            allowCitySwitch = getIntent().getBooleanExtra("allowCitySwitch",false);
            if (!TextUtils.isEmpty(title)) {
                tv_type.setText(title);
            }
        }
        //获取支持的城市列表
        supportedCities = CityDataHolder.INSTANCE.getSupportedCityNames(this);

        aMap = mapView.getMap();
        //隐藏显示Logo
        aMap.getUiSettings().setLogoBottomMargin(-70);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // With a LocationSource set, enabling my-location makes the map call activate and
        // deactivate on this activity.
        aMap.setMyLocationEnabled(true);
        //隐藏缩放图标
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //设置定位监听
        aMap.setLocationSource(this);
        // Camera callbacks move the marker while dragging and trigger the nearby search after each
        // stop.
        aMap.setOnCameraChangeListener(this);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        initLvAdapter();

        // Leaves search mode and restores the nearby list around the current camera target.
        tv_cancel.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this))
                return;
            // tv_cancel is hidden before the text is cleared, so the onTextChanged fired by
            // setText("") sees search mode ended and shows the map instead of only clearing the
            // list.
            tv_cancel.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            //取消时需要还原搜索栏内的值
            //收键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_location.getWindowToken(), 0);
            et_location.setText("");
            doSearchQuery(aMap.getCameraPosition().target.latitude,aMap.getCameraPosition().target.longitude);
        });
        // Clicking the field enters search mode: the map is hidden and the cancel button shown.
        et_location.setOnClickListener(view -> {
            tv_cancel.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
        });

        et_location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus also empties the list, so nearby POIs are not shown under an empty
                // search box.
                if (b) {
                    tv_cancel.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.GONE);
                    searchLocationLvTwoAdapter.setData(new ArrayList<>());
                    searchLocationLvTwoAdapter.notifyDataSetChanged();
                }
            }
        });
        et_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change starts a new keyword search in the city shown in tv_city. On
                // empty text, the map returns outside search mode; in search mode only the list is
                // cleared.
                String searchText = et_location.getText().toString();
                if (!searchText.isEmpty()) {
                    mapView.setVisibility(View.GONE);
                    doSearchQueryByKeyWord(searchText,tv_city.getText().toString());
                } else {
                    if (tv_cancel.getVisibility() == View.GONE) {
                        mapView.setVisibility(View.VISIBLE);
                    } else {
                        searchLocationLvTwoAdapter.setData(new ArrayList<>());
                        searchLocationLvTwoAdapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The city label is clickable only when switching is allowed; otherwise it is disabled and
        // has no arrow.
        if (allowCitySwitch) {
            Drawable drawable = getDrawable(R.mipmap.arrow_down_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_city.setCompoundDrawables(null, null, drawable, null);
            tv_city.setEnabled(true);
        } else {
            tv_city.setEnabled(false);
            tv_city.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Binds the list to mDatas and then picks the start position: an "address" extra wins and
     * returns early without a permission request; otherwise location permission is requested.
     */
    private void initLvAdapter() {
        searchLocationLvTwoAdapter = new SearchLocationLvTwoAdapter(this);
        searchLocationLvTwoAdapter.setData(mDatas);
        lv_location.setAdapter(searchLocationLvTwoAdapter);

        lv_location.setOnItemClickListener((parent, view, position, id) -> {
            // Builds the Address from the tapped POI; this activity implements the district-search
            // listener, so the reply to the search below lands in onDistrictSearched.
            address = getAddressByPoiItem(mDatas.get(position));
            //如果选择的城市不在支持的城市内，则提示不在支持城市内
            //选择位置之后根据地址找到所属商圈
            SearchAddressUtil.doDistrictSearch(address.getArea(), this, this);
        });
        // 编辑位置模式下要回显地址未位置上
        if (getIntent() != null) {
            // In edit mode the passed address is shown: moveToLocation centers on it, titles the
            // marker with its company name and searches around it.
            Address locationAddress = (Address) getIntent().getSerializableExtra("address");
            if (locationAddress != null) {
                moveToLocation(locationAddress);
                return;
            }
        }

        //首选定位
        new UsesPermission(this, Permission.ACCESS_FINE_LOCATION) {
            @Override
            public void onComplete(@NonNull ArrayList<String> permissionsGranted, @NonNull ArrayList<String> permissionsDenied, @NonNull ArrayList<String> permissionsDeniedForever, @NonNull ArrayList<String> permissionsShow, @NonNull ArrayList<String> permissionsAllow) {
                // Three outcomes: location services on and permission granted starts a fix;
                // services off shows a toast and falls back after a 500 ms delay; permission
                // denied shows the tip and falls back at once. Both fallbacks pass true, so an
                // earlier fix is reused if one exists.
                boolean gpsEnable = AMapUtil.isLocationEnabled(PositionLocationChooseActivity.this);
                if (gpsEnable && permissionsGranted.contains(Permission.ACCESS_FINE_LOCATION)) {
                    locate();
                } else if (!gpsEnable) {
                    new Handler().postDelayed(() -> {
                        Utility.showToastMsg("手机位置服务未开启，无法定位",PositionLocationChooseActivity.this);
                        moveToDefaultLocation(true);
                    }, 500);
                } else {
                    Utility.showToastMsg(PositionLocationChooseActivity.this.getResources().getString(R.string.permission_location_tips),PositionLocationChooseActivity.this);
                    moveToDefaultLocation(true);
                }
            }

            @Override
            public String onTips(int permissionRequestCode, @NonNull ArrayList<String> permissions, boolean isDeniedForever) {
                return null;
            }

        };
    }

    /**
     * 根据经纬度搜索周边POI
     *
     */
    private void doSearchQuery(double latitude,double longitude) {

        // The city is passed with setCityLimit(true), so nearby results stay in currentCity, or in
        // the tv_city text before any reverse geocode.
        String cityCode = this.currentCity == null ? tv_city.getText().toString() : this.currentCity;
        query = new PoiSearch.Query("", POI_SEARCH_TYPE, cityCode);
        query.setCityLimit(true);
        // Only the first page of ten results is requested.
        query.setPageSize(10);
        query.setPageNum(0);//设置查询页码
        searchLatlonPoint = new LatLonPoint(latitude,longitude);
        if (searchLatlonPoint != null) {
            poiSearch = new PoiSearch(this, query);
            //开始搜索
            poiSearch.setOnPoiSearchListener(this);
            // Empty keyword with a 1000 m bound around the point, sorted by distance, so the first
            // item is the nearest POI of the listed types.
            poiSearch.setBound(new PoiSearch.SearchBound(searchLatlonPoint, 1000, true));//点坐标，范围（米），按距离排序
            poiSearch.searchPOIAsyn();
        }

    }

    /**
     * Unlike doSearchQuery this sets no bound, so results come from anywhere in the given city,
     * limited to the first ten.
     */
    private void doSearchQueryByKeyWord(String keyword,String city){
        query = new PoiSearch.Query(keyword, POI_SEARCH_TYPE, city);
        query.setCityLimit(true);
        query.setPageSize(10);
        query.setPageNum(0);//设置查询页码
        poiSearch = new PoiSearch(this, query);
        //开始搜索
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Only result code 1000 is handled; any other code leaves the list as it was but still
        // ends initialization below.
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    mDatas = poiResult.getPois();
                    if (mDatas != null && mDatas.size() > 0) {
                        //列表适配器赋值
                        searchLocationLvTwoAdapter.setData(mDatas);
                        // An empty or null result clears the list and shows a toast; mDatas keeps
                        // that result.
                        searchLocationLvTwoAdapter.notifyDataSetChanged();
                        if (marker != null) {
                            //如果是初始化则设置选中项为当前偏移位置
                            if (initializing) {
                                // On the first result the POI whose title matches the marker title
                                // is moved to the front. Example: titles [A, B, C] with marker
                                // title C give selectPosition 2 and the list becomes [C, B, A];
                                // with no match it stays 0 and nothing moves.
                                int selectPosition = 0;
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getTitle().equals(marker.getTitle())) {
                                        selectPosition = i;
                                        break;
                                    }
                                }
                                //把选中项与第一个互换
                                if (selectPosition > 0) {
                                    Collections.swap(mDatas,0,selectPosition);
                                }
                            }else {
                                // After initialization the marker takes the title of the first,
                                // nearest POI.
                                marker.setTitle(mDatas.get(0).getTitle());
                            }
                            marker.showInfoWindow();//小红点往上跳标题
                        }
                    } else {
                        searchLocationLvTwoAdapter.setData(new ArrayList<>());
                        searchLocationLvTwoAdapter.notifyDataSetChanged();
                        Utility.showToastMsg("无搜索结果",this);
                    }
                }
            }
        }
        // Cleared after the first callback of any kind, so later camera stops start reverse
        // geocoding.
        initializing = false;
    }

    /**
     * 地图激活
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // On grant, stores the map's listener and starts a fix; on denial, shows the tip, sets
        // tv_city to 成都市 and geocodes that city without using any earlier fix.
        new UsesPermission(this, Permission.ACCESS_FINE_LOCATION) {
            @Override
            public void onComplete(@NonNull ArrayList<String> permissionsGranted, @NonNull ArrayList<String> permissionsDenied, @NonNull ArrayList<String> permissionsDeniedForever, @NonNull ArrayList<String> permissionsShow, @NonNull ArrayList<String> permissionsAllow) {
                if (permissionsGranted.contains(Permission.ACCESS_FINE_LOCATION)) {
                    mListener = listener;
                    locate();
                } else {
                    Utility.showToastMsg(PositionLocationChooseActivity.this.getResources().getString(R.string.permission_location_tips),PositionLocationChooseActivity.this);
                    //没有定位权限则用默认城市名字
                    tv_city.setText("成都市");
                    moveToDefaultLocation(false);
                }

            }

            @Override
            public String onTips(int permissionRequestCode, @NonNull ArrayList<String> permissions, boolean isDeniedForever) {
                return null;
            }
        };
    }

    /**
     * 开启定位
     */
    private void locate() {
        // The client is built once and reused; deactivate destroys and nulls it, so the next call
        // rebuilds it. With setOnceLocation(true) each startLocation yields one onLocationChanged
        // call.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定一次位就可以了
            locationOption.setOnceLocation(true);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //设置定位参数
            mLocationClient.setLocationOption(locationOption);
        }
        // The loading dialog is closed in onLocationChanged on both success and failure.
        NormalProgressDialog.showLoading(this,"正在获取地理位置...");
        mLocationClient.startLocation();
    }

    /**
     * 地图定位
     *
     * @param useLocate 是否使用定位
     */
    private void moveToDefaultLocation(boolean useLocate) {

        // A fix counts only when both stored coordinates are above 0. Without one, the tv_city
        // text (or 成都市 when empty) is forward geocoded and the chain continues in
        // onGeocodeSearched.
        if (useLocate && locateLat > 0 && locateLon > 0) {
            Log.i(TAG, "移动至定位地点");
            latitude = locateLat;
            longitude = locateLon;
            moveToLocation(locateCity);
        } else {
            String city;
            if (TextUtils.isEmpty(tv_city.getText().toString())) {
                city = "成都市";
            } else {
                city = tv_city.getText().toString();
            }
            // The trimmed city name serves as both the address text and the city of the geocode
            // query.
            GeocodeQuery geocodeQuery = new GeocodeQuery(city.trim(), city.trim());
            geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
        }
    }

    /**
     * 移动至选择地址
     */
    private void moveToLocation(Address selectedAddress) {
        // Address holds coordinates as strings, parsed with Double.valueOf; a non-numeric value
        // throws NumberFormatException.
        LatLng position = new LatLng(Double.valueOf(selectedAddress.getLatitude()), Double.valueOf(selectedAddress.getLongitude()));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        // The first marker already on screen is reused, so repeated moves do not stack markers.
        List<Marker> markers = aMap.getMapScreenMarkers();
        if (markers.isEmpty()) {
            marker = aMap.addMarker(getMarkerOption(position));
        } else {
            marker = markers.get(0);
        }
        // This title is what onPoiSearched matches to put the passed address first in the initial
        // list.
        marker.setTitle(selectedAddress.getCompanyAddr());
        marker.showInfoWindow();
        tv_city.setText(selectedAddress.getCity());
        // Searches directly without reverse geocoding, so currentCity is not updated here.
        doSearchQuery(position.latitude,position.longitude);
    }

    /**
     * 移动至定位位置
     *
     * @param city 不为空时显示到城市栏
     */
    private void moveToLocation(String city) {
        // Uses the latitude and longitude fields, which callers set before calling.
        LatLng position = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));

        mapView.setVisibility(View.VISIBLE);

        List<Marker> markers = aMap.getMapScreenMarkers();
        if (markers.isEmpty()) {
            marker = aMap.addMarker(getMarkerOption(position));
        } else {
            marker = markers.get(0);
        }
        // An empty city keeps the current label; onLocationChanged passes "" when the device city
        // is not supported.
        if (!TextUtils.isEmpty(city))
            tv_city.setText(city);
        doSearchQuery(latitude,longitude);
    }

    @NonNull
    private MarkerOptions getMarkerOption(LatLng position) {
        // A draggable marker with the locate icon; the bitmap is decoded again on every call.
        return new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.locate)))
                .position(position)
                .draggable(true);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        // Any error code above 0 is a failure: the message says whether location services are off
        // or gives the code, and the map is not moved.
        NormalProgressDialog.stopLoading();
        if (amapLocation.getErrorCode() > 0) {
            //定位失败
            String errorMsg = null;
            if (!AMapUtil.isLocationEnabled(this)) {
                errorMsg = "手机位置服务未开启，定位失败";
            } else {
                errorMsg = "定位失败 -" + amapLocation.getErrorCode();
            }
            Utility.showToastMsg(errorMsg, this);
        } else {
            Log.d(TAG,"获取定位结果:"+amapLocation);
            // A successful fix updates both the working center and the stored fix used later by
            // moveToDefaultLocation(true).
            latitude = amapLocation.getLatitude();
            longitude = amapLocation.getLongitude();
            locateLat = latitude;
            locateLon = longitude;
            locateCity = amapLocation.getCity();
            Log.d("加载地图", "定位位置：经度:" + locateLat + ",纬度:" + locateLon + ",城市:" + locateCity);
            if (mListener != null) {
                mListener.onLocationChanged(amapLocation);
            }
            // Example: a device city found in supportedCities is shown in tv_city; any other city
            // passes "" and the previous label stays.
            moveToLocation(supportedCities.contains(amapLocation.getCity()) ? amapLocation.getCity() : "");
        }
    }


    /**
     * 反向地理编码查询结果回调函数
     */

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Recenters on the working coordinates, then updates currentCity only on code 1000 with an
        // address; the nearby search runs even when reverse geocoding failed, using the previous
        // currentCity or tv_city.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            currentCity = regeocodeResult.getRegeocodeAddress().getCity();
        }
        doSearchQuery(latitude,longitude);
    }

    /**
     * 反向地理编码查询
     */
    private void queryFromLatLng(final LatLonPoint llp) {
        // Reverse geocodes within a 1000 m radius using the AMAP coordinate type; the reply
        // arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(llp, 1000.0F, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 地理编码查询结果回调函数
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        // Only the first match of a successful forward geocode is used: its coordinates become the
        // center, its city the label, and reverse geocoding follows, so the chain is geocode, then
        // reverse geocode, then nearby search.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                latitude = address.getLatLonPoint().getLatitude();
                longitude = address.getLatLonPoint().getLongitude();
                tv_city.setText(address.getCity());
                Log.i(TAG, "获取到" + address.getCity() + "默认位置，经度：" + latitude + ",纬度:" + longitude);
                queryFromLatLng(new LatLonPoint(latitude, longitude));
            }
        }
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the map listener and stops and destroys the client; nulling it makes locate build
        // a new one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 地图resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // mapView is null when onCreate returned early on isResuming.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();   // 在activity执行onPause时执行mMapView. onPause ()，暂停地图的绘制
        if (mapView != null) {
            mapView.onPause();//暂停地图的绘制
        }
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before super.onDestroy.
        if (mapView != null) {
            mapView.onDestroy();//销毁地图
        }
        super.onDestroy();
    }

    /**
     * poiitem搜索回调
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the camera moves, the marker follows the target, created on the first change if
        // none exists, and its info window is hidden until a new search sets a title.
        if (marker == null) {
            marker = aMap.addMarker(getMarkerOption(cameraPosition.target));
        } else {
            marker.setPosition(cameraPosition.target);
        }
        marker.hideInfoWindow();//跳动的标识隐藏标题
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every stop shows the map again, even if search mode had hidden it.
        Log.d(TAG, "地图位置改变");
        mapView.setVisibility(View.VISIBLE);

        // During initialization the start position has already been searched by moveToLocation, so
        // reverse geocoding is skipped.
        if (initializing) return;
        LatLng target = cameraPosition.target;
        latitude = target.latitude;
        longitude = target.longitude;
        queryFromLatLng(new LatLonPoint(latitude, longitude));
    }
    /**
     * 切换城市
     */
    public void switchCity(View view) {
        // Opens the city list with the current name under request code 200; the pick comes back in
        // onActivityResult.
        Intent intent = new Intent(this, CityActivity.class);
        intent.putExtra("cityName", tv_city.getText().toString());
        startActivityForResult(intent, 200);
    }

    /**
     * 选择了城市
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked city replaces the label and is geocoded with false, so an earlier device fix is
        // not used.
        if (resultCode == RESULT_OK && requestCode == 200) {
            tv_city.setText(data.getStringExtra("cityName"));
            moveToDefaultLocation(false);
        }
    }

    /**
     * 行政区域查询回调
     */
    @Override
    public void onDistrictSearched(DistrictResult districtResult) {

        // Two checks keep the screen open: the shown city must be supported, and when currentCity
        // is known it must equal the shown city. Either failure shows a dialog and returns without
        // a result.
        if (!supportedCities.contains(tv_city.getText().toString())) {
            EaseAlertDialog dialog = new EaseAlertDialog(this, null, "该城市暂未开通，请切换城市", null, (dialogInterface, i) -> {
            }, false);
            dialog.setMsgStyleStart(true);
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
            return;
        }

        if (currentCity != null && !currentCity.equals(tv_city.getText().toString())) {
            Log.e(TAG, "当前位置所在城市为:" + currentCity);
            EaseAlertDialog dialog = new EaseAlertDialog(this, null, "该位置已超出" + tv_city.getText().toString() + "范围，请切换城市或重新选点", null, (dialogInterface, i) -> {
            }, false);
            dialog.setMsgStyleStart(true);
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
            return;
        }
        // Subdistricts within 5000 m of the chosen address go into locations, farther ones into
        // extraLocations.
        List<Location> locations = new ArrayList<>();
        List<Location> extraLocations = new ArrayList<>();

        // A trailing 街道 and then a trailing 镇 are removed from each subdistrict name before it is
        // stored.
        Iterator<DistrictItem> districtIterator = districtResult.getDistrict().iterator();
        while (districtIterator.hasNext()) {
            DistrictItem item = districtIterator.next();
            List<DistrictItem> subDistricts = item.getSubDistrict();
            for (DistrictItem districtItem : subDistricts) {
                String districtName = districtItem.getName();
                if (districtName.endsWith("街道")) {
                    districtName = districtName.substring(0, districtName.lastIndexOf("街道"));
                }
                if (districtName.endsWith("镇")) {
                    districtName = districtName.substring(0, districtName.lastIndexOf("镇"));
                }
                // Straight-line distance in meters from the chosen address to the subdistrict
                // center.
                float distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude())), new LatLng(districtItem.getCenter().getLatitude(), districtItem.getCenter().getLongitude()));
                if (distance <= 5000) {
                    locations.add(new Location(districtName, distance));
                } else {
                    extraLocations.add(new Location(districtName, distance));
                }
                Log.i(TAG,"街道名字:"+districtName+",距离="+distance+"米");
            }
        }
        //按照由近到远排序
        Collections.sort(locations);
        // After sorting by Location's natural order, only the first six entries are kept; with
        // nine nearby subdistricts, six names are added.
        for (int i = 0; i<locations.size();i++) {
            if (i<6) {
                businessAreas.add(locations.get(i).getName());
            }
        }
        // When none is within 5000 m, the single nearest farther one is used, if there is any.
        if (businessAreas.isEmpty() && !extraLocations.isEmpty()) {
            Collections.sort(extraLocations);
            businessAreas.add(extraLocations.get(0).getName());
        }

        //返回选择的地址
        Intent intent = new Intent();
        // Returns the Address as a Serializable "address" extra and the area names as
        // "businessArea", then closes.
        intent.putExtra("address", address);
        intent.putExtra("businessArea", businessAreas);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Maps POI fields onto an Address: adName becomes the area used as the district search key,
     * title the company address, snippet the street. Coordinates are stored as strings, and the ad
     * code is parsed with Integer.valueOf, which throws on a non-numeric code.
     */
    private Address getAddressByPoiItem(PoiItem poiItem) {
        Log.e(TAG, JsonUtil.toJson(poiItem));
        Address address = new Address();
        address.setArea(poiItem.getAdName());
        address.setCity(poiItem.getCityName());
        address.setAreaId(Integer.valueOf(poiItem.getAdCode()));
        address.setCompanyAddr(poiItem.getTitle());
        address.setLatitude(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
        address.setLongitude(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
        address.setStreet(poiItem.getSnippet());
        address.setBusinessArea(poiItem.getBusinessArea());
        return address;
    }
}
