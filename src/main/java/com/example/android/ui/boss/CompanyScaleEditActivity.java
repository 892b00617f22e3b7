/*
 * Lets a recruiter pick the company scale from a single-choice list and save it to the server.
 * onCreate binds the views, reads the company from RecruiterData, and calls initScaleList, which
 * finds the row for the saved scale and wires row clicks to keep checkedPosition in step with the
 * list. Pressing done runs submit. If the choice is unchanged, submit closes at once; otherwise it
 * writes the chosen item's id into the company and posts it on a network thread. On a 200 reply
 * the new completion rate is stored, the company is put back into RecruiterData, and the activity
 * finishes with RESULT_OK.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.adapter.CommonItemChooseAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.List;

public class CompanyScaleEditActivity extends EpinBaseActivity {


    public Button bt_back;
    public TextView tv_done;
    public ListView lv_scale;
    /**
     * Row currently shown as checked, where -1 means no row is checked; only the item click
     * listener changes it after setup.
     */
    public int checkedPosition = -1;
    /**
     * Row that matched the company's saved scale when the list was built; submit compares against
     * it to skip an unneeded upload.
     */
    public int initPosition = -1;
    public Company company;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isResuming is set, onCreate stops here, so the layout, views, company and listeners
        // are never set up.
        if(isResuming.get()){
            return;
        }

        setContentView(R.layout.activity_company_scale);

        bt_back = findViewById(R.id.bt_back);
        tv_done = findViewById(R.id.tv_done);
        lv_scale = findViewById(R.id.lv_scale);

        // Must be read before initScaleList, which takes the starting scale from its basic info.
        company = RecruiterData.INSTANCE.getRecruiterCompany();

        tv_done.setOnClickListener(v -> {
            // A click that Utility rejects, including its network check, does nothing.
            if(!Utility.isValidClickWithNetWorkCheck(CompanyScaleEditActivity.this)){
                return;
            }
            submit();
        });

        initScaleList();
    }

    private void initScaleList() {

        List<Item> datas = CompanyScaleItemHolder.INSTANCE.getData(this);
        int initItemId = company.getBasicInfo().getCompanyScale();
        // The saved scale id is paired with its label from the scale map so that indexOf can look
        // for an equal entry in the list.
        Item initItem = new Item(initItemId, CompanyScaleItemHolder.INSTANCE.getScaleMap(this)
                .get(initItemId));
        // List.indexOf gives -1 when no entry equals the built item, and then no row starts
        // checked.
        initPosition = datas.indexOf(initItem);
        checkedPosition = initPosition;

        // The adapter is given the starting checked row so it can draw that row's checkbox.
        CommonItemChooseAdapter commonItemChooseAdapter = new CommonItemChooseAdapter(this,
                CompanyScaleItemHolder.INSTANCE.getData(this),
                checkedPosition);

        lv_scale.setAdapter(commonItemChooseAdapter);

        lv_scale.setOnItemClickListener((parent, view, position, id) -> {

            // Taken from the ListView rather than the position argument; comparing it with
            // checkedPosition makes a repeat click on the same row do nothing.
            int hamCheckedPos = lv_scale.getCheckedItemPosition();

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
                View bevorView = Utility.findView(checkedPosition, lv_scale);
                ImageView checkBoxImageView2 = bevorView.findViewById(R.id.iv_item);
                checkBoxImageView2.setImageDrawable(getDrawable(
                        R.mipmap.checkbox_normal));
            }
            // Recorded last so the next click clears this row. Example: start at 2, click row 4:
            // row 4 gets the checked icon, row 2 the normal one, and checkedPosition becomes 4.
            checkedPosition = hamCheckedPos;

        });


    }

    private void submit() {
        // 公司规模无变化，直接关闭页面
        if(checkedPosition == initPosition) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        // 公司规模有变化，更新公司信息
        List<Item> datas = CompanyScaleItemHolder.INSTANCE.getData(this);
        if(datas != null && datas.get(checkedPosition) != null){
            // The company stores the chosen entry's id, not its list position.
            company.getBasicInfo().setCompanyScale(datas.get(checkedPosition).getId());
        }

        // The upload runs on the network pool so the request does not block the UI thread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

            RequestInfo<Company> requestInfo = new RequestInfo<>();
            requestInfo.setRequestBody(company);
            requestInfo.setToken(RecruiterData.INSTANCE.getToken());

            ResponseBody response = CompanyApiImpl.getInstance().postCompany(requestInfo);

            // 网络通讯成功
            if(response != null && response.getCode() == 200) {
                // The reply data is cast to CompanyResponse to read the completion rate computed
                // for the updated company.
                CompanyResponse companyUpdateResponse = (CompanyResponse)response.getData();
                int completionRate = companyUpdateResponse.getCompletionRate();
                company.setCompletionRate(completionRate);
                RecruiterData.INSTANCE.setRecruiterCompany(company);

                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Log.e("CompanyScale", "api请求失败" + response);

                // The error message goes through runOnUiThread because this code runs on a pool
                // thread.
                this.runOnUiThread(
                        ()-> Utility.showErrorMsgByResponse(response, this));
            }
        });

    }

}
