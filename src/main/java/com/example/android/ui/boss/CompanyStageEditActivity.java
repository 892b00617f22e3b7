/*
 * Lets a recruiter pick the company's financing stage from a single-choice list and save it to the
 * server. onCreate binds the views, reads the company from RecruiterData, and calls initStageList,
 * which finds the row for the saved financing value and wires row clicks to keep checkedPosition
 * current. Pressing done runs submit. If the choice is unchanged, submit closes at once; otherwise
 * it stores the chosen item's id as the company's financing and posts the company on a network
 * thread. An authentication check comes before the success test, and a 200 reply sets the
 * completion rate and finishes with RESULT_OK.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.adapter.CommonItemChooseAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.CompanyStageItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.List;

public class CompanyStageEditActivity extends EpinBaseActivity {

    public ListView lv_stage;
    public TextView tv_done;
    public Company company;
    /**
     * Row currently shown as checked, where -1 means none; only the click listener changes it
     * after setup.
     */
    public int checkedPosition = -1;
    /**
     * Row that matched the saved financing value when the list was built; submit compares against
     * it to detect a change.
     */
    public int initPosition = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isResuming is set, onCreate stops here, so no layout, company or listeners are set
        // up.
        if(isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_company_stage);

        // Read before initStageList, which takes the starting stage from it.
        company = RecruiterData.INSTANCE.getRecruiterCompany();

        lv_stage = findViewById(R.id.lv_stage);
        tv_done = findViewById(R.id.tv_done);

        tv_done.setOnClickListener(v -> {
            if(!Utility.isValidClickWithNetWorkCheck(CompanyStageEditActivity.this)){
                return;
            }
            submit();
        });

        initStageList();
    }

    private void initStageList() {

        List<Item> datas = CompanyStageItemHolder.INSTANCE.getData(this);

        // Without stage data the list gets no adapter, and both positions stay -1.
        if(datas == null){
            return;
        }

        int financing = company.getBasicInfo().getFinancing();
        // The saved financing id is paired with its label from the stage map so that indexOf can
        // look for an equal entry.
        Item initItem = new Item(financing,
                CompanyStageItemHolder.INSTANCE.getStageMap(this).get(financing));
        // List.indexOf gives -1 when nothing equals the built item, and then no row starts
        // checked.
        initPosition = datas.indexOf(initItem);
        checkedPosition = initPosition;

        // The adapter is given the starting checked row so it can draw that row's checkbox.
        CommonItemChooseAdapter commonItemChooseAdapter = new CommonItemChooseAdapter(this,
                CompanyStageItemHolder.INSTANCE.getData(this), checkedPosition);

        lv_stage.setAdapter(commonItemChooseAdapter);

        lv_stage.setOnItemClickListener((parent, view, position, id) -> {

            // Read from the ListView and compared with checkedPosition, so a repeat click on the
            // checked row does nothing.
            int hamCheckedPos = lv_stage.getCheckedItemPosition();

            System.out.println("上次选中位置为:"+checkedPosition+",此次选中位置为:"+hamCheckedPos);
            // 相同item不要重复事件
            if (hamCheckedPos == checkedPosition) {
                return;
            }

            // 选中本次
            ImageView checkBoxImageView = view.findViewById(R.id.iv_item);
            // Icons are swapped by hand on the clicked row and on the previous row instead of
            // refreshing the adapter.
            checkBoxImageView
                    .setImageDrawable(getDrawable(R.mipmap.checkbox_checked));

            // 取消选中上次
            if(checkedPosition >= 0) {
                View bevorView = Utility.findView(checkedPosition, lv_stage);
                ImageView checkBoxImageView2 = bevorView.findViewById(R.id.iv_item);
                checkBoxImageView2.setImageDrawable(getDrawable(
                        R.mipmap.checkbox_normal));
            }
            // Example: with row 1 checked, a click on row 3 checks row 3, clears row 1, and leaves
            // checkedPosition at 3.
            checkedPosition = hamCheckedPos;

        });
    }

    private void submit() {

        // 公司融资阶段无变化，直接关闭页面
        if(checkedPosition == initPosition) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        // 公司融资阶段有变化，更新公司信息
        List<Item> datas = CompanyStageItemHolder.INSTANCE.getData(this);

        // Returns without uploading or closing when the stage data is missing.
        if(datas == null || datas.get(checkedPosition) == null){
            return;
        }

        // Financing holds the chosen entry's id, not its list position.
        company.getBasicInfo().setFinancing(datas.get(checkedPosition).getId());

        // The request is built and sent on the network pool, off the UI thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            RequestInfo<Company> requestInfo = new RequestInfo<>();
            requestInfo.setRequestBody(company);
            requestInfo.setToken(RecruiterData.INSTANCE.getToken());

            ResponseBody response = CompanyApiImpl.getInstance().postCompany(requestInfo);

            // A non-null response whose code Utility.authenticationValid rejects ends the task
            // here, with no result set and no error shown by this code.
            if(response != null && !Utility.authenticationValid(CompanyStageEditActivity.this, response.getCode())){
                return;
            }

            // 网络通讯成功
            if(response != null && response.getCode() == 200) {
                // The reply data is cast to CompanyResponse to read the completion rate computed
                // for the updated company.
                CompanyResponse companyUpdateResponse = (CompanyResponse)response.getData();
                int completionRate = companyUpdateResponse.getCompletionRate();
                company.setCompletionRate(completionRate);

                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Log.e("CompanyStage", "api请求失败" + response);

                // The error message is posted to the UI thread because this code runs on a pool
                // thread.
                runOnUiThread(() -> Utility.showErrorMsgByResponse(response,
                        CompanyStageEditActivity.this));
            }
        });
    }

}
