/*
 * Shows one job posting in detail, loading it in two stages: a cached summary matched by the
 * intent's "id" extra fills the header at once, then a background request fetches the full detail.
 * Worker threads report back through the main-thread Handler built in onCreate. Message 0 runs
 * initData, -1 shows the failure view, and any other value (the 1 sent at the end of initCompany)
 * reveals the content. positionDetail stays null until a fetch succeeds, so initData and the click
 * handlers that read it depend on that fetch. Buttons open or close the posting, edit, share,
 * refresh it, or list users who acted on it.
 */
package com.example.android.ui.boss;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.daasuu.bl.BubbleLayout;
import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.fragment.ShareDialogFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.user.CompanyViewActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.LoadingStatus;
import com.example.android.utils.Utility;
import com.example.android.view.EpinInfoWindowAdapter;
import com.example.android.view.ShowMoreTextView;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.data.holder.PositionStatusItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionCompanySummary;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.utils.ImageCacheUtil;
import com.hyphenate.common.utils.NetUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Screen state lives in public fields bound once in onCreate; the data fields are filled by the
 * two loading stages.
 */
public class PositionDetailActivity extends EpinBaseActivity {
    public LinearLayout ll_loading;
    public LinearLayout ll_load_failed;
    public LinearLayout ll_content;
    public Button bt_dynamic;
    public Button bt_edit;

    public ImageView iv_refresh;
    /**
     * Both map fields stay null until initAmap runs; onPause, onResume and onDestroy check
     * mMapView for null before forwarding lifecycle calls.
     */
    public TextureMapView mMapView = null;
    public AMap aMap = null;




    /**
     * Main-thread Handler that worker threads use to hand results back to the UI; the message
     * codes are decoded in onCreate.
     */
    public Handler handler;
    /**
     * Read once in onCreate; the share dialog uses its head image.
     */
    public Recruiter recruiter;

    public TextView no_scan;
    public TextView no_chat;
    public TextView no_interest;
    public TextView no_share;

    //加载失败TextView
    public TextView tv_load_failed;
    //职位标题
    public TextView tv_title;
    public TextView tv_salary;
    public TextView tv_location;
    public TextView tv_degree;
    public TextView tv_exp;
    public ShowMoreTextView tv_desc;
    public TextView tv_nature;
    //公司名称
    public TextView tv_company_name;
    //公司所属行业,规模，融资状况
    public TextView tv_company_info;
    //公司logo
    public RoundedImageView iv_company_logo;
    //最上侧的职位名称
    public TextView tv_name;
    //职位状态
    public TextView tv_status;
    //分享图标
    public ImageView iv_share;
    //数据说明
    public ImageView iv_data_help;


    //数据说明气泡
    public BubbleLayout bl_help;
    public ScrollView sv_content;
    public AutoLabelUI position_tags;

    /**
     * Assigned on a network thread only when the response code is 200, then read on the main
     * thread after message 0 arrives.
     */
    public PositionDetail positionDetail;
    /**
     * Null when the id is missing, is zero or less, or is not in RecruiterData's cached list;
     * several visibility rules and the share text depend on it.
     */
    public PositionShortInfo positionShortInfo;
    /**
     * Looks up the map view only while aMap is null, so a second call keeps the existing map and
     * view.
     */
    private  void initAmap(){
        if (aMap == null) {
            mMapView = (TextureMapView) findViewById(R.id.position_map);
            aMap =mMapView.getMap();
        }
    }

