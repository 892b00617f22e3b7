/*
 * Shows the chats of one role. onViewCreated binds the views, fills conversationList from the chat
 * store and hands that same list object to the EaseConversationList widget. onResume and refresh
 * refill the list in place, so the widget only needs to be told that it changed. The role argument
 * decides which chat id prefix is kept, and the list is ordered by the time of the last message,
 * newest first. connectionListener switches the error banner on the UI thread, and a row click
 * goes to listItemClickListener when one is set.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseConversationList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chats of this user in one role (argument "role": 1 job seeker, whose peers are recruiters,
 * 2 recruiter), newest first, with a banner while the chat server is unreachable and a notice
 * when there is no chat yet.
 */
public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    /**
     * Null until initView runs; refresh uses this to tell that the view does not exist yet.
     */
    public EaseConversationList conversationListView;
    /** The shown conversations; refresh reloads this same list. */
    public final List<EMConversation> conversationList = new ArrayList<>();
    public View errorItemContainer;
    public TextView tv_search;
    public TextView tv_suffix;
    /**
     * May be null, and clicks are then ignored.
     */
    public EaseConversationListItemClickListener listItemClickListener;
    /** Shows the banner when the chat connection is lost and hides it after the next login. */
    public ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            // the banner stays until the login on this connection has succeeded
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            // Hides the banner only once the login succeeds, not as soon as the socket connects.
            showConnectionError(false);
        }

        @Override
        public void connectionClosed() {
            // A normal close and a close on error both show the banner.
            showConnectionError(true);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            showConnectionError(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setUpView reads conversationListView and the list that
        // initView fills.
        initView();
        setUpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void initView() {
        View view = requireView();
        conversationListView = view.findViewById(R.id.list);
        errorItemContainer = view.findViewById(R.id.ll_error_item);
        tv_search = view.findViewById(R.id.tv_search);
        tv_suffix = view.findViewById(R.id.tv_suffix);
        // The ll_empty notice shows whenever the list holds no conversation.
        conversationListView.setEmptyView(view.findViewById(R.id.ll_empty));
        // Clearing first keeps entries from doubling when the view is created again for the same
        // fragment.
        conversationList.clear();
        conversationList.addAll(loadConversationList());
    }

    public void setUpView() {
        // Passing the same list object lets a later refresh show the refilled contents. The null
        // helper makes each row show the plain message text.
        conversationListView.init(conversationList, null);
        conversationListView.setOnItemClickListener((parent, view, position, id) -> {
            if (listItemClickListener != null) {
                // The position is read from the shared conversationList, through the widget's
                // adapter.
                listItemClickListener.onListItemClicked(conversationListView.getItem(position));
            }
        });
    }

    /**
     * Reloads the conversations; does nothing before the view exists. Call on the main thread.
     */
    public void refresh() {
        // onResume can call this before the view is bound, and the field is still null then.
        if (conversationListView == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        // Only notifies the widget, because it already holds this list object.
        conversationListView.refresh();
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    /**
     * Conversations of this role that have a message, the latest first.
     */
    protected List<EMConversation> loadConversationList() {
        Bundle arguments = getArguments();
        // When there are no arguments or no "role" key, role is 0.
        int role = arguments == null ? 0 : arguments.getInt("role", 0);
        // Any other role gives "", and every id starts with "", so all conversations are kept. For
        // example, role 1 keeps "r12" and drops "u34".
        String peerPrefix = role == 1 ? "r" : role == 2 ? "u" : "";
        List<EMConversation> conversations = new ArrayList<>();
        // Iterates over a copy of the map's values rather than the map's live view.
        for (EMConversation conversation : new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values())) {
            // The null check also protects the sort below, which reads getLastMessage on every
            // entry.
            if (conversation.conversationId().startsWith(peerPrefix) && conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        // The second item is compared before the first, so times 100 and 200 come out as 200, then
        // 100.
        Collections.sort(conversations, (first, second) ->
                Long.compare(second.getLastMessage().getMsgTime(), first.getLastMessage().getMsgTime()));
        return conversations;
    }

    protected void hideSoftKeyboard() {
        Activity activity = getActivity();
        // Without a focused view there is no window token to hide the keyboard from.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showConnectionError(boolean show) {
        Activity activity = getActivity();
        // Returns early before the fragment is attached or before initView has found the banner.
        if (activity == null || errorItemContainer == null) {
            return;
        }
        // Connection callbacks may arrive off the main thread, so the visibility change is posted
        // to the UI thread.
        activity.runOnUiThread(() -> errorItemContainer.setVisibility(show ? View.VISIBLE : View.GONE));
    }
}
