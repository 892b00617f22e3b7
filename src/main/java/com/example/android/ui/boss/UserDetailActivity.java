/*
 * Shows a job seeker's profile to a recruiter and lets the recruiter start a chat, favorite the
 * person or report them. onCreate binds the views and listeners, then initData picks a position id
 * and fetches the user (plus, when the position id is positive, its position detail) on a network
 * pool thread, posting the rendering back to the UI thread. The contact button either opens an
 * existing chat, sends a card message whose outcome reaches newCardHandler, or, after a prompt,
 * sends a position-change card handled by modifyCardHandler. The favorite star goes through
 * collectUser, which is guarded by a static click timestamp and a static AtomicBoolean shared by
 * every instance. setLoadingStatus switches between the loading, failed and loaded panels, and
 * shows summary data from the intent until the full profile arrives.
 */
package com.example.android.ui.boss;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.example.android.common.ActiveStatus;
import com.example.android.fragment.EduLevelDialogFragment;
import com.example.android.fragment.FindUserFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.ReportActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.LoadingStatus;
import com.example.android.utils.Utility;
import com.example.chat.ECChatActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.GreetingItemHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.recruiter.RecruiterFavoriteUserIdHolder;
import com.hyphenate.common.model.ChatCard;
import com.hyphenate.common.model.GreetingItem;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.UserBasicDisplay;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.ProjectExperience;
import com.hyphenate.common.model.user.SummaryUserInfo;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserSummaryInfo;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.NetUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import preview.image.gallery.ImagePreviewBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 应聘者详情
 */
public class UserDetailActivity extends EpinBaseActivity implements GestureDetector.OnGestureListener {
    public static final String TAG = "UserDetailActivity";
    public static final int ShowDetailLineNum = 6;
    /**
     * nanoTime stamp of the last collect click that isFastClickCollectingUser accepted; static, so
     * it is shared by every instance, and it starts at 0.
     */
    public static long lastSuccessfulClickTime;
    /**
     * Set only once the user has loaded in initData; collectUser and initCollectView compare the
     * favorites list against it.
     */
    public String userUuid;
    public LinearLayout ll_edu_exp, ll_work_exp, ll_project_exp, ll_certificates, ll_interest;
    public TextView tv_title, tv_adv, tv_name, tv_info, tv_desire_title, tv_work_year, tv_edu_degree, tv_age, tv_load_failed,
            tv_active_status, tv_salary, tv_industry, tv_interest, tv_status, tv_work_exp_title;
    public ImageView iv_collect_user, iv_report_user;
    public CircleImageView user_head_image_url, user_header_gender;
    public Button bt_contact;
    /**
     * Null until the fetch in initData succeeds; the chat handlers, setChatString and
     * showBigPicture all read its user info.
     */
    public User user;
    /**
     * Stays null when no positive position id is resolved or the position fetch does not return
     * 200; the contact flow then refuses to send a card.
     */
    public PositionDetail positionDetail;
    public AutoLabelUI al_certificates;
    public UserBasicDisplay userBasicDisplay;
    public SummaryUserInfo summaryUser;
    public UserSummaryInfo summary;
    public List<UserSummaryInfo> userSummaryInfoList;
    public int index;
    public GestureDetector m_gestureDetector;
    public LinearLayout ll_loading, ll_load_success, ll_load_failed, ll_basic;
    public ScrollView sv_content;
    /**
     * Both start at -1 when the intent lacks them; initData may rewrite positionId from the
     * selected position or the recruiter's position list.
     */
    public int positionId, desireId;
    /**
     * Raw "uuid" extra; used for the fetches and as the report target, while userUuid comes from
     * the loaded profile.
     */
    public String intentUuid;
    /**
     * Receive the outcome of SmackClient sendMessage: what -1 means failure and what 0 means
     * success, as the switch statements read them.
     */
    public Handler newCardHandler, modifyCardHandler;
    /**
     * Lazily filled from RecruiterFavoriteUserIdHolder; it is changed only inside runOnUiThread
     * blocks after a successful request.
     */
    public List<String> favoriteUserUuids;
    /**
     * Static, so at most one add or remove favorite request runs at a time across all instances of
     * this screen.
     */
    public static AtomicBoolean collectUserOngoing = new AtomicBoolean(false);
    /**
     * userInChat and positionInChat are recomputed by setChatString; allowChangePosition comes
     * from the intent and defaults to false.
     */
    public boolean userInChat, positionInChat, allowChangePosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports isResuming, setup stops here, so no layout, views, listeners
        // or handlers are created.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_user_detail);
        // 手势滑动监听
        m_gestureDetector = new GestureDetector(this, this);

