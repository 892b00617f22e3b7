package com.hyphenate.easeui.model;

import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read acks of "ding" messages: messages marked with {@link #DING_ATTRIBUTE} ask every reader to
 * report having read them. Keeps, per message id, who has read it and the row showing that count.
 */
public class EaseDingMessageHelper {
    private static final String TAG = "EaseDingMessageHelper";
    public static final String DING_ATTRIBUTE = "ding_message";

    /**
     * Told the readers of a message whenever one more has read it.
     */
    public interface IAckUserUpdateListener {
        void onUpdate(List<String> list);
    }

    private static final EaseDingMessageHelper INSTANCE = new EaseDingMessageHelper();

    private final Map<String, List<String>> ackUsers = new HashMap<>();
    /** Held weakly: a row that scrolled away and was dropped stops being told. */
    private final Map<String, WeakReference<IAckUserUpdateListener>> listeners = new HashMap<>();

    public static EaseDingMessageHelper get() {
        return INSTANCE;
    }

    public boolean isDingMessage(EMMessage message) {
        return message.getBooleanAttribute(DING_ATTRIBUTE, false);
    }

    /**
     * The readers recorded so far, or null when none.
     */
    public synchronized List<String> getAckUsers(EMMessage message) {
        List<String> users = ackUsers.get(message.getMsgId());
        return users == null ? null : new ArrayList<>(users);
    }

    public synchronized void setUserUpdateListener(EMMessage message, IAckUserUpdateListener listener) {
        listeners.put(message.getMsgId(), new WeakReference<>(listener));
    }

    /**
     * Records that user has read the message with msgId and tells its row.
     */
    public void addAckUser(String msgId, String user) {
        List<String> users;
        IAckUserUpdateListener listener;
        synchronized (this) {
            List<String> known = ackUsers.get(msgId);
            if (known == null) {
                known = new ArrayList<>();
                ackUsers.put(msgId, known);
            }
            if (known.contains(user)) {
                return;
            }
            known.add(user);
            users = new ArrayList<>(known);
            WeakReference<IAckUserUpdateListener> reference = listeners.get(msgId);
            listener = reference == null ? null : reference.get();
        }
        if (listener != null) {
            listener.onUpdate(users);
        }
    }

    /**
     * Reports to the sender that this user has read a received ding message; other messages need
     * no ack.
     */
    public void sendAckMessage(EMMessage message) {
        if (!isDingMessage(message) || message.direct() != EMMessage.Direct.RECEIVE) {
            return;
        }
        try {
            EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
        } catch (HyphenateException e) {
            Log.e(TAG, "ack of " + message.getMsgId() + " failed", e);
        }
    }
}
