/*
 * Shows one job position to a job seeker and lets them chat with its recruiter, save the position
 * as a favorite, share it, report it, or open the recruiter's page, the company page or a route to
 * the address. Any summary passed in the intent fills the header first, then a background request
 * loads the full detail. The main-thread handler takes the result through initData, initCompany
 * and initBoss, each step triggering the next. Chat actions send a position card through the chat
 * client, and the reply comes back to one of two handlers. Those handlers update the shared
 * conversation holder before opening the chat screen. The positionDetail field, once set, is what
 * nearly every click handler reads.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.common.ActiveStatus;
import com.example.android.common.Defines;
import com.example.android.fragment.ShareDialogFragment;
import com.example.android.ui.CustomerActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.ReportActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.LoadingStatus;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.TextClickInput;
import com.example.android.utils.Utility;
import com.example.android.view.EpinInfoWindowAdapter;
import com.example.android.view.ShowMoreTextView;
import com.example.chat.ECChatActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.GreetingItemHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.data.holder.user.UserFavoritePositionIdHolder;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.model.GreetingItem;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionCompanySummary;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.model.recruiter.RecruiterSummary;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.NetUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Also acts as its own gesture listener, so every touch on the window passes through
 * m_gestureDetector before normal dispatch.
 */
public class JobDetailActivity extends EpinBaseActivity implements GestureDetector.OnGestureListener {
    public TextureMapView mMapView = null;
    public AMap aMap = null;
    public GestureDetector m_gestureDetector;
    public TextView tv_company_name, tv_company_info, tv_title, tv_salary, tv_location, tv_degree, tv_exp, tv_name, tv_nature, tv_active_status, tv_load_failed;
    public Button bt_contact;
    public ImageView iv_collect_position, iv_share, iv_report;
    public AutoLabelUI position_tags;
    public ShowMoreTextView tv_desc;
    public RoundedImageView iv_company_logo;
    public String[] tags;
    /**
     * Ids of positions the current user has saved as favorites, read from the user's holder; it
     * may still be null, in which case it is reloaded lazily before use.
     */
    public List<Integer> favoritePositionIds;
    /**
     * Runs on the main looper and receives load results from the network thread: -1 for failure, 0
     * once positionDetail is set, and 1 after the company section is filled.
     */
    public Handler handler;
    /**
     * Null until initPosition's request succeeds; it is written on a pool thread and read on the
     * main thread only after the handler message that follows the write.
     */
    public PositionDetail positionDetail;
    public RecruiterSummary boss;
    public User user;
    /**
     * Taken from the "id" intent extra, defaulting to 0; used for the detail request, favorite
     * checks and favorite requests.
     */
    public int positionId;
    /**
     * Receive the chat client's reply to a sent position card: newCardHandler for a brand-new
     * chat, modifyCardHandler for a change of position in an existing chat.
     */
    public Handler newCardHandler, modifyCardHandler;
    public TextView tv_boss_info, tv_boss_name;
    public CircleImageView boss_header_image;
    public LinearLayout ll_boss, ll_job_detail_title, ll_company, ll_load_failed, ll_loading, ll_content;
    public ScrollView sv_content;
    public RelativeLayout rl_content;
    /**
     * True when a conversation keyed "r" plus the recruiter's uuid already exists; refreshed by
     * setChatString.
     */
    public boolean bossInChat;
    /**
     * True when that existing conversation is already about this position; it only changes while a
     * conversation exists, so it is read together with bossInChat.
     */
    public boolean positionInChat;
    public LatLng latLng;

    public PositionShortInfo positionShortInfo;
    public List<PositionSummaryInfo> positionSummaryInfos;
    public int index;
    /**
     * System.nanoTime value of the last accepted favorite click; static, so the one-second gate is
     * shared by every instance of this screen.
     */
    public static long lastSuccessfulClickTime;
    /**
     * Static guard that lets only one add-favorite or remove-favorite request run at a time across
     * all instances; set by compareAndSet and cleared in a finally block.
     */
    public static AtomicBoolean collectPositionOngoing = new AtomicBoolean(false);
    /**
     * Set when no summary arrived in the intent, so the loading and failed states also hide
     * rl_content rather than show an empty header.
     */
    public boolean allowEmptyPage = false;

