/*
 * Collects a job seeker's job desire during registration and posts it to the server. The desire
 * covers position, industry, city, salary, work status and work nature. initData fills the views
 * from the first JobDesire of the shared user, requests location permission so the city may be
 * replaced, and builds the work-nature popup. Click handlers open picker activities or dialogs,
 * whose results return through onActivityResult or input listeners. The text views act as the form
 * state: getRequestInfoByInput reads them back and writes them into the user's own JobDesire.
 * submit then sends that object on a background thread and restarts the app at MainActivity.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.android.adapter.CommonItemChooseAdapter;
import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.fragment.SalaryDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.JobTypeActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.constants.Constants;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.WorkNatureData;
import com.hyphenate.common.data.holder.CityDataHolder;
import com.hyphenate.common.data.holder.JobDataHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.city.CityItem;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 求职意向页面
 */
public class JobDesireActivity extends EpinBaseActivity implements AMapLocationListener {
    public static final String TAG = "JobDesireActivity";

    /**
     * 工作性质选择弹窗
     */
    public PopupWindow workNaturePopupWindow;

    public Button bt_return;

    /** 求职状态 */
    public TextView tv_status;

    /** 期望职位 */
    public TextView tv_job;

    /** 期望招聘职位对应Item信息 */
    public Item jobTypeItem;

    /** 期望行业 */
    public TextView tv_industry;

    /** 期望城市 */
    public TextView tv_city;

    /** 期望工资 */
    public TextView tv_salary;

    /** 期望工作性质 */
    public TextView tv_work_nature;

    /**
     * 跳过 和 完成
     */
    public TextView tv_done;
    public Button bt_done;

    /**
     * 各项的点击区域
     */
    public LinearLayout ll_status;
    public LinearLayout ll_job;
    public LinearLayout ll_industry;
    public LinearLayout ll_city;
    public LinearLayout ll_salary;

    public View workNaturePopView;

    public ListView lv_content;

    /**
     * 高德地图定位设置
     */
    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption locationOption;

    /**
     * Starts at the same default that setDefaultCity assigns. initData overwrites it from the
     * saved desire, and a location fix or the city picker can replace it later.
     * getRequestInfoByInput turns 0 back into this default before sending.
     */
    public int cityId = 510100;

    /**
     * One-based index into R.array.workStatus. The status picker is given workStatusCode - 1, so
     * the default 2 preselects array index 1.
     */
    public int workStatusCode = 2;

    public User user;

    /**
     * Holds the list positions ticked in the work-nature popup. setUpPopView creates it, and item
     * clicks never let it drop below one entry.
     */
    public Set<Integer> selectedWorkNature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set, the layout and all listeners are skipped.
        if (this.isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_job_desire);

        // Must run before any listener is attached, because it assigns every view field used
        // below.
        initData();
        //记录注册进度
        if (user != null && user.getUserInfo() != null && !TextUtils.isEmpty(user.getUserInfo().getUuid())) {
            // Registration progress is stored per user, keyed by the uuid, so it is written only
            // when a uuid exists.
            SharedPreUtil.putInt(this, "user_reg_status_" + user.getUserInfo().getUuid(), 4);
        }
        bt_return.setOnClickListener(v -> back(null));

        ll_job.setOnClickListener((v) ->
        {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(JobDesireActivity.this, JobTypeActivity.class); // 我的职位模块 中选择期望职位界面
            // Passes the current job type id so the picker can start from it. With no item yet,
            // the extra is omitted.
            if (jobTypeItem != null) {
                intent.putExtra("jobTypeId", jobTypeItem.getId());
            }
            // Request codes 1, 2 and 3 (job, industry, city) select the matching case in
            // onActivityResult.
            startActivityForResult(intent, 1);
        });


        ll_industry.setOnClickListener((v) ->
        {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(JobDesireActivity.this, IndustryActivity.class);
            intent.putExtra("value", tv_industry.getText().toString());
            startActivityForResult(intent, 2);
        });

        ll_status.setOnClickListener((v) ->
        {
            OnePickerDialogFragment onePickerDialogFragment = new OnePickerDialogFragment();
            onePickerDialogFragment.setIndex(workStatusCode - 1);
            onePickerDialogFragment.setTitle("求职状态");
            onePickerDialogFragment.setData(getResources().getStringArray(R.array.workStatus));
            onePickerDialogFragment.show(getSupportFragmentManager(), null);
            onePickerDialogFragment.setOnDataInputListener((OnDataInputListener<String>) (indexStr) ->
            {
                // The picker returns a zero-based index as a string. For example, "0" gives
                // workStatusCode 1, which displays array entry 0.
                this.workStatusCode = Integer.valueOf(indexStr) + 1;
                tv_status.setText(getResources().getStringArray(R.array.workStatus)[workStatusCode - 1]);
            });
        });

