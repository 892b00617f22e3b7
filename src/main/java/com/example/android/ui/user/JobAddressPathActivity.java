/*
 * Shows the public-transit, cycling, walking and driving routes from the device's current position
 * to a job address passed in the intent, and can hand that address to an installed map app for
 * navigation. After location permission is granted, init reads the destination and prepares the
 * map and route search, locate requests one position fix, and initClickEvent wires the four mode
 * rows while leaving them disabled. The location callback starts all four route queries at once.
 * Their callbacks store the results and count down a shared counter, and the last one to arrive
 * enables the rows and draws the transit route.
 */
package com.example.android.ui.user;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.example.amap.navigation.BaiduMap;
import com.example.amap.navigation.GaodeMap;
import com.example.amap.navigation.TengxunMap;
import com.example.amap.overlay.BusRouteOverlay;
import com.example.amap.overlay.DrivingRouteOverlay;
import com.example.amap.overlay.RideRouteOverlay;
import com.example.amap.overlay.WalkRouteOverlay;
import com.example.amap.util.AMapUtil;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import statusbar.util.StatusBarUtil;

public class JobAddressPathActivity extends EpinBaseActivity implements
        AMapLocationListener, RouteSearch.OnRouteSearchListener {

    /**
     * Mode codes held in selectedRoute and passed to select and unSelect; selectedRoute starts at
     * 0, which matches none of them and so means no mode is highlighted yet.
     */
    public final int ROUTE_TYPE_WALK = 3;
    public final int ROUTE_TYPE_DRIVE = 4;
    public final int ROUTE_TYPE_RIDE = 2;
    public final int ROUTE_TYPE_BUS = 1;

    public LinearLayout ll_bus;
    public LinearLayout ll_ride;
    public LinearLayout ll_walk;
    public LinearLayout ll_drive;

    public Button bt_back;

    public TextView tv_bus_duration;
    public TextView tv_ride_duration;
    public TextView tv_walk_duration;
    public TextView tv_drive_duration;

    public TextView tv_bus;
    public TextView tv_ride;
    public TextView tv_walk;
    public TextView tv_drive;


    public TextView tv_address;
    public TextView tv_line;
    public TextView tv_path;
    public TextView tv_navigation;

    public RouteSearch mRouteSearch;
    public LatLng mStart;
    public LatLng mEnd;
    public int selectedRoute;

    public AMapLocationClient mLocationClient;
    private String mCityCode;
    public Address address;
    public DriveRouteResult driveRouteResult;// 驾车路线结果
    public BusRouteResult busRouteResult;// 公交路线结果
    public WalkRouteResult walkRouteResult;// 步行路线结果
    public RideRouteResult rideRouteResult;// 骑行路线结果

    public static final String PATH_TITLE = "最优路线方案";
    /**
     * Number of route searches still pending; onCreate sets it to 4, one for each mode, and each
     * search callback decrements it exactly once.
     */
    public AtomicInteger loading_count;
    /**
     * Formats to one decimal place, for example 12.345 becomes "12.3"; used for kilometre
     * distances and for the short hour and day durations.
     */
    public static final DecimalFormat DF = new DecimalFormat("0.0");
    public MapView mapView;
    public AMap aMap;

    /**
     * Divisor that turns the metre distances from route paths into kilometres.
     */
    public static final double K = 1000.0;
    public static final String TAG = "JobAddressPath";

    /**
     * Builds the view references, then defers all map and location work until the location
     * permission request completes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set, onCreate returns right after the superclass call, so no layout,
        // views or permission request are set up on that pass.
        if (isResuming.get()) return;
        setContentView(R.layout.activity_job_address_path);
        StatusBarUtil.apply(this,true);
        // Starts at 4 because searchRouteResult sends four queries, and only the callback that
        // takes this to zero or below ends loading.
        loading_count = new AtomicInteger(4);

        ll_bus = findViewById(R.id.ll_bus);
        ll_ride = findViewById(R.id.ll_ride);
        ll_walk = findViewById(R.id.ll_walk);
        ll_drive = findViewById(R.id.ll_drive);

        bt_back = findViewById(R.id.bt_back);

        tv_bus_duration = findViewById(R.id.tv_bus_duration);
        tv_ride_duration = findViewById(R.id.tv_ride_duration);
        tv_walk_duration = findViewById(R.id.tv_walk_duration);
        tv_drive_duration = findViewById(R.id.tv_drive_duration);

        tv_bus = findViewById(R.id.tv_bus);
        tv_ride = findViewById(R.id.tv_ride);
        tv_walk = findViewById(R.id.tv_walk);
        tv_drive = findViewById(R.id.tv_drive);

        tv_address = findViewById(R.id.tv_address);
        tv_line = findViewById(R.id.tv_line);

        tv_path = findViewById(R.id.tv_path);
        tv_navigation = findViewById(R.id.tv_navigation);
        mapView = findViewById(R.id.map);
        // MapView must get the activity's onCreate bundle before getMap is called in init.
        mapView.onCreate(savedInstanceState);

        bt_back.setOnClickListener(v -> finish());

        // The anonymous UsesPermission subclass is built only to request the permission; its
        // onComplete callback is where the screen continues.
        new UsesPermission(this, Permission.ACCESS_FINE_LOCATION) {
            @Override
            public String onTips(int requestCode, @NonNull ArrayList<String> invalidList, boolean begin) {
                return null;
            }

            @Override
            public void onComplete(@NonNull ArrayList<String> grantedList, @NonNull ArrayList<String> deniedList, @NonNull ArrayList<String> forbiddenList, @NonNull ArrayList<String> noaskList, @NonNull ArrayList<String> invalidList) {
                // Order matters here: init sets address, mEnd, aMap and mRouteSearch, which the
                // location callback and initClickEvent both read.
                boolean grant = grantedList.contains(Permission.ACCESS_FINE_LOCATION);
                if (grant) {
                    JobAddressPathActivity.this.init();
                    JobAddressPathActivity.this.locate();
                    JobAddressPathActivity.this.initClickEvent();
                } else {
                    // Without the permission no route work starts: the loading view is hidden and
                    // the tips message is shown both as a toast and in the error text.
                    Utility.showToastMsg(JobAddressPathActivity.this.getResources().getString(R.string.permission_location_tips), JobAddressPathActivity.this);
                    JobAddressPathActivity.this.findViewById(com.hyphenate.easeui.R.id.av_loading).setVisibility(View.GONE);
                    TextView tv_error_msg = JobAddressPathActivity.this.findViewById(com.hyphenate.easeui.R.id.tv_error_msg);
                    tv_error_msg.setVisibility(View.VISIBLE);
                    tv_error_msg.setText(JobAddressPathActivity.this.getResources().getString(R.string.permission_location_tips));
                }
            }
        };
    }

    /**
     * Fills in the destination text and attaches the mode and navigation listeners; requires init
     * to have set address first.
     */
    private void initClickEvent() {
        tv_address.setText(address.toLocationString());
        // Each mode row stays disabled until enableBottomViews runs after all four searches have
        // reported, so a tap cannot draw a route that has not arrived yet.
        ll_bus.setEnabled(false);
        ll_bus.setOnClickListener(v -> {
            select(ROUTE_TYPE_BUS);
            showBusLine();
        });
        ll_ride.setEnabled(false);
        ll_ride.setOnClickListener(v -> {
            select(ROUTE_TYPE_RIDE);
            showRideLine();
        });
        ll_walk.setEnabled(false);
        ll_walk.setOnClickListener(v -> {
            select(ROUTE_TYPE_WALK);
            showWalkLine();
        });
        ll_drive.setEnabled(false);
        ll_drive.setOnClickListener(v -> {
            select(ROUTE_TYPE_DRIVE);
            showDriveLine();
        });

        tv_navigation.setOnClickListener(v -> showPopWindow());
    }

    /**
     * Moves the green highlight to the given mode's label and duration, greying the previous mode
     * first; selecting the mode already selected does nothing.
     */
    private void select(int type) {
        if (type == selectedRoute) {
            return;
        }
        // On the first call selectedRoute is still 0, so unSelect reaches its default branch and
        // changes nothing.
        unSelect(selectedRoute);
        this.selectedRoute = type;
        TextView cur_tv_duration;
        switch (selectedRoute) {
            case ROUTE_TYPE_WALK:
                tv_walk.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                cur_tv_duration = tv_walk_duration;
                break;
            case ROUTE_TYPE_RIDE:
                tv_ride.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                cur_tv_duration = tv_ride_duration;
                break;
            case ROUTE_TYPE_DRIVE:
                tv_drive.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                cur_tv_duration = tv_drive_duration;
                break;
            case ROUTE_TYPE_BUS:
                tv_bus.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                cur_tv_duration = tv_bus_duration;
                break;
            // An unknown code returns before cur_tv_duration is used, but selectedRoute has
            // already been set to that code.
            default:
                return;
        }
        cur_tv_duration.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
    }

    /**
     * Reverses select for one mode by greying its label and duration; any other code, including 0,
     * is ignored.
     */
    private void unSelect(int type) {
        TextView un_tv_duration;
        switch (type) {
            case ROUTE_TYPE_WALK:
                tv_walk.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                un_tv_duration = tv_walk_duration;
                break;
            case ROUTE_TYPE_RIDE:
                tv_ride.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                un_tv_duration = tv_ride_duration;
                break;
            case ROUTE_TYPE_DRIVE:
                tv_drive.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                un_tv_duration = tv_drive_duration;
                break;
            case ROUTE_TYPE_BUS:
                tv_bus.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                un_tv_duration = tv_bus_duration;
                break;
            default:
                return;
        }
        un_tv_duration.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
    }

    /**
     * Prepares the navigation popup, the destination and the map camera, and registers this
     * activity for route search results.
     */
    private void init() {
        initPopWindow();
        if (getIntent() != null) {
            address = (Address) getIntent().getSerializableExtra("address");
            // The "address" extra must be present, and its latitude and longitude must be
            // parseable by Double.valueOf, because mEnd is later used both for the camera and as
            // every query's destination.
            mEnd = new LatLng(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude()));
        }
        // The map is fetched and set up only once; the camera starts centred on the destination at
        // zoom 14.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setLogoBottomMargin(-70);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mEnd, 14f));
        }
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * 定位
     */
    private void locate() {
        // The client is created and started only while mLocationClient is null, so repeated calls
        // do not request a second fix.
        if (null == mLocationClient) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One-shot mode gives a single onLocationChanged call, so the four route searches are
            // started once and loading_count is counted down only once per mode.
            locationClientOption.setOnceLocation(true);
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(locationClientOption);
            mLocationClient.startLocation();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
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

    /**
     * A positive error code shows a failure message and ends loading; otherwise the fix becomes
     * the start point and the route queries begin.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        int errorCode = aMapLocation.getErrorCode();
        if (errorCode > 0) {//定位失败
            // The message tells apart location services being off on the device from other
            // failures, which are reported with their numeric code.
            String errorMessage = AMapUtil.isLocationEnabled(this) ? ("定位失败 -" + aMapLocation.getErrorCode()) : "手机位置服务未开启，定位失败";
            Utility.showToastMsg(errorMessage, this);
            findViewById(com.hyphenate.easeui.R.id.av_loading).setVisibility(View.GONE);
            TextView tv_error_msg = findViewById(com.hyphenate.easeui.R.id.tv_error_msg);
            tv_error_msg.setVisibility(View.VISIBLE);
            tv_error_msg.setText(errorMessage);
        } else {
            // Transit is highlighted first, since transit is also the route drawn once all
            // searches finish.
            mStart = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            mCityCode = aMapLocation.getCityCode();
            //根据搜索结果绘制路线图
            select(ROUTE_TYPE_BUS);
            searchRouteResult();
        }
    }

    /**
     * 搜索站点信息
     */
    private void searchRouteResult() {
        // Sends the walk, drive, ride and transit queries asynchronously over the same start and
        // end points; results arrive through the four on…RouteSearched callbacks in any order.
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(mStart.latitude, mStart.longitude),
                new LatLonPoint(mEnd.latitude, mEnd.longitude));
        //获取两点之间的步行距离
        final RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
        mRouteSearch.calculateWalkRouteAsyn(walkRouteQuery);//异步路径规划步行模式查询

        //获取两点之间的驾车距离
        final RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo
                , 10, null, null, "");
        mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);

        //获取两点之间的骑行距离
        final RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
        mRouteSearch.calculateRideRouteAsyn(rideRouteQuery);


        //获取两点之间的公交坐标
        RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, mCityCode, 1);
        // The transit query's arguments are passed to the library as they stand.
        mRouteSearch.calculateBusRouteAsyn(busRouteQuery); //异步路径规划公交模式查
    }


    /**
     * Only code 1000 is treated as success; the result is stored and the first path's duration is
     * shown in the transit row.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        if (rCode == 1000) {
            this.busRouteResult = busRouteResult;
            // A successful search can still return no paths, in which case the duration text is
            // left unchanged and showBusLine later shows the error panel.
            if (busRouteResult.getPaths() != null && busRouteResult.getPaths().size() > 0) {
                long duration = busRouteResult.getPaths().get(0).getDuration();
                String durationText = getDisplayedShortTime(duration);
                tv_bus_duration.setText(durationText);
            }
        } else {
            Log.e(TAG, "公交线路规划失败,code=" + rCode);
        }
        // Runs whether or not the search succeeded, so a failed mode still counts toward
        // finishing. Only the callback that brings the counter to zero hides the loader, enables
        // the rows and draws the transit route.
        if (loading_count.decrementAndGet() <=0){
            findViewById(com.hyphenate.easeui.R.id.av_loading).setVisibility(View.GONE);
            enableBottomViews();
            showBusLine();
        }
    }

    /**
     * Same flow as the transit callback, for driving: store on code 1000, show the first path's
     * short duration and count down.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int m) {
        if (m == 1000) {
            this.driveRouteResult = driveRouteResult;
            if (driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                long duration = driveRouteResult.getPaths().get(0).getDuration();
                String durationText = getDisplayedShortTime(duration);
                tv_drive_duration.setText(durationText);
            }
        } else {
            Log.e(TAG, "驾车线路规划失败,code=" + m);
        }
        // Whichever mode's callback arrives last, transit is the route drawn when loading ends.
        if (loading_count.decrementAndGet() <=0){
            findViewById(com.hyphenate.easeui.R.id.av_loading).setVisibility(View.GONE);
            enableBottomViews();
            showBusLine();
        }
    }

    /**
     * Walking counterpart of the transit callback, with the same success code, duration text and
     * countdown.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int m) {
        if (m == 1000) {
            this.walkRouteResult = walkRouteResult;
            if (walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size() > 0) {
                long duration = walkRouteResult.getPaths().get(0).getDuration();
                String durationText = getDisplayedShortTime(duration);
                tv_walk_duration.setText(durationText);
            }
        } else {
            Log.e(TAG, "步行线路规划失败,code=" + m);
        }
        if (loading_count.decrementAndGet() <=0){
            findViewById(com.hyphenate.easeui.R.id.av_loading).setVisibility(View.GONE);
            enableBottomViews();
            showBusLine();
        }
    }

    /**
     * Cycling counterpart of the transit callback, with the same success code, duration text and
     * countdown.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int m) {
        if (m == 1000) {
            this.rideRouteResult = rideRouteResult;
            if (rideRouteResult.getPaths() != null && rideRouteResult.getPaths().size() > 0) {
                long duration = rideRouteResult.getPaths().get(0).getDuration();
                String durationText = getDisplayedShortTime(duration);
                tv_ride_duration.setText(durationText);
            }
        } else {
            Log.e(TAG, "骑行线路规划失败,code=" + m);
        }
        if (loading_count.decrementAndGet() <=0){
            findViewById(com.hyphenate.easeui.R.id.av_loading).setVisibility(View.GONE);
            enableBottomViews();
            showBusLine();
        }
    }

    /**
     * Called only once all four searches have reported, making every mode row tappable.
     */
    private void enableBottomViews() {
        ll_bus.setEnabled(true);
        ll_drive.setEnabled(true);
        ll_walk.setEnabled(true);
        ll_ride.setEnabled(true);
    }

    /**
     * 显示公交乘车路线
     */
    private void showBusLine() {
        // A null result, which a failed search leaves behind, or an empty path list switches to
        // the error panel instead of drawing.
        if (busRouteResult == null || busRouteResult.getPaths() == null || busRouteResult.getPaths().isEmpty()){
            findViewById(R.id.ll_path).setVisibility(View.GONE);
            findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.ll_path).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_error).setVisibility(View.GONE);
        setBusView();
    }

    /**
     * 显示步行路线
     */
    private void showWalkLine() {
        if (walkRouteResult == null || walkRouteResult.getPaths() == null || walkRouteResult.getPaths().isEmpty()){
            findViewById(R.id.ll_path).setVisibility(View.GONE);
            findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.ll_path).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_error).setVisibility(View.GONE);
        // Only the first path is used, for both the summary text and the overlay.
        WalkPath walkPath = walkRouteResult.getPaths().get(0);
        tv_path.setText(PATH_TITLE);
        String durationText = getDisplayedTime(walkPath.getDuration());
        // For example, a distance of 2350 metres becomes 2.35 km, and DF shows it as "2.4" or
        // "2.3" depending on how DecimalFormat rounds that value.
        double distanceKm = walkPath.getDistance() / K;

        tv_line.setText(durationText + "(" + DF.format(distanceKm) + "千米)");
        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                this, aMap, walkPath,
                walkRouteResult.getStartPos(),
                walkRouteResult.getTargetPos());
        // The map is cleared first so the previous mode's overlay does not stay beside the new
        // one.
        aMap.clear();// 清理地图上的所有覆盖物
        walkRouteOverlay.removeFromMap();
        // Only the path lines are drawn, without markers for the individual steps.
        walkRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
        walkRouteOverlay.addToMap();
        walkRouteOverlay.zoomToSpan();
    }

    /**
     * 显示骑行路线
     */
    private void showRideLine() {
        // Same empty-result handling as the other modes: no usable path means the error panel is
        // shown and the map is left as it was.
        if (rideRouteResult == null || rideRouteResult.getPaths() == null || rideRouteResult.getPaths().isEmpty()){
            findViewById(R.id.ll_path).setVisibility(View.GONE);
            findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.ll_path).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_error).setVisibility(View.GONE);

        RidePath ridePath = rideRouteResult.getPaths().get(0);
        tv_path.setText(PATH_TITLE);
        String durationText = getDisplayedTime(ridePath.getDuration());
        double distanceKm = ridePath.getDistance() / K;

        tv_line.setText(durationText + "(" + DF.format(distanceKm) + "千米)");
        RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                this, aMap, ridePath,
                rideRouteResult.getStartPos(),
                rideRouteResult.getTargetPos()
        );
        aMap.clear();// 清理地图上的所有覆盖物
        rideRouteOverlay.removeFromMap();
        rideRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
        rideRouteOverlay.addToMap();
        rideRouteOverlay.zoomToSpan();
    }

    /**
     * 显示驾车线路
     */
    private void showDriveLine() {
        // Same empty-result handling as the other modes before the first driving path is drawn.
        if (driveRouteResult == null ||  driveRouteResult.getPaths() == null || driveRouteResult.getPaths().isEmpty()){
            findViewById(R.id.ll_path).setVisibility(View.GONE);
            findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.ll_path).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_error).setVisibility(View.GONE);

        // 驾车路线结果
        DrivePath drivePath = driveRouteResult.getPaths().get(0);
        tv_path.setText(PATH_TITLE);
        //最优路线方式
        String durationText = getDisplayedTime(drivePath.getDuration());
        double distanceKm = drivePath.getDistance() / K;
        tv_line.setText(durationText + "(" + DF.format(distanceKm) + "千米)");

        // Unlike the walking, cycling and transit overlays, node icon visibility is not changed
        // here, so the overlay's own default applies.
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                this, aMap,
                driveRouteResult.getPaths().get(0), //路径的封装
                driveRouteResult.getStartPos(), //规划路线起点
                driveRouteResult.getTargetPos() //规划线路终点
        );
        aMap.clear();// 清理地图上的所有覆盖物
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();
    }

    /**
     * 展示公交路线
     */
    private void setBusView() {

        // Builds the transit summary from the first path: the line names in travel order, then
        // time, total distance and walking distance, and finally draws that path.
        StringBuilder stringBuilder = new StringBuilder();
        BusPath busPath = busRouteResult.getPaths().get(0);

        List<BusStep> list = busPath.getSteps();
        // Every line of every step is appended with " > " between names; a step with no bus lines
        // adds nothing. For example, two rides give "A > B".
        for (BusStep busStep : list) {
            List<RouteBusLineItem> tmpList = busStep.getBusLines();
            for (BusLineItem busLineItem : tmpList) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" > ");
                }
                stringBuilder.append(getBusLineName(busLineItem.getBusLineName()));
            }
        }

        tv_path.setText(stringBuilder.toString());
        String durationText = getDisplayedTime(busPath.getDuration());
        double distanceKm = busPath.getDistance() / K;
        // Walking distance is cast to int, dropping any fraction of a metre before it is shown.
        int walkMetres = (int) busPath.getWalkDistance();
        StringBuilder sb = new StringBuilder();
        sb.append(durationText);
        sb.append(" | ");
        sb.append(DF.format(distanceKm)).append("千米");
        sb.append(" | ");
        sb.append("步行").append(walkMetres).append("米");
        tv_line.setText(sb.toString());
        // Writes each path's duration, distance and walking distance, comma separated, to standard
        // output; this has no effect on what is shown.
        for (int i = 0; i < busRouteResult.getPaths().size(); i++) {
            BusPath busPath2 = busRouteResult.getPaths().get(i);
            long duration1 = busPath2.getDuration();
            float distance1 = busPath2.getDistance();
            float walkDistance = busPath2.getWalkDistance();
            StringBuilder sb1 = new StringBuilder();
            sb1.append(duration1).append(",");
            sb1.append(distance1).append(",");
            sb1.append(walkDistance);
            System.out.println(sb1.toString());
        }
        // The activity is passed as the overlay's context, and only the first path is drawn.
        BusRouteOverlay overlay = new BusRouteOverlay(
                this, //地图容器 在这里地图容器是activity 本身  可以看成一块空白的画板
                aMap, //线所在的地图
                busRouteResult.getPaths().get(0), //路径的封装
                busRouteResult.getStartPos(), //规划路线起点
                busRouteResult.getTargetPos()  //规划线路终点
        );
        aMap.clear();// 清理地图上的所有覆盖物
        //从地图上删除数据
        overlay.removeFromMap();
        overlay.setNodeIconVisibility(false);//设置节点marker是否显示
        overlay.addToMap();
        overlay.zoomToSpan();
    }

    /**
     * Turns seconds into whole days, hours and minutes, dropping leftover seconds. For example,
     * 5400 s is 90 minutes, which gives "1小时30分钟".
     */
    private String getDisplayedTime(long duration) {
        String displayedTime;
        int intervalMinute = (int) (duration / 60);
        int intervalHour = intervalMinute / 60;
        int intervalMinuteRemainder = intervalMinute % 60;
        if (intervalHour > 0) {
            if (intervalHour >= 24) {
                // Once the hours reach 24 they are split into days. For example, 90000 s is 1500
                // minutes, or 25 hours, which gives "1天1小时0分钟".
                displayedTime = (intervalHour / 24) + "天" + (intervalHour % 24) + "小时" + intervalMinuteRemainder + "分钟";
            } else {
                displayedTime = intervalHour + "小时" + intervalMinuteRemainder + "分钟";
            }
        } else {
            // Under an hour only minutes are shown, so 59 seconds gives "0分钟".
            displayedTime = intervalMinuteRemainder + "分钟";
        }
        return displayedTime;
    }

    /**
     * 缩小时间显示：取最小保留位数
     * @param duration 持续时间，单位：秒
     */
    private String getDisplayedShortTime(long duration){

        // Compact form used in the mode rows: minutes under an hour, otherwise one-decimal hours
        // or days.
        int intervalMinute = (int) (duration / 60);
        int intervalHour = intervalMinute / 60;
        int intervalMinuteRemainder = intervalMinute % 60;
        if (intervalHour > 0) {
            if (intervalHour >= 24) {
                // Whole days plus the leftover hours as a fraction; leftover minutes are ignored.
                // For example, 25 hours gives 1 + 1/24 ≈ 1.04, shown as "1.0天".
                return DF.format(intervalHour / 24 + (intervalHour % 24) / 24f) + "天";
            } else {
                // For example, 5400 s is 1 hour and 30 minutes, which gives 1 + 30/60 = 1.5, shown
                // as "1.5小时".
                return DF.format(intervalHour + intervalMinuteRemainder / 60f) + "小时";
            }
        } else {
            return intervalMinuteRemainder + "分钟";
        }
    }

    /**
     * Cuts a line name at its first "(". For example, "X(A--B)" becomes "X". A name with no "(",
     * or one that starts with "(", is returned whole.
     */
    private String getBusLineName(String name) {
        int index = name.indexOf("(");
        if (index > 0) {
            return name.substring(0, index);
        }
        return name;
    }

    /**
     * Inflates the navigation sheet once and sets its three app options. Each option reads mEnd
     * and address only when tapped, so building it before address is set in init does no harm.
     */
    private void initPopWindow() {
        mPopViewNav = getLayoutInflater().inflate(R.layout.navigation_view_pop, null);
        tv_gaode = mPopViewNav.findViewById(R.id.tv_gaode);
        tv_baidu = mPopViewNav.findViewById(R.id.tv_baidu);
        tv_tengxun = mPopViewNav.findViewById(R.id.tv_tengxun);

        // Each option passes the destination coordinates and formatted address to its own opener
        // class.
        tv_gaode.setOnClickListener(v -> {
            GaodeMap gaodeMap = new GaodeMap();
            gaodeMap.openMap(mEnd, address.toFormatString(), JobAddressPathActivity.this);
        });

        tv_baidu.setOnClickListener(v -> {
            BaiduMap baiduMap = new BaiduMap();
            baiduMap.openMap(mEnd, address.toFormatString(), JobAddressPathActivity.this);
        });

        tv_tengxun.setOnClickListener(v -> {
            TengxunMap tengxunMap = new TengxunMap();
            tengxunMap.openMap(mEnd, address.toFormatString(), JobAddressPathActivity.this);
        });


        mPopupNav = new PopupWindow(mPopViewNav, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupNav.setOutsideTouchable(false);
        // Focusable lets the popup take input, and the cancel option or the dismiss listener
        // closes it.
        mPopupNav.setFocusable(true);
        mPopupNav.setAnimationStyle(R.style.bottomSheet_animation);//动画效果

        mPopupNav.setBackgroundDrawable(getDrawable(com.hyphenate.easeui.R.color.colorWhite));
        // Every way of closing the popup passes 1f back to Utility.bgAlpha, undoing the 0.7f
        // passed in showPopWindow.
        mPopupNav.setOnDismissListener(() -> Utility.bgAlpha(1f, JobAddressPathActivity.this));

    }

    /**
     * Shows only the options whose map app package is installed; with none installed it shows a
     * toast and never opens the popup.
     */
    private void showPopWindow() {
        boolean isHasApp = false;
        // 检查是否安装某个地图app
        if (AMapUtil.checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            isHasApp = true;
            tv_gaode.setVisibility(View.VISIBLE);
        }
        if (AMapUtil.checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            isHasApp = true;
            tv_baidu.setVisibility(View.VISIBLE);

        }
        if (AMapUtil.checkMapAppsIsExist(this, "com.tencent.map")) {
            isHasApp = true;
            tv_tengxun.setVisibility(View.VISIBLE);
        }

        // Returning here also skips the bgAlpha call, so the screen is never dimmed without a
        // popup to restore it.
        if (!isHasApp) {
            Utility.showToastMsg("使用导航功能请先安装地图软件(高德地图、百度地图或腾讯地图)", this);
            return;
        }
        Utility.bgAlpha(0.7f, this);

        TextView tv_cancel = mPopViewNav.findViewById(R.id.tv_cancel);
        // The cancel listener is attached again on each open; a later assignment replaces the
        // earlier one.
        tv_cancel.setOnClickListener(v -> {
            mPopupNav.dismiss();
        });
        // Anchored to the root view and placed at the bottom with no offset.
        mPopupNav.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Navigation popup state created in initPopWindow and read by showPopWindow; tv_gaode,
     * tv_baidu and tv_tengxun are the sheet's three app options.
     */
    public View mPopViewNav;
    public PopupWindow mPopupNav;
    public TextView tv_gaode;
    public TextView tv_baidu;
    public TextView tv_tengxun;
}