    /**
     * Feeds every event to the gesture detector first, then dispatches normally, but always
     * returns false whatever the views did with the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.m_gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }

    /**
     * Order matters here: views are bound after setContentView, the map is bound before
     * mMapView.onCreate and before its touch listener is set, and all three handlers exist before
     * initPosition starts the background request that posts to them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is already set, setup stops right after
        // super.onCreate, so no views, handlers or listeners are bound on this pass.
        if(isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_job_detail);
        m_gestureDetector = new GestureDetector(this, this);
        bt_contact = findViewById(R.id.bt_contact);
        position_tags = findViewById(R.id.job_detail_tags);
        ll_boss = findViewById(R.id.ll_boss);
        ll_job_detail_title = findViewById(R.id.ll_job_detail_title);
        ll_company = findViewById(R.id.ll_company);
        iv_collect_position = findViewById(R.id.collect_position);
        iv_share = findViewById(R.id.iv_share);
        iv_report = findViewById(R.id.report);
        tv_desc = findViewById(R.id.tv_desc);
        tv_title = findViewById(R.id.tv_title);
        tv_salary = findViewById(R.id.tv_salary);
        tv_location = findViewById(R.id.tv_location);
        tv_degree = findViewById(R.id.tv_degree);
        tv_exp = findViewById(R.id.tv_exp);
        tv_name = findViewById(R.id.tv_name);
        tv_nature = findViewById(R.id.tv_nature);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_company_info = findViewById(R.id.tv_company_info);
        tv_active_status = findViewById(R.id.tv_active_status);
        tv_load_failed = findViewById(R.id.tv_load_failed);
        iv_company_logo = findViewById(R.id.iv_company_logo);
        tv_boss_name = findViewById(R.id.tv_boss_name);
        tv_boss_info = findViewById(R.id.tv_boss_info);
        boss_header_image = findViewById(R.id.boss_header_image);
        sv_content = findViewById(R.id.sv_content);
        ll_loading = findViewById(com.hyphenate.easeui.R.id.ll_loading);
        ll_load_failed = findViewById(R.id.ll_load_failed);
        ll_content = findViewById(R.id.ll_content);
        rl_content = findViewById(R.id.rl_content);
        // Shows the loading state before any data arrives, so the contact, share and favorite
        // controls stay hidden until loading completes.
        setLoadingStatus(LoadingStatus.LOADING);
        initAmap();
        mMapView.onCreate(savedInstanceState);
        // First read of the favorites list; it may be null here and is fetched again in
        // initCollectView or collectPosition.
        favoritePositionIds = (List<Integer>) UserFavoritePositionIdHolder.getInstance(UserData.INSTANCE.getUuid()).getData(this);
        initBasicData();

        // 客服提示
        setJumpToCustomer();

        // 职位信息加载
        handler = new Handler(Looper.getMainLooper()) {
            // Each message moves loading one step forward: 0 fills the position, company and map;
            // 1 fills the recruiter and shows the page; -1 shows the network-error page.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1: {
                        setLoadingStatus(LoadingStatus.LOAD_FAILED);
                        break;
                    }
                    case 0: {
                        initData();
                        break;
                    }
                    case 1: {
                        initBoss();
                        break;
                    }
                }
            }
        };

        // 新拉起的聊天
        newCardHandler = new Handler(Looper.getMainLooper()) {
            // Runs after the new-chat card was sent; the loading dialog opened by
            // sendCardAndJumpToChat is closed first, whatever the outcome.
            @Override
            public void handleMessage(Message msg) {
                NormalProgressDialog.stopLoading();
                // The chat id is always "r" followed by the recruiter's uuid; setChatString,
                // jumpToChat and the send paths build the same key, so they must stay in step.
                String conversationId = "r" + JobDetailActivity.this.positionDetail.getRecruiter().getUuid();
                EMConversation chatConv = EMClient.getInstance().chatManager()
                        .getConversation(conversationId, EMConversation.EMConversationType.Chat);
                switch (msg.what) {
                    // On success a local Conversation is built from positionDetail with sponsor 1
                    // and added to the user's holder, so a later tap on contact finds it and jumps
                    // straight to the chat.
                    case 0:
                        Conversation conversation = new Conversation();
                        conversation.setOppositeUuid(JobDetailActivity.this.positionDetail.getRecruiter().getUuid());
                        conversation.setPositionId(JobDetailActivity.this.positionDetail.getPosition().getId());
                        conversation.setSponsor(1);
                        conversation.setAddress(CommonUtil.getDetailAddress(JobDetailActivity.this.positionDetail.getPosition().getAddress().getCity(),
                                JobDetailActivity.this.positionDetail.getPosition().getAddress().getArea(),
                                JobDetailActivity.this.positionDetail.getPosition().getAddress().getCompanyAddr()));
                        conversation.setHeadImg(JobDetailActivity.this.positionDetail.getRecruiter().getHeadImg());
                        conversation.setSalaryDown(JobDetailActivity.this.positionDetail.getPosition().getSalaryDown());
                        conversation.setSalaryUp(JobDetailActivity.this.positionDetail.getPosition().getSalaryUp());
                        conversation.setName(JobDetailActivity.this.positionDetail.getRecruiter().getName());
                        conversation.setCompanyName(JobDetailActivity.this.positionDetail.getCompany().getShortName());
                        conversation.setDuty(JobDetailActivity.this.positionDetail.getRecruiter().getDuty());
                        conversation.setPositionName(JobDetailActivity.this.positionDetail.getPosition().getPositionName());
                        // The server id and creation time come from the message's Bundle; with no
                        // "conv_id" the id stays unset, and a missing time defaults to 0.
                        String id = msg.getData().getString("conv_id");
                        if (!TextUtils.isEmpty(id)) {
                            conversation.setId(id);
                        }
                        conversation.setCreatedTime(msg.getData().getLong("expect_new_conv_time", 0));
                        ConversationHolder.getUserInstance().addConversation(conversation);
                        // 打招呼语
                        if (UserData.INSTANCE.getUser() != null) {
                            UserInfo userInfo = UserData.INSTANCE.getUser().getUserInfo();
                            // The greeting is sent only when the user's greeting status is 1; a
                            // greeting id of 999 uses the user's own text, and any other id looks
                            // up a stored greeting item.
                            if (userInfo.getGreetingStatus() == 1) {
                                String greetingContent = "";
                                // 判断是否是自定义打招呼语
                                if (userInfo.getGreetingId() == 999) {
                                    greetingContent = userInfo.getGreetingContent();
                                } else {
                                    // 提取打招呼语
                                    GreetingItem item = (GreetingItem) GreetingItemHolder.USER_INSTANCE.getMap(JobDetailActivity.this).get(userInfo.getGreetingId());
                                    if (item != null) {
                                        greetingContent = item.getContent();
                                        if (greetingContent != null) {
                                            int start = greetingContent.indexOf('「');
                                            int end = greetingContent.indexOf('」');
                                            if (start >= 0 && end >= 0) {
                                                // 填充职位名
                                                greetingContent = greetingContent.replace(greetingContent.substring(start + 1, end), JobDetailActivity.this.positionDetail.getPosition().getPositionName())
                                                        .replace("（示例职位）", "");
                                            }
                                        }
                                    }
                                }
                                // 发送打招呼语
                                if (!TextUtils.isEmpty(greetingContent)) {
                                    EMMessage emMessage = EMMessage.createTxtSendMessage(greetingContent, conversationId);
                                    SmackClient.getInstance().smackChatManager().sendMessage(emMessage, chatConv, JobDetailActivity.this, null);
                                }
                            }
                        }
                        jumpToChat();
                        break;
                    // On failure the local conversation, if one exists, is cleared, so no
                    // half-created chat is left behind.
                    case -1:
                        if (chatConv != null) {
                            chatConv.clear();
                        }
                        runOnUiThread(() -> Utility.showToastMsg("创建聊天失败", JobDetailActivity.this));
                        break;
                }
            }
        };

        // 换个意向职位
        modifyCardHandler = new Handler(Looper.getMainLooper()) {
            // Runs after the card changing the chat's position was sent; like newCardHandler it
            // first closes the loading dialog.
            @Override
            public void handleMessage(Message msg) {
                NormalProgressDialog.stopLoading();
                String conversationId = "r" + JobDetailActivity.this.positionDetail.getRecruiter().getUuid();
                EMConversation chatConv = EMClient.getInstance().chatManager()
                        .getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
                switch (msg.what) {
                    case 0:
                        // The conversation is looked up in the holder by the same "r" key; this
                        // path is only reached from the dialog shown when bossInChat is true.
                        Conversation conversation = ConversationHolder.getConversationById(conversationId);
                        conversation.setPositionId(JobDetailActivity.this.positionDetail.getPosition().getId());
                        conversation.setPositionName(JobDetailActivity.this.positionDetail.getPosition().getPositionName());

                        // 系统广播--更换了意向职位
                        EMMessage systemMessage = EMMessage.createTxtSendMessage("test", conversationId);
                        systemMessage.setAttribute("chat_system", 999);
                        systemMessage.setAttribute("chat_system_from", "您更换了与对方沟通的职位");
                        systemMessage.setAttribute("chat_system_to", "对方更换了与您沟通的职位");
                        systemMessage.setUnread(false);

                        // 保存msgId
                        String addMsgId = msg.getData().getString("additional_msg_id", "");
                        if (!addMsgId.isEmpty()) {
                            systemMessage.setMsgId(addMsgId);
                        }
                        // 保存到本地会话
                        chatConv.insertMessage(systemMessage);

                        // The updated conversation is added to the holder again, so the new
                        // position id and name are stored there.
                        ConversationHolder.getUserInstance().addConversation(conversation);
                        jumpToChat();
                        break;
                    case -1:
                        runOnUiThread(() -> Utility.showToastMsg("更换意向职位失败", JobDetailActivity.this));
                        break;
                }
            }
        };
        // Kept as a field because the favorite requests read the uuid and token from it.
        user = UserData.INSTANCE.getUser();
        initPosition();

        // 找boss页
        ll_boss.setOnClickListener(v -> {
            // Each click handler checks for a valid click with network access first; all of them
            // except contact's self-chat check read positionDetail and assume loading has
            // finished.
            if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                return;
            }
            Intent intent = new Intent(JobDetailActivity.this, BossPageActivity.class);
            intent.putExtra("bossInfo", positionDetail.getRecruiter());
            intent.putExtra("company", positionDetail.getCompany().getShortName());
            startActivity(intent);
        });

        // 公司主页
        ll_company.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                return;
            }
            Intent intent = new Intent(JobDetailActivity.this, CompanyViewActivity.class);
            intent.putExtra("companyId", positionDetail.getCompany().getId());
            intent.putExtra("name", positionDetail.getCompany().getShortName());
            intent.putExtra("role", 1);
            startActivity(intent);
        });

        // 沟通
        bt_contact.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                return;
            }
            // A recruiter opening their own position gets a toast instead of a chat.
            if (positionDetail.getRecruiter().getUuid().equals(UserData.INSTANCE.getUuid())) {
                Utility.showToastMsgCenter("不能自己和自己沟通", JobDetailActivity.this);
                return;
            }
            // 拉起一个和老板的聊天
            if (bossInChat && !positionInChat) {
                // 早已和boss发生过沟通，询问是否要更换为意向职位
                showChangePositionAlertDialog();
                return;
            }
            // 创建一个聊天，发出消息
            sendCardAndJumpToChat();
        });

        // 沿着地址走
        aMap.setOnMapTouchListener(motionEvent -> {
            // Only the ACTION_UP of a touch on the map opens the route screen, so a single tap
            // opens it once and not once per move event.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                    return;
                }
                Intent intent = new Intent(JobDetailActivity.this, JobAddressPathActivity.class);
                intent.putExtra("address", positionDetail.getPosition().getAddress());
                startActivity(intent);
            }
        });
        // The compact title in tv_name appears once the content has scrolled 50 pixels or more,
        // and hides again above that.
        sv_content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= 50) {
                    tv_name.setVisibility(View.VISIBLE);
                } else {
                    tv_name.setVisibility(View.GONE);
                }
            }
        });

        // 收藏职位
        iv_collect_position.setOnClickListener(v -> {
            // collectPosition repeats this network check itself and adds its own one-second gate.
            if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                return;
            }
            collectPosition();
        });

        // 分享
        iv_share.setOnClickListener(v -> {
            // The share dialog gets a link built from the remote station plus the position id, the
            // company logo or the default logo when it is empty, a title, the salary text and a
            // city, experience and degree line.
            if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                return;
            }
            Fragment fragment = new ShareDialogFragment();
            Bundle options = new Bundle();
            options.putString("url", RemoteLocationHolder.getmStation() + "#/job/detail/" + positionDetail.getPosition().getId());
            options.putString("image", TextUtils.isEmpty(positionDetail.getCompany().getLogo()) ? Defines.COMPANY_LOGO_DEFAULT : positionDetail.getCompany().getLogo());
            options.putString("title", positionDetail.getCompany().getShortName() + "正在热招「" + positionDetail.getPosition().getPositionName() + "」");
            options.putString("salay", "薪资：" + (CommonUtil.getSalaryAndMonth(positionDetail.getPosition().getSalaryDown(), positionDetail.getPosition().getSalaryUp(), positionDetail.getPosition().getSalaryMonth())));
            options.putString("address", positionDetail.getPosition().getAddress().getCity() + "·" + CommonUtil.getExp(positionDetail.getPosition().getWorkExperience()) + "·" + CommonUtil.getDegree(positionDetail.getPosition().getEducation()));
            fragment.setArguments(options);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is added with an empty tag and no container, so it is shown as a dialog
            // rather than placed in the layout.
            fragmentTransaction.add(fragment, "");
            fragmentTransaction.commit();
        });

        // 举报
        iv_report.setOnClickListener(v -> {
            // The report screen gets role 1, type 1 and the position id.
            if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                return;
            }
            if (positionDetail == null) {
                return;
            }
            Intent intent = new Intent(JobDetailActivity.this, ReportActivity.class);
            intent.putExtra("role", 1);
            intent.putExtra("type", 1);
            intent.putExtra("positionId", positionDetail.getPosition().getId());
            JobDetailActivity.this.startActivity(intent);
        });
    }

    /**
     * Switches the visible sections for a load state. LOADING and both failure states hide the
     * content and the contact, share and favorite controls; every other value, including
     * LOAD_COMPLETE, falls to default, which shows all of them. The default label sits in the
     * middle, but Java still matches the named cases first.
     */
    private void setLoadingStatus(LoadingStatus loadingStatus) {
        switch (loadingStatus) {
            case LOADING: {
                ll_content.setVisibility(View.GONE);
                ll_load_failed.setVisibility(View.GONE);
                ll_loading.setVisibility(View.VISIBLE);
                bt_contact.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                iv_collect_position.setVisibility(View.GONE);
                // rl_content is hidden only when no summary arrived in the intent; otherwise the
                // pre-filled header stays on screen while loading or after a failure.
                if (allowEmptyPage) {
                    rl_content.setVisibility(View.GONE);
                }
                break;
            }
            // This is the only branch that makes rl_content visible again after LOADING or a
            // failure hid it.
            default: {
                rl_content.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                ll_load_failed.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                bt_contact.setVisibility(View.VISIBLE);
                iv_share.setVisibility(View.VISIBLE);
                iv_collect_position.setVisibility(View.VISIBLE);
                break;
            }
            case LOAD_FAILED: {
                ll_content.setVisibility(View.GONE);
                ll_load_failed.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
                bt_contact.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                iv_collect_position.setVisibility(View.GONE);
                if (allowEmptyPage) {
                    rl_content.setVisibility(View.GONE);
                }
                tv_load_failed.setText(getString(R.string.network_bad_page));
                break;
            }
            case LOAD_FAILED_NO_CONNECTION: {
                ll_content.setVisibility(View.GONE);
                ll_load_failed.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
                bt_contact.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                iv_collect_position.setVisibility(View.GONE);
                if (allowEmptyPage) {
                    rl_content.setVisibility(View.GONE);
                }
                tv_load_failed.setText(getString(R.string.network_unavailable_page));
                break;
            }
        }
    }

