/*
 * Provides the screen for adding or editing one job desire in the current user's cached desire
 * list: position type, industry, city, salary and work nature. onCreate calls initData, which
 * binds views, fills the form from the chosen desire (edit) or starts location lookup (add),
 * applies defaults and builds the work-nature popup; picker screens return through
 * onActivityResult with request codes 1 to 3. On save or delete, submit calls the user API on a
 * background thread. Before posting, getRequestInfoByInput writes the form into the shared cached
 * list, so submit removes or restores that entry when the call fails. The chosen city code lives
 * in cityId and the list index in position.
 */
package com.example.android.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.daasuu.bl.BubbleLayout;
import com.example.android.adapter.CommonItemChooseAdapter;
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
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobDesireEditActivity extends EpinBaseActivity implements AMapLocationListener {

    public static final String TAG = "JobDesireEditActivity";
    public TextView tv_work_nature;
    public TextView tv_job;
    public TextView tv_city;
    public TextView tv_salary;
    public TextView tv_industry;
    public TextView tv_title;
    public LinearLayout ll_job;
    public LinearLayout ll_city;
    public LinearLayout ll_industry;
    public LinearLayout ll_salary;
    public Button bt_back;
    public Button bt_remove;
    public Button bt_done;
    public boolean isEdit;
    /**
     * Chosen position type (id and name); its id is sent as the position type, and it is passed to
     * JobTypeActivity to preselect the current choice.
     */
    public Item jobTypeItem;
    public int cityId = 510100; //成都
    public User user;
    /**
     * Index into user.getJobDesire(): read from the intent when editing, and set to the index of
     * the appended entry by getRequestInfoByInput when adding.
     */
    public int position = -1;//编辑求职意向的位置
    public BubbleLayout bl_salary;

    //请求定位模块
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption locationOption = null;
    public ListView lv_content;
    public PopupWindow workNaturePopupWindow;
    public View workNaturePopView;
    /**
     * Indices of checked rows in the work-nature list; the adapter gets this same set, and tv_ok
     * turns it back into text with WorkNatureData.getValue.
     */
    public Set<Integer> selectedWorkNature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) return;
        setContentView(R.layout.activity_job_desire_edit);
        initData();
        // Request code 1 opens the position-type picker; onActivityResult reads the returned
        // "jobItem" for this code.
        ll_job.setOnClickListener(
                v->{
                    if(!Utility.isValidClick()) {
                        return;
                    }
                    Intent intent = new Intent(this,JobTypeActivity.class);
                    if (jobTypeItem != null) {
                        intent.putExtra("jobTypeId", jobTypeItem.getId());
                    }
                    startActivityForResult(intent,1);
                });
        ll_industry.setOnClickListener(v-> {
            if(!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(this,IndustryActivity.class);
            intent.putExtra("value",tv_industry.getText().toString());
            startActivityForResult(intent,2);
        });
        // The dialog writes its value straight into tv_salary, and that text is later parsed by
        // getRequestInfoByInput, so it is expected to look like "8-12K" or contain 面议.
        ll_salary.setOnClickListener(v->{
            SalaryDialogFragment salaryDialogFragment = new SalaryDialogFragment();
            salaryDialogFragment.setName("薪资要求(月薪,单位:千元)");
            salaryDialogFragment.setInitValue(tv_salary.getText().toString());
            salaryDialogFragment.setOnDataInputListener((OnDataInputListener<String>) (value)->{
                tv_salary.setText(value);
                // The done button is only ever enabled here, never disabled.
                if(isDataCompleted()){
                    bt_done.setEnabled(true);
                }
            });
            salaryDialogFragment.show(getSupportFragmentManager(),null);
        });

        // Request code 3 opens the city picker; the result gives the short name under "name" and
        // the code under "cityCode".
        ll_city.setOnClickListener(v-> {
            if(!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            Intent intent = new Intent(this,CityActivity.class);
            intent.putExtra("cityShortName",tv_city.getText().toString());
            startActivityForResult(intent,3);
        });

        // Saving needs a valid click with network and a filled form; checkDataCompletion shows its
        // own toast and shake when a field is empty.
        bt_done.setOnClickListener(v->{
            if(! Utility.isValidClickWithNetWorkCheck(this) | !checkDataCompletion()){
                return;
            }
            submit();
        });

        bt_remove.setOnClickListener(v->{
            if (!Utility.isValidClickWithNetWorkCheck(this))
                return;
            showAlert();
        });

        bt_back.setOnClickListener(v->{
            finish();
        });
    }

    /**
     * Checks the position first, then the salary, so only the first empty field is shaken and
     * named in the toast; text is trimmed, so blank-only input counts as empty.
     */
    private boolean checkDataCompletion() {
        String error = null;
        boolean isValid = false;
        if(tv_job.getText().toString().trim().isEmpty()){
            error = "请选择期望职位";
            Utility.shake(tv_job,this);
        } else if(tv_salary.getText().toString().trim().isEmpty()){
            error = "请选择薪资要求";
            Utility.shake(tv_salary,this);
        } else {
            isValid = true;
        }
        if(!isValid){
            Utility.showToastMsg(error, this);
        }
        return isValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker that sends no data leaves the form unchanged.
        if(data == null) {
            return;
        }
        // The "name" extra is used only by the industry and city cases; the job case reads a
        // serialized Item instead.
        String result = data.getStringExtra("name");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Item item = (Item)data.getSerializableExtra("jobItem");
                    if (item != null) {
                        jobTypeItem = item;
                        tv_job.setText(item.getName());
                        tv_job.setTextColor(Color.BLACK);
                    }
                    if(isDataCompleted()){
                        bt_done.setEnabled(true);
                    }
                    break;
                case 2:
                    tv_industry.setText(result);
                    // An empty industry result is shown as 不限, which getIndustryValue maps back to
                    // an empty string when saving.
                    if(tv_industry.getText().toString().isEmpty()){
                        tv_industry.setText("不限");
                    }
                    tv_industry.setTextColor(Color.BLACK);
                    if(isDataCompleted()){
                        bt_done.setEnabled(true);
                    }
                    break;
                case 3:
                    tv_city.setText(result);
                    String cityCode = data.getStringExtra("cityCode");
                    // If no city code is returned, the Chengdu constant is used so cityId stays
                    // numeric.
                    if (TextUtils.isEmpty(cityCode)) {
                        cityCode = Constants.CHENGDU_CODE;
                    }
                    cityId = Integer.valueOf(cityCode);
                    if (isDataCompleted()) {
                        bt_done.setEnabled(true);
                    }
                    break;
            }
        }

    }

    /**
     * Silent form check used to enable the done button; unlike checkDataCompletion it does not
     * trim, so whitespace-only text counts as filled.
     */
    private boolean isDataCompleted() {
        return ! tv_job.getText().toString().isEmpty()
                &&  !tv_salary.getText().toString().isEmpty();
    }

    // 回填数据
    private void initData() {
        tv_job = findViewById(R.id.tv_job);
        tv_industry = findViewById(R.id.tv_industry);
        tv_city = findViewById(R.id.tv_city);
        tv_salary = findViewById(R.id.tv_salary);
        tv_title = findViewById(R.id.tv_title);
        tv_work_nature = findViewById(R.id.tv_work_nature);
        bt_back = findViewById(R.id.bt_back);
        bt_remove = findViewById(R.id.bt_remove);
        bt_done = findViewById(R.id.bt_done);
        ll_job = findViewById(R.id.ll_desire_job);
        ll_industry= findViewById(R.id.ll_desire_industry);
        ll_city = findViewById(R.id.ll_desire_city);
        ll_salary = findViewById(R.id.ll_desire_salary);
        bl_salary = findViewById(R.id.bl_salary);
        // The same cached User is read and changed by submit and getRequestInfoByInput, so edits
        // here affect the desire list other screens see.
        user = UserData.INSTANCE.getUser();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            isEdit = intent.getExtras().getBoolean("edit", false);
        }

        if (isEdit) {
            bl_salary.setVisibility(View.GONE);
            //只剩一个求职意向时不可以删除
            if (user.getJobDesire().size() > 1) {
                bt_remove.setVisibility(View.VISIBLE);
            }else {
                bt_remove.setVisibility(View.GONE);
            }
            bt_done.setText("保存");
            tv_title.setText("编辑求职期望");
            // Indexes the cached list; Bundle.getInt returns 0 when the "position" extra is
            // absent.
            position = intent.getExtras().getInt("position");

            JobDesire desire = user.getJobDesire().get(position);
            cityId = desire.getCityId();
            tv_job.setText(desire.getPositionName());
            jobTypeItem = new Item(desire.getPositionType(), desire.getPositionName());
            tv_industry.setText(desire.getIndustry());
            // The stored work nature is turned into display text for the user's role, and
            // setUpPopView later reads this text to preselect rows.
            tv_work_nature.setText(desire.getWorkNature(UserRole.getUserRole(user.getUserInfo().getIdentity())));
            int down = desire.getSalaryDown();
            int up = desire.getSalaryUp();
            // Salary display: a lower bound of -1 shows 面议; bounds 8 and 12 show "8-12K". Any
            // other pair leaves the field empty, and setDefaultValue then fills "10-15K".
            if(down == -1) {
                tv_salary.setText("面议");
            } else if(down > 0 && up > 0){
                tv_salary.setText(down + "-" + up + "K");
            }
            tv_city.setText(desire.getCityName());
        } else {
            //自动获取定位信息
            detectCity();
            bt_remove.setVisibility(View.GONE);
            bt_done.setText("保存");
            tv_title.setText("添加求职期望");
        }
        // Defaults must be in place before setUpPopView, which builds the initial checked set from
        // tv_work_nature's text.
        setDefaultValue();
        setUpPopView();

    }

    private void detectCity() {
        new UsesPermission(this, Permission.ACCESS_FINE_LOCATION) {


            @Override
            public void onComplete(@NonNull ArrayList<String> granted,
                                      @NonNull ArrayList<String> never_ask,
                                      @NonNull ArrayList<String> denied,
                                      @NonNull ArrayList<String> tip,
                                      @NonNull ArrayList<String> fail) {
                // Without the fine-location grant, the city falls back to 成都 with code 510100
                // after a toast.
                if (granted.contains(Permission.ACCESS_FINE_LOCATION)) {
                    locate();
                }else {
                    Utility.showToastMsg(getResources().getString(R.string.permission_location_tips), JobDesireEditActivity.this);
                    tv_city.setText("成都");
                    cityId = 510100;
                }
            }

            @Override
            public String onTips(int executeTime, @NonNull ArrayList<String> tip, boolean isWarning) {
                return null;
            }
        };
    }

    private void locate() {
        // The client and its option are built once and reused; the listener is this activity, and
        // the option asks for a single high-accuracy fix.
        if(mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置只定位一次
            locationOption.setOnceLocation(true);
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(locationOption);
        }
        mLocationClient.startLocation();
    }

    /**
     * Fills each still-empty field with a default; in edit mode only fields the stored desire left
     * empty are changed.
     */
    private void setDefaultValue() {
        if(tv_city.getText().toString().isEmpty()){
            tv_city.setText("成都");
        }
        // Whenever the city text is 成都, including a value loaded in edit mode, cityId is forced to
        // 510100.
        if(tv_city.getText().toString().equals("成都")){
            cityId = 510100;
        }

        if(tv_industry.getText().toString().isEmpty()){
            tv_industry.setText("不限");
        }

        // With no position chosen, the position type of the first work experience after sorting is
        // used, and its name is looked up in the job value map.
        if(tv_job.getText().toString().isEmpty()){
            List<WorkExperience> list = user.getWorkExperience();
            if(list != null && list.size() > 0){
                // Sorts the list returned by getWorkExperience in place by WorkExperience's
                // natural order.
                Collections.sort(list);
                System.out.println(list);
                int positionType = list.get(0).getPositionType();
                String name = JobDataHolder.INSTANCE.getJobValueMap(this).get(positionType);
                jobTypeItem = new Item(positionType,name);
                tv_job.setText(name);
            }

        }
        if(tv_work_nature.getText().toString().isEmpty()){
            tv_work_nature.setText("全职");
        }
        if (tv_salary.getText().toString().isEmpty()) {
            // "10-15K" matches the format getRequestInfoByInput splits, giving lower bound 10 and
            // upper bound 15.
            tv_salary.setText("10-15K");
        }
    }


    /**
     * 定位回调函数
     *
     * @param loc 定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A positive AMap error code means no usable fix, so the current city is kept.
        if(loc.getErrorCode() > 0) {
            return;
        }
        Set<String> set = CityDataHolder.INSTANCE.getSupportedCityNames(this);
        if (loc != null) {
            Log.i(TAG,"定位城市为:"+loc.getCity()+",城市代码为:"+loc.getCityCode());
            // Only cities in the supported set change the form; any other located city leaves the
            // current text and code as they are.
            if(set.contains(loc.getCity())) {
                CityItem cityItem = CityDataHolder.INSTANCE.getCityByName(loc.getCity(), this);
                if (cityItem != null) {
                    tv_city.setText(cityItem.getShortName());
                    cityId = Integer.valueOf(cityItem.getCode());
                } else {
                    tv_city.setText("成都");
                    cityId = 510100;
                }
            }
        }
    }

    private void showAlert(){
        // Confirming the dialog runs the delete path of submit; cancelling does nothing.
        final Dialog dialog = new EaseAlertDialog(this, null, "删除这条求职期望吗？", null, (confirmed, bundle) -> {
            if(confirmed) {
                submit(true);
            }
        }, true);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
    }

    private void submit() {
        submit(false);
    }

    /**
     * Network calls run on a new thread; errors reach the UI through showErrorToast, which posts
     * to the UI thread.
     */
    private void submit(boolean isDelete) {
        new Thread(()-> {
            if (isDelete) {
                // On delete, the entry at position is removed from the cached list only after the
                // server reports success.
                User user = UserData.INSTANCE.getUser();
                JobDesire desire = user.getJobDesire().get(position);
                boolean result = UserApiImpl.getInstance().deleteJobDesire(user.getUserInfo().getUuid(), user.getToken(), desire.getId());
                if (result) {
                    user.getJobDesire().remove(desire);
                    Intent intent = new Intent();
                    this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showErrorToast("删除求职意向失败");
                }
            } else {
                // The duplicate check runs before getRequestInfoByInput, so a rejected save never
                // touches the cached list.
                if (isDuplicateDesire()) {
                    showErrorToast("求职意向已经存在了");
                    return;
                }
                // When editing, the entry's fields are copied first, because getRequestInfoByInput
                // overwrites the cached entry before the post and a failed post must put the old
                // values back.
                JobDesire backup = isEdit ? copyDesireFields(user.getJobDesire().get(position), new JobDesire()) : null;
                RequestInfo<JobDesire> requestInfo = getRequestInfoByInput();
                ResponseBody<ResponseId> responseInfo = UserApiImpl.getInstance().postJobDesire(requestInfo);
                if (responseInfo != null && responseInfo.getCode() == 200) {
                    if(!isEdit) {
                        // A newly added entry gets the id the server returns; an edited entry
                        // keeps its id.
                        user.getJobDesire().get(position).setId(responseInfo.getData().getId());
                    }
                    Intent intent = new Intent();
                    this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Rollback on failure: an added entry is removed from the list, and an edited
                    // entry gets its backed-up fields back.
                    if (!isEdit) {
                        user.getJobDesire().remove(position);
                    } else {
                        copyDesireFields(backup, user.getJobDesire().get(position));
                    }
                    showErrorToast("保存求职意向失败");
                }
            }
        }).start();
    }

    /**
     * A desire counts as a duplicate when another entry has the same position name and city name.
     * Example: entries A (Java, 成都) and B (PM, 成都); editing A to Java/成都 matches only A itself and
     * passes, while PM/成都 matches B, which differs from A, so it is rejected. When adding, any
     * match is rejected.
     */
    private boolean isDuplicateDesire() {
        String name = tv_job.getText().toString();
        String city = tv_city.getText().toString();
        List<JobDesire> list = user.getJobDesire();
        if(list != null){
            for(JobDesire d : list){
                if(d.getPositionName().equals(name) && d.getCityName().equals(city)){
                    if (!isEdit) {
                        return true;
                    } else {
                        JobDesire edited = UserData.INSTANCE.getUser().getJobDesire().get((position));
                        if (! edited.equals(d)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    private void setUpPopView() {
        // The popup takes 3/7 of the screen height with integer division; a 1920-pixel screen
        // gives 5760 / 7 = 822.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        workNaturePopView = getLayoutInflater().inflate(R.layout.work_nature_view_pop,null);
        workNaturePopupWindow = new PopupWindow(workNaturePopView, ViewGroup.LayoutParams.MATCH_PARENT, 3 * screenHeight / 7);
        workNaturePopupWindow.setOutsideTouchable(false);
        workNaturePopupWindow.setFocusable(true);
        workNaturePopupWindow.setAnimationStyle(R.style.bottomSheet_animation);
        workNaturePopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        // Restores full opacity after showPopWindow dimmed the background to 0.6.
        workNaturePopupWindow.setOnDismissListener(()-> {
            Utility.changeBackgroundAlpha(this,1.0f);
        });

        ImageView iv_close = workNaturePopView.findViewById(R.id.iv_close);
        TextView tv_ok = workNaturePopView.findViewById(R.id.tv_ok);
        lv_content = workNaturePopView.findViewById(R.id.lv_content);

        UserRole role = UserRole.getUserRole(UserData.INSTANCE.getUser().getUserInfo().getIdentity());
        selectedWorkNature = new HashSet<>(WorkNatureData.getPositions(tv_work_nature.getText().toString(), role));
        CommonItemChooseAdapter adapter = new CommonItemChooseAdapter(this, WorkNatureData.getWorkNatureList(role), selectedWorkNature);
        lv_content.setAdapter(adapter);
        // The lambda's position is the tapped row index and hides the field of the same name.
        lv_content.setOnItemClickListener((parent, view, position, id) -> {
            ImageView iv = view.findViewById(R.id.iv_item);

            if(selectedWorkNature.contains(position)) {
                // Unchecking the last checked row is refused, so at least one work nature stays
                // selected.
                if (selectedWorkNature.size() == 1) {
                    Utility.showToastMsg("至少选择一项",this);
                    return;
                }
                iv.setImageDrawable(getDrawable(R.mipmap.checkbox_normal));
                selectedWorkNature.remove(position);
            } else {
                iv.setImageDrawable(getDrawable(R.mipmap.checkbox_checked));
                selectedWorkNature.add(position);
            }
        });
        // Closing discards unconfirmed changes by rebuilding the checked set from the current text
        // and redrawing the rows.
        iv_close.setOnClickListener(v-> {
            selectedWorkNature.clear();
            selectedWorkNature.addAll(WorkNatureData.getPositions(tv_work_nature.getText().toString(), role));
            adapter.notifyDataSetChanged();
            workNaturePopupWindow.dismiss();
        });

        tv_ok.setOnClickListener(v-> {
            workNaturePopupWindow.dismiss();
            // The text is updated only on confirm; closing with the close icon keeps the old text
            // and puts the checked set back to match it.
            tv_work_nature.setText(WorkNatureData.getValue(selectedWorkNature));
        });
    }
    public void showPopWindow(View view){
        // Shows the popup at the bottom of rl_root and dims the window; the dismiss listener set
        // in setUpPopView undoes the dimming.
        workNaturePopupWindow.showAtLocation((View) findViewById(R.id.rl_root),Gravity.BOTTOM,0,0);
        Utility.changeBackgroundAlpha(this,0.6f);
    }

    /**
     * Builds the request from the form and writes it into the user's cached desire list before the
     * request is sent. When adding, a new JobDesire is appended and position is set to its index,
     * so the list holds the entry while the request is sent; submit takes it out if the post fails.
     */
    private RequestInfo<JobDesire> getRequestInfoByInput() {
        JobDesire desire;
        if (! isEdit) {
            desire = new JobDesire();
            user.getJobDesire().add(desire);
            position = user.getJobDesire().size() - 1;
        } else {
            desire = user.getJobDesire().get(position);
        }
        desire.setPositionName(tv_job.getText().toString());
        // A cityId of 0 is replaced with the 510100 default before it is stored.
        if (cityId == 0) {
            cityId = 510100;
        }
        desire.setCityId(cityId);
        // Uses the chosen item's id when there is one; otherwise the id is looked up by position
        // name in the job id map.
        desire.setPositionType(jobTypeItem != null ? jobTypeItem.getId() : JobDataHolder.INSTANCE.getJobIdMap(this).get(desire.getPositionName()));
        desire.setCityName(tv_city.getText().toString());
        desire.setIndustry(getIndustryValue());
        desire.setWorkNature(WorkNatureData.getValue(selectedWorkNature));
        String salary = tv_salary.getText().toString();
        int salaryDown, salaryUp;
        // Salary parsing: text containing 面议 stores -1 for both bounds; "8-12K" splits on "-" into
        // "8" and "12K", drops the K and stores 8 and 12.
        if (salary != null && salary.contains("面议")) {
            salaryDown = -1;
            salaryUp = -1;
            desire.setSalaryDown(salaryDown);
        } else {
            String[] salarys = salary.split("-");
            salaryDown = Integer.valueOf(salarys[0].replace("K", ""));
            salaryUp = Integer.valueOf(salarys[1].replace("K", ""));
            desire.setSalaryDown(salaryDown);
        }

        desire.setSalaryUp(salaryUp);

        RequestInfo<JobDesire> requestInfo = new RequestInfo();
        requestInfo.setUuid(user.getUserInfo().getUuid());
        requestInfo.setToken(user.getToken());
        requestInfo.setRequestBody(desire);
        return requestInfo;
    }

    /**
     * Reverses the display default: 不限 is sent as an empty industry, and any other text is sent as
     * shown.
     */
    private String getIndustryValue(){
        String x = tv_industry.getText().toString();
        if("不限".equals(x)){
            x = "";
        }
        return x;
    }

    /**
     * Copies the editable fields, but not the id, from one desire to another and returns the
     * target; it is used both to take the backup and to restore it.
     */
    private JobDesire copyDesireFields(JobDesire from, JobDesire to) {
        to.setPositionName(from.getPositionName());
        to.setPositionType(from.getPositionType());
        to.setCityId(from.getCityId());
        to.setCityName(from.cityName);
        to.setIndustry(from.getIndustry());
        to.setWorkNature(from.workNature);
        to.setSalaryDown(from.getSalaryDown());
        to.setSalaryUp(from.getSalaryUp());
        return to;
    }

    private void showErrorToast(String msg){
        runOnUiThread(()-> Utility.showToastMsg(msg, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client when the screen goes away, and clears the reference so it
        // is not used again.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }


}
