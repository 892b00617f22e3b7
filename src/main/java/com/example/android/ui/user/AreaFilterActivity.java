/*
 * Lets the user pick a job-search area filter for one city and returns it to the caller. Two
 * filter types are supported: type 0 is a district with optional business areas, and type 1 is a
 * distance around an address. The caller passes a "cityCode" extra and, optionally, a previous
 * "selected" AreaSelections. The result comes back through setResult with "title", "cityCode" and
 * usually "selected". The nearby center is held in the shared address field, which is filled by a
 * restored selection, an AMap single location fix, a fallback POI search on the city name, or the
 * location chooser. Past nearby picks are stored through SharedPreUtil under SearchType.LOCATION,
 * joined with "###".
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.amap.util.AMapUtil;
import com.example.android.adapter.AreaFilterAdapter;
import com.example.android.adapter.AreaFilterLocationAdapter;
import com.example.android.adapter.BusinessAreaFilterAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.boss.PositionLocationChooseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.TextClickInput;
import com.example.android.utils.Utility;
import com.example.android.view.RoundBackgroundColorSpan;
import com.hyphenate.common.constants.Constants;
import com.hyphenate.common.data.holder.CityAreaDataHolder;
import com.hyphenate.common.data.holder.CityDataHolder;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.LocationItem;
import com.hyphenate.common.model.city.AreaSelections;
import com.hyphenate.common.model.city.CityItem;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SearchType;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.easeui.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Both the location listener and the POI search listener write into the same address field and
 * tv_location, so whichever callback finishes last decides the nearby center.
 */