        ll_salary.setOnClickListener((v) ->
        {
            SalaryDialogFragment salaryDialogFragment = new SalaryDialogFragment();
            salaryDialogFragment.setName("薪资要求(月薪,单位:千元)");
            // The dialog starts from the shown text, such as "10-15K" or the negotiable label.
            salaryDialogFragment.setInitValue(tv_salary.getText().toString());
            salaryDialogFragment.setOnDataInputListener((OnDataInputListener<String>) (data) ->
            {
                tv_salary.setText((CharSequence) data);
                // This listener only ever enables the button. Nothing here disables it again.
                if (isDataCompleted()) {
                    bt_done.setEnabled(true);
                }
            });

            salaryDialogFragment.show(getSupportFragmentManager(), null);
        });

        ll_city.setOnClickListener((v) ->
        {
            // The city picker also requires the network check, unlike the job and industry
            // pickers.
            if (!Utility.isValidClickWithNetWorkCheck(JobDesireActivity.this)) {
                return;
            }
            Intent intent = new Intent(JobDesireActivity.this, CityActivity.class);
            intent.putExtra("cityShortName", tv_city.getText().toString());
            startActivityForResult(intent, 3);
        });

        bt_done.setOnClickListener((v) ->
        {
            if (!Utility.isValidClickWithNetWorkCheck(JobDesireActivity.this)) {
                return;
            }
            submit();
        });

