/*
 * Lists the signed-in user's job desires from the in-memory UserData cache, shows their count out
 * of 3, and lets the user add or edit entries in JobDesireEditActivity and change a work status.
 * Adding and editing both launch the editor with request code 2. When it returns OK with data,
 * onActivityResult rebuilds the list, the counter and the add button from the same cache. The
 * status picker turns a zero-based picker index into a one-based code, which saveWorkStatus posts
 * on a network thread. workStatusCode and tv_status change only when the request succeeds.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.adapter.ResumeArrayAdapter;
import com.example.android.fragment.OnePickerDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.cache.UserRoleSwitch;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;

public class JobDesireManagerActivity extends EpinBaseActivity {

    public static final String TAG = "JobDesireManager";

    public Button bt_back;
    public Button bt_add_desire;
    public ListView lv_desire;

    public LinearLayout ll_status;
    public TextView tv_status;
    public TextView tv_num;
    /**
     * One-based status code. The matching R.array.workStatus entry is at index code - 1, so code 2
     * shows the second entry.
     */
    public int workStatusCode; //求职状态code;

    /**
     * Used when the cached work status is 0, so the screen starts on the second workStatus entry.
     */
    public static final int DEFAULT_STATUS_CODE = 2;//求职状态默认代码

    /**
     * Builds a new adapter over the cached job-desire list on every call, so calling it again
     * after an edit shows the updated cache, then sizes the ListView to fit all its rows.
     */
    private void initDesireList() {

        // 设置期望列表
        ResumeArrayAdapter desireAdapter = new ResumeArrayAdapter<>(this, R.layout.resume_list_item,
                        R.id.tv_item, UserData.INSTANCE.getUser().getJobDesire());
        lv_desire.setAdapter(desireAdapter);
        Utility.setListViewHeightBasedOnChildren(lv_desire);

        //lv列表项设置监听
        lv_desire.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores the tap when the shared click throttle rejects it.
            if (!Utility.isValidClick()) return;

            Intent intent = new Intent(this, JobDesireEditActivity.class);
            // The "edit" flag and the row position tell the editor which existing entry to change.
            // The add button sends neither extra.
            intent.putExtra("edit", true);
            intent.putExtra("position", position);
            // Request code 2 is the only code onActivityResult refreshes on.
            startActivityForResult(intent,2);

        });
    }

    private void initOrRefreshButtonVisibility() {
        // Three desires is the cap, matching the "/3" in the counter. At three or more the add
        // button is hidden.
        if (UserData.INSTANCE.getUser().getJobDesire().size()>=3) {
            bt_add_desire.setVisibility(View.GONE);
        }else{
            bt_add_desire.setVisibility(View.VISIBLE);
        }
    }


    private void initOrRefreshNumber() {
        // Produces text such as "2/3" and colors only the first character, which is the count
        // digit for counts from 0 to 9.
        Spannable spannableStringBuilder = new SpannableString(UserData.INSTANCE.getUser().getJobDesire().size()+"/3");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen))
                ,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_num.setText(spannableStringBuilder);
    }

    /**
     * 保存到服务端
     * @param statusCode 更新的求职状态
     */
    private void saveWorkStatus(int statusCode) {

        // Does nothing when the click is throttled or the network check fails.
        if (!Utility.isValidClickWithNetWorkCheck(this)) return;

        UserInfo userInfo = UserData.INSTANCE.getUser().getUserInfo();

        // No request is sent when the chosen status equals the current one.
        if (statusCode == userInfo.getWorkStatus()) return;

        //请求体需带上新的求职状态，失败时恢复
        int previousStatus = userInfo.getWorkStatus();
        // The cached UserInfo is changed before the request because that same object is sent as
        // the request body. previousStatus lets the failure branch undo the change.
        userInfo.setWorkStatus(statusCode);

        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo<UserInfo> requestInfo = new RequestInfo<>();
            requestInfo.setUuid(userInfo.getUuid());
            requestInfo.setToken(UserData.INSTANCE.getToken());

            requestInfo.setRequestBody(userInfo);

            Log.e(TAG,"开始发出修改基本信息api请求,请求数据：" + userInfo.toString());

            ResponseBody responseBody = UserApiImpl.getInstance().postUserInfo(requestInfo);

            // Only a non-null response with code 200 counts as success. Anything else takes the
            // rollback branch.
            if (responseBody != null && responseBody.getCode() == 200) {
                runOnUiThread(()->{
                    //api请求成功，修改ui
                    workStatusCode = statusCode;
                    // View changes run on the UI thread because this callback runs on a pool
                    // thread.
                    tv_status.setText(getResources().getStringArray(R.array.workStatus)[statusCode - 1]);
                });
                //修改内存缓存中的用户信息
                UserData.INSTANCE.getUser().getUserInfo().setWorkStatus(statusCode);
                Log.i(TAG,"api请求成功" + responseBody.toString());
            } else {
                // Restores the cached status so that a failed save leaves the cache as it was.
                userInfo.setWorkStatus(previousStatus);
                Log.e(TAG,"api请求失败" + responseBody);
                runOnUiThread(()-> Utility.showErrorMsgByResponse(responseBody,JobDesireManagerActivity.this));
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, even when it is RESULT_OK.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 2){

                // Rebuilds the list first, then the counter and the button, all from the same
                // cached list.
                initDesireList();
                initOrRefreshNumber();
                initOrRefreshButtonVisibility();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // When the base class's isResuming flag is set, setup stops here and no views are bound.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_job_desire_manager);

        //workStatus为0时使用默认值
        UserRoleSwitch.setUserRoleSwitchHappen(this,false);
        workStatusCode = UserData.INSTANCE.getUser().getUserInfo().getWorkStatus();
        // A stored 0 becomes DEFAULT_STATUS_CODE. Any other value is kept as the code.
        workStatusCode = workStatusCode==0?DEFAULT_STATUS_CODE:workStatusCode;

        ll_status = (LinearLayout) findViewById(R.id.ll_desire_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_num = (TextView) findViewById(R.id.tv_num);
        lv_desire = (ListView) findViewById(R.id.lv_desires);
        bt_add_desire = (Button) findViewById(R.id.bt_add_desire);
        bt_back = (Button) findViewById(R.id.bt_back);


        // This must come after findViewById and after the 0-to-default mapping. A raw 0 would
        // index -1.
        tv_status.setText(getResources().getStringArray(R.array.workStatus)[workStatusCode - 1]);
        initOrRefreshNumber();
        initOrRefreshButtonVisibility();



        //求职状态点击监听
        ll_status.setOnClickListener(v -> {
            OnePickerDialogFragment dialogFragment = new OnePickerDialogFragment();
            // Preselects the current status in the picker.
            dialogFragment.setIndex(workStatusCode - 1);
            dialogFragment.setTitle("求职状态");
            String[] workStatus = getResources().getStringArray(R.array.workStatus);
            dialogFragment.setData(workStatus);
            dialogFragment.show(getSupportFragmentManager(), null);
            dialogFragment.setOnDataInputListener((OnDataInputListener<String>) data1 -> {
                // The picker returns the chosen index as a string, so "0" becomes code 1.
                int newStatusCode = Integer.valueOf(data1) + 1;

                saveWorkStatus(newStatusCode);

            });
        });

        //返回监听
        bt_back.setOnClickListener(v -> {
            // Returns RESULT_OK with a non-null Intent.
            setResult(RESULT_OK,new Intent());
            finish();
        });

        //初始化desire列表
        initDesireList();


        //添加期望
        bt_add_desire.setOnClickListener(v -> {
            if (!Utility.isValidClick()) return;

            Intent intent1 = new Intent(this, JobDesireEditActivity.class);
            // No extras, so the editor creates a new entry. The result comes back under request
            // code 2 like an edit.
            startActivityForResult(intent1, 2);

        });


    }

}
