/*
 * Declares the single call that fetches one Conversation by its id, wrapped in a ResponseBody.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.easeui.model.chat.chat.Conversation;

public interface ConversationApi extends RestfulApi{

    ResponseBody<Conversation> getConversation(String interviewId, String userId);

}
