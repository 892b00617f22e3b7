package com.hyphenate.easeui.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.chat.chat.Conversation;

/**
 * Who is on either side of a chat, read from the local conversation records. A chat id is the
 * peer's uuid with the peer's role prefix: "r" for a recruiter, "u" for a job seeker.
 */
public class EaseUserUtils {

    /**
     * The peer of the conversation with this chat id, or null when no record is kept for it. The
     * subtitle names the position talked about, after the company for a recruiter.
     */
    public static EaseUser getUserInfo(String username) {
        Conversation conversation = ConversationHolder.getConversationById(username);
        if (conversation == null) {
            return null;
        }
        EaseUser user = new EaseUser(username);
        user.setNickname(conversation.getName());
        user.setAvatar(conversation.getHeadImg());
        StringBuilder subTitle = new StringBuilder();
        if (username.startsWith("r") && !TextUtils.isEmpty(conversation.getCompanyName())) {
            subTitle.append(conversation.getCompanyName());
        }
        if (!TextUtils.isEmpty(conversation.getPositionName())) {
            if (subTitle.length() > 0) {
                subTitle.append(" · ");
            }
            subTitle.append(conversation.getPositionName());
        }
        user.setSubTitle(subTitle.toString());
        return user;
    }

    /**
     * Shows the head image of the message's author: the peer for a received message, this user
     * (as job seeker in an "r" chat, else as recruiter) for a sent one.
     */
    public static void setUserAvatar(EMMessage message, ImageView imageView) {
        String conversationId = message.conversationId();
        boolean peerIsRecruiter = conversationId.startsWith("r");
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            EaseUser peer = getUserInfo(conversationId);
            String url = peer == null ? null : peer.getAvatar();
            if (peerIsRecruiter) {
                ImageLoaderUtils.loadHeadBoss(url, imageView);
            } else {
                ImageLoaderUtils.loadHeadUser(url, imageView, 0);
            }
        } else if (peerIsRecruiter) {
            boolean known = UserData.INSTANCE.getUser() != null && UserData.INSTANCE.getUser().getUserInfo() != null;
            ImageLoaderUtils.loadHeadUser(known ? UserData.INSTANCE.getUser().getUserInfo().getHeadImg() : null, imageView,
                    known ? UserData.INSTANCE.getUser().getUserInfo().getGender() : 0);
        } else {
            boolean known = RecruiterData.INSTANCE.getRecruiter() != null && RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo() != null;
            ImageLoaderUtils.loadHeadBoss(known ? RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getHeadImg() : null, imageView);
        }
    }
}