        tv_done.setOnClickListener((v) ->
        {
            // The text button does not depend on bt_done's enabled state. It runs
            // checkDataCompletion first, which shakes the first missing field and toasts a hint.
            if (Utility.isValidClickWithNetWorkCheck(JobDesireActivity.this)) {
                if (checkDataCompletion()) {
                    submit();
                }
            }
        });
    }

    /**
     * Trims whitespace, unlike isDataCompleted. Job is checked before salary, so only one field is
     * flagged per click.
     */
    private boolean checkDataCompletion() {
        String warningMsg = null;
        if (tv_job.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_job, this);
            warningMsg = "请选择期望职位";
        } else if (tv_salary.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_salary, this);
            warningMsg = "请选择薪资要求";
        } else {
            return true;
        }
        Utility.showToastMsg(warningMsg, this);
        return false;
    }

    private void initData() {
        this.bt_return = (Button) findViewById(R.id.bt_return);

        this.tv_status = (TextView) findViewById(R.id.tv_status);
        this.tv_job = (TextView) findViewById(R.id.tv_job);
        this.tv_industry = (TextView) findViewById(R.id.tv_industry);
        this.tv_city = (TextView) findViewById(R.id.tv_city);
        this.tv_salary = (TextView) findViewById(R.id.tv_salary);
        this.tv_done = (TextView) findViewById(R.id.tv_done);
        this.tv_work_nature = (TextView) findViewById(R.id.tv_work_nature);
        this.bt_done = (Button) findViewById(R.id.bt_done);

        this.ll_status = (LinearLayout) findViewById(R.id.ll_desire_status);
        this.ll_job = (LinearLayout) findViewById(R.id.ll_desire_job);
        this.ll_industry = (LinearLayout) findViewById(R.id.ll_desire_industry);
        this.ll_city = (LinearLayout) findViewById(R.id.ll_desire_city);
        this.ll_salary = (LinearLayout) findViewById(R.id.ll_desire_salary);

        // If the desire list is empty, a blank JobDesire is added, so index 0 exists for the later
        // get(0) calls in getRequestInfoByInput and submit.
        this.user = UserData.INSTANCE.getUser();
        if (user != null) {
            if (user.getJobDesire().isEmpty()) {
                user.getJobDesire().add(new JobDesire());
            }
            JobDesire jobDesire = user.getJobDesire().get(0);
            this.cityId = jobDesire.getCityId();
            if (!TextUtils.isEmpty(jobDesire.getPositionName())) {
                this.jobTypeItem = new Item(jobDesire.getPositionType(), jobDesire.getPositionName());
                tv_job.setText(jobDesire.getPositionName());
            } else if (user.getWorkExperience() != null && user.getWorkExperience().size() > 0) {
                int jobTypeId = user.getWorkExperience().get(0).getPositionType();
                tv_job.setText(JobDataHolder.INSTANCE.getJobValueMap(this).get(jobTypeId));
            }

            tv_industry.setText(jobDesire.getIndustry());
            int salaryDown = jobDesire.getSalaryDown();
            int salaryUp = jobDesire.getSalaryUp();
            // -1 is the negotiable marker, the inverse of the parsing in getRequestInfoByInput.
            // With both bounds positive, for example 8 and 12, the text is "8-12K". Any other pair
            // shows "10-15K".
            if (salaryDown == -1) {
                tv_salary.setText("面议");
            } else if (salaryDown > 0 && salaryUp > 0) {
                tv_salary.setText(salaryDown + "-" + salaryUp + "K");
            } else {
                tv_salary.setText("10-15K");
            }
            // workStatus is one-based. A value of 0 or below leaves the status text as laid out.
            if (jobDesire.getWorkStatus() > 0) {
                tv_status.setText(getResources().getStringArray(R.array.workStatus)[jobDesire.getWorkStatus() - 1]);
            }
            tv_city.setText(jobDesire.getCityName());

            // The work-nature text depends on the role derived from the user's identity.
            tv_work_nature.setText(jobDesire.getWorkNature(UserRole.getUserRole(user.getUserInfo().getIdentity())));

        }


        if (tv_work_nature.getText().toString().isEmpty()) {
            tv_work_nature.setText("全职");
        }

        // Location completes asynchronously and may overwrite the city text set above.
        detectCity();
        if (tv_industry.getText().toString().isEmpty()) {
            tv_industry.setText("不限");
        }
        // Sets the initial button state. Only job and salary are required.
        bt_done.setEnabled(isDataCompleted());
        // Must come after tv_work_nature has its final text, because the popup's preselected
        // positions are derived from that text.
        setUpPopView();
    }

    private void detectCity() {
        //申请权限
        new UsesPermission(JobDesireActivity.this, Permission.ACCESS_FINE_LOCATION) {
            @Override
            public String onTips(int i, @NonNull ArrayList<String> arrayList, boolean b) {
                return null;
            }

            @Override
            public void onComplete(@NonNull ArrayList<String> granted, @NonNull ArrayList<String> forever, @NonNull ArrayList<String> denied, @NonNull ArrayList<String> old_denied, @NonNull ArrayList<String> old_granted) {
                // Location is started only when fine location is granted. Otherwise a tip is
                // toasted and the default city is applied, replacing any saved city.
                if (granted.contains(Permission.ACCESS_FINE_LOCATION)) {
                    locate();
                } else {
                    Utility.showToastMsg(JobDesireActivity.this.getResources().getString(R.string.permission_location_tips), JobDesireActivity.this);
                    setDefaultCity();
                }
            }
        };
    }

    /**
     * 设置默认城市 成都
     */
    private void setDefaultCity() {
        tv_city.setText("成都");
        // 将 cityId 设置为 成都
        cityId = 510100;
    }

    /**
     * 初始化并设置弹窗
     */
    private void setUpPopView() {
        // 获取屏幕高度
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // The popup takes three sevenths of the screen height. For example, 2100 px gives 900 px.
        int popWindowHeight = screenHeight * 3 / 7;

        this.workNaturePopView = getLayoutInflater().inflate(R.layout.work_nature_view_pop, null);
        this.workNaturePopupWindow = new PopupWindow(this.workNaturePopView, LinearLayout.LayoutParams.MATCH_PARENT, popWindowHeight);
        //设置popupwindow的属性
        //禁止点击外部区域使其消失
        workNaturePopupWindow.setOutsideTouchable(false);
        //设置Popupwindow可获取焦点
        workNaturePopupWindow.setFocusable(true);
        //添加弹入弹出动画
        workNaturePopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        //设置背景
        workNaturePopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        //监听事件
        workNaturePopupWindow.setOnDismissListener(() ->
                Utility.changeBackgroundAlpha(JobDesireActivity.this, 1.0f));


        ImageView close = workNaturePopView.findViewById(R.id.iv_close);
        TextView ok = workNaturePopView.findViewById(R.id.tv_ok);
        this.lv_content = workNaturePopView.findViewById(R.id.lv_content);

        UserRole identity = UserRole.getUserRole(UserData.INSTANCE.getUser().getUserInfo().getIdentity());
        // Preselection is computed from the displayed text and the user's role. The adapter shares
        // this same set, so clicks below change what it reads.
        this.selectedWorkNature = new HashSet<>(WorkNatureData.getPositions(tv_work_nature.getText().toString(), identity));
        CommonItemChooseAdapter itemAdapter = new CommonItemChooseAdapter(JobDesireActivity.this, WorkNatureData.getWorkNatureList(identity), selectedWorkNature);
        lv_content.setAdapter(itemAdapter);
        lv_content.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            ImageView iv = view.findViewById(R.id.iv_item);
            // Toggles the clicked position and its checkbox icon. Unticking the last remaining
            // entry is refused with a toast, so at least one work nature stays selected.
            if (selectedWorkNature.contains(position)) {
                // 不能取消选中了全部
                if (selectedWorkNature.size() == 1) {
                    Utility.showToastMsg("至少选择一项", JobDesireActivity.this);
                    return;
                }
                iv.setImageDrawable(getDrawable(R.mipmap.checkbox_normal));
                // The int position autoboxes to Integer, so this removes the element rather than
                // an index.
                selectedWorkNature.remove(position);
            } else {
                iv.setImageDrawable(getDrawable(R.mipmap.checkbox_checked));
                selectedWorkNature.add(position);
            }
        });

        close.setOnClickListener((v) -> workNaturePopupWindow.dismiss());
        ok.setOnClickListener((v) -> {
            workNaturePopupWindow.dismiss();
            // The displayed text changes only on OK. Closing leaves the text as it was.
            tv_work_nature.setText(WorkNatureData.getValue(selectedWorkNature));
        });
    }


    private boolean isDataCompleted() {
        if (tv_job.getText().toString().isEmpty()
                || tv_salary.getText().toString().isEmpty()
        ) {
            return false;
        }
        return true;
    }

    /**
     * 定位 得到 城市信息
     */
    private void locate() {
        // The client is built once and reused. It is configured for a single high-accuracy fix
        // delivered to onLocationChanged.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果
            locationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(locationOption);
        }
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void back(View v) {
        //返回到教育经历
        Intent intent = new Intent(this, EducationActivity.class);
        // Going back always opens EducationActivity and finishes this screen, using a slide-right
        // transition.
        startActivity(intent);
        finish();
        // 第一个参数是进入特效,第二个参数是退出特效
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result, such as a picker closed without choosing, leaves every field unchanged.
        if (intent == null) {
            return;
        }
        // The "name" extra is used by the industry and city cases.
        String name = intent.getStringExtra("name");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: //任务后返回的参数，用于区分不同的任务
                    // onActivityResult() 方法不是在 子线程 而是在 主线程执行的
                    Item jobItem = (Item) intent.getSerializableExtra("jobItem");
                    // A job result without an item is ignored, keeping the previous position.
                    if (jobItem == null) {
                        return;
                    }
                    jobTypeItem = jobItem;
                    tv_job.setText(jobTypeItem.getName());
                    tv_job.setTextColor(Color.BLACK);
                    if (isDataCompleted()) {
                        bt_done.setEnabled(true);
                    }
                    break;
                case 2:
                    tv_industry.setText(name);
                    // An empty industry result is shown as the unrestricted label, which
                    // getIndustryValue turns back into an empty string on submit.
                    if (tv_industry.getText().toString().isEmpty()) {
                        tv_industry.setText("不限");
                    }
                    tv_industry.setTextColor(Color.BLACK);

                    if (isDataCompleted()) {
                        bt_done.setEnabled(true);
                    }
                    break;
                case 3:
                    tv_city.setText(name);
                    String code = intent.getStringExtra("cityCode");
                    // A missing city code falls back to Constants.CHENGDU_CODE before being parsed
                    // into cityId.
                    if (TextUtils.isEmpty(code)) code = Constants.CHENGDU_CODE;
                    cityId = Integer.valueOf(code);
                    if (isDataCompleted()) {
                        bt_done.setEnabled(true);
                    }
            }
        }
    }

    public void showPopWindow(View view) {
        // Shows the popup at the bottom of rl_root and dims the window to 0.6 until the popup is
        // dismissed.
        this.workNaturePopupWindow.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM, 0, 0);
        Utility.changeBackgroundAlpha(this, 0.6f);
    }


    /**
     * 提交求职意向Form信息
     */
    private void submit() {
        // The loading dialog is shown before the worker thread starts. The network call then runs
        // off the calling thread.
        NormalProgressDialog.showLoading(this, "正在保存...");
        new Thread(() -> {
            RequestInfo<JobDesire> requestInfo = getRequestInfoByInput();
            ResponseBody<ResponseId> response = UserApiImpl.getInstance().postJobDesire(requestInfo);
            NormalProgressDialog.stopLoading();
            // A null response or any code other than 200 counts as a failure, and the user stays
            // on this screen.
            if (response == null || response.getCode() != 200) {
                Utility.showToastMsg("保存求职意向失败", this);
            } else {
                // 转到首页页面
                Intent toHomepage = new Intent(JobDesireActivity.this, MainActivity.class);
                toHomepage.putExtra("firstTimeLogin", true);
                // Copies the server id and the chosen status into the shared user, so later
                // screens see the saved values.
                user.getJobDesire().get(0).setId(response.getData().getId());
                user.getUserInfo().setWorkStatus(workStatusCode);
                // 从新启动屏幕
                toHomepage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(toHomepage);
            }
        }).start();
    }

    /**
     * 通过用户的输入获取 求职意向 请求Body体
     *
     * @return 求职意向请求信息
     */
    private RequestInfo<JobDesire> getRequestInfoByInput() {
        // Edits the user's own JobDesire in place rather than a copy built here.
        JobDesire jobDesire = user.getJobDesire().get(0);
        jobDesire.setPositionName(tv_job.getText().toString());
        // Uses the picked item's id when there is one. Otherwise the id is looked up by the
        // displayed position name.
        jobDesire.setPositionType(jobTypeItem != null ? jobTypeItem.getId() : JobDataHolder.INSTANCE.getJobIdMap(this).get(jobDesire.getPositionName()));
        if (cityId == 0) {
            cityId = 510100; //默认的城市就是成都的
        }
        jobDesire.setCityId(cityId);
        jobDesire.setCityName(tv_city.getText().toString());
        jobDesire.setIndustry(getIndustryValue());
        jobDesire.setWorkNature(WorkNatureData.getValue(new HashSet<>(WorkNatureData.getPositions(tv_work_nature.getText().toString(), UserRole.getUserRole(user.getUserInfo().getIdentity())))));
        String salaryStr = tv_salary.getText().toString();
        // "面议" maps to -1 for both bounds. Otherwise "10-15K" splits on "-" into "10" and "15K",
        // and stripping "K" yields 10 and 15.
        if (salaryStr != null && salaryStr.contains("面议")) {
            jobDesire.setSalaryDown(-1);
            jobDesire.setSalaryUp(-1);
        } else {
            String[] salaryRange = salaryStr.split("-");
            jobDesire.setSalaryDown(Integer.valueOf(salaryRange[0].replace("K", "")));
            jobDesire.setSalaryUp(Integer.valueOf(salaryRange[1].replace("K", "")));
        }
        jobDesire.setWorkStatus(workStatusCode);

        RequestInfo<JobDesire> requestInfo = new RequestInfo<>();
        requestInfo.setUuid(user.getUserInfo().getUuid());
        requestInfo.setToken(user.getToken());
        requestInfo.setRequestBody(jobDesire);
        return requestInfo;
    }

    private String getIndustryValue() {
        String value = tv_industry.getText().toString();
        // The unrestricted label is sent as an empty industry.
        return "不限".equals(value) ? "" : value;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed or missing fix keeps whatever city is already shown.
        if (aMapLocation == null || aMapLocation.getErrorCode() > 0) {
            return;
        }
        Set<String> supportedCityNames = CityDataHolder.INSTANCE.getSupportedCityNames(this);
        if (aMapLocation != null) {
            Log.i(TAG, "定位城市为:" + aMapLocation.getCity() + ",城市代码为:" + aMapLocation.getCityCode());
            // Only cities in the supported set are applied, so an unsupported city leaves the form
            // unchanged. A supported name with no CityItem falls back to the default city.
            if (supportedCityNames.contains(aMapLocation.getCity())) {
                CityItem cityItem = CityDataHolder.INSTANCE.getCityByName(aMapLocation.getCity(), this);
                if (cityItem != null) {
                    tv_city.setText(cityItem.getShortName());
                    // The city code is parsed from the item's string code.
                    cityId = Integer.valueOf(cityItem.getCode());
                } else {
                    // 城市数据中没有对应的城市信息时使用默认城市
                    setDefaultCity();
                }
            }
        }
    }
}
