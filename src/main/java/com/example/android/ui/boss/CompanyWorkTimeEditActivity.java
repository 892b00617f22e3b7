/*
 * Edits the company's working hours, rest arrangement and overtime option, then posts the updated
 * Company. onCreate binds the views, opens a WorkTimePickerFragment from the time field and fills
 * two TagFlowLayouts from the restTime and overTime string arrays. initData then preselects tags
 * from the saved work time. The stored rest and overtime values are 1-based positions in those
 * arrays with 0 meaning none, and initData and getSelectedTag convert between them and 0-based tag
 * indexes. submit requires a non-empty time, splits it into start and end, and posts the company.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.fragment.WorkTimePickerFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.Set;

public class CompanyWorkTimeEditActivity extends EpinBaseActivity {
    public Button bt_back;
    public TextView tv_done;
    public TextView tv_work_time;
    public TagFlowLayout tag_over_time;
    public TagFlowLayout tag_rest_time;

    public Company company;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }

        setContentView(R.layout.activity_company_worktime_edit);

        bt_back = findViewById(R.id.bt_back);
        tag_rest_time = findViewById(R.id.tag_rest_time);
        tag_over_time = findViewById(R.id.tag_over_time);
        tv_work_time = findViewById(R.id.tv_work_time);
        tv_done = findViewById(R.id.tv_done);

        tv_done.setOnClickListener(view -> {
            // Fast repeat taps are dropped before validation.
            if (Utility.isFastDoubleClick()) {
                return;
            }
            if (checkDataCompletion()) {
                submit();
            }
        });

        tv_work_time.setOnClickListener(view -> {
            WorkTimePickerFragment workTimePickerFragment = new WorkTimePickerFragment();
            workTimePickerFragment.setName("工作时间");
            workTimePickerFragment.setInitValue(tv_work_time.getText().toString());
            // The picker's chosen string replaces the field text; submit later splits it on '-'.
            workTimePickerFragment.setOnDataInputListener((OnDataInputListener<String>) data -> {
                tv_work_time.setText(data);
            });
            workTimePickerFragment.show(getSupportFragmentManager(), null);
        });

        // Both adapters must be set before initData, which selects tags through getAdapter().
        tag_rest_time.setAdapter(new TagAdapter<String>(getResources().getStringArray(R.array.restTime)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tv, tag_rest_time, false);
                tv.setText(s);
                return tv;
            }
        });

        tag_over_time.setAdapter(new TagAdapter<String>(getResources().getStringArray(R.array.overTime)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tv, tag_over_time, false);
                tv.setText(s);
                return tv;
            }
        });

        initData();
    }

    private void initData() {
        company = RecruiterData.INSTANCE.getRecruiterCompany();
        String workTimeRange = company.getWorkTime().getWorkTimeRange();
        if (!workTimeRange.isEmpty()) {
            tv_work_time.setText(workTimeRange);
        }
        int rest = company.getWorkTime().getRest();
        if (rest > 0) {
            // A stored value of 3 selects the tag at index 2, the third restTime entry.
            tag_rest_time.getAdapter().setSelectedList(rest - 1);
        }
        int overTime = company.getWorkTime().getOverTime();
        if (overTime > 0) {
            tag_over_time.getAdapter().setSelectedList(overTime - 1);
        }
    }

    private void submit() {

        // Expects "start - end": for example, "09:00 - 18:00" gives start "09:00" and end "18:00".
        // Any other number of '-' pieces leaves the saved start and end unchanged.
        String[] times = tv_work_time.getText().toString().split("-");
        if (times.length == 2) {
            company.getWorkTime().setStartTime(times[0].trim());
            company.getWorkTime().setEndTime(times[1].trim());
        }
        // Rest and overtime are always overwritten, with 0 when nothing is selected.
        company.getWorkTime().setRest(getSelectedTag(tag_rest_time));
        company.getWorkTime().setOverTime(getSelectedTag(tag_over_time));

        //耗时操作放在线程池中
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo<Company> companyRequest = new RequestInfo<>();
            companyRequest.setRequestBody(company);
            companyRequest.setToken(RecruiterData.INSTANCE.getToken());
            ResponseBody responseBody = CompanyApiImpl.getInstance().postCompany(companyRequest);
            if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                return;
            }

            // On 200 the completion rate is copied, company is stored back in RecruiterData and
            // the screen closes with RESULT_OK. Otherwise the error is logged and shown while the
            // screen stays open.
            if (responseBody != null && responseBody.getCode() == 200) {
                company.setCompletionRate(((CompanyResponse) responseBody.getData()).getCompletionRate());
                RecruiterData.INSTANCE.setRecruiterCompany(company);
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Log.e("CompanyDesc", "api请求失败" + responseBody);
                runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, this));
            }
        });
    }

    /**
     * Returns the first selected index plus one, so index 1 gives 2, and returns 0 for an empty
     * selection. With several tags selected, the one first in the set's iteration order wins.
     */
    private int getSelectedTag(TagFlowLayout flowLayout) {
        Set<Integer> selectedList = flowLayout.getSelectedList();
        for (int i : selectedList) {
            return i + 1;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the work time is required; rest and overtime may be left unselected.
     */
    private boolean checkDataCompletion() {
        if (tv_work_time.getText().toString().trim().isEmpty()) {
            Utility.shake(tv_work_time, this);
            Utility.showToastMsg("请选择工作时间", this);
            return false;
        }
        return true;
    }
}
