/*
 * Builds a three-page ViewPager driven by three tab labels, and keeps the label highlight matched
 * to the page for both swipes and taps. Page 0 is a conversation list whose item clicks open
 * ECChatActivity; the other two pages are chosen by role. Between onResume and onStop, an
 * incoming-message listener and refreshConvList keep the list current. refreshConvList refetches
 * conversations on a network thread only when the held conversation store is flagged as failed,
 * then stores them, syncs chat data and redraws the list on the UI thread.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.android.listener.IncomingChatMessagePostListener;
import com.example.android.listener.XmppIncomingListener;
import com.example.android.utils.Utility;
import com.example.chat.ECChatActivity;
import com.example.chat.MyConversationListFragment;
import com.example.jobAndroid.R;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 消息界面
 * 包括会话列表、关注我的、看过我的的用户列表
 */

public class Message_Fragment extends Fragment implements View.OnClickListener {

    //控件
    public ViewPager viewPager;
    public TextView tv_chat;
    public TextView tv_follow_me;
    public TextView tv_seen_me;

    //子Fragment
    public MyConversationListFragment msg_chat_fragment;
    public Fragment followMeFragment;
    public Fragment seenMeFragment;

    //ViewPage数据集合
    public List<Fragment> fragments;

    public Activity activity;

    //角色
    public int role;

    public static final String TAG = "Message_Fragment";