public class AreaFilterActivity extends EpinBaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    public static final String TAG = "AreaFilterActivity";

    /**
     * Starts as the Chengdu code. It is replaced by the "cityCode" extra, then by the city of a
     * restored address, or by a city-switch result. It selects which CityAreaDataHolder data is
     * loaded and which city name location results are checked against.
     */
    public String cityCode = Constants.CHENGDU_CODE;
    public ListView lv_type, lv_area, lv_businessArea;
    public TextView tv_title, tv_location, tv_locate_notice;
    public LinearLayout ll_business_area, ll_near, ll_bottom;

    /**
     * selectedType is the row in lv_type: 0 shows the district and business-area panel, and other
     * rows show the nearby panel. selectedArea indexes the district list, and 0 is the first
     * district.
     */
    public int selectedType, selectedArea;
    /**
     * The selection passed in by the caller, or null when none was passed. initData declares a
     * local list with the same name that hides this field.
     */
    public AreaSelections areaSelections;
    public AreaFilterAdapter typeAdapter, areaAdapter;
    public AreaFilterLocationAdapter areaFilterLocationAdapter;
    public BusinessAreaFilterAdapter businessArearAdapter;

    //声明locationOption对象
    public AMapLocationClientOption locationOption = null;
    public AMapLocationClient mLocationClient = null;
    public PoiSearch.Query query;
    public PoiSearch poiSearch;
    /**
     * Center point for the nearby filter. Distance tag clicks are refused while it is null.
     */
    public Address address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, the method returns before any view is
        // bound or initData runs.
        if (isResuming.get()) return;
        setContentView(com.example.jobAndroid.R.layout.activity_area_filter);

        lv_type = findViewById(com.example.jobAndroid.R.id.lv_type);
        lv_area = findViewById(com.example.jobAndroid.R.id.lv_area);
        lv_businessArea = findViewById(com.example.jobAndroid.R.id.lv_businessArea);

        tv_title = findViewById(com.example.jobAndroid.R.id.tv_title);
        tv_location = findViewById(com.example.jobAndroid.R.id.tv_location);
        tv_locate_notice = findViewById(com.example.jobAndroid.R.id.tv_locate_notice);

        ll_business_area = findViewById(com.example.jobAndroid.R.id.ll_business_area);
        ll_near = findViewById(com.example.jobAndroid.R.id.ll_near);
        ll_bottom = findViewById(com.example.jobAndroid.R.id.ll_bottom);
        // These two fields are declared at the end of the class but must be bound here, because
        // initData uses both right away.
        tag_distance = findViewById(com.example.jobAndroid.R.id.tag_distance);
        lv_history = findViewById(com.example.jobAndroid.R.id.lv_history);
        initData();
    }

    private String getCityNameByCode() {
        return CityDataHolder.INSTANCE.getCityNameByCode(cityCode, this);
    }

    private void initData() {
        // Must run before the restore below, which calls tag_distance.getAdapter(). The tags are
        // built from cityCode as it stands before the intent's "cityCode" extra is applied, so
        // they use the field's default.
        initDistanceTags();

        if (getIntent() != null) {
            String cityCode = getIntent().getStringExtra("cityCode");
            if (!TextUtils.isEmpty(cityCode)) {
                this.cityCode = cityCode;
            }

            areaSelections = (AreaSelections) getIntent().getSerializableExtra("selected");
            if (areaSelections != null) {

                // Type 0 restores only the district index. Any other type switches to the nearby
                // panel, shows the address row instead of the loading view, and reselects the
                // saved distance tag by its index.
                if (areaSelections.getType() == 0) {
                    selectedArea = areaSelections.getSelectedArea();
                } else {
                    selectedType = 1;
                    address = areaSelections.getAddress();
                    ll_business_area.setVisibility(View.GONE);
                    ll_near.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    findViewById(R.id.ll_loading).setVisibility(View.GONE);
                    findViewById(com.example.jobAndroid.R.id.rl_address).setVisibility(View.VISIBLE);

                    tag_distance.getAdapter().setSelectedList(areaSelections.getDistanceIndex());
                    tv_location.setText(address == null ? "" : address.getCompanyAddr());
                }

                // Only the part from the " · " separator onward is colored. For example, "Wuhou ·
                // 3" gives an index of 5, so " · 3" is drawn in mid green and "Wuhou" keeps the
                // normal color.
                String title = areaSelections.getTitle();
                int index = title.indexOf(" · ");
                if (index > -1) {
                    tv_title.setText(SpannableUtils.setTextColor(new SpannableString(title), getResources().getColor(com.example.jobAndroid.R.color.colorMidGreen), index, title.length()));
                } else {
                    tv_title.setText(title);
                }
                // A restored address moves cityCode to its own city, so the area lists and the
                // later city-name checks match that address.
                if (address != null) {
                    CityItem cityItem = CityDataHolder.INSTANCE.getCityByName(address.getCity(), this);
                    if (cityItem != null) {
                        this.cityCode = cityItem.getCode();
                    }
                }
            } else {
                String shortCityName = CityDataHolder.INSTANCE.getCityShortNameByCode(this.cityCode, this);
                tv_title.setText(shortCityName);
            }
        }

        // Element 0 of this list holds the districts, each with business-area children, and
        // element 1 holds the distance labels. The type list shows the top-level entries.
        List<GenericType> areaSelections = CityAreaDataHolder.getInstance(cityCode).getData(this);
        typeAdapter = new AreaFilterAdapter(this, areaSelections, selectedType);
        lv_type.setAdapter(typeAdapter);

        if (areaSelections != null) {
            areaAdapter = new AreaFilterAdapter(this, areaSelections.get(0).getChild(), selectedArea);
            lv_area.setAdapter(areaAdapter);

            // The business areas of the current district are shown preselected with the restored
            // set, or with an empty set when no selection was passed.
            businessArearAdapter = new BusinessAreaFilterAdapter(this, areaSelections.get(0).getChild().get(selectedArea).getChild(),
                    this.areaSelections == null ? new HashSet<>() : this.areaSelections.getSelectedBusinessArea());
            lv_businessArea.setAdapter(businessArearAdapter);
        }

        // Takes a View so it can also act as a layout click handler. Here it is called directly at
        // startup.
        checkLocatePermission(null);

        lv_type.setOnItemClickListener((parent, view, position, id) -> {
            // Clicking the type that is already selected does nothing. Otherwise the panels are
            // swapped, and the bottom bar is shown only for type 0.
            if (position == selectedType) return;

            selectedType = position;
            if (position == 0) {
                ll_business_area.setVisibility(View.VISIBLE);
                ll_near.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_business_area.setVisibility(View.GONE);
                ll_near.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
            }
            typeAdapter.select(position);
        });

        lv_area.setOnItemClickListener((parent, view, position, id) -> {
            onAreaSelect(position);
        });

        lv_businessArea.setOnItemClickListener((parent, view, position, id) -> {
            // After the toggle, the title becomes the district name. A colored " · count" suffix
            // is added unless position 0 was clicked or the selection contains 0. For example,
            // district "A" with {2, 5} selected gives "A · 2".
            businessArearAdapter.select(position);
            StringBuilder sb = new StringBuilder(areaAdapter.getData().get(selectedArea).toString());

            if (position == 0 || businessArearAdapter.getSelected().contains(0)) {
                tv_title.setText(sb);
            } else {
                sb.append(" · ").append(businessArearAdapter.getSelected().size());

                int index = sb.toString().indexOf(" · ");
                tv_title.setText(SpannableUtils.setTextColor(new SpannableString(sb.toString()), getResources().getColor(com.example.jobAndroid.R.color.colorMidGreen), index, sb.toString().length()));
            }
        });

        initHistory();

        setUpGPSNote();
    }

    private void initDistanceTags() {
        // Uses element 1 of the city area data as the distance labels.
        final List<GenericType> distanceList = CityAreaDataHolder.getInstance(cityCode).getData(this).get(1).getChild();
        tag_distance.setAdapter(new TagAdapter(distanceList) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(com.example.jobAndroid.R.layout.tag_tv_regular_small, tag_distance, false);
                tv.setText(o.toString());
                return tv;
            }
        });
        tag_distance.setOnTagClickListener((view, position, parent) -> {
            TagFlowLayout mFlowLayout = (TagFlowLayout) parent;
            // Without an address the tag selection is cleared and false is returned, so nothing is
            // chosen and the screen stays open.
            if (address == null) {
                mFlowLayout.getAdapter().setSelectedList();
                return false;
            }

            mFlowLayout.getAdapter().setSelectedList(position);
            String distanceMeter = mFlowLayout.getAdapter().getItem(position).toString();

            if (address != null) {
                // Stores address, label and tag index together, so a history click can rebuild the
                // same selection.
                LocationItem historyItem = new LocationItem(address, distanceMeter, position);
                SharedPreUtil.saveSearchHistory(getApplicationContext(), historyItem.toString(),
                        SearchType.LOCATION, "###");
            }

            Intent intent = new Intent();
            // The title is NEAR plus " · label", or just NEAR when the label equals UNLIMITED. For
            // example, "1km" gives NEAR + " · 1km".
            String title = NEAR;
            if (!distanceMeter.equals(UNLIMITED)) title += " · " + distanceMeter;
            intent.putExtra("title", title);
            intent.putExtra("selected", new AreaSelections(address, distanceMeter, position, title));
            intent.putExtra("cityCode", cityCode);

            setResult(RESULT_OK, intent);

            finish();
            return true;
        });
    }

    private void initHistory() {
        // Entries are JSON strings of LocationItem saved under SearchType.LOCATION with the "###"
        // separator.
        List<String> history = SharedPreUtil.getSearchHistory(getApplicationContext(), SearchType.LOCATION, "###");

        areaFilterLocationAdapter = new AreaFilterLocationAdapter(this, history);
        lv_history.setAdapter(areaFilterLocationAdapter);
        lv_history.setOnItemClickListener((parent, view, position, id) -> {
            String msgJson = (String) areaFilterLocationAdapter.getItem(position);

            LocationItem item = JsonUtil.getEntity(msgJson, LocationItem.class);
            // An entry from another city than the current one is refused with a toast, and the
            // screen stays open.
            if (!item.getAddress().getCity().equals(getCityNameByCode())) {
                Utility.showToastMsg("该位置已超出" + getCityNameByCode() + "范围，请切换城市或重新选点", this);
                return;
            }
            // The chosen entry is saved again before it is returned.
            SharedPreUtil.saveSearchHistory(getApplicationContext(), msgJson, SearchType.LOCATION, "###");

            Intent intent = new Intent();
            // Unlike the tag click, this title always carries " · distance", even when the
            // distance equals UNLIMITED.
            String title = NEAR + " · " + item.getDistance();
            intent.putExtra("title", title);
            intent.putExtra("selected", new AreaSelections(item.getAddress(), item.getDistance(),
                    item.getDistanceIndex(), title));
            intent.putExtra("cityCode", cityCode);

            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void locate() {
        // The client is created once and reused, set for a single high-accuracy fix with results
        // delivered to onLocationChanged. Each call to locate starts a new fix.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否单次定位模式
            locationOption.setOnceLocation(true);
            //同地址解析直接绑定实例化的mLocationClient初始化配置
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(locationOption);
        }
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Compared against the tag labels and the title prefix when building and saving results.
     */
    public static final String NEAR = "附近";
    public static final String UNLIMITED = "不限";

    private void onAreaSelect(int position) {
        // Reselecting the same district does nothing. Otherwise the business-area list is swapped
        // for the new district's children, picked through selectedType, and the title is reset to
        // the bare district name, which drops any count suffix.
        if (position == selectedArea) return;
        selectedArea = position;
        areaAdapter.select(position);

        List<GenericType> areaSelections = CityAreaDataHolder.getInstance(cityCode).getData(this);
        businessArearAdapter.setData(areaSelections.get(selectedType).getChild().get(selectedArea).getChild());
        tv_title.setText(areaAdapter.getData().get(position).toString());
    }

    /**
     * Layout click handler that goes back to district 0. It does nothing when district 0 is
     * already selected.
     */
    public void clearSelection(View view) {
        onAreaSelect(0);
    }

    private void searQueryCityDefaultLocation() {
        // Fallback center: searches for POIs matching the city name, limited to that city, on the
        // first page of at most 10. onPoiSearched takes the first hit.
        String cityName = getCityNameByCode();
        query = new PoiSearch.Query(cityName, POI_SEARCH_TYPE, cityName);
        query.setCityLimit(true);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * A "|"-separated list of POI categories, passed as the type filter of the query.
     */
    public static final String POI_SEARCH_TYPE = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|" +
            "购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及" +
            "社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

    private void setTextPartialClickable(TextView textView, String text, TextClickInput input) {
        // Returns without changes when any argument is null.
        if (input == null || textView == null || text == null) return;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(text);
        // Both spans cover the same [start, end) range: one handles the click and one draws the
        // rounded orange background. The LinkMovementMethod is required for the ClickableSpan to
        // receive taps.
        builder.setSpan(input.getClickableSpan(), input.getStart(), input.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RoundBackgroundColorSpan(getColor(R.color.orange), getColor(R.color.colorWhite)),
                input.getStart(), input.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    private void setUpGPSNote() {
        String text = getString(com.example.jobAndroid.R.string.jump_to_gps_setting);
        // The clickable range is the two characters starting at the first "开启" in the string
        // resource. Tapping it opens this app's system details settings, where location permission
        // can be granted.
        int index = text.indexOf("开启");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getColor(R.color.colorWhite));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        };
        TextClickInput textClickInput = TextClickInput.newInstance(clickableSpan, index, index + 2);
        setTextPartialClickable(tv_locate_notice, text, textClickInput);
    }

    public void jumpToGpsSetting(View view) {

    }

    /**
     * Clears both the stored history and the list currently shown.
     */
    public void clearHistory(View view) {
        SharedPreUtil.clearSearchHistory(getApplicationContext(), SearchType.LOCATION);
        areaFilterLocationAdapter.clear();
    }

    public void changeLocation(View view) {
        // Passes the current address as the starting point. The chosen address comes back in
        // onActivityResult with request code 1.
        Intent intent = new Intent(this, PositionLocationChooseActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("title", "请选择目标地点");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The client is stopped and destroyed before super.onDestroy, and the field is nulled so a
        // later locate call would build a new one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    public void checkLocatePermission(View view) {
        new UsesPermission(this, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION) {

            @Override
            public String onTips(int code, @NonNull ArrayList<String> permissions, boolean deny) {
                return null;
            }

            @Override
            public void onComplete(@NonNull ArrayList<String> granted, @NonNull ArrayList<String> denied,
                                   @NonNull ArrayList<String> permanentDenied, @NonNull ArrayList<String> coerceDenied,
                                   @NonNull ArrayList<String> unknown) {
                // Locating starts only when both fine and coarse location are granted. Either way
                // the distance tags are redrawn through notifyDataChanged.
                if (granted.contains(Permission.ACCESS_FINE_LOCATION) && granted.contains(Permission.ACCESS_COARSE_LOCATION)) {
                    tv_locate_notice.setVisibility(View.GONE);
                    findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                    findViewById(com.example.jobAndroid.R.id.rl_address).setVisibility(View.GONE);
                    tag_distance.getAdapter().notifyDataChanged();

                    locate();
                    System.out.println("位置权限申请已通过");
                } else {
                    tag_distance.getAdapter().notifyDataChanged();
                    findViewById(R.id.ll_loading).setVisibility(View.GONE);
                    findViewById(com.example.jobAndroid.R.id.rl_address).setVisibility(View.VISIBLE);
                    tv_locate_notice.setVisibility(View.VISIBLE);

                    // When permission is missing, the city POI fallback runs only if no address
                    // exists yet, so a restored address is kept.
                    if (address == null) {
                        searQueryCityDefaultLocation();
                    }
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 1:
                // A missing "address" extra sets address to null and leaves the label unchanged.
                address = (Address) data.getSerializableExtra("address");
                if (address != null) {
                    tv_location.setText(address.getCompanyAddr());
                }
                break;
            // After a city switch the screen closes at once with the city name as title and the
            // new code, falling back to Chengdu when the code is empty. No "selected" extra is
            // added.
            case 200:
                Intent intent = new Intent();
                String cityName = data.getStringExtra("name");
                intent.putExtra("title", cityName);
                cityCode = data.getStringExtra("cityCode");
                if (TextUtils.isEmpty(cityCode)) {
                    cityCode = Constants.CHENGDU_CODE;
                }
                intent.putExtra("cityCode", cityCode);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void saveSelection(View view) {
        Intent intent = new Intent();

        // A nearby title left over from a restored selection is replaced by the city's short name
        // before it is saved.
        if(tv_title.getText().toString().startsWith(NEAR)){
            tv_title.setText(CityDataHolder.INSTANCE.getCityShortNameByCode(cityCode, this));
        }

        intent.putExtra("title", tv_title.getText().toString());

        // Only a district other than 0 adds "selected". District 0 returns just the title and the
        // city code.
        if (selectedArea > 0) {
            intent.putExtra("selected", new AreaSelections(selectedArea, businessArearAdapter.getSelected(),
                    tv_title.getText().toString()));
        }
        intent.putExtra("cityCode", cityCode);

        setResult(RESULT_OK, intent);

        finish();
    }

    public void switchCity(View view) {
        Intent intent = new Intent(this, CityActivity.class);
        intent.putExtra("cityCode", cityCode);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        findViewById(R.id.ll_loading).setVisibility(View.GONE);
        tv_locate_notice.setVisibility(View.GONE);
        findViewById(com.example.jobAndroid.R.id.rl_address).setVisibility(View.VISIBLE);

        // A positive error code keeps the current address and shows one of two messages, depending
        // on whether device location services are on.
        if (location.getErrorCode() > 0) {
            tv_location.setText(AMapUtil.isLocationEnabled(this) ? "获取位置信息失败" : "手机位置服务未开启");
            return;
        }
        Log.i(TAG, "定位成功");

        // A fix in a different city than the current one is not used. It falls back to the city
        // POI search only when there is no address yet.
        if (!location.getCity().equals(getCityNameByCode())) {
            if (address == null)
                searQueryCityDefaultLocation();
            return;
        }

        tv_location.setText(location.getPoiName());
        // A fresh Address replaces any restored or earlier one. Coordinates are stored as strings.
        address = new Address();
        address.setLatitude(String.valueOf(location.getLatitude()));
        address.setLongitude(String.valueOf(location.getLongitude()));
        address.setCity(location.getCity());
        address.setCompanyAddr(location.getPoiName());
        address.setStreet(location.getStreet());
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        boolean success = false;
        // Success needs the success code and a non-empty POI list. The first POI becomes the
        // address, without a street. In every other case the address is left unchanged and a
        // failure message is shown.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null
                    && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {// 搜索poi的结果

                PoiItem poiItem = poiResult.getPois().get(0);

                success = true;

                // 取得第一个poi的经纬度坐标
                tv_location.setText(poiItem.getTitle());
                address = new Address();
                address.setLatitude(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
                address.setLongitude(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
                address.setCity(poiItem.getCityName());
                address.setCompanyAddr(poiItem.getTitle());

                findViewById(R.id.ll_loading).setVisibility(View.GONE);
                findViewById(com.example.jobAndroid.R.id.rl_address).setVisibility(View.VISIBLE);
            }
        }

        if (!success) {
            findViewById(R.id.ll_loading).setVisibility(View.GONE);
            findViewById(com.example.jobAndroid.R.id.rl_address).setVisibility(View.VISIBLE);
            tv_location.setText("获取位置信息失败");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Bound in onCreate before initData uses them.
     */
    public TagFlowLayout tag_distance;
    public ListView lv_history;
}
