/*
 * Lists a recruiter's published positions, filtered by a status chosen from a drop-down popup, and
 * links to the posting, detail and share screens. On start the status list is built and status 0
 * is loaded. If the in-memory summaries are empty they are fetched in the background, and for
 * status 0 they are stored back into RecruiterData; otherwise the cached list is filtered locally.
 * Choosing a status maps its display name to an id and runs the same load again. The static index
 * is kept across instances and handed to BossMainActivity on back.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.android.adapter.PositionInfoAdapter;
import com.example.android.adapter.PositionStatusAdapter;
import com.example.android.fragment.ShareDialogFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.data.holder.PositionStatusItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class PositionManagementActivity extends EpinBaseActivity {
    public Button bt_add;
    public TextView tv_empty;
    public TextView tv_status;
    public LinearLayout ll_view;
    public ImageView iv_share;
    public Button bt_back;
    public ListView lv_positions;
    public LinearLayout ll_empty;//没有职位

    public ListView lv_item; //状态列表
    public PopupWindow mPopupWindow;
    public View mPopView;
    public Recruiter recruiter;

    /**
     * The share button uses the first entry of this list. The cache path sets it to the full
     * cached list, while the network path sets it to the fetched list for the requested status.
     */
    public List<PositionShortInfo> positions;// 所有职位信息summary
    /**
     * Static, so it is shared by every instance and kept after this screen finishes; it stays -1
     * until an intent with resetIndex sets it.
     */
    public static int index = -1;


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean res = intent.getBooleanExtra("resetIndex", false);
            if (res) {
                // Defaults to 2 when resetIndex is set but no index extra is present.
                index = intent.getIntExtra("index", 2);
            }
        }

        recruiter = RecruiterData.INSTANCE.getRecruiter();

        mPopView = getLayoutInflater().inflate(R.layout.position_status, null);
        lv_item = mPopView.findViewById(R.id.lv_item);

        //根据默认数据，初始化状态列表+初始化数据+异步刷新最新数据
        initOrRefreshStatusList(true);


        // 初始化PopupWindow
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The popup spans the full display width and wraps its content height; it is focusable, so
        // it takes input while shown.
        mPopupWindow = new PopupWindow(mPopView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.bottom_pop_shape));
        mPopupWindow.setFocusable(true);
        // Undoes what showPopWindow sets, restoring the transparent background and the down arrow;
        // bounds are set because setCompoundDrawables draws nothing for a drawable without bounds.
        mPopupWindow.setOnDismissListener(() -> {
            ll_view.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.transparent));
            Drawable drawableRight = getDrawable(R.mipmap.down);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tv_status.setCompoundDrawables(null, null, drawableRight, null);
        });

        // 点击状态项，按所选状态刷新职位列表
        lv_item.setOnItemClickListener((parent, view, position, id) -> {
            // The label is read from the tapped row and copied into tv_status, and that same text
            // is then converted to the status id that drives the reload.
            TextView tv = view.findViewById(R.id.tv_title);
            tv_status.setText(tv.getText().toString());
            mPopupWindow.dismiss();

            initOrRefreshPositionList(PositionStatusItemHolder.INSTANCE.getIdByDisplayName(tv_status.getText().toString(), this));

        });
    }

    /**
     * @param checkRes   为true，
     *                   则刷新状态列表后，再加载全部职位列表；
     *                   <p>
     *                   为false，
     *                   则只刷新状态列表
     */
    private void initOrRefreshStatusList(boolean checkRes) {
        // 设置数据
        PositionStatusAdapter positionStatusAdapter = new PositionStatusAdapter(this, (List) PositionStatusItemHolder.INSTANCE.getData(this), tv_status.getText().toString());
        // A new adapter is built each time and receives the current tv_status text together with
        // the status data.
        lv_item.setAdapter(positionStatusAdapter);

        if (checkRes) {
            // Status 0 is the initial load; the cache path treats 0 as unfiltered.
            initOrRefreshPositionList(0);
        }
    }


    // 内存中已有职位列表则直接加载，否则异步网络获取
    private void initOrRefreshPositionList(int status_num) {
        Log.i("positionManagement", "刷新发布职位列表");

        // The network is used only when the in-memory summaries are missing or empty. A non-empty
        // cache is filtered locally instead and is not refreshed here.
        if (RecruiterData.INSTANCE.getPositionShortInfoListIgnoreDiskCache() == null || RecruiterData.INSTANCE.getPositionShortInfoListIgnoreDiskCache().isEmpty()) {
            //校验网络
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                // If the check fails, the cache path is used so the list is still filled.
                loadPositionsFromCache(status_num);
                return;
            }

            /*异步刷新职位列表*/
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                NormalProgressDialog.showLoading(this, "正在刷新职位列表");
                ResponseBody responseBody = PositionApiImpl.getInstance().getPositionSummaryList(recruiter.getRecruiterInfo().getUuid(), recruiter.getToken(), status_num, 100);
                NormalProgressDialog.stopLoading();
                // The authentication check runs only when a response body was returned.
                if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                    return;
                }
                if (responseBody != null && responseBody.getCode() == 200) {
                    // 获取数据，刷新适配器
                    positions = ((PositionShortData) responseBody.getData()).getPositionLists();
                    // Only the unfiltered list is cached, because storing a filtered result would
                    // make later status-0 loads from memory incomplete.
                    if (status_num == 0) {
                        RecruiterData.INSTANCE.setPositionShortInfoList(positions);
                    }
                    // The adapter is created on the worker thread, then attached, sized and
                    // checked for emptiness on the UI thread.
                    PositionInfoAdapter positionInfoAdapter = new PositionInfoAdapter(this, positions);
                    runOnUiThread(() -> {
                        lv_positions.setAdapter(positionInfoAdapter);
                        //重新计算listview高度
                        Utility.setListViewHeightBasedOnChildren(lv_positions);
                        checkEmptyResult(positions);
                    });

                } else {
                    // This branch is also reached when responseBody is null; the cached list is
                    // shown before the error message.
                    runOnUiThread(() -> {
                        //如果返回失败，则尝试从本地加载
                        loadPositionsFromCache(status_num);
                        Utility.showErrorMsgByResponse(responseBody, this);
                    });
                }

            });
        } else {
            //直接加载本地
            loadPositionsFromCache(status_num);
        }

    }

    //从本地加载数据
    private void loadPositionsFromCache(int status_num) {
        List<PositionShortInfo> shortInfo;
        // Here positions always holds the full cached list, whatever filter is applied.
        this.positions = RecruiterData.INSTANCE.getPositionShortInfoList();
        if (status_num == 0) {
            shortInfo = RecruiterData.INSTANCE.getPositionShortInfoList();
        } else {
            shortInfo = new ArrayList<>();
            // Example: status_num 2 keeps only entries whose getStatus() is 2; a status with no
            // matches gives an empty list and shows the empty view.
            for (PositionShortInfo info : RecruiterData.INSTANCE.getPositionShortInfoList()) {
                if (status_num == info.getStatus()) {
                    shortInfo.add(info);
                }
            }
        }
        PositionInfoAdapter positionInfoAdapter = new PositionInfoAdapter(this, shortInfo);
        lv_positions.setAdapter(positionInfoAdapter);
        //重新计算listview高度
        Utility.setListViewHeightBasedOnChildren(lv_positions);
        checkEmptyResult(shortInfo);
    }

    private void showPopWindow() {
        // Anchored below rl_top with a vertical offset of 48 pixels.
        mPopupWindow.showAsDropDown(findViewById(R.id.rl_top), 0, 48, Gravity.BOTTOM);

        ll_view.setBackgroundColor(getResources().getColor(com.hyphenate.easeui.R.color.colorPrimary));
        // An alpha of 100 out of 255 dims the area behind the popup while it is open.
        ll_view.getBackground().setAlpha(100);

        Drawable drawableRight = getDrawable(R.mipmap.up);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tv_status.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * 检查是否结果为空
     *
     * @param shortInfo
     */
    private void checkEmptyResult(List<PositionShortInfo> shortInfo) {
        if (shortInfo.isEmpty()) {
            lv_positions.setVisibility(View.GONE);
            // The message differs depending on whether the current label is the "all" status.
            String empty = "全部".equals(tv_status.getText().toString().trim()) ? "暂无职位" : "暂无相关职位";
            tv_empty.setText(empty);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            lv_positions.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) return;
        setContentView(R.layout.activity_position_management);
        bt_back = findViewById(R.id.bt_back);
        bt_add = findViewById(R.id.bt_add);
        tv_status = findViewById(R.id.tv_status);
        tv_empty = findViewById(R.id.tv_empty);
        ll_view = findViewById(R.id.ll_view);
        ll_empty = findViewById(R.id.ll_empty);
        lv_positions = findViewById(R.id.lv_positions);
        iv_share = findViewById(R.id.iv_share);

        initData();


        //点击分享
        iv_share.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            // At least one position is required, because every argument below is taken from
            // positions.get(0).
            if (positions == null || positions.size() == 0) {
                Utility.showToastMsg("先去发布职位，再来分享吧～",this);
            } else {
                Fragment fragment = new ShareDialogFragment();
                Bundle args = new Bundle();
                // The share link is the station base followed by the job path and the first
                // position's id.
                args.putString("url", RemoteLocationHolder.getmStation() + "#/job/more/" + positions.get(0).getId());
                args.putString("image", recruiter.getRecruiterInfo().getHeadImg());
                args.putString("title", RecruiterData.INSTANCE.getRecruiterCompany().getBasicInfo().getShortName() + recruiter.getRecruiterInfo().getName() + "正在热招「" + positions.get(0).getPositionName() + "」等职位");
                args.putString("salay", "薪资：" + CommonUtil.getSalaryAndMonth(positions.get(0).getSalaryDown(), positions.get(0).getSalaryUp(), positions.get(0).getSalaryMonth()) + "，");

                args.putString("address", positions.get(0).getCity() + "·" + CommonUtil.getExp(positions.get(0).getWorkExperience()) + "·" + CommonUtil.getDegree(positions.get(0).getEducation()));

                fragment.setArguments(args);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // Added with an empty tag and no container view.
                transaction.add(fragment, "");
                transaction.commit();
            }
        });

        //点击新增职位
        bt_add.setOnClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), PositionPostActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });


        //点击状态
        tv_status.setOnClickListener(v -> {
            if (!Utility.isValidClick()) {
                return;
            }
            // Rebuilds the status adapter with the current label before opening the popup;
            // positions are not reloaded.
            initOrRefreshStatusList(false);
            showPopWindow();

        });


        //点击职位详情
        lv_positions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utility.isValidClick()) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), PositionDetailActivity.class);
                // The id comes from the adapter currently attached, so it matches the filtered
                // list on screen.
                intent.putExtra("id", ((PositionShortInfo) lv_positions.getAdapter().getItem(position)).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void back(View view) {
        // Starts BossMainActivity with the shared index rather than only finishing, then plays a
        // slide-in-left and slide-out-right animation.
        Intent intent = new Intent(this, BossMainActivity.class);
        intent.putExtra("index", PositionManagementActivity.index);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