        bt_contact = findViewById(R.id.bt_contact);
        iv_collect_user = findViewById(R.id.collect_user);
        iv_report_user = findViewById(R.id.report);
        user_head_image_url = findViewById(R.id.user_head_image_url);
        user_header_gender = findViewById(R.id.user_header_gender);
        tv_adv = findViewById(R.id.tv_adv);
        tv_name = findViewById(R.id.tv_name);
        tv_info = findViewById(R.id.tv_info);
        tv_status = findViewById(R.id.tv_status);
        tv_active_status = findViewById(R.id.tv_active_status);
        tv_work_year = findViewById(R.id.tv_work_year);
        tv_edu_degree = findViewById(R.id.tv_edu_degree);
        tv_age = findViewById(R.id.tv_age);
        tv_desire_title = findViewById(R.id.tv_desire_title);
        tv_salary = findViewById(R.id.tv_salary);
        tv_industry = findViewById(R.id.tv_industry);
        tv_title = findViewById(R.id.tv_title);
        tv_interest = findViewById(R.id.tv_interest);
        tv_work_exp_title = findViewById(R.id.tv_work_exp_title);
        tv_load_failed = findViewById(R.id.tv_load_failed);
        sv_content = findViewById(R.id.sv_content);

        ll_edu_exp = findViewById(R.id.ll_edu_exp);
        ll_work_exp = findViewById(R.id.ll_work_exp);
        ll_project_exp = findViewById(R.id.ll_project_exp);
        ll_certificates = findViewById(R.id.ll_certificates);
        ll_interest = findViewById(R.id.ll_interest);
        // This id is resolved from the easeui library's R class, not the app's own.
        ll_loading = findViewById(com.hyphenate.easeui.R.id.ll_loading);
        ll_load_success = findViewById(R.id.ll_load_success);
        ll_load_failed = findViewById(R.id.ll_load_failed);
        ll_basic = findViewById(R.id.ll_basic);
        al_certificates = findViewById(R.id.al_certificates);

