package com.example.android.ui.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.android.fragment.Company_Fragment;
import com.example.android.fragment.Find_Fragment;
import com.example.android.fragment.Message_Fragment;
import com.example.android.fragment.My_Fragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.AppVersionUtil;
import com.example.jobAndroid.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.NetWorkStateReceiver;
import com.hyphenate.chat.SmackClient;
import com.hyphenate.common.data.holder.user.UserData;

import org.jivesoftware.smack.chat2.IncomingChatMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The job seeker's main screen: the jobs, companies, messages and "me" tabs. It logs the seeker in to chat
 * as "u" + uuid with the REST token.
 */
public class MainActivity extends EpinBaseActivity {
    public static final String TAG = "MainActivity";

    /** Gets every touch of the screen before the views do (Find_Fragment's swipe between job desires). */
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent event);
    }

    private final List<MyOnTouchListener> onTouchListeners = new ArrayList<>();
    private final NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();
    public RadioGroup main_rg;
    public TextView tv_unread;
    private Fragment current;
    /** Counts each incoming chat message on the messages tab, whichever tab is shown. */
    private final IncomingChatMessageListener unreadCounter = (from, message, chat) -> runOnUiThread(this::refreshUnReadCount);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) return;
        setContentView(R.layout.activity_main);
        tv_unread = findViewById(R.id.tv_unread);
        main_rg = findViewById(R.id.main_rg);
        Fragment[] tabs = createTabs();
        int[] buttons = {R.id.rb_find_nor, R.id.rb_company, R.id.rb_message, R.id.rb_my};
        main_rg.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] == checkedId && tabs[i] != null) showTab(tabs[i], tabs[i] instanceof Message_Fragment ? "message_fragment" : "tab" + i);
            }
        });
        Intent intent = getIntent();
        main_rg.check(intent.getBooleanExtra("isChat", false) ? R.id.rb_message : firstTab(intent));
        int positionId = intent.getIntExtra("positionId", 0);
        if (positionId > 0) openPosition(positionId);
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        loginChat();
        AppVersionUtil.checkVersion(this, false, true);
    }

    /** The fragments of the tabs rb_find_nor, rb_company, rb_message, rb_my; null hides a tab. */
    protected Fragment[] createTabs() {
        return new Fragment[]{new Find_Fragment(), new Company_Fragment(), messageFragment(1), new My_Fragment()};
    }

    /** The messages tab of a role; its conversation list reads the role from the arguments it shares. */
    protected static Message_Fragment messageFragment(int role) {
        Message_Fragment messageFragment = new Message_Fragment();
        messageFragment.setRole(role);
        Bundle arguments = new Bundle();
        arguments.putInt("role", role);
        messageFragment.setArguments(arguments);
        return messageFragment;
    }

    protected int firstTab(Intent intent) {
        return R.id.rb_find_nor;
    }

    /** A position from a push or a shared link. */
    protected void openPosition(int positionId) {
        Intent detail = new Intent(this, JobDetailActivity.class);
        detail.putExtra("id", positionId);
        startActivity(detail);
    }

    /** The chat login, as "u" + uuid with the REST token. */
    protected void loginChat() {
        loginChat("u" + UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken());
    }

    private void showTab(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) transaction.hide(current);
        if (fragment.isAdded()) transaction.show(fragment);
        else transaction.add(R.id.main_container, fragment, tag);
        transaction.commitNow();
        current = fragment;
    }

    /** The chat login that both main screens make once the start has routed here. */
    protected void loginChat(String user, String token) {
        ChatUtils.login(user, token, new EMCallBack() {
            @Override
            public void onSuccess() {
                SmackClient.getInstance().addChatManagerListener(unreadCounter);
                runOnUiThread(MainActivity.this::refreshUnReadCount);
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "chat login failed: " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        }, this);
    }

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        onTouchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOnTouchListener listener : onTouchListeners) listener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Shows the number of unread chat messages on the messages tab. */
    public void refreshUnReadCount() {
        int unread = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            unread += conversation.getUnreadMsgCount();
        }
        tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (!isResuming.get()) {
            unregisterReceiver(netWorkStateReceiver);
            SmackClient.getInstance().removeChatManagerListener(unreadCounter);
        }
        super.onDestroy();
    }
}
