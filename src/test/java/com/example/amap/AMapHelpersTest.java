package com.example.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.example.amap.navigation.GaodeMap;
import com.example.amap.overlay.BusRouteOverlay;
import com.example.amap.util.AMapUtil;
import com.example.android.adapter.AreaFilterLocationAdapter;
import com.example.android.utils.gaode.SearchAddressUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.LocationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's own map helpers over the AMap stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AMapHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MapView laidOutMap() {
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView, new FrameLayout.LayoutParams(480, 800));
        mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 480, 800);
        return mapView;
    }

    @Test
    public void busRouteOverlayDrawsTheTripAndFramesIt() {
        // From near the first stop of a Chengdu line to near its last one: riding beats walking.
        LatLonPoint start = new LatLonPoint(30.6580, 104.0650);
        LatLonPoint end = new LatLonPoint(30.6180, 104.0700);
        BusRouteResult[] result = new BusRouteResult[1];
        RouteSearch search = new RouteSearch(activity);
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
                result[0] = busRouteResult;
            }
            public void onDriveRouteSearched(com.amap.api.services.route.DriveRouteResult r, int rCode) {
            }
            public void onWalkRouteSearched(com.amap.api.services.route.WalkRouteResult r, int rCode) {
            }
            public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult r, int rCode) {
            }
        });
        search.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(start, end), 0, "028", 1));
        shadowOf(Looper.getMainLooper()).idle();
        BusPath path = result[0].getPaths().get(0);
        RouteBusLineItem line = path.getSteps().get(0).getBusLines().get(0);
        List<LatLonPoint> stops = line.getPolyline();
        assertTrue(stops.size() >= 2);
        // Ridden in travel order: boarded near the start.
        assertTrue(distance(stops.get(0), start) < distance(stops.get(stops.size() - 1), start));

        MapView mapView = laidOutMap();
        AMap aMap = mapView.getMap();
        BusRouteOverlay overlay = new BusRouteOverlay(activity, aMap, path, result[0].getStartPos(), result[0].getTargetPos());
        overlay.setNodeIconVisibility(false);
        overlay.addToMap();
        overlay.zoomToSpan();
        // Start and end markers, both on screen after zoomToSpan.
        assertEquals(2, aMap.getMapScreenMarkers().size());
        assertTrue(aMap.getCameraPosition().zoom > 10);
        mapView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        overlay.removeFromMap();
        assertEquals(0, aMap.getMapScreenMarkers().size());
        overlay.setNodeIconVisibility(true);
        overlay.addToMap();
        assertEquals(4, aMap.getMapScreenMarkers().size());
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    @Test
    public void navigationHandsTheDestinationToTheInstalledMapApp() {
        assertFalse(AMapUtil.checkMapAppsIsExist(activity, GaodeMap.PACKAGE_NAME));
        PackageInfo info = new PackageInfo();
        info.packageName = GaodeMap.PACKAGE_NAME;
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(AMapUtil.checkMapAppsIsExist(activity, GaodeMap.PACKAGE_NAME));

        new GaodeMap().openMap(new LatLng(30.6, 104.06), "天府广场", activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(GaodeMap.PACKAGE_NAME, intent.getPackage());
        assertEquals("amapuri", intent.getData().getScheme());
        assertEquals("30.6", intent.getData().getQueryParameter("dlat"));
        assertEquals("天府广场", intent.getData().getQueryParameter("dname"));
    }

    @Test
    public void locationIsEnabledWhileAProviderIs() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(AMapUtil.isLocationEnabled(activity));
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(AMapUtil.isLocationEnabled(activity));
    }

    @Test
    public void districtSearchListsTheAreasOfADistrict() {
        DistrictResult[] result = new DistrictResult[1];
        SearchAddressUtil.doDistrictSearch("武侯区", activity, districtResult -> result[0] = districtResult);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result[0]);
        assertFalse(result[0].getDistrict().get(0).getSubDistrict().isEmpty());
    }

    @Test
    public void locationHistoryRowsShowPlaceAndDistance() {
        Address address = new Address();
        address.setCompanyAddr("天府广场");
        List<String> history = new ArrayList<>(Collections.singletonList(new LocationItem(address, "3km", 2).toString()));
        AreaFilterLocationAdapter adapter = new AreaFilterLocationAdapter(activity, history);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("天府广场", ((TextView) row.findViewById(R.id.tv_location_name)).getText().toString());
        assertEquals("3km", ((TextView) row.findViewById(R.id.tv_location_distance)).getText().toString());
        assertEquals(history.get(0), adapter.getItem(0));
        adapter.clear();
        assertEquals(0, adapter.getCount());
        assertEquals(1, history.size());
    }
}