    /**
     * Binds the map view and its AMap once; later calls do nothing while aMap is set.
     */
    private void initAmap() {
        if (aMap == null) {
            mMapView = findViewById(R.id.job_detail_map);
            aMap = mMapView.getMap();
        }
    }

    /**
     * Centers the fixed map on the position's address at zoom level 15 and pins a marker whose
     * info window shows the formatted address.
     */
    private void initAmapMarker() {
        Address address = positionDetail.getPosition().getAddress();
        // A latitude or longitude that cannot be turned into a Double ends this method, so the map
        // keeps its default view and gets no marker.
        try {
            latLng = new LatLng(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude()));
        } catch (Exception e) {
            return;
        }

        aMap.getUiSettings().setLogoBottomMargin(-50);
        // All map gestures are off, so a touch reaches the map touch listener set in onCreate,
        // which opens the route screen.
        aMap.getUiSettings().setAllGesturesEnabled(false);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

        aMap.setInfoWindowAdapter(new EpinInfoWindowAdapter(this));
        // 设置一个图钉显示默认位置并显示信息窗口
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.locate_orange);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        Marker marker = aMap.addMarker(new MarkerOptions().icon(bitmapDescriptor)
                .position(latLng).title(address.toFormatString()));
        marker.setDraggable(false);//设置Marker不可拖动
        marker.setVisible(true);
        marker.showInfoWindow();

        marker.setClickable(true);
    }

    /**
     * Pre-fills the header from the optional "positionShortInfo" extra, so the title, salary,
     * degree, experience and location can show before the full detail arrives. It also reads the
     * "list" extra and the "index" extra, which defaults to 0.
     */
    private void initBasicData() {
        if (getIntent() != null) {
            positionShortInfo = (PositionShortInfo) getIntent().getSerializableExtra("positionShortInfo");
            positionSummaryInfos = (List<PositionSummaryInfo>) getIntent().getSerializableExtra("list");
            index = getIntent().getIntExtra("index", 0);
            if (positionShortInfo != null) {
                tv_title.setText(positionShortInfo.getPositionName());
                tv_name.setText(positionShortInfo.getPositionName());
                tv_salary.setText(CommonUtil.getSalaryAndMonth(positionShortInfo.getSalaryDown(),
                        positionShortInfo.getSalaryUp(), positionShortInfo.getSalaryMonth()));
                tv_degree.setText(CommonUtil.getDegree(positionShortInfo.getEducation()));
                tv_exp.setText(CommonUtil.getExp(positionShortInfo.getWorkExperience()));
                tv_location.setText(CommonUtil.getAddress(positionShortInfo.getCity(),
                        positionShortInfo.getArea(), positionShortInfo.getBusinessArea()));
            } else {
                allowEmptyPage = true;
            }
        }
    }

    /**
     * Starts loading the full position detail on the network pool, unless the network check
     * returns 1, which shows the no-connection page and sends no request.
     */
    private void initPosition() {
        Intent intent = getIntent();
        if (intent != null) {
            positionId = intent.getIntExtra("id", 0);
            if (NetUtil.getNetWorkStart(this) == 1) {
                setLoadingStatus(LoadingStatus.LOAD_FAILED_NO_CONNECTION);
                return;
            }
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                ResponseBody<PositionDetail> responseBody = PositionApiImpl.getInstance().
                        getPositionDetailById(positionId, UserData.INSTANCE.getToken());
                // When authenticationValid returns false for the response code, the thread stops
                // here and posts no message, so the page stays in the loading state.
                if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                    return;
                }
                // Only code 200 stores the detail and moves on with message 0; any other response
                // goes to message -1 and the failure page.
                if (responseBody != null && responseBody.getCode() == 200) {
                    positionDetail = responseBody.getData();
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(-1);
                }
            });
        }
    }

    /**
     * Runs on the main thread after message 0 and overwrites the pre-filled header with the loaded
     * values. It then fills the description, map and company, which sends message 1. It enables
     * contact and sets the contact label.
     */
    private void initData() {
        Position position = positionDetail.getPosition();
        tv_title.setText(position.getPositionName());
        tv_name.setText(position.getPositionName());
        tv_salary.setText(CommonUtil.getSalaryAndMonth(position.getSalaryDown(), position.getSalaryUp(), position.getSalaryMonth()));
        tv_degree.setText(CommonUtil.getDegree(position.getEducation()));
        tv_exp.setText(CommonUtil.getExp(position.getWorkExperience()));
        tv_location.setText(CommonUtil.getAddress(position.getAddress().getCity(), position.getAddress().getArea(), position.getAddress().getBusinessArea()));
        tv_active_status.setText(ActiveStatus.getStatusByTime(positionDetail.getRecruiter().getOnlineAt()).value());
        // Tags are comma-separated in one string; an empty string still yields one element, the
        // empty string.
        tags = position.getPositionTags().split(",");
        for (String temp : tags) {
            position_tags.addLabel(temp);
        }
        initJobDetail(position.getPositionDesc());
        initAmapMarker();
        initCompany();
        bt_contact.setEnabled(true);
        setChatString();
        // Nothing is shown for an empty work nature or for the literal 全职. Any other value is
        // shown as text; 兼职 gets the blue stroke and 实习 the orange one, and any other value keeps
        // the layout's default style.
        if (!TextUtils.isEmpty(position.getWorkNature())) {
            if (!"全职".equals(position.getWorkNature())) {
                tv_nature.setText(position.getWorkNature());
                if (position.getWorkNature().equals("兼职")) {
                    tv_nature.setBackground(getDrawable(com.hyphenate.easeui.R.drawable.blue_stroke));
                    tv_nature.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_blue_normal));
                } else if (position.getWorkNature().equals("实习")) {
                    tv_nature.setBackground(getDrawable(com.hyphenate.easeui.R.drawable.orange_stroke));
                    tv_nature.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.orange));
                }
            }
        }
    }

    /**
     * The description is collapsed to 30 lines, with green expand and collapse texts.
     */
    private void initJobDetail(String jobDetail) {
        tv_desc.setShowingLine(30);
        tv_desc.addShowMoreText("查看全部");
        tv_desc.addShowLessText("收起");
        tv_desc.setShowMoreColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        tv_desc.setShowLessTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
        tv_desc.setText(jobDetail);
    }

    /**
     * Fills the company card and makes the title row visible, then sends message 1 so initBoss
     * runs as the next step.
     */
    private void initCompany() {
        PositionCompanySummary company = positionDetail.getCompany();
        ImageLoaderUtils.loadLogo(company.getLogo(), iv_company_logo);
        tv_company_name.setText(company.getName());
        tv_company_info.setText(Utility.getCompanyInfo(company.getIndustryId(), company.getCompanyScale(), company.getFinancing(), this));
        ll_job_detail_title.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(1);
    }

    /**
     * Sets the star icon from whether positionId is in the favorites list. If the list is still
     * null, it reloads it; if it stays null, the icon is left as it is.
     */
    private void initCollectView() {
        if (favoritePositionIds == null) {
            favoritePositionIds = (List<Integer>) UserFavoritePositionIdHolder.getInstance(UserData.INSTANCE.getUuid()).getData(JobDetailActivity.this);
            if (favoritePositionIds == null) {
                return;
            }
        }
        // 改变状态
        if (favoritePositionIds.contains(positionId)) {
            iv_collect_position.setImageResource(R.mipmap.star_selected);
        } else {
            iv_collect_position.setImageResource(R.mipmap.star);
        }
    }

    /**
     * Fills the recruiter row and the favorite icon, then after 200 ms shows the content through
     * LOAD_COMPLETE.
     */
    private void initBoss() {
        boss = positionDetail.getRecruiter();
        // 招聘者信息
        tv_boss_name.setText(boss.getName());
        tv_boss_info.setText(positionDetail.getCompany().getShortName() + "·" + boss.getDuty());
        ImageLoaderUtils.loadHeadBoss(boss.getHeadImg(), boss_header_image);
        initCollectView();
        // 延时
        handler.postDelayed(() -> {
            setLoadingStatus(LoadingStatus.LOAD_COMPLETE);
            // 招聘结束逻辑
            if (positionDetail.getPosition().getStatus() != 2) {
                findViewById(R.id.ll_open).setVisibility(View.GONE);
                findViewById(R.id.tv_closed).setVisibility(View.VISIBLE);
                tv_salary.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGrey));
                tv_salary.setText("停止招聘");
                iv_share.setVisibility(View.GONE);
                iv_collect_position.setVisibility(View.GONE);
                bt_contact.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Finishes with result code -1, which is Activity.RESULT_OK, and an empty intent.
     */
    @Override
    public void back(View view) {
        setResult(-1, new Intent());
        finish();
    }

    /**
     * The other gesture callbacks do nothing and return false, so they never consume the events
     * forwarded by dispatchTouchEvent or onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Only logs a horizontal swipe. It needs more than 100 pixels of travel and a horizontal speed
     * above 200. Example: moving from x=400 to x=250 at velocityX -300 gives 150 > 100 and |−300|
     * > 200, so it logs a left swipe. It returns false either way.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 左滑
        if (e1.getX() - e2.getX() > 100.0F && Math.abs(velocityX) > 200.0F) {
            System.out.println("左滑");
        }
        // 右滑
        if (e2.getX() - e1.getX() > 100.0F && Math.abs(velocityX) > 200.0F) {
            System.out.println("右滑");
        }
        return false;
    }

    /**
     * Touches no view handled are given to the gesture detector, whose result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return m_gestureDetector.onTouchEvent(event);
    }

    /**
     * The map view has to get the activity's lifecycle calls; these overrides forward destroy,
     * resume, pause and state saving to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Rechecks the chat state on each resume, so returning from a chat turns the button into
        // "continue" and updates positionInChat.
        setChatString();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 收藏职位、取消收藏
     */
    private void collectPosition() {
        // Decides add or remove from whether positionId is already in favoritePositionIds; the
        // request runs on the network pool, and the list and icon are updated on the UI thread
        // only after a 200 response.
        if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Clicks less than one second after the last accepted one are dropped before any request.
        if (isFastClickCollectingUser(1)) {
            System.out.println(simpleDateFormat.format(new Date()) + "，" + "点击事件触发得太快");
            return;
        }
        // 获取用户收藏职位的id
        if (favoritePositionIds == null) {
            favoritePositionIds = (List<Integer>) UserFavoritePositionIdHolder.getInstance(UserData.INSTANCE.getUuid()).getData(JobDetailActivity.this);
            if (favoritePositionIds == null) {
                return;
            }
        }
        // Membership is checked when the click happens, so a second click before the first request
        // finishes is still decided on the old list, and then dropped by collectPositionOngoing.
        if (favoritePositionIds.contains(positionId)) {
            // 取消收藏
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                // If another favorite request is still running, the whole task is skipped with
                // only a log line; the flag is reset in finally even when the request throws.
                if (collectPositionOngoing.compareAndSet(false, true)) {
                    ResponseBody responseBody;
                    try {
                        System.out.println("取消收藏开始--------------------：");
                        NormalLoadingDialog.showLoading(JobDetailActivity.this);
                        responseBody = UserApiImpl.getInstance().deleteFavoritePosition(user.getUserInfo().getUuid(), user.getToken(), positionId);
                        NormalLoadingDialog.stopLoading();
                    } finally {
                        collectPositionOngoing.compareAndSet(true, false);
                    }
                    if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                        return;
                    }
                    if (responseBody != null && responseBody.getCode() == 200) {
                        runOnUiThread(() -> {
                            // 更新变量
                            favoritePositionIds.remove(new Integer(positionId));
                            // 更新UI
                            initCollectView();
                            Utility.showToastMsgCenter("取消收藏", JobDetailActivity.this);
                        });
                    } else {
                        runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, JobDetailActivity.this));
                    }
                } else {
                    System.out.println(simpleDateFormat.format(new Date()) + ", " + "上次事件尚未结束，忽略本次取消收藏事件");
                }
            });
        } else {
            // 收藏
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                // The add path uses the same guard as the remove path, so an add and a remove can
                // never run at the same time.
                if (collectPositionOngoing.compareAndSet(false, true)) {
                    ResponseBody responseBody;
                    try {
                        System.out.println("收藏职位开始--------------------：");
                        // The position id goes in as a form field, while the uuid and token travel
                        // in the RequestInfo wrapper.
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        formBodyBuilder.add("positionId", String.valueOf(positionId));
                        FormBody requestBody = formBodyBuilder.build();
                        RequestInfo<RequestBody> requestInfo = new RequestInfo<>();
                        requestInfo.setUuid(user.getUserInfo().getUuid());
                        requestInfo.setToken(user.getToken());
                        requestInfo.setRequestBody(requestBody);
                        NormalLoadingDialog.showLoading(JobDetailActivity.this);
                        responseBody = UserApiImpl.getInstance().addFavoritePosition(requestInfo);
                        NormalLoadingDialog.stopLoading();
                    } finally {
                        collectPositionOngoing.compareAndSet(true, false);
                    }
                    if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                        return;
                    }
                    if (responseBody != null && responseBody.getCode() == 200) {
                        runOnUiThread(() -> {
                            // 更新变量
                            favoritePositionIds.add(positionId);
                            // 更新UI
                            initCollectView();
                            Utility.showToastMsgCenter("收藏成功", JobDetailActivity.this);
                        });
                    } else {
                        runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, JobDetailActivity.this));
                    }
                } else {
                    System.out.println(simpleDateFormat.format(new Date()) + ", " + "上次事件尚未结束，忽略本次收藏事件");
                }
            });
        }
    }

    /**
     * Converts spaces seconds into nanoseconds and compares it with the time since the last
     * accepted click. Example: spaces 1 gives 1,000,000,000 ns; a click 0.4 s after the last
     * accepted one returns true and leaves the stored time as it is, while a click 1.2 s after it
     * returns false and stores the new time. Only accepted clicks restart the interval.
     */
    public static boolean isFastClickCollectingUser(long spaces) { // spaces，单位是秒
        long spacesNanoTime = TimeUnit.NANOSECONDS.convert(spaces, TimeUnit.SECONDS);
        long currentTime = System.nanoTime();
        System.out.println(currentTime + ", " + lastSuccessfulClickTime + ", " + spacesNanoTime);
        if (currentTime - lastSuccessfulClickTime >= spacesNanoTime) {
            lastSuccessfulClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * 跳转到聊天
     */
    private void jumpToChat() {
        // Opens the chat with the recruiter, using the same "r" plus uuid id that the conversation
        // holder uses, with role 1.
        Intent intent = new Intent(this, ECChatActivity.class);
        intent.putExtra("userId", "r" + positionDetail.getRecruiter().getUuid());
        intent.putExtra("name", positionDetail.getRecruiter().getName());
        intent.putExtra("role", 1);
        startActivity(intent);
    }

    /**
     * send the card and jump to the chat
     */
    private void sendCardAndJumpToChat() {
        // With no stored conversation for this recruiter, a local conversation is created and a
        // card message is sent, and newCardHandler finishes the work; otherwise the chat opens at
        // once with nothing sent.
        Map<String, Conversation> conversationMap = ConversationHolder.getUserInstance().getConversationDataMap();
        String conversationId = "r" + positionDetail.getRecruiter().getUuid();
        if (conversationMap.get(conversationId) == null) {
            // 拉起本地一个聊天
            if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                return;
            }
            // The dialog shown here is closed by newCardHandler when the reply arrives.
            NormalProgressDialog.showLoading(JobDetailActivity.this, "正在创建聊天...");
            EMConversation chatConv = EMClient.getInstance().chatManager()
                    .getConversation(conversationId, EMConversation.EMConversationType.Chat, true);

            // 发出消息
            ChatCard card = generatePositionCard(0);
            // The card travels as JSON in the "card" attribute of a text message.
            EMMessage emMessage = EMMessage.createTxtSendMessage("[新招呼]", conversationId);
            emMessage.setAttribute("card", JsonUtil.toJson(card));
            SmackClient.getInstance().smackChatManager()
                    .sendMessage(emMessage, chatConv, JobDetailActivity.this, null, newCardHandler);
        } else {
            jumpToChat();
        }
    }

    /**
     * generate position card
     *
     * @param sponsor sender type of the card
     * @return card Model
     */
    private ChatCard generatePositionCard(int sponsor) {
        // Sender type 0 is used for a new chat and 1 when the chat's position is changed, and the
        // result of ChatUtils.newChatCard is returned with that type set.
        ChatCard card = ChatUtils.newChatCard(positionDetail, UserData.INSTANCE.getUser(), this);
        card.setSenderType(sponsor);
        return card;
    }

    /**
     * set chat status
     */
    private void setChatString() {
        // Does nothing before the detail is loaded, so the onResume call before loading finishes
        // has no effect; initData calls it again once loaded.
        if (positionDetail != null) {
            String conversationId = "r" + positionDetail.getRecruiter().getUuid();
            Map<String, Conversation> conversationMap = ConversationHolder.getUserInstance().getConversationDataMap();
            Conversation conversation = conversationMap.get(conversationId);
            bossInChat = conversation != null;
            // The button text depends only on whether any conversation with this recruiter exists,
            // not on whether it is about this position.
            int id = bossInChat ? R.string.contact_continue : R.string.contact_now;
            String string = getString(id);
            bt_contact.setText(string);
            if (conversation != null)
                positionInChat = positionDetail.getPosition().getId() == conversation.getPositionId();
        }
    }

    /**
     * ask whether to change the intended position of the chat
     */
    private void showChangePositionAlertDialog() {
        // Shown when a chat with this recruiter exists for another position; confirming sends a
        // sender-type 1 card whose reply goes to modifyCardHandler, and cancelling does nothing.
        EaseAlertDialog dialog = new EaseAlertDialog(this, null, "你正在与该招聘官沟通其他职位, 是否更换意向职位?", null, (confirmed, bundle) -> {
            if (confirmed) {
                if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                    return;
                }
                String conversationId = "r" + positionDetail.getRecruiter().getUuid();
                NormalProgressDialog.showLoading(JobDetailActivity.this, "正在更换意向职位...");

                // Passing true asks the chat manager to create the local conversation if it does
                // not exist yet, so the handler can insert the system entry.
                EMConversation chatConv = EMClient.getInstance().chatManager()
                        .getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
                // 更换卡片
                ChatCard card = generatePositionCard(1);
                EMMessage emMessage = EMMessage.createTxtSendMessage("[新招呼]", conversationId);
                emMessage.setAttribute("card", JsonUtil.toJson(card));
                SmackClient.getInstance().smackChatManager().sendMessage(emMessage, chatConv, JobDetailActivity.this, null, modifyCardHandler);
            }
        }, true);
        // The window background is set after show(), so the dialog already has its window when it
        // is styled.
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
    }

    /**
     * make part of the note text jump to customer activity
     */
    private void setJumpToCustomer() {
        // Makes part of the note string clickable, opening the customer screen with role 1. The
        // span starts one character after the first 请 and ends at the first 。. The span is drawn
        // green without an underline.
        String content = getResources().getString(R.string.job_detail_note);
        TextView textView = findViewById(R.id.tv_note);
        List<TextClickInput> clickInputList = new ArrayList<>();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
                    return;
                }
                Intent intent = new Intent(JobDetailActivity.this, CustomerActivity.class);
                intent.putExtra("role", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                ds.setUnderlineText(false);
            }
        };
        clickInputList.add(TextClickInput.newInstance(clickableSpan, content.indexOf("请") + 1, content.indexOf("。")));
        SpannableUtils.setTextPartialClickable(textView, content, clickInputList);
    }

    /**
     * Retry from the failure page: after the network check it returns to the loading state and
     * requests the detail again, restarting the same handler chain.
     */
    public void reload(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(JobDetailActivity.this)) {
            return;
        }
        setLoadingStatus(LoadingStatus.LOADING);
        initPosition();
    }
}