    /**
     * Parses latitude and longitude strings with Double.valueOf, so a non-numeric value throws
     * NumberFormatException and a null one throws NullPointerException.
     */
    private void initAmapMarker(){
        Address address=positionDetail.getPosition().getAddress();
        LatLng pos=new LatLng(Double.valueOf(address.getLatitude()),Double.valueOf(address.getLongitude()));
        aMap.getUiSettings().setLogoBottomMargin(-50);

        // Turns the map into a fixed preview: no gestures, no zoom buttons, camera centred on the
        // address at zoom 15.
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
        // The adapter is set before the marker is added, so showInfoWindow below draws the
        // formatted address title through it.
        aMap.setInfoWindowAdapter(new EpinInfoWindowAdapter(this));
        Marker marker=aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                R.mipmap.locate)))
                .position(pos)
                .title(address.toFormatString()));
        marker.setDraggable(false);
        marker.setVisible(true);
        marker.showInfoWindow();
    }

    /**
     * Fills the header from the cached summary before the network call returns; initData later
     * overwrites the same views with the full detail.
     */
    private void initBasicData() {
        //获取基本信息。
        if(positionShortInfo != null) {
            tv_title.setText(positionShortInfo.getPositionName());
            tv_name.setText(positionShortInfo.getPositionName());
            // The status display name is wrapped in parentheses, e.g. a name N shows as "(N)".
            tv_status.setText("("+ PositionStatusItemHolder.INSTANCE.getDisplayNameById(positionShortInfo.getStatus(),this)+")");
            tv_salary.setText(CommonUtil.getSalaryAndMonth(positionShortInfo.getSalaryDown(),positionShortInfo.getSalaryUp(),positionShortInfo.getSalaryMonth()));
            tv_degree.setText(CommonUtil.getDegree(positionShortInfo.getEducation()));
            tv_exp.setText(CommonUtil.getExp(positionShortInfo.getWorkExperience()));
            tv_location.setText(CommonUtil.getAddress(positionShortInfo.getCity(),positionShortInfo.getArea(),positionShortInfo.getBusinessArea()));
        }else{
            // Without a cached summary the whole basic-info block is hidden rather than left
            // empty.
            findViewById(R.id.ll_basic_info).setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the network pool because the logo is fetched as a bitmap from its URL; view updates
     * are posted back with runOnUiThread.
     */
    private void initCompany(){
        PositionCompanySummary companySummary=positionDetail.getCompany();
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
            // A logo string that is blank after trimming skips the fetch and leaves the image view
            // as it was; the string itself must not be null.
            if(!companySummary.getLogo().trim().isEmpty()){
                Bitmap bitmap= ImageCacheUtil.getImageBitmapByUrl(companySummary.getLogo(),this);
                runOnUiThread(()->{
                    iv_company_logo.setImageBitmap(bitmap);
                });
            }
            runOnUiThread(()->{
                tv_company_name.setText(companySummary.getShortName());
                tv_company_info.setText(Utility.getCompanyInfo(companySummary.getIndustryId(),companySummary.getCompanyScale(),companySummary.getFinancing(),this));
            });
            // Sent after the logo fetch and the text updates are queued; the handler's default
            // branch turns it into LOAD_COMPLETE, so the content stays hidden until this point.
            handler.sendEmptyMessage(1);
        });
    }

    /**
     * Runs on the main thread from message 0, after positionDetail has been set.
     */
    private void initData(){
        //初始化职位的基本信息，标题、薪资、地址、学历及工作经验要求
        Position position=positionDetail.getPosition();
        tv_title.setText(position.getPositionName());
        tv_name.setText(position.getPositionName());
        tv_status.setText("("+ PositionStatusItemHolder.INSTANCE.getDisplayNameById(position.getStatus(),this)+")");
        tv_salary.setText(CommonUtil.getSalaryAndMonth(position.getSalaryDown(),position.getSalaryUp(),position.getSalaryMonth()));
        tv_degree.setText(CommonUtil.getDegree(position.getEducation()));
        tv_exp.setText(CommonUtil.getExp(position.getWorkExperience()));
        tv_location.setText(CommonUtil.getAddress(position.getAddress().getCity(),position.getAddress().getArea(),position.getAddress().getBusinessArea()));

        //标签
        String[] tags=position.getPositionTags().split(",");
        for (String tag:tags){
            position_tags.addLabel(tag);
        }

        //开放职位
        if(position.getStatus()==-1){
            bt_dynamic.setText("开放职位");
        }

        //详情
        initJobDetail(position.getPositionDesc());

        //地图中位置的标记
        initAmapMarker();

        //填充公司信息
        initCompany();

        //统计数据
        initStatistics();

        //初始化全职、兼职、实习标签
        if(!TextUtils.isEmpty(position.getWorkNature())&&!"全职".equals(position.getWorkNature())){
            tv_nature.setText(position.getWorkNature());
            if(position.getWorkNature().equals("兼职")){
                tv_nature.setBackground(getDrawable(com.hyphenate.easeui.R.drawable.blue_stroke));
                tv_nature.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_blue_normal));

            }else if(position.getWorkNature().equals("实习")){
                tv_nature.setBackground(getDrawable(com.hyphenate.easeui.R.drawable.orange_stroke));
                tv_nature.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.orange));
            }else{
                return;
            }

        }
    }

    /**
     * Collapses the description to 30 lines with green expand and collapse links.
     */
    private void initJobDetail(String text){
        tv_desc.setShowingLine(30);
        tv_desc.addShowMoreText("查看全部");
        tv_desc.addShowLessText("收起");
        tv_desc.setShowMoreColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen)); //设置“显示更多”的颜色
        tv_desc.setShowLessTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        tv_desc.setText(text);
    }


    /**
     * Reload calls this again, which repeats both the cached-summary stage and the network fetch.
     */
    private void initPosition(){
        Intent intent=getIntent();
        if(intent != null){
            // A missing extra gives 0, which initPositionShortInfo ignores, so the header block is
            // hidden.
            int positionId=intent.getIntExtra("id",0);
            initPositionShortInfo(positionId);
            initBasicData();
            //1表示无网络连接
            if(NetUtil.getNetWorkStart(this) == 1) {
                setLoadingStatus(LoadingStatus.LOAD_FAILED_NO_CONNECTION);
                return;
            }
            // The loading view stays until the handler receives a message from the worker below or
            // from initCompany.
            setLoadingStatus(LoadingStatus.LOADING);
            ThreadPoolUtil.getGetNetworkThreadPool().execute(()-> {
                ResponseBody<PositionDetail> responseBody= PositionApiImpl.getInstance().getPositionDetailById(positionId, RecruiterData.INSTANCE.getToken());
                // The auth check runs only for a non-null response; a null response falls through
                // to the load-failed branch below.
                if (responseBody != null && !Utility.authenticationValid(this,responseBody.getCode())) {
                    return;
                }
                if (responseBody != null && responseBody.getCode() == 200) {
                    // The detail is stored before message 0 is sent, so initData sees it when the
                    // handler runs.
                    positionDetail=responseBody.getData();
                    handler.sendEmptyMessage(0);
                } else {
                    // Any non-200 code or a null response shows the load-failed view with the
                    // bad-network text.
                    handler.sendEmptyMessage(-1);
                }
            });
        }
    }
    /**
     * Linear search that keeps the first entry whose id matches; if none matches, the field keeps
     * whatever value it had before.
     */
    private void initPositionShortInfo(int id){
        if(id<=0){
            return;
        }
        List<PositionShortInfo> positionShortInfoList=RecruiterData.INSTANCE.getPositionShortInfoList();
        // The list is null after a successful submit clears it, and then no summary is found.
        if(positionShortInfoList == null){
            return;
        }
        for(PositionShortInfo item : positionShortInfoList){
            if(item.getId() == id){
                positionShortInfo = item;
                break;
            }
        }

    }

    /**
     * 初始化统计值
     */

    private void initStatistics(){
        // All four counters come from the statistics object, which must be present in the detail.
        no_chat.setText(String.valueOf(positionDetail.getStatistics().getConversation()));
        no_scan.setText(String.valueOf(positionDetail.getStatistics().getLookOver()));
        no_interest.setText(String.valueOf(positionDetail.getStatistics().getInterested()));
        no_share.setText(String.valueOf(positionDetail.getStatistics().getShare()));
    }

    /**
     * Java matches switch labels by value, so LOAD_FAILED and LOAD_FAILED_NO_CONNECTION still
     * reach their own cases even though default is written before them; LOAD_COMPLETE takes the
     * default branch.
     */
    private void setLoadingStatus(LoadingStatus loadingStatus){
        switch (loadingStatus) {
            case LOADING:
                ll_content.setVisibility(View.GONE);
                ll_load_failed.setVisibility(View.GONE);
                ll_loading.setVisibility(View.VISIBLE);
                iv_share.setVisibility(View.GONE);
                iv_refresh.setVisibility(View.GONE);
                bt_dynamic.setVisibility(View.GONE);
                bt_edit.setVisibility(View.GONE);
                break;
            default:
                ll_content.setVisibility(View.VISIBLE);
                ll_load_failed.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                // Share and refresh appear only for cached status 2; e.g. status 2 shows share,
                // refresh, edit and the open/close button, while status 1 shows none of them.
                if(positionShortInfo!=null && positionShortInfo.getStatus()==2) {
                    iv_share.setVisibility(View.VISIBLE);
                    iv_refresh.setVisibility(View.VISIBLE);
                }else{
                    iv_share.setVisibility(View.GONE);
                    iv_refresh.setVisibility(View.GONE);
                }
                // With no cached summary, edit and the open/close button stay hidden as LOADING
                // left them.
                if(positionShortInfo!=null && positionShortInfo.getStatus()!=1){
                    bt_edit.setVisibility(View.VISIBLE);
                    bt_dynamic.setVisibility(View.VISIBLE);
                }
                break;
            case LOAD_FAILED:
                ll_content.setVisibility(View.GONE);
                ll_load_failed.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                iv_refresh.setVisibility(View.GONE);
                bt_dynamic.setVisibility(View.GONE);
                bt_edit.setVisibility(View.GONE);
                tv_load_failed.setText(getString(R.string.network_bad_page));
                break;
            case LOAD_FAILED_NO_CONNECTION:
                ll_content.setVisibility(View.GONE);
                ll_load_failed.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                iv_refresh.setVisibility(View.GONE);
                bt_dynamic.setVisibility(View.GONE);
                bt_edit.setVisibility(View.GONE);
                tv_load_failed.setText(getString(R.string.network_unavailable_page));
                break;
        }
    }

    /**
     * Status 2 opens the posting and -1 closes it; both values come from the open/close button
     * handler.
     */
    private void submit(int positionStatus){
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
                    int positionId=positionDetail.getPosition().getId();
                    // The same label feeds the progress text and, with a success suffix, the
                    // toast.
                    String text=positionStatus == 2 ? "开放职位":"关闭职位";
                    NormalProgressDialog.showLoading(this,"正在"+text+"...");
                    ResponseBody responseBody=PositionApiImpl.getInstance().patchPositionStatus(positionId,positionStatus, RecruiterData.INSTANCE.getToken());
                    NormalProgressDialog.stopLoading();
                    if(responseBody != null && !Utility.authenticationValid(this,responseBody.getCode())){
                        return;
                    }
                    if(responseBody != null && responseBody.getCode() == 200){
                        text = text + "成功";
                        String finalText = text;
                        runOnUiThread(()-> Utility.showToastMsg(finalText, this));
                        // Drops the cached summary list, which initPositionShortInfo then treats
                        // as absent, before going to the management screen and finishing this one.
                        RecruiterData.INSTANCE.setPositionShortInfoList(null);
                        Intent intent = new Intent(this,PositionManagementActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // Also used for a null response, so every failure path reports through
                        // Utility.
                        Utility.showErrorMsgByResponse(responseBody, this);
                    }
                }
        );
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, no view is bound and no load starts.
        if(isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_position_detail);
        recruiter= RecruiterData.INSTANCE.getRecruiter();

        //获取控件
        bt_edit=findViewById(R.id.bt_edit);
        bt_dynamic=(Button)findViewById(R.id.bt_dynamic);

        //职位信息
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_salary=(TextView) findViewById(R.id.tv_salary);
        tv_location=(TextView) findViewById(R.id.tv_location);
        tv_degree=(TextView)findViewById(R.id.tv_degree);
        tv_exp=(TextView)findViewById(R.id.tv_exp);
        tv_desc=findViewById(R.id.tv_desc);
        tv_nature=findViewById(R.id.tv_nature);

        tv_company_name=findViewById(R.id.tv_company_name);
        tv_company_info=(TextView)findViewById(R.id.tv_company_info);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_status=(TextView)findViewById(R.id.tv_status);
        tv_load_failed = (TextView)findViewById(R.id.tv_load_failed);
        sv_content = (ScrollView)findViewById(R.id.sv_content);
        iv_company_logo =(RoundedImageView)findViewById(R.id.iv_company_logo);
        iv_data_help = (ImageView)findViewById(R.id.iv_data_help);
        iv_share = (ImageView)findViewById(R.id.iv_share);
        iv_refresh = (ImageView)findViewById(R.id.iv_refresh);
        bl_help = (BubbleLayout)findViewById(R.id.bl_help);
        position_tags = findViewById(R.id.position_tags);

        no_chat=(TextView)findViewById(R.id.no_chat);
        no_scan = (TextView)findViewById(R.id.no_scan);
        no_interest=(TextView)findViewById(R.id.no_interest);
        no_share=(TextView)findViewById(R.id.no_share);
        ll_loading=(LinearLayout)findViewById(com.hyphenate.easeui.R.id.ll_loading);
        ll_load_failed = (LinearLayout)findViewById(R.id.ll_load_failed);
        ll_content = (LinearLayout)findViewById(R.id.ll_content);

        // The no-argument Handler binds to the Looper of the thread that builds it, here the main
        // thread, which is why workers post to it instead of touching views.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch (msg.what){
                    case 0:
                        initData();
                        break;
                    case -1:
                        setLoadingStatus(LoadingStatus.LOAD_FAILED);
                        break;
                    default:
                        setLoadingStatus(LoadingStatus.LOAD_COMPLETE);
                        break;
                }
            }
        };

        // initAmap must run first because it assigns mMapView, which then receives the lifecycle's
        // onCreate call.
        initAmap();
        mMapView.onCreate(savedInstanceState);
        // Loading starts only after the handler exists, since the worker posts to it.
        initPosition();
        bt_edit.setOnClickListener(view -> {
            if(!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            Intent intent=new Intent(getApplicationContext(), PositionPostActivity.class);
            // Opens the post screen with type 2 and the loaded Position, so it needs a completed
            // load.
            intent.putExtra("type",2);
            intent.putExtra("position",positionDetail.getPosition());
            startActivity(intent);
        });



        // The help bubble opens here and closes on the next touch-down in dispatchTouchEvent.
        iv_data_help.setOnClickListener(view -> bl_help.setVisibility(View.VISIBLE));

        iv_share.setOnClickListener(view -> {
            if(!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
            Bundle bundle = new Bundle();
            // The share link is the remote station base followed by "#/job/detail/" and the
            // position id.
            String url = RemoteLocationHolder.getmStation() + "#/job/detail/" + positionDetail.getPosition().getId();
            bundle.putString("url",url);
            bundle.putString("image",recruiter.getRecruiterInfo().getHeadImg());
            bundle.putString("title",positionDetail.getCompany().getShortName()+"正在热招「"+positionDetail.getPosition().getPositionName()+"」");
            bundle.putString("salay", "薪资：" + CommonUtil.getSalaryAndMonth(positionDetail.getPosition().getSalaryDown(),positionDetail.getPosition().getSalaryUp(),positionDetail.getPosition().getSalaryMonth()));
            // Experience and degree come from the cached summary; the share icon is shown only
            // when that summary has status 2, so it is non-null whenever the icon can be tapped.
            bundle.putString("address",positionDetail.getPosition().getAddress().getCity()+"·"+CommonUtil.getExp(positionShortInfo.getWorkExperience())+"·"+CommonUtil.getDegree(positionShortInfo.getEducation()));
            shareDialogFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(shareDialogFragment, "");
            ft.commit();
        });


        bt_dynamic.setOnClickListener(view -> {
            if(!Utility.isValidClickWithNetWorkCheck(this)){
                return;
            }
            // Status 2 means the posting is open, so a tap asks for confirmation and closes it;
            // any other status opens it at once without asking.
            boolean closingPosition=positionDetail.getPosition().getStatus()==2;
            if(closingPosition){
                Dialog dialog=new EaseAlertDialog(this,"",  "确认关闭职位吗?", null, (confirmed,bundle) -> {
                    if(confirmed){
                        submit(-1);
                    }
                },true);
                dialog.show();
                dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
            }else {
                submit(2);
            }
        });

        //滚动视图
        sv_content.setOnScrollChangeListener((View.OnScrollChangeListener) (view, i, i1, i2, i3) -> {
                if(i1>=50){
                    tv_name.setVisibility(View.VISIBLE);
                }else{
                    tv_name.setVisibility(View.GONE);
                }
                tv_status.setVisibility(View.GONE);
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Bound from the layout to the refresh icon, which only shows for cached status 2.
     */
    public void onPositionRefresh(View view){
        if(!Utility.isValidClickWithNetWorkCheck(this)){
            return;
        }
        NormalProgressDialog.showLoading(this,"正在请求职位刷新...");
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()-> {
            ResponseBody responseBody = PositionApiImpl.getInstance().refreshPosition(positionDetail.getPosition().getId(), RecruiterData.INSTANCE.getToken());
            NormalProgressDialog.stopLoading();
            // Code 200 gives the success text, any other code the server's message, and a null
            // response null text.
            String text = responseBody == null ? null : responseBody.getCode() == 200 ? "刷新职位成功" : responseBody.getMessage();
            Utility.showToastMsg(text, this);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down first hides an open help bubble; the event is still dispatched normally,
        // so the touched view also receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
           if(bl_help.getVisibility() == View.VISIBLE){
               bl_help.setVisibility(View.GONE);
           }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The three counter handlers open the same user list and differ only in positionActionType: 3
     * here, 1 for chats, 2 for follows.
     */
    public void onClickSeen(View view){
        if(!Utility.isValidClickWithNetWorkCheck(this)){
            return;
        }
        Intent intent=new Intent(this, PositionTargetUserActivity.class);
        intent.putExtra("positionActionType",3);
        intent.putExtra("positionId",positionDetail.getPosition().getId());
        startActivity(intent);
    }


    public void onClickInChat(View view){
        if(!Utility.isValidClickWithNetWorkCheck(this)){
            return;
        }
        Intent intent=new Intent(this, PositionTargetUserActivity.class);
        intent.putExtra("positionActionType",1);
        intent.putExtra("positionId",positionDetail.getPosition().getId());
        startActivity(intent);
    }

    public void onClickFollow(View view){
        if(!Utility.isValidClickWithNetWorkCheck(this)){
            return;
        }
        Intent intent=new Intent(this, PositionTargetUserActivity.class);
        intent.putExtra("positionActionType",2);
        intent.putExtra("positionId",positionDetail.getPosition().getId());
        startActivity(intent);
    }

    @Override
    public void back(View view) {
        // Always returns RESULT_OK with an empty intent to the caller.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void reload(View view){
        if(!Utility.isValidClickWithNetWorkCheck(this)){
            return;
        }
        // Runs the full two-stage load again after the click and network check pass.
        initPosition();
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before the activity's own onDestroy runs.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }


    public void jumpToCompany(View view){
        // Does nothing until the detail with its company has loaded; role 2 is passed to the
        // company screen.
        if(positionDetail!=null && positionDetail.getCompany() != null){
            Intent intent=new Intent(this, CompanyViewActivity.class);
            intent.putExtra("companyId",positionDetail.getCompany().getId());
            intent.putExtra("name",this.positionDetail.getCompany().getShortName());
            intent.putExtra("role",2);
            startActivity(intent);
        }
    }
}