        // Order of checks: network, double click, talking to oneself, having a position, and then
        // the change-position prompt; only after all of them does it send a card or open the chat.
        bt_contact.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            if (!Utility.isFastDoubleClick()) {
                // Compares the loaded candidate's uuid with the logged-in recruiter's uuid.
                boolean selfClick = user.getUserInfo().getUuid().equals(RecruiterData.INSTANCE.getUuid());
                if (selfClick) {
                    Utility.showToastMsgCenter("不能自己和自己沟通", UserDetailActivity.this);
                    return;
                }
                if (positionDetail == null) {
                    Utility.showToastMsgCenter("至少发布一个职位", UserDetailActivity.this);
                    return;
                }
                // The prompt appears only when the caller allowed a change, a chat already exists,
                // and that chat's position differs from this one. For example, with a chat on
                // position 5 while this screen shows position 7, confirming calls changePosition.
                if (allowChangePosition && userInChat && !positionInChat) {
                    Dialog dialog = new EaseAlertDialog(this, null, "您正在与该人才沟通其他职位, 是否更换意向职位?",
                            null, (confirmed, bundle) -> {
                        if (confirmed) {
                            changePosition();
                        }
                    }, true);
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawableResource(com.hyphenate.easeui.R.drawable.round_white);
                    return;
                }

                sendCardAndJumpToChat();
            }
        });

        // The name in the title bar appears once the content scrolls 150 pixels or more, and hides
        // again above that.
        sv_content.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY >= 150) {
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
        });
        // The fetch is asynchronous; the handlers created below are needed only after a contact
        // click sends a message.
        initData();

        iv_collect_user.setOnClickListener(v -> {
            collectUser();
        });
        iv_report_user.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent intent = new Intent(UserDetailActivity.this, ReportActivity.class);
            intent.putExtra("role", 2);
            intent.putExtra("type", 3);
            // The report uses the uuid from the intent, so it works even before the profile has
            // loaded.
            intent.putExtra("uuid", intentUuid);
            startActivity(intent);
        });

        // Completes sendCardAndJumpToChat. On failure it clears any local conversation and shows a
        // toast; on success it records the conversation, may send a greeting and then opens the
        // chat.
        newCardHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NormalProgressDialog.stopLoading();
                String chatId = "u" + user.getUserInfo().getUuid();
                // The two-argument lookup can return null when no conversation exists, hence the
                // null check on the failure path.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId,
                        EMConversation.EMConversationType.Chat);
                switch (msg.what) {
                    case -1:
                        if (conversation != null) {
                            conversation.clear();
                        }
                        // handleMessage already runs on the main looper, so this posts nothing and
                        // the toast shows immediately.
                        runOnUiThread(() -> Utility.showToastMsg("创建聊天失败", UserDetailActivity.this));
                        break;
                    case 0:
                        //----------创建聊天成功----------
                        //---保存聊天会话信息
                        Conversation conv = new Conversation();
                        conv.setOppositeUuid(user.getUserInfo().getUuid());
                        conv.setPositionId(positionDetail.getPosition().getId());
                        conv.setSponsor(1);
                        conv.setAddress(CommonUtil.getDetailAddress(positionDetail.getPosition().getAddress().getCity(), positionDetail.getPosition().getAddress().getArea(), positionDetail.getPosition().getAddress().getCompanyAddr()));
                        conv.setHeadImg(user.getUserInfo().getHeadImg());
                        conv.setSalaryDown(positionDetail.getPosition().getSalaryDown());
                        conv.setSalaryUp(positionDetail.getPosition().getSalaryUp());
                        conv.setName(user.getUserInfo().getName());
                        conv.setCompanyName(positionDetail.getCompany().getShortName());
                        conv.setDuty(positionDetail.getRecruiter().getDuty());
                        conv.setPositionName(positionDetail.getPosition().getPositionName());

                        // conv_id is optional in the result bundle; when it is empty the
                        // Conversation keeps its own default id.
                        String convId = msg.getData().getString("conv_id");
                        if (!TextUtils.isEmpty(convId)) {
                            conv.setId(convId);
                        }
                        // The creation time comes from the result bundle and is 0 when the key is
                        // absent.
                        conv.setCreatedTime(msg.getData().getLong("expect_new_conv_time", 0));
                        // 新建聊天时保存更多信息，添加会话
                        ConversationHolder.getRecruiterInstance().addConversation(conv);
                        // 新建聊天，检查是否需要发送招呼语
                        if (RecruiterData.INSTANCE.getRecruiter() != null) {
                            RecruiterInfo recruiterInfo = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo();
                            if (recruiterInfo.getGreetingStatus() == 1) {
                                String content = "";
                                // Greeting id 999 uses the recruiter's own stored text; any other
                                // id is looked up in the greeting map, and content stays "" when
                                // no item matches.
                                if (recruiterInfo.getGreetingId() == 999) {
                                    content = recruiterInfo.getGreetingContent();
                                } else {
                                    GreetingItem item = GreetingItemHolder.BOSS_INSTANCE.getMap(UserDetailActivity.this).get(recruiterInfo.getGreetingId());
                                    if (item != null) {
                                        content = item.getContent();
                                    }
                                    if (content != null) {
                                        // The text between the first 「 and the first 」 is replaced
                                        // with the position name, and any "（示例职位）" left over is
                                        // removed. For example, "您好，「示例」在招人" with position
                                        // "Android开发" becomes "您好，「Android开发」在招人". String.replace
                                        // swaps every occurrence of that inner text, not only the
                                        // bracketed one.
                                        int start = content.indexOf("「");
                                        int end = content.indexOf("」");
                                        if (start >= 0 && end >= 0) {
                                            content = content.replace(content.substring(start + 1, end), positionDetail.getPosition().getPositionName())
                                                    .replace("（示例职位）", "");
                                        }
                                    }
                                }

                                // An empty greeting sends nothing; the chat still opens below.
                                if (!TextUtils.isEmpty(content)) {
                                    // 创建聊天成功以后，自动发送招呼语
                                    EMMessage emMessage = EMMessage.createTxtSendMessage(content, chatId);
                                    // 发送消息
                                    SmackClient.getInstance().smackChatManager().sendMessage(emMessage, conversation,
                                            UserDetailActivity.this, null);
                                }
                            }
                        }
                        jumpToChat();
                        break;
                }
            }
        };

        // Completes changePosition. On success it points the existing conversation at the new
        // position and inserts a local notice of the change before opening the chat.
        modifyCardHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NormalProgressDialog.stopLoading();
                String chatId = "u" + user.getUserInfo().getUuid();
                // The third argument creates the conversation when it is absent, so insertMessage
                // below always has a target.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId,
                        EMConversation.EMConversationType.Chat, true);
                switch (msg.what) {
                    case -1:
                        runOnUiThread(() -> Utility.showToastMsg("更换意向职位失败", UserDetailActivity.this));
                        break;
                    case 0:
                        //---保存聊天会话信息
                        Conversation conv = ConversationHolder.getConversationById(chatId);
                        conv.setPositionId(positionDetail.getPosition().getId());
                        conv.setPositionName(positionDetail.getPosition().getPositionName());

                        // 插入一条更换职位的系统消息
                        EMMessage message = EMMessage.createTxtSendMessage("test", chatId);
                        message.setAttribute("chat_system", 999);
                        message.setAttribute("chat_system_from",
                                "您更换了与对方沟通的职位");
                        message.setAttribute("chat_system_to",
                                "对方更换了与您沟通的职位");
                        message.setUnread(false);
                        // When the result bundle supplies additional_msg_id, the local notice
                        // takes that id; the empty default keeps the generated one.
                        String additionalMsgId = msg.getData().getString("additional_msg_id", "");
                        if (!additionalMsgId.isEmpty()) {
                            message.setMsgId(additionalMsgId);
                        }
                        conversation.insertMessage(message);

                        jumpToChat();
                        break;
                }
            }
        };
    }

    // 改变意向职位，发送新的职位卡片
    private void changePosition() {
        // The loading dialog shown next stays up until modifyCardHandler calls stopLoading.
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        String chatId = "u" + user.getUserInfo().getUuid();
        NormalProgressDialog.showLoading(this, "正在创建聊天...");
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(chatId,
                EMConversation.EMConversationType.Chat, true);
        ChatCard chatCard = ChatUtils.newChatCard(positionDetail, user, UserDetailActivity.this);
        // The sender type is set to 1 on this path only; the new-chat path leaves the card's
        // default.
        chatCard.setSenderType(1);
        EMMessage emMessage = EMMessage.createTxtSendMessage("[新招呼]", chatId);
        // The card is serialized to JSON under the "card" attribute, and "[新招呼]" is the text body.
        emMessage.setAttribute("card", JsonUtil.toJson(chatCard));
        // 发送消息
        SmackClient.getInstance().smackChatManager().sendMessage(emMessage, emConversation,
                UserDetailActivity.this, null, modifyCardHandler);
    }

    /**
     * The chat id is "u" plus the user uuid, the same key form that the handlers and
     * ConversationHolder lookups use.
     */
    private void jumpToChat() {
        Intent intent = new Intent(this, ECChatActivity.class);
        intent.putExtra("userId", "u" + user.getUserInfo().getUuid());
        intent.putExtra("name", user.getUserInfo().getName());
        intent.putExtra("role", 2);
        startActivity(intent);
    }

    /**
     * With a cached conversation for this user it only opens the chat; otherwise it sends a card
     * and newCardHandler finishes the flow.
     */
    private void sendCardAndJumpToChat() {
        if (positionDetail == null) {
            Log.e(TAG, "职位为空");
            Utility.showToastMsg("意向职位为空，请检查后重试", this);
            return;
        }
        Conversation conversation = ConversationHolder.getRecruiterInstance().getConversationDataMap().get("u" + user.getUserInfo().getUuid());
        // 新建聊天
        if (conversation == null) {
            // The network check applies only to creating a chat; an existing chat can be opened
            // without one.
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            NormalProgressDialog.showLoading(this, "正在创建聊天...");
            String chatId = "u" + user.getUserInfo().getUuid();
            EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(chatId,
                    EMConversation.EMConversationType.Chat, true);
            ChatCard chatCard = ChatUtils.newChatCard(positionDetail, user, UserDetailActivity.this);
            EMMessage emMessage = EMMessage.createTxtSendMessage("[新招呼]", chatId);
            emMessage.setAttribute("card", JsonUtil.toJson(chatCard));
            // 发送消息
            SmackClient.getInstance().smackChatManager().sendMessage(emMessage, emConversation,
                    UserDetailActivity.this, null, newCardHandler);
        } else {
            jumpToChat();
        }
    }

    // 收藏人才处理逻辑
    private void collectUser() {
        // Toggles the favorite: the UI thread decides between add and remove from the cached list,
        // a worker thread calls the API, and the UI thread updates the list and the star.
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        // Created per call and captured by the worker lambda, so no instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 快速点击，跳过
        if (isFastClickCollectingUser(1)) {
            System.out.println(sdf.format(new Date()) + "，点击事件触发得太快");
            return;
        }
        // 尚未获取收藏人才IDs则先获取
        if (favoriteUserUuids == null) {
            favoriteUserUuids = RecruiterFavoriteUserIdHolder.getInstance(RecruiterData.INSTANCE.getUuid()).getData(this);
            if (favoriteUserUuids == null) {
                return;
            }
        }
        // 开始执行收藏或取消收藏人才操作
        if (favoriteUserUuids.contains(userUuid)) {
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                // Only the thread that flips the flag from false to true makes the request; a
                // click arriving while one is running is only logged.
                if (collectUserOngoing.compareAndSet(false, true)) {
                    ResponseBody responseBodyL = null;
                    try {
                        System.out.println(sdf.format(new Date()) + "，取消收藏开始--------------------：");
                        NormalLoadingDialog.showLoading(this);
                        responseBodyL = RecruiterApiImpl.getInstance().deleteFavoriteUser(RecruiterData.INSTANCE.getUuid(), RecruiterData.INSTANCE.getToken(), userUuid);
                        NormalLoadingDialog.stopLoading();
                    } finally {
                        // Runs even if the API call throws, so the flag is always released.
                        collectUserOngoing.compareAndSet(true, false);
                    }
                    // authenticationValid runs only for a non-null response.
                    if (responseBodyL != null && !Utility.authenticationValid(this, responseBodyL.getCode())) {
                        return;
                    } else if (responseBodyL != null && responseBodyL.getCode() == 200) {
                        runOnUiThread(() -> {
                            // Removes every matching entry, duplicates included.
                            Iterator<String> it = favoriteUserUuids.iterator();
                            while (it.hasNext()) {
                                String x = it.next();
                                if (x.equals(userUuid)) {
                                    it.remove();
                                }
                            }
                            initCollectView();
                            Utility.showToastMsgCenter("取消收藏", UserDetailActivity.this);
                        });
                    } else {
                        // Copied into an effectively final local so the lambda can capture it; a
                        // null response also ends up here.
                        ResponseBody finalResponseBodyL = responseBodyL;
                        runOnUiThread(() -> {
                            Utility.showErrorMsgByResponse(finalResponseBodyL, this);
                        });
                    }
                } else {
                    System.out.println(sdf.format(new Date()) + ", 上次事件尚未结束，忽略本次取消收藏事件");
                }
            });
        } else {
            // 收藏人才
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                if (collectUserOngoing.compareAndSet(false, true)) {
                    ResponseBody<?> responseBodyL = null;
                    try {
                        System.out.println(sdf.format(new Date()) + "收藏人才开始--------------------：");
                        FormBody.Builder builder = new FormBody.Builder();
                        // positionId is whatever initData resolved, which can be 0 or -1.
                        builder.add("userUuid", String.valueOf(userUuid));
                        builder.add("positionId", String.valueOf(positionId));

                        FormBody formBody = builder.build();
                        RequestInfo<RequestBody> requestInfo = new RequestInfo<>();
                        requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
                        requestInfo.setToken(RecruiterData.INSTANCE.getToken());
                        requestInfo.setRequestBody(formBody);

                        NormalLoadingDialog.showLoading(this);
                        responseBodyL = RecruiterApiImpl.getInstance().addFavoriteUser(requestInfo);
                        NormalLoadingDialog.stopLoading();
                    } finally {
                        collectUserOngoing.compareAndSet(true, false);
                    }
                    // As in the removal branch, the code is read only for a non-null response.
                    if (responseBodyL != null && !Utility.authenticationValid(this, responseBodyL.getCode())) {
                        return;
                    } else if (responseBodyL != null && responseBodyL.getCode() == 200) {
                        runOnUiThread(() -> {
                            favoriteUserUuids.add(userUuid);
                            initCollectView();
                            Utility.showToastMsgCenter("收藏成功", UserDetailActivity.this);
                        });

                    } else {
                        ResponseBody<?> finalResponseBodyL = responseBodyL;
                        runOnUiThread(() -> {
                            Utility.showErrorMsgByResponse(finalResponseBodyL, this);
                        });
                    }
                } else {
                    System.out.println(sdf.format(new Date()) + ", 上次事件尚未结束，忽略本次收藏事件");
                }
            });
        }
    }

    /**
     * Uses the same lazy load as collectUser; it shows the selected star when the cached list
     * holds userUuid and the plain star otherwise.
     */
    private void initCollectView() {
        if (favoriteUserUuids == null) {
            favoriteUserUuids = RecruiterFavoriteUserIdHolder.getInstance(RecruiterData.INSTANCE.getUuid()).getData(this);
            if (favoriteUserUuids == null) {
                return;
            }
        }
        if (favoriteUserUuids.contains(userUuid)) {
            iv_collect_user.setImageResource(R.mipmap.star_selected);
        } else {
            iv_collect_user.setImageResource(R.mipmap.star);
        }
    }

    /**
     * 检测是否快速点击
     *
     * @param intervalSeconds 间隔时间，单位：秒
     * @return 是否快速点击
     */
    public static boolean isFastClickCollectingUser(long intervalSeconds) {
        long thresholdValue = TimeUnit.NANOSECONDS.convert(intervalSeconds,
                TimeUnit.SECONDS);
        long currentTime = System.nanoTime();
        System.out.println(currentTime + ", " + lastSuccessfulClickTime + ", "
                + thresholdValue);
        if ((currentTime - lastSuccessfulClickTime) < thresholdValue) {
            return true;
        } else {
            lastSuccessfulClickTime = currentTime;
            return false;
        }
    }

    //初始化用户数据
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            intentUuid = intent.getStringExtra("uuid");
            positionId = intent.getIntExtra("positionId", -1);
            desireId = intent.getIntExtra("desireId", -1);
            summary = (UserSummaryInfo) intent.getSerializableExtra("summary");
            summaryUser = (SummaryUserInfo) intent.getSerializableExtra("summaryUserInfo");
            userBasicDisplay = (UserBasicDisplay) intent.getSerializableExtra("userBasic");
            allowChangePosition = intent.getBooleanExtra("allowChangePosition", false);
            userSummaryInfoList = (List<UserSummaryInfo>) intent.getSerializableExtra("list");
            index = intent.getIntExtra("index", 0);
            // A value of 1 from NetUtil.getNetWorkStart takes the no-connection path, and no
            // request is made.
            if (NetUtil.getNetWorkStart(this) == 1) {
                setLoadingStatus(LoadingStatus.LOAD_FAILED_NO_CONNECTION);
            } else {
                setLoadingStatus(LoadingStatus.LOADING);
                ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                    ResponseBody<User> responseBody = null;
                    // When a "key" extra exists, the user is fetched by key first, and each later
                    // fetch is skipped once responseBody is set.
                    String key = intent.getStringExtra("key");
                    if (!TextUtils.isEmpty(key)) {
                        responseBody = UserApiImpl.getInstance().getUser(intent.getStringExtra("uuid"), RecruiterData.INSTANCE.getToken(), key);
                    }
                    PositionShortInfo selPos;
                    // Id 0 becomes the selected position's id; with no selected position, the id
                    // is forced to 0. An intent id of -1 with position 12 selected matches neither
                    // branch and stays -1, so no position detail is fetched.
                    if (positionId == 0 && (selPos = FindUserFragment.selectedPosition) != null) {
                        positionId = selPos.getId();
                    } else if (FindUserFragment.selectedPosition == null) {
                        Log.e(TAG, "招聘官无开放职位");
                        positionId = 0;
                    }
                    // A positive desire id fetches the user for that desire, unless the key fetch
                    // already did.
                    if (desireId > 0) {
                        if (responseBody == null) {
                            responseBody = UserApiImpl.getInstance().getUserWithDesireId(intentUuid, RecruiterData.INSTANCE.getToken(), desireId);
                        }
                    }
                    // Runs only when nothing has been fetched yet. The id must be in the
                    // recruiter's list with status 2; otherwise the selected position or 0 is
                    // used. For example, id 7 listed with status 3 and position 12 selected gives
                    // 12.
                    if (positionId > 0) {
                        if (responseBody == null) {
                            // 职位不在招聘官的职位列表中，或状态不为2时，改用当前选中的职位
                            boolean found = false;
                            if (RecruiterData.INSTANCE.getPositionShortInfoList() != null && !RecruiterData.INSTANCE.getPositionShortInfoList().isEmpty()) {
                                for (PositionShortInfo positionShortInfo : RecruiterData.INSTANCE.getPositionShortInfoList()) {
                                    if (positionShortInfo.getId() == positionId) {
                                        found = true;
                                        if (positionShortInfo.getStatus() != 2) {
                                            if (FindUserFragment.selectedPosition != null) {
                                                positionId = FindUserFragment.selectedPosition.getId();
                                            } else {
                                                positionId = 0;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (!found) {
                                if (FindUserFragment.selectedPosition != null) {
                                    positionId = FindUserFragment.selectedPosition.getId();
                                } else {
                                    positionId = 0;
                                }
                            }
                        }
                    }
                    // Fallback fetch by the resolved position id.
                    if (responseBody == null) {
                        responseBody = UserApiImpl.getInstance().getUser(intentUuid, RecruiterData.INSTANCE.getToken(), positionId);
                    }
                    ResponseBody<PositionDetail> responseBodyV = null;
                    // The position detail is fetched only for a positive id; an authentication
                    // failure returns early and leaves the loading panel showing.
                    if (positionId > 0) {
                        responseBodyV = PositionApiImpl.getInstance().getPositionDetailById(positionId, RecruiterData.INSTANCE.getToken());
                        if (responseBodyV != null && !Utility.authenticationValid(this, responseBodyV.getCode())) {
                            return;
                        } else if (responseBodyV != null && responseBodyV.getCode() == 200) {
                            positionDetail = responseBodyV.getData();
                        }
                    }
                    if (!Utility.authenticationValid(this, responseBody.getCode())) {
                        return;
                    } else if (responseBody != null && responseBody.getCode() == 200) {
                        user = responseBody.getData();
                        userUuid = user.getUserInfo().getUuid();
                        int gender = R.mipmap.male;
                        // Gender 2 uses the female icon; every other value uses the male icon.
                        if (user.getUserInfo().getGender() == 2) {
                            gender = R.mipmap.female;
                        }
                        int finalGender = gender;

                        runOnUiThread(() -> {
                            ImageLoaderUtils.loadHeadUser(user.getUserInfo()
                                    .getHeadImg(), user_head_image_url, user.getUserInfo().getGender());
                            user_header_gender.setImageDrawable(getDrawable(finalGender));
                            tv_name.setText(user.getUserInfo().getName());
                            tv_title.setText(user.getUserInfo().getName());
                            tv_work_exp_title.setText(user.getUserInfo()
                                    .getIdentity() == UserRole.STUDENT.getCode() ? "实习经历" : "工作经历");

                            // Sorts the lists in place by their natural order, so the work entry
                            // at index 0 below is the first one after sorting.
                            Collections.sort(user.getWorkExperience());
                            Collections.sort(user.getProjectExperience());
                            Collections.sort(user.getEducateExperience());

                            WorkExperience workExp = null;
                            if (user.getWorkExperience().size() > 0) {
                                workExp = user.getWorkExperience().get(0);
                            }

                            if (workExp != null) {
                                tv_info.setText(workExp.getCompanyName() + " · " + workExp.getPositionName());
                            }
                            int workStatus = user.getUserInfo().getWorkStatus();
                            // Maps workStatus to an array index: 0 goes to 2 and any other n goes
                            // to n-1, so 1 gives 0 and 3 gives 2.
                            tv_status.setText(getResources().getStringArray(R.array.workStatus)[workStatus == 0 ? 2 : workStatus-1]);
                            tv_adv.setText(user.getUserInfo().getAdvantage());

                            if (user.getJobDesire() != null && !user.getJobDesire().isEmpty()) {
                                JobDesire jobDesire = user.getJobDesire().get(0);
                                if (jobDesire != null) {
                                    tv_desire_title.setText(jobDesire.getPositionName() + " · " + jobDesire.getCityName());
                                    tv_salary.setText(CommonUtil.getSalary(jobDesire.getSalaryDown(), jobDesire.getSalaryUp()));
                                    tv_industry.setText(getIndustry(jobDesire.getIndustry()));
                                }
                            }
                            // A non-empty "workYear" extra takes priority over the value computed
                            // from graduation year and work year.
                            String workYearInfo = intent.getStringExtra("workYear");
                            workYearInfo = TextUtils.isEmpty(workYearInfo) ? CommonUtil.getWorkYearDisplay(user.getGraduatedYear(), user.getUserInfo().getWorkYear()) : workYearInfo;
                            tv_work_year.setText(workYearInfo);
                            // The degree code is parsed with Integer.valueOf; the label is hidden
                            // when the lookup returns empty text.
                            tv_edu_degree.setText(CommonUtil.getDegree(Integer.valueOf(user.getUserInfo().getEduDegree())));
                            if (tv_edu_degree.getText().toString().isEmpty()) {
                                tv_edu_degree.setVisibility(View.GONE);
                            }
                            tv_age.setText(CommonUtil.getAge(user.getUserInfo().getBirthday()) + "岁");
                            tv_active_status.setText(ActiveStatus.getStatusByTime(user.getUserInfo().getOnlineAt()).value());
                            initEduInfo();
                            initWorkInfo();
                            initProjectInfo();
                            initCertificates();
                            if (!TextUtils.isEmpty(user.getUserInfo().getHobbies())) {
                                ll_interest.setVisibility(View.VISIBLE);
                                tv_interest.setText(user.getUserInfo().getHobbies());
                            }

                            // Sets the contact button state before the loaded panel appears; the
                            // star is refreshed after.
                            setChatString();
                            setLoadingStatus(LoadingStatus.LOAD_COMPLETE);
                            initCollectView();
                        });

                    } else {
                        ResponseBody<User> finalResponseBody = responseBody;
                        runOnUiThread(() -> {
                            Utility.showErrorMsgByResponse(finalResponseBody, this);
                        });

                        // Called from the worker thread, which is possible because
                        // setLoadingStatus posts itself to the UI thread.
                        setLoadingStatus(LoadingStatus.LOAD_FAILED);
                    }
                });
            }
        }
    }

    /**
     * Adds one label per certificate and shows the section only when there is at least one.
     */
    private void initCertificates() {
        List<Item> certifications = user.getCertification();
        if (certifications.isEmpty()) {
            return;
        }
        for (Item certification : certifications) {
            al_certificates.addLabel(certification.getName());
        }
        ll_certificates.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one row per project, shown as "name · role" and "start-end", and reveals the
     * section only when the list is not empty.
     */
    private void initProjectInfo() {
        List<ProjectExperience> projectExperiences = user.getProjectExperience();
        if (projectExperiences.isEmpty()) {
            return;
        }
        for (ProjectExperience projectExperience : projectExperiences) {
            View projectItem = getLayoutInflater().inflate(R.layout.user_detail_project_item, null);
            TextView projectName = projectItem.findViewById(R.id.tv_title);
            TextView duration = projectItem.findViewById(R.id.tv_duration);
            TextView projectDesc = projectItem.findViewById(R.id.tv_description);
            projectName.setText(projectExperience.getProjectName() + " · " + projectExperience.getProjectRole());
            duration.setText(projectExperience.getStartTime() + "-" + projectExperience.getEndTime());
            projectDesc.setText(projectExperience.getProjectDesc());
            ll_project_exp.addView(projectItem);
        }
        ll_project_exp.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the section for a null or empty list; otherwise it appends one row per job, and these
     * rows are sorted by the time this runs.
     */
    private void initWorkInfo() {
        List<WorkExperience> workExperiences = user.getWorkExperience();
        if (workExperiences == null || workExperiences.isEmpty()) {
            ll_work_exp.setVisibility(View.GONE);
            return;
        }
        for (WorkExperience workExperience : workExperiences) {
            View workItem = getLayoutInflater().inflate(R.layout.user_detail_work_item, null);
            TextView companyName = workItem.findViewById(R.id.tv_company);
            TextView duration = workItem.findViewById(R.id.tv_duration);
            TextView positionName = workItem.findViewById(R.id.tv_position);
            TextView workContent = workItem.findViewById(R.id.tv_content);

            AutoLabelUI al_tag = workItem.findViewById(R.id.al_tag);
            // Tags are comma-separated and empty pieces are skipped, so "a,,b" adds a and b.
            for (String tag : workExperience.getTags().split(",")) {
                if (!tag.isEmpty()) {
                    al_tag.addLabel(tag);
                }
            }
            companyName.setText(workExperience.getCompanyName());
            duration.setText(workExperience.getStartTime() + "-" + workExperience.getEndTime());
            positionName.setText(workExperience.getPositionName());
            workContent.setText(workExperience.getWorkContent());

            ll_work_exp.addView(workItem);
        }
    }

    /**
     * Appends one row per education entry; unlike the project and certificate sections, it does
     * not change the section's visibility.
     */
    private void initEduInfo() {
        List<EducateExperience> educateExperiences = user.getEducateExperience();
        for (EducateExperience educateExperience : educateExperiences) {
            View eduItem = getLayoutInflater().inflate(R.layout.user_detail_edu_item, null);
            TextView school = eduItem.findViewById(R.id.tv_school);
            TextView duration = eduItem.findViewById(R.id.tv_duration);
            TextView major = eduItem.findViewById(R.id.tv_info);
            school.setText(educateExperience.getSchoolName());
            duration.setText(educateExperience.getStartTime() + "-" + educateExperience.getEndTime());
            major.setText(getEduInfo(educateExperience.getMajorName(), EduLevelDialogFragment.getDegreeByLevelId(educateExperience.getEduDegree())));
            ll_edu_exp.addView(eduItem);
        }
    }

    /**
     * Returns "行业不限" for null or empty input; "互联网,金融" becomes "期望行业 :  互联网 · 金融", with two spaces
     * after the colon.
     */
    private String getIndustry(String industry) {
        if (TextUtils.isEmpty(industry)) {
            return "行业不限";
        }
        String separator = " · ";
        industry = industry.replaceAll(",", separator);
        return "期望行业" + " : " + " " + industry;
    }

    /**
     * "计算机" with "本科" gives "计算机 · 本科"; an empty major gives just the degree text.
     */
    private String getEduInfo(String majorName, String eduLevel) {
        String separator = " · ";
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(majorName)) {
            builder.append(majorName).append(separator);
        }
        builder.append(eduLevel);
        return builder.toString();
    }

    @Override
    public void back(View v) {
        Intent intent = new Intent();
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        m_gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int FLIP_DISTANCE = 100;
        if (e1.getX() - e2.getX() > FLIP_DISTANCE && Math.abs(velocityX) > 200) {
            System.out.println("左滑");
        }
        if (e2.getX() - e1.getX() > FLIP_DISTANCE && Math.abs(velocityX) > 200) {
            System.out.println("右滑");
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onResume() {
        // Refreshes the contact button on return, for example from a chat; skipped until the user
        // has loaded.
        super.onResume();
        if (user != null) {
            setChatString();
        }
    }

    /**
     * userInChat follows whether a conversation exists; positionInChat is updated only when both
     * the position detail and the conversation exist, otherwise it keeps its previous value.
     */
    private void setChatString() {
        String chatId = "u" + user.getUserInfo().getUuid();
        Conversation conversation = ConversationHolder.getRecruiterInstance().getConversationDataMap().get(chatId);
        userInChat = conversation != null;
        if (positionDetail != null && conversation != null) {
            positionInChat = conversation.getPositionId() == positionDetail.getPosition().getId();
        }
        String contactString = getString(userInChat ? R.string.contact_continue : R.string.contact_now);
        bt_contact.setText(contactString);
        bt_contact.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return m_gestureDetector.onTouchEvent(event);
    }

    /**
     * Retries the full load after a network check; the failure layout triggers it.
     */
    public void reload(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }
        initData();
    }

    /**
     * Posts to the UI thread, so worker threads can call it. For every state except LOAD_COMPLETE
     * it fills name and info from summary, summaryUser or userBasicDisplay, the first one that is
     * non-null, and hides the star.
     */
    private void setLoadingStatus(LoadingStatus loadingStatus) {
        runOnUiThread(() -> {
            boolean loadSuccess = true;
            switch (loadingStatus) {
                case LOADING:
                    ll_loading.setVisibility(View.VISIBLE);
                    ll_load_failed.setVisibility(View.GONE);
                    ll_load_success.setVisibility(View.GONE);
                    loadSuccess = false;
                    break;
                case LOAD_FAILED:
                    ll_loading.setVisibility(View.GONE);
                    ll_load_failed.setVisibility(View.VISIBLE);
                    ll_load_success.setVisibility(View.GONE);
                    tv_load_failed.setText(getResources().getString(R.string.network_bad_page));
                    loadSuccess = false;
                    break;
                case LOAD_COMPLETE:
                    ll_loading.setVisibility(View.GONE);
                    ll_load_failed.setVisibility(View.GONE);
                    ll_load_success.setVisibility(View.VISIBLE);
                    loadSuccess = true;
                    break;
                case LOAD_FAILED_NO_CONNECTION:
                    ll_loading.setVisibility(View.GONE);
                    ll_load_failed.setVisibility(View.VISIBLE);
                    ll_load_success.setVisibility(View.GONE);
                    tv_load_failed.setText(getResources().getString(R.string.network_unavailable_page));
                    loadSuccess = false;
                    break;
            }
            if (!loadSuccess) {
                if (summary != null) {
                    tv_name.setText(summary.getUserInfo().getName());
                    tv_info.setText(summary.getWorkInfo().getPositionDisplay());
                    ll_basic.setVisibility(View.VISIBLE);
                } else if (summaryUser != null) {
                    tv_name.setText(summaryUser.getName());
                    tv_info.setText(summaryUser.getPositionDisplay());
                    ll_basic.setVisibility(View.VISIBLE);
                } else if (userBasicDisplay != null) {
                    tv_name.setText(userBasicDisplay.getName());
                    tv_info.setText(userBasicDisplay.getPositionDisplay());
                    ll_basic.setVisibility(View.VISIBLE);
                } else {
                    ll_basic.setVisibility(View.GONE);
                }
                iv_collect_user.setVisibility(View.GONE);
            } else {
                ll_basic.setVisibility(View.VISIBLE);
                iv_collect_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Previews the head image from the image loader's disk cache file when one exists, and from
     * the URL otherwise.
     */
    public void showBigPicture(View view) {
        File file = ImageLoader.getInstance().getDiskCache().get(user.getUserInfo().getHeadImg());
        String uri;
        if (file == null) {
            uri = user.getUserInfo().getHeadImg();
        } else {
            uri = file.getAbsolutePath();
        }

        ImagePreviewBuilder preview = ImagePreviewBuilder.create();
        preview.setContext(UserDetailActivity.this);
        preview.setUrl(uri);
        preview.setShowIndicator(false);
        preview.show();
    }
}
