/*
 * Tests the location screens: filtering the job list by district, business area, distance from a
 * point, or city; the route and navigation hand-off to a job's or interview's address; a recruiter
 * choosing a position address by search; and the messages shown when location services are off.
 * Every test starts from the GPS fix set in @Before. Most tests also create a recruiter who posts
 * a second position at 春熙路, whose id is kept in chunxi. Screens are started from the intents the
 * app fires. Their results are passed back by answer() to the screen that asked, so each chain is
 * answered in reverse, innermost screen first.
 */
package com.example.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.model.Marker;
import com.example.amap.navigation.GaodeMap;
import com.example.android.adapter.JobSimpleAdapter;
import com.example.android.fragment.Find_Fragment;
import com.example.android.ui.AddressPathActivity;
import com.example.android.ui.SplashActivity;
import com.example.android.ui.boss.CompanyAddressListActivity;
import com.example.android.ui.boss.PositionLocationActivity;
import com.example.android.ui.boss.PositionLocationChooseActivity;
import com.example.android.ui.boss.PositionPostActivity;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.interview.Interview;
import com.hyphenate.common.model.interview.InterviewPosition;
import com.hyphenate.common.model.interview.InterviewStatus;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.position.PositionSummaryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/** Filters by place, routes, the interview's place, a position's address. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * Set by recruiterAtChunxiRoad(), which the recruiter's own launch and its API checks need to
     * run first.
     */
    private LoginResponse recruiter;
    /** The recruiter's second position, at 春熙路 (锦江区). */
    private int chunxi;
    /**
     * Set by jobList(); openFilter(), shown() and the answers to the list depend on it.
     */
    private Find_Fragment find;
    /**
     * The intent that opened the area filter, kept so answer() can deliver the filter's result
     * back to the job list.
     */
    private Intent filterRequest;

    /** The device's fix at 红牌楼 (a person standing there), location permission granted. */
    @Before
    public void atHongpailou() {
        // Permissions are granted before the fix is simulated, so screens reading the location are
        // not refused.
        shadowOf(App.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6262);
        fix.setLongitude(104.0315);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(App.app().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** A recruiter (open position at 红牌楼) who posts one more at 春熙路, as PositionPostActivity posts it. */
    private void recruiterAtChunxiRoad() {
        // Backend.newMobile() appended to the company name gives each test its own company.
        recruiter = Accounts.recruiter(App.app(), "李经理", "春熙科技" + Backend.newMobile());
        Position position = new Position();
        position.setPositionName("Java开发工程师");
        position.setPositionDesc("负责后端服务开发");
        position.setPositionType(1101);
        position.setWorkNature("全职");
        position.setPositionTags("Spring,MySQL");
        position.setSalaryDown(10);
        position.setSalaryUp(20);
        Address address = new Address();
        address.setAreaId(510104);
        address.setArea("锦江区");
        address.setBusinessAreaId("51010401");
        address.setDetailAddr("春熙路步行街");
        address.setLatitude("30.6567");
        address.setLongitude("104.0795");
        position.setAddress(address);
        RequestInfo<Position> request = new RequestInfo<>();
        request.setUuid(recruiter.getUuid());
        request.setToken(recruiter.getToken());
        request.setRequestBody(position);
        // The response data is a map. The id is read through Number so either an integer or a
        // floating JSON value converts to int.
        chunxi = ((Number) ((Map<?, ?>) PositionApiImpl.getInstance().postPosition(request).getData()).get("id")).intValue();
    }

    private static void launch(LoginResponse account, int identity) {
        // Callers pass identity 1 for seekers and 2 for the recruiter.
        Accounts.storeLogin(App.app(), account, identity);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        // Three seconds let the splash screen pass before callers look for the next activity.
        App.settle(3000);
    }

    /** A seeker from the start to MainActivity's job list (Find_Fragment), once it shows positions. */
    private void jobList() {
        launch(Accounts.seeker(App.app(), "张三"), 1);
        find = (Find_Fragment) ((MainActivity) App.follow()).getSupportFragmentManager().findFragmentByTag("tab0");
        // shown() is empty until the adapter exists, so this one wait covers both the first load
        // and a non-empty list.
        App.await(() -> !shown().isEmpty());
    }

    /** The job list's city button: AreaFilterActivity. */
    private AreaFilterActivity openFilter() {
        App.tap(find.tv_city);
        // The intent is saved before it is started so the filter's answer can later be routed back
        // to it.
        filterRequest = App.nextStarted();
        return App.start(filterRequest);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        App.settle(600);
        // The position is passed as both the position and the id, and a fresh row view comes from
        // the adapter, so no layout is needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        App.settle();
    }

    /** A finger put down on the view at (x, y), moved to x2, lifted. */
    private static void touch(View view, float x, float y, float x2) {
        App.settle(600);
        long now = SystemClock.uptimeMillis();
        // The three events are 100 ms apart. When x2 equals x, as in the map taps with 20, 20, 20,
        // the gesture is a tap; otherwise it is a horizontal drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x2, y, 0));
        App.settle();
    }

    /** The screen's result handed to the one that asked for it with `request` (the job list refreshes after 1 s). */
    private static void answer(Activity caller, Intent request, Activity screen) {
        // The result is read only after the screen is finishing, so it is final.
        App.await(screen::isFinishing);
        // Robolectric does not route results between activities, so the test delivers them by
        // hand.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The 1.5 s settle gives the job list's refresh, which starts after 1 s, time to run.
        App.settle(1500);
    }

    private List<PositionShortInfo> shown() {
        JobSimpleAdapter adapter = (JobSimpleAdapter) find.mRecyclerView.getAdapter();
        // Before the first load the adapter is null, so an empty list is returned instead of
        // failing.
        return adapter == null ? Collections.emptyList()
                : adapter.mDatas.stream().map(PositionSummaryInfo::getPosition).collect(Collectors.toList());
    }

    /** The job list shows the 春熙路 position, and every position it shows passes the filter. */
    private void showsChunxiOnlyWith(Predicate<PositionShortInfo> filter) {
        // anyMatch guards against allMatch passing on an empty list.
        assertTrue(shown().stream().anyMatch(position -> position.getId() == chunxi));
        assertTrue(shown().stream().allMatch(filter));
    }

    /** A map app on the device (the fake package the hand-off looks for). */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        // Only the package name is set, so the app sees the package as installed.
        info.packageName = packageName;
        shadowOf(App.app().getPackageManager()).installPackage(info);
    }

    @Test
    public void filterJobsByDistrictAndBusinessArea() {
        recruiterAtChunxiRoad();
        jobList();
        AreaFilterActivity filter = openFilter();
        // Item 2 of the district list is the one the next assertion expects, 锦江区.
        clickItem(filter.lv_area, 2);
        // saveSelection is the button's click handler and is called with a null view.
        filter.saveSelection(null);
        answer(find.getActivity(), filterRequest, filter);
        assertEquals("锦江区", find.tv_city.getText().toString());
        showsChunxiOnlyWith(position -> position.getArea().equals("锦江区"));
        filter = openFilter();
        clickItem(filter.lv_businessArea, 1);
        // The title counts the chosen business areas after the district name.
        assertEquals("锦江区 · 1", filter.tv_title.getText().toString());
        filter.saveSelection(null);
        answer(find.getActivity(), filterRequest, filter);
        showsChunxiOnlyWith(position -> position.getBusinessArea().equals("春熙路"));
    }

    @Test
    public void filterJobsByDistanceFromAPointOnTheMap() {
        recruiterAtChunxiRoad();
        jobList();
        AreaFilterActivity filter = openFilter();
        clickItem(filter.lv_type, 1);
        // Item 1 of the type list switches to nearby mode, whose label names the place at the
        // simulated fix.
        assertEquals("红牌楼广场", filter.tv_location.getText().toString());
        filter.changeLocation(null);
        Intent request = App.nextStarted();
        PositionLocationChooseActivity choose = App.start(request);
        App.await(() -> choose.lv_location.getCount() > 0);
        // Dragging the map from x 1800 to 80 moves its centre. The nearest place then heads the
        // list and the marker takes its title.
        touch(choose.mapView, 1800, 200, 80);
        assertEquals("成都来福士广场", choose.mDatas.get(0).getTitle());
        assertEquals("成都来福士广场", choose.marker.getTitle());
        clickItem(choose.lv_location, 0);
        // The chooser answers the filter screen, not the job list, using the chooser's own
        // request.
        answer(filter, request, choose);
        assertEquals("成都来福士广场", filter.tv_location.getText().toString());
        // Distance tag 2 is the 3 km tag the list label then shows.
        App.tap(filter.tag_distance.getChildAt(2));
        answer(find.getActivity(), filterRequest, filter);
        assertEquals("附近 · 3km", find.tv_city.getText().toString());
        // Each distance reads like "2.5km", so stripping "km" leaves a number to compare with 3.
        showsChunxiOnlyWith(position -> Double.parseDouble(position.getDistance().replace("km", "")) <= 3);
    }

    @Test
    public void switchTheCityOfTheJobList() {
        // This recruiter posts no second position, and chunxi is not used in this test.
        Accounts.recruiter(App.app(), "李经理", "红牌楼科技" + Backend.newMobile());
        jobList();
        AreaFilterActivity filter = openFilter();
        filter.switchCity(null);
        Intent request = App.nextStarted();
        CityActivity city = App.start(request);
        for (int i = 0; i < city.cityTag.getChildCount(); i++) {
            // cityTag's children follow supportedCities' order, so index i picks the tag for city
            // code 110100.
            if (city.supportedCities.get(i).getCode().equals("110100")) App.tap(city.cityTag.getChildAt(i));
        }
        // The answers run innermost first: the city screen answers the filter, then the filter
        // answers the job list.
        answer(filter, request, city);
        answer(find.getActivity(), filterRequest, filter);
        assertEquals("北京", find.tv_city.getText().toString());
        // The new city has no positions from this test's data.
        assertTrue(shown().isEmpty());
    }

    @Test
    public void routeToTheJobAddress() {
        recruiterAtChunxiRoad();
        jobList();
        JobDetailActivity detail = App.start(new Intent(App.app(), JobDetailActivity.class).putExtra("id", chunxi));
        // A tap on the detail map opens the route screen.
        touch(detail.mMapView, 20, 20, 20);
        JobAddressPathActivity path = App.start(App.nextStarted());
        // The bus tab is enabled once a route has been found, so the test waits for that.
        App.await(path.ll_bus::isEnabled);
        assertEquals("地铁3号线", path.tv_path.getText().toString());
        assertTrue(path.tv_line.getText().toString().contains("千米 | 步行"));
        // The route map carries exactly two markers, for start and end, in that order.
        assertEquals(Arrays.asList("起点", "终点"),
                path.aMap.getMapScreenMarkers().stream().map(Marker::getTitle).collect(Collectors.toList()));
        assertTrue(App.shows(path.ll_walk));
        App.tap(path.ll_walk);
        assertEquals(JobAddressPathActivity.PATH_TITLE, path.tv_path.getText().toString());
        assertTrue(path.tv_line.getText().toString().endsWith("(5.7千米)"));
        assertTrue(path.tv_walk_duration.getText().toString().endsWith("小时"));
        assertTrue(App.shows(path.tv_navigation));
        App.tap(path.tv_navigation);
        // With no map app installed, navigation shows a toast instead of the popup.
        assertEquals("使用导航功能请先安装地图软件(高德地图、百度地图或腾讯地图)", ShadowToast.getTextOfLatestToast());
        install(GaodeMap.PACKAGE_NAME);
        App.tap(path.tv_navigation);
        assertTrue(path.mPopupNav.isShowing());
        App.tap(path.tv_gaode);
        Intent handOff = App.nextStarted();
        assertEquals(GaodeMap.PACKAGE_NAME, handOff.getPackage());
        // The hand-off to the map app carries the 春熙路 coordinates as dlat and dlon.
        assertEquals("30.6567,104.0795", handOff.getData().getQueryParameter("dlat") + "," + handOff.getData().getQueryParameter("dlon"));
    }

    /** UserInterviewActivity started with the interview its callers pass (the interview list's row). */
    @Test
    public void interviewLocationAndRoute() {
        recruiterAtChunxiRoad();
        jobList();
        // The interview is built by hand as its list row would pass it; the screen reads the
        // address and coordinates from the position it carries.
        Interview interview = new Interview();
        interview.id = 1;
        interview.status = InterviewStatus.WAIT_INTERVIEW.getCode();
        interview.positionId = chunxi;
        interview.recruiterUuid = recruiter.getUuid();
        interview.recruiterName = "李经理";
        interview.shortName = "春熙科技";
        interview.interviewAt = "2030-01-02 10:00";
        interview.position = new InterviewPosition();
        interview.position.positionName = "Java开发工程师";
        interview.position.addr = "成都锦江区春熙路步行街";
        interview.position.latitude = "30.6567";
        interview.position.longitude = "104.0795";
        UserInterviewActivity screen = App.start(new Intent(App.app(), UserInterviewActivity.class).putExtra("interview", interview));
        View addressRow = screen.findViewById(com.example.jobAndroid.R.id.ll_address);
        assertTrue(App.shows(addressRow));
        App.tap(addressRow);
        // The address row's intent is only checked and consumed, not started.
        assertEquals(AddressPathActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        touch(screen.mMapView, 20, 20, 20);
        // A tap on the map starts the address screen again, and this time it is launched.
        AddressPathActivity address = App.start(App.nextStarted());
        assertEquals("成都锦江区春熙路步行街", address.tv_address.getText().toString());
        App.await(() -> address.mStart != null);
        // 5.7 km is the distance from the simulated fix to the 春熙路 coordinates.
        assertEquals("5.7km", address.tv_distance.getText().toString());
        install("com.baidu.BaiduMap");
        App.tap(address.bt_go);
        // Only Baidu's package is installed, so only its option is visible.
        assertEquals(View.VISIBLE, address.tv_baidu.getVisibility());
        assertEquals(View.GONE, address.tv_gaode.getVisibility());
        App.tap(address.tv_baidu);
        assertEquals("com.baidu.BaiduMap", App.nextStarted().getPackage());
    }

    /** PositionPostActivity started as PositionDetailActivity's edit button starts it. */
    @Test
    public void recruiterPicksThePositionAddressBySearch() {
        recruiterAtChunxiRoad();
        // Identity 2 starts the app as the recruiter, and App.follow() moves past the splash
        // screen.
        launch(recruiter, 2);
        App.follow();
        Position position = PositionApiImpl.getInstance().getPositionDetailById(chunxi, recruiter.getToken()).getData().getPosition();
        PositionPostActivity post = App.start(new Intent(App.app(), PositionPostActivity.class).putExtra("type", 2).putExtra("position", position));
        // The address list loads asynchronously; the location button is tapped only after it has
        // arrived.
        App.await(() -> post.addresses != null);
        App.tap(post.tv_position_location);
        Intent listRequest = App.nextStarted();
        CompanyAddressListActivity list = App.start(listRequest);
        // The company's address list shows two entries.
        assertEquals(2, list.lv_list.getCount());
        App.tap(list.bt_add);
        Intent locationRequest = App.nextStarted();
        PositionLocationActivity location = App.start(locationRequest);
        App.tap(location.tv_location);
        Intent chooseRequest = App.nextStarted();
        PositionLocationChooseActivity choose = App.start(chooseRequest);
        App.await(() -> choose.lv_location.getCount() > 0);
        // Before anything is typed, the chooser lists places around the simulated fix.
        assertEquals("红牌楼广场", choose.mDatas.get(0).getTitle());
        App.tap(choose.et_location);
        // Typing replaces the list with search results for the text.
        choose.et_location.setText("武侯祠");
        App.settle();
        assertEquals("武侯祠", choose.mDatas.get(0).getTitle());
        clickItem(choose.lv_location, 0);
        answer(location, chooseRequest, choose);
        assertEquals("武侯祠", location.tv_location.getText().toString());
        // The business areas load for the chosen place, and the test waits for both tags.
        App.await(() -> location.business_area_tags.getChildCount() == 2);
        location.et_detail.setText("2号楼");
        App.tap(location.bt_save);
        // Results return through the chain in reverse: location to list, then list to the post
        // screen.
        answer(list, locationRequest, location);
        answer(post, listRequest, list);
        assertEquals("成都市武侯区武侯祠2号楼", post.tv_position_location.getText().toString());
        App.tap(post.bt_done);
        // Any started intent signals that saving finished and the app moved on.
        App.await(() -> App.nextStarted() != null);
        Address stored = PositionApiImpl.getInstance().getPositionDetailById(chunxi, recruiter.getToken()).getData().getPosition().getAddress();
        // The stored fields are joined into one string so a mismatch shows them all at once.
        assertEquals("510107 红牌楼 51010701 2号楼 30.6463", stored.getAreaId() + " " + stored.getBusinessArea() + " "
                + stored.getBusinessAreaId() + " " + stored.getDetailAddr() + " " + stored.getLatitude());
    }

    @Test
    public void locationServicesOff() {
        launch(Accounts.seeker(App.app(), "张三"), 1);
        // Location is switched off after launch, so the screens started below see it off.
        shadowOf(App.app().getSystemService(LocationManager.class)).setLocationEnabled(false);
        Address address = new Address();
        address.setLatitude("30.6567");
        address.setLongitude("104.0795");
        JobAddressPathActivity path = App.start(new Intent(App.app(), JobAddressPathActivity.class).putExtra("address", address));
        assertEquals("手机位置服务未开启，定位失败", ShadowToast.getTextOfLatestToast());
        // Without a fix no route is found, so the bus tab stays disabled.
        assertFalse(path.ll_bus.isEnabled());
        AreaFilterActivity filter = App.start(new Intent(App.app(), AreaFilterActivity.class).putExtra("cityCode", "510100"));
        assertEquals("手机位置服务未开启", filter.tv_location.getText().toString());
        PositionLocationChooseActivity choose = App.start(new Intent(App.app(), PositionLocationChooseActivity.class));
        App.settle(600);
        assertEquals("手机位置服务未开启，无法定位", ShadowToast.getTextOfLatestToast());
        // The chooser falls back to the city shown in both its label and currentCity, and still
        // lists places.
        assertEquals("成都市 成都市", choose.tv_city.getText() + " " + choose.currentCity);
        assertTrue(choose.lv_location.getCount() > 0);
    }
}