    /**
     * The order of fragments fixes the tab mapping (0 conversations, 1 follow-me, 2 seen-me),
     * which onPageSelected and onClick both depend on.
     */
    private void initPager() {
        fragments = new ArrayList<>();

        // role 1 picks the User pages; any other value, including the default 0 when setRole was
        // never called, picks the Boss pages.
        if (role == 1) {
            followMeFragment = new UserFollowMeFragment();
        } else {
            followMeFragment = new BossFollowMeFragment();
        }

        if (role == 1) {
            seenMeFragment = new UserSeenMeFragment();
        } else {
            seenMeFragment = new BossSeenMeFragment();
        }

        //添加fragment
        fragments.add(msg_chat_fragment);
        fragments.add(followMeFragment);
        fragments.add(seenMeFragment);

        //加载适配器
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Swipes update the highlight here. Taps go through onClick, and setCurrentItem also fires
        // onPageSelected when the page changes, so a tap applies the same highlight twice.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            //切换页面
            @Override
            public void onPageSelected(int i) {
                //滑动选中
                if (i == 0) {
                    Utility.select(tv_chat, getContext());
                    Utility.unSelect(tv_follow_me, getContext());
                    Utility.unSelect(tv_seen_me, getContext());
                } else if (i == 1) {
                    Utility.select(tv_follow_me, getContext());
                    Utility.unSelect(tv_seen_me, getContext());
                    Utility.unSelect(tv_chat, getContext());
                } else {
                    // With three pages, the only index reaching this branch is 2.
                    Utility.select(tv_seen_me, getContext());
                    Utility.unSelect(tv_follow_me, getContext());
                    Utility.unSelect(tv_chat, getContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //初始化控件
    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.msg_vp);
        tv_chat = (TextView) view.findViewById(R.id.tv_chat);
        tv_follow_me = (TextView) view.findViewById(R.id.tv_follow_me);
        tv_seen_me = (TextView) view.findViewById(R.id.tv_seen_me);
        tv_chat.setOnClickListener(this);
        tv_follow_me.setOnClickListener(this);
        tv_seen_me.setOnClickListener(this);
    }

    /**
     * Registered in onResume and removed in onStop; it ignores the message content and only
     * refreshes the conversation list.
     */
    public IncomingChatMessagePostListener postListener = message -> refreshUIWithMessage();

    /**
     * Returns the prebuilt instances from fragments, so each page keeps the same fragment object,
     * nested under this fragment's child manager.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params of the layout's root element are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_message, null);
        // The conversation fragment is created once and reused when the view is recreated, while
        // initPager builds new follow-me and seen-me fragments each time.
        if (msg_chat_fragment == null) {
            msg_chat_fragment = new MyConversationListFragment();
        }
        activity = getActivity();
        msg_chat_fragment.setActivity(activity);
        // The conversation list receives this fragment's own arguments unchanged.
        msg_chat_fragment.setArguments(getArguments());
        msg_chat_fragment.setConversationListItemClickListener(conversation -> {
            Intent intent = new Intent(activity, ECChatActivity.class);
            intent.putExtra("userId", conversation.conversationId());
            intent.putExtra("chatType", 1);
            //未读消息
            intent.putExtra("unreadCount", conversation.getUnreadMsgCount());
            // Conversation ids starting with "r" get role 1; all others get role 2.
            intent.putExtra("role", !conversation.conversationId().startsWith("r") ? 2 : 1);
            startActivity(intent);
        });
        // initView must run first, because initPager uses viewPager and the page listener uses the
        // tab labels.
        initView(view);
        initPager();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity was set in onCreateView, which runs before onResume.
        XmppIncomingListener.getInstance(activity).setPostListener(postListener);
        refreshConvList();
    }

    @Override
    public void onStop() {
        // Unregisters the listener set in onResume, so incoming messages stop refreshing the list
        // while the fragment is stopped.
        XmppIncomingListener.getInstance(activity).removePostListener();
        super.onStop();
    }

    /**
     * Called from the network thread and from message callbacks, so the refresh is posted to the
     * UI thread.
     */
    private void refreshUIWithMessage() {//更新消息列表
        Log.i(TAG, "刷新消息列表");
        activity.runOnUiThread(() -> {
            if (msg_chat_fragment != null) {
                msg_chat_fragment.refresh();
            }
        });
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_chat) {

            viewPager.setCurrentItem(0);
            Utility.select(tv_chat, activity);
            Utility.unSelect(tv_follow_me, activity);
            Utility.unSelect(tv_seen_me, activity);

        } else if (i == R.id.tv_follow_me) {
            viewPager.setCurrentItem(1);
            Utility.select(tv_follow_me, activity);
            Utility.unSelect(tv_chat, activity);
            Utility.unSelect(tv_seen_me, activity);

        } else if (i == R.id.tv_seen_me) {
            viewPager.setCurrentItem(2);
            Utility.select(tv_seen_me, activity);
            Utility.unSelect(tv_follow_me, activity);
            Utility.unSelect(tv_chat, activity);

        }
    }

    /**
     * 刷新对话列表
     */
    public void refreshConvList() {
        // The user side is checked first. The recruiter side is tried only when UserData holds no
        // user or the user store is not flagged as failed. A remote reload happens only after an
        // earlier load was flagged as failed.
        if (UserData.INSTANCE.getUser() != null
                && ConversationHolder.getUserInstance().isRemoteLoadFailed()) {
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                ResponseBody<List<Conversation>> conversations =
                        UserApiImpl.getInstance().getConversations(UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken());
                // A null response or any code other than 200 leaves the failed flag set, so the
                // next onResume tries again.
                if (conversations == null || conversations.getCode() != 200) {
                    //拉取失败时不做处理
                } else {
                    List<Conversation> remoteConversations = conversations.getData();
                    ConversationHolder.getUserInstance().setConversations(remoteConversations);
                    // Clearing the flag stops later calls from refetching.
                    ConversationHolder.getUserInstance().setRemoteLoadFailed(false);

                    //同步会话列表和历史聊天记录
                    ChatUtils.syncConversation(1);
                    ChatUtils.onChatHistorySync(1);
                }
                // In the user branch the list is redrawn whether or not the fetch succeeded.
                refreshUIWithMessage();
            });
        } else if (RecruiterData.INSTANCE.getRecruiter() != null
                && ConversationHolder.getRecruiterInstance().isRemoteLoadFailed()) {
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                        ResponseBody<List<Conversation>> conversations =
                                RecruiterApiImpl.getInstance().getConversations(RecruiterData.INSTANCE.getUuid(), RecruiterData.INSTANCE.getToken());
                        if (conversations == null || conversations.getCode() != 200) {
                            //拉取失败时不做处理
                        } else {
                            List<Conversation> remoteConversations = conversations.getData();
                            ConversationHolder.getRecruiterInstance().setConversations(remoteConversations);
                            ConversationHolder.getRecruiterInstance().setRemoteLoadFailed(false);

                            //同步会话列表和历史聊天记录
                            ChatUtils.syncConversation(2);
                            ChatUtils.onChatHistorySync(2);
                            // In the recruiter branch the redraw happens only on success; a failed
                            // fetch leaves the list as it was.
                            refreshUIWithMessage();

                        }
                    }
            );
        } else {
            // Neither side needs a reload, so only the list view is refreshed.
            refreshUIWithMessage();
        }
    }

    /**
     * Must be called before onCreateView, because initPager reads role when choosing the pages.
     */
    public void setRole(int role) {
        this.role = role;
    }
}
