/*
 * Shows a city picker built from cached city data, with the first group of cities as selectable
 * tags and the second as tags that only show a notice. onCreate inflates the layout, finds the
 * back button and tag layout, then runs initData and initListener in that order, because initData
 * binds an adapter to the cityTag found just before. The starting selection comes from the
 * "cityCode" extra, replaced by a matching "cityName" extra or, failing that, a "cityShortName"
 * extra. Tapping a selectable city returns its short name, full name and code to the caller with
 * RESULT_OK and closes the screen.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.constants.Constants;
import com.hyphenate.common.data.holder.CityDataHolder;
import com.hyphenate.common.model.city.CityItem;
import com.hyphenate.common.model.city.CityResponse;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 切换城市
 */
public class CityActivity extends EpinBaseActivity {
    public String TAG = CityActivity.class.getSimpleName();

    public Button bt_back;
    public TagFlowLayout cityTag;

    /**
     * Code of the city to highlight; it starts from the intent extra or the default code, and a
     * name match in initData can replace it.
     */
    public String cityCode;
    /**
     * Child list of the first cached group; tag positions in cityTag are indexes into this list.
     */
    public List<CityItem> supportedCities;
    /**
     * Child list of the second cached group, bound to the greyed layout whose taps only show a
     * toast.
     */
    public List<CityItem> unsupportedCities;

    /**
     * Returns early with nothing bound when there is no intent or the holder has no data, leaving
     * both tag layouts empty.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            cityCode = intent.getStringExtra("cityCode");
            if (TextUtils.isEmpty(cityCode)) {
                // An empty or missing extra falls back to the default code, so a city can still be
                // highlighted when the caller passes none.
                cityCode = Constants.CHENGDU_CODE;
            }

            // The holder's untyped value is cast to a list of groups: index 0 holds the supported
            // cities and index 1 the unsupported ones used further down.
            List<CityResponse> rootCities = (List<CityResponse>) CityDataHolder.INSTANCE.getData(this);
            if (rootCities == null) {
                return;
            } else {
                supportedCities = rootCities.get(0).getChild();
            }

            // A full-name extra takes precedence, and the short-name extra is only checked when no
            // name is given; e.g. a short name equal to the third city's short name sets cityCode
            // to that city's code even if a different cityCode extra was passed.
            String cityName = getIntent().getStringExtra("cityName");
            if (!TextUtils.isEmpty(cityName)) {
                for (CityItem city : supportedCities) {
                    if (cityName.equals(city.getName())) {
                        cityCode = city.getCode();
                        break;
                    }
                }
            } else {
                String shortName = getIntent().getStringExtra("cityShortName");
                if (!TextUtils.isEmpty(shortName)) {
                    for (CityItem city : supportedCities) {
                        if (shortName.equals(city.getShortName())) {
                            cityCode = city.getCode();
                            break;
                        }
                    }
                }
            }

            // Collects each position whose city code equals cityCode as tag views are built; the
            // same set is then handed to the adapter as its selection.
            final Set<Integer> selectedPositions = new HashSet<>();
            cityTag.setAdapter(new TagAdapter(supportedCities) {
                @Override
                public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, Object o) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tv,
                            cityTag, false);
                    tv.setText(o.toString());
                    CityItem city = supportedCities.get(position);
                    if (city != null) {
                        if (city.getCode().equals(cityCode)) {
                            selectedPositions.add(position);
                        }
                    }
                    return tv;
                }
            });
            // Selects the positions gathered above so the current city appears highlighted.
            cityTag.getAdapter().setSelectedList(selectedPositions);
            cityTag.setOnTagClickListener((view, position, parent) -> {
                // Marks only the tapped tag before leaving, so exactly one position is shown as
                // chosen.
                cityTag.getAdapter().setSelectedList(new int[]{position});
                Intent intentCityName = new Intent();
                CityItem city = supportedCities.get(position);
                intentCityName.putExtra("name", city.getShortName());
                intentCityName.putExtra("cityName", city.getName());
                intentCityName.putExtra("cityCode", city.getCode());
                // The caller reads the choice from the extras "name" (short name), "cityName" and
                // "cityCode".
                setResult(RESULT_OK, intentCityName);
                finish();
                return true;
            });

            TagFlowLayout cityUnsupported = (TagFlowLayout) findViewById(R.id.city_unsupported);
            unsupportedCities = rootCities.get(1).getChild();
            cityUnsupported.setAdapter(new TagAdapter(unsupportedCities) {
                @Override
                public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, Object o) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.tv_unsupported, cityUnsupported, false);
                    tv.setText(o.toString());
                    return tv;
                }
            });
            // Taps here only show a coming-soon toast; no result is set and the screen stays open.
            cityUnsupported.setOnTagClickListener((view, position, parent) -> {
                    Utility.showToastMsg("即将开通，敬请期待...", CityActivity.this);
                    return true;
            });
        }
    }

    private void initListener() {
        // Finishing without setResult hands the caller RESULT_CANCELED and no city extras.
        bt_back.setOnClickListener(view -> finish());
    }

    private void initPermission() {
        new UsesPermission(this, Permission.ACCESS_FINE_LOCATION) {
            @Override
            public void onComplete(@NonNull ArrayList<String> successList, @NonNull ArrayList<String> failList, @NonNull ArrayList<String> doNoAskList, @NonNull ArrayList<String> goSettingList, @NonNull ArrayList<String> givePermissionList) {
                if (successList.contains(Permission.ACCESS_FINE_LOCATION)) {
                    Log.i("权限已通过", TAG);
                }
            }

            @Override
            public String onTips(int perType, @NonNull ArrayList<String> deniedList, boolean awakenAsk) {
                return null;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断是否能继续执行
        if (isResuming.get()) {
            return;
        }

        setContentView(R.layout.activity_city_list);

        bt_back = (Button) findViewById(R.id.bt_back);
        cityTag = (TagFlowLayout) findViewById(R.id.city_tags_layout);

        // Must follow the findViewById calls, since initData binds its adapter into cityTag.
        initData();
        initListener();
    }
}
