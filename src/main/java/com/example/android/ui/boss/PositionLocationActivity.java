/*
 * Lets a recruiter pick a position's work location, edit its detail text and choose one business
 * area tag, then returns the result to the caller. initData seeds the address from the intent or
 * from a JSON draft stored locally under the recruiter's uuid. Tapping the location opens a
 * chooser; its request-1 result replaces the address and starts a background fetch of business
 * areas for that area id and coordinates. list and businessAreas are kept index-aligned, so a
 * selected tag position maps to a name and then back to an id. Save returns the address and clears
 * the draft, back stores it as a draft, and in edit mode neither touches the draft.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.BusinessArea;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PositionLocationActivity extends EpinBaseActivity {
    public static final String TAG = "PositionLocation";
    /**
     * Upper bound shown in the counter; in this class, going past it only turns the count red, and
     * saving still works.
     */
    public static final int MAX_COUNT = 20;

    public Button bt_back;
    public Button bt_save;
    public TextView tv_count;
    public EditText et_detail;
    public TextView tv_location;
    public TagFlowLayout business_area_tags;//商圈tags

    /**
     * Working copy that is mutated in place with the detail text and business area before it is
     * returned on save or stored as a draft.
     */
    public Address address;
    public Recruiter recruiter;
    /**
     * Read from the intent; when true, draft storage is skipped and the chooser is told not to
     * allow a city switch.
     */
    public boolean isEdit;
    /**
     * Full business area objects, filled in the same order as businessAreas so one index names the
     * same area in both; both lists are only replaced on the UI thread.
     */
    public List<BusinessArea> list = new ArrayList<>();
    public List<String> businessAreas = new ArrayList<>();
    public LinearLayout ll_business_area;

    // 获取职位的草稿地址
    private Address getDraftPositionAddressLocal() {
        // The key includes the recruiter uuid, so each account has its own draft; a missing or
        // empty value means there is no draft.
        String localDraftAddress = SharedPreUtil.getString(this, RecruiterData.INSTANCE.getUuid() + "_draft_position_address");
        if (TextUtils.isEmpty(localDraftAddress)) {
            return null;
        } else {
            return JsonUtil.getEntity(localDraftAddress, Address.class);
        }
    }

    // 保存或清除职位的草稿地址（传入 null 时清除）
    private void saveDraftPositionAddressExpLocal(Address address) {
        // 编辑状态下不能修改草稿
        if (isEdit) {
            return;
        }
        // Passing null writes an empty string, which the reader treats as no draft, so this call
        // also serves as the clear operation.
        String localDraftAddress = address == null ? "" : JsonUtil.toJson(address);
        SharedPreUtil.putString(this, RecruiterData.INSTANCE.getUuid() + "_draft_position_address", localDraftAddress);
    }



    private void initData() {
        Intent intent = getIntent();
        if (intent !=null) {
            address = (Address) intent.getSerializableExtra("address");

            // address 为 null 时，尝试从本地拿下草稿地址
            if (address == null) {
                // The draft is used only when the caller passed no address, so an explicit address
                // always wins.
                address = getDraftPositionAddressLocal();
            }
            isEdit=intent.getBooleanExtra("isEdit", false);
            if (address != null) {
                tv_location.setText(address.getCompanyAddr());
                et_detail.setText(address.getDetailAddr());
            }
        }
        recruiter= RecruiterData.INSTANCE.getRecruiter();
    }

    // 初始化商圈或刷新
    private void initOrRefreshBusinessArea() {
        // The request runs on the pool and UI work is posted with runOnUiThread; both runnables
        // are posted from this worker in order, so the lists are refilled before the adapter is
        // built from them. A non-200 code or empty data leaves the previous lists in place, and
        // the adapter is still rebuilt from them.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            ResponseBody<List<BusinessArea>> responseBody = PositionApiImpl.getInstance().getAddressBusinessAreaList(recruiter.getToken(), address.getAreaId(), address.getLongitude(),address.getLatitude());
            if(responseBody.getCode() == 200) {
                ArrayList<BusinessArea> data = (ArrayList) responseBody.getData();
                if (data != null && data.size() > 0) {
                    runOnUiThread(() -> {
                        list.clear();
                        businessAreas.clear();
                        for (BusinessArea item:data) {
                            list.add(item);
                            businessAreas.add(item.getName());
                        }
                    });
                }
            }

            if(businessAreas!=null ) {
                // One-element array so the anonymous adapter can record the index of the tag whose
                // name equals the address's current business area.
                int[] did = {0};
                runOnUiThread(() -> {
                    business_area_tags.setAdapter(new TagAdapter(businessAreas) {
                        @Override
                        public View getView(FlowLayout parent, int position, Object o) {
                            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(com.example.jobAndroid.R.layout.tv, business_area_tags, false);
                            tv.setText(o.toString());
                            if (o.toString().equals(address.getBusinessArea())) {
                                did[0] = position;
                            }
                            return tv;
                        }
                    });
                    ll_business_area.setVisibility(View.VISIBLE);
                    // Selects a single tag at did[0], which starts at 0.
                    business_area_tags.getAdapter().setSelectedList(new int[]{did[0]});
                });
            }
        });
    }

    // 获取选中的商圈/商圈id
    private String getSelectedBusinessArea() {
        // Only the first index the set yields is used, and an empty selection returns an empty
        // string; for example, a selection of {2} returns businessAreas.get(2).
        Set<Integer> selectedArr = business_area_tags.getSelectedList();
        String businessArea="";
        for (Integer index:selectedArr) {
            businessArea = businessAreas.get(index);//已选中的
            break;
        }
        return businessArea;
    }
    /**
     * Resolves the id by matching the selected name against list; the first area with that name
     * wins, and no selection or no match gives an empty string.
     */
    private String getSelectedBusinessAreaId() {
        String businessArea = getSelectedBusinessArea();
        String businessAreaId = "";
        if (! businessArea.isEmpty()) {
            for (BusinessArea item:list) {
                if (item.getName().equals(businessArea)) {
                    businessAreaId = String.valueOf(item.getId());
                    break;
                }
            }
        }
        return businessAreaId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request code 1 is the one used when tv_location opens the location chooser.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        System.out.println(JsonUtil.toJson(address));
                        tv_location.setText(address.getCompanyAddr());
                        // The old detail text described the previous location, so it is cleared
                        // when a new address arrives.
                        et_detail.setText("");
                        // This line runs only when an address was returned, and so does the
                        // refresh below it.
                        System.out.println("getAreaId："+address.getAreaId());
                        initOrRefreshBusinessArea();//刷新商圈
                    }
                    // Runs even when no address came back, so the button always reflects the
                    // current location text.
                    refreshButtonFormat(); //刷新保存按钮状态
            }
        }
    }

    private void refreshButtonFormat() {
        // Only the location text is required; the detail text and the business area are optional
        // for saving.
        boolean isBtEnable = ! tv_location.getText().toString().isEmpty();
        bt_save.setEnabled(isBtEnable);
    }

    //刷新输入文本的字数与颜色
    private void refreshCountFormat(){
        int count = Utility.getCount(et_detail);
        String countStr = count + "/" + MAX_COUNT;
        // Example: 25 characters gives "25/20"; indexOf("/") is 2, so only "25" is colored, red
        // here, and at 20 or fewer the count is green.
        int color = count > MAX_COUNT ? Color.RED : getResources().getColor(R.color.colorGreen);
        tv_count.setText(SpannableUtils.setTextColor(new SpannableString(countStr), color, 0, countStr.indexOf("/")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View setup is skipped when the base class's isResuming flag is set.
        if (isResuming.get()) return;
        setContentView(com.example.jobAndroid.R.layout.activity_position_location);
        bt_back = findViewById(com.example.jobAndroid.R.id.bt_back);
        bt_save = findViewById(com.example.jobAndroid.R.id.bt_save);
        tv_count = findViewById(com.example.jobAndroid.R.id.tv_count);
        tv_location = findViewById(com.example.jobAndroid.R.id.tv_location);
        et_detail = findViewById(com.example.jobAndroid.R.id.et_detail);
        business_area_tags = findViewById(com.example.jobAndroid.R.id.business_area_tags);
        ll_business_area = findViewById(com.example.jobAndroid.R.id.ll_business_area);

        // Must come after the findViewById calls, because initData writes into tv_location and
        // et_detail.
        initData();



        bt_save.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            if (address != null) {
                // set businessArea & businessAreaId
                if (!businessAreas.isEmpty()) {
                    String businessArea = getSelectedBusinessArea();
                    address.setBusinessArea(businessArea);
                    address.setBusinessAreaId(getSelectedBusinessAreaId());
                }

                address.setDetailAddr(et_detail.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("address", address);
                setResult(RESULT_OK, intent);
                // finish only schedules teardown, so the draft clear after it still runs; in edit
                // mode that clear does nothing.
                finish();
                // 点击完成后，清除草稿地址
                saveDraftPositionAddressExpLocal(null);
            }
        });

        // Placed after initData so that a seeded address enables save and its detail text is
        // counted.
        refreshButtonFormat(); //刷新保存按钮状态
        refreshCountFormat(); //刷新字数状态


        //设置地址
        tv_location.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(PositionLocationActivity.this, PositionLocationChooseActivity.class);
            // When editing an existing position the chooser may not switch cities; the current
            // address, if any, is passed along.
            if (isEdit){
                intent.putExtra("allowCitySwitch", false);
            }else {
                intent.putExtra("allowCitySwitch", true);
            }
            if (address != null) {
                intent.putExtra("address", address);
            }

            startActivityForResult(intent, 1);
        });


        // Only onTextChanged acts, which keeps the counter in step with every edit.
        et_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshCountFormat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }

    @Override
    public void back(View view) {
        // When the click or network check fails, back is ignored completely and no draft is
        // written.
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        // 点击返回也要保存草稿地址
        if (address != null) {
            // Same field updates as save, but the address is stored as a draft instead of
            // returned; the save method skips this in edit mode.
            if (!businessAreas.isEmpty()) {
                String businessArea = getSelectedBusinessArea();
                address.setBusinessArea(businessArea);
                address.setBusinessAreaId(getSelectedBusinessAreaId());
            }

            address.setDetailAddr(et_detail.getText().toString());
            saveDraftPositionAddressExpLocal(address);
        }

        super.back(view);
    }
}
