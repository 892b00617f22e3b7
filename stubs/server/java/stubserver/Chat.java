// Stand-in for the app's backend (no such server exists on this machine): the chat server's own
// logic on top of the XMPP transport (XmppServer), on the state the REST front reads. For every
// chat message the app sends it answers with a receipt: a type=chat CMD message with body "receipt"
// and <receipt_attributes> holding MessageReceipt JSON (msgStatus 0 done, -1 refused). A card
// creates the conversation (or changes its position); the interview codes 400-406 create or update
// the interview; everything else passes through to the peer. It keeps the conversation statuses
// (opposite_conv_status_update to the other side), keeps the messages for the history query
// (<query xmlns='urn:xmpp:history' peerJid=".." lastMsgId=".." createdTime=".."/>) and stores the
// push token of jabber:iq:push bindpush. Every method is called with the state's lock held.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Chat user names are an account uuid prefixed with u for a job seeker or r for a recruiter, and
 * handle refuses messages except between opposite prefixes. onMessage passes each type chat stanza
 * with a body and a to that has a local part to handle. It turns JSON, cast and number failures
 * into a refusal and sends the sender a receipt even when refused. Non-CMD messages are stored by
 * keep before delivery so history can replay them. Each status change goes through setStatus,
 * which notifies the other side. The domain field is rewritten from every addressed JID and used
 * in all JIDs built afterwards.
 */
final class Chat {

    static final String HISTORY = "urn:xmpp:history";
    static final String PUSH = "jabber:iq:push";
    static final int RECEIPT_OK = 0;
    static final int RECEIPT_REFUSED = -1;
    /** The statuses an interview must be in for each code (400 here is a modification). */
    private static final Map<Integer, Set<Integer>> INTERVIEW_STATUSES_ALLOWED = Map.of(
            400, Set.of(Models.Interview.WAIT_ACCEPT, Models.Interview.WAIT_INTERVIEW),
            401, Set.of(Models.Interview.WAIT_ACCEPT),
            402, Set.of(Models.Interview.WAIT_ACCEPT),
            403, Set.of(Models.Interview.WAIT_ACCEPT, Models.Interview.WAIT_INTERVIEW),
            404, Set.of(Models.Interview.WAIT_INTERVIEW, Models.Interview.COMPLETED_WAIT_RESULT,
                    Models.Interview.COMPLETED_WAIT_FEEDBACK, Models.Interview.COMPLETED, Models.Interview.COMPLETED_QUERY_RESULT),
            405, Set.of(Models.Interview.WAIT_INTERVIEW, Models.Interview.COMPLETED_WAIT_RESULT,
                    Models.Interview.COMPLETED_WAIT_FEEDBACK, Models.Interview.COMPLETED_QUERY_RESULT),
            406, Set.of(Models.Interview.WAIT_INTERVIEW, Models.Interview.COMPLETED_WAIT_RESULT));

    private final State state;
    private final XmppServer xmpp;
    private final StubServer.Log log;
    /** The domain the app addresses chat users at (SmackClient.DOMAIN), as last seen in what it sent. */
    private String domain = "localhost";

    Chat(State state, XmppServer xmpp, StubServer.Log log) {
        this.state = state;
        this.xmpp = xmpp;
        this.log = log;
    }

    /** u<uuid> or r<uuid> with that account's current REST token. */
    boolean passwordMatches(String user, String password) {
        State.Account account = account(user);
        return account != null && account.token != null && account.token.equals(password);
    }

    /** A message from the logged-in chat user: handled, passed on, and answered with a receipt. */
    void onMessage(String user, Xml message) {
        String to = message.attribute("to");
        String body = message.childText("body");
        if (to == null || body == null || !"chat".equals(message.attribute("type"))) {
            return;
        }
        String peer = localPart(to);
        if (peer.isEmpty()) {
            return;
        }
        noteDomain(to);
        Models.MessageReceipt receipt = new Models.MessageReceipt();
        receipt.targetMsgId = message.attribute("id");
        String refusal;
        try {
            refusal = handle(user, peer, message, receipt);
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
            refusal = "消息格式错误";
        }
        receipt.msgStatus = refusal == null ? RECEIPT_OK : RECEIPT_REFUSED;
        receipt.errorMsg = refusal;
        log.line("xmpp: " + user + " -> " + peer + " " + message.childText("subject") + " " + body
                + (refusal == null ? "" : " refused: " + refusal));
        xmpp.deliver(user, command(peer, user, "receipt").add("receipt_attributes", Http.GSON.toJson(receipt)));
    }

    private String handle(String user, String peer, Xml message, Models.MessageReceipt receipt) {
        boolean fromUser = user.startsWith("u");
        if (!peer.startsWith(fromUser ? "r" : "u") || account(peer) == null) {
            return "对方账号不存在";
        }
        String userUuid = (fromUser ? user : peer).substring(1);
        String recruiterUuid = (fromUser ? peer : user).substring(1);
        State.Conversation conversation = state.conversation(userUuid, recruiterUuid);
        // what the peer gets: the message as sent, from the sender's full JID
        Xml forward = message.copy();
        forward.attributes.clear();
        forward.attribute("type", "chat").attribute("id", message.attribute("id"))
                .attribute("from", fullJid(user)).attribute("to", peer + "@" + domain);
        if (conversation != null) {
            receipt.convId = conversation.id;
        }
        if ("CMD".equals(message.childText("subject"))) {
            return onCommand(user, peer, fromUser, conversation, message, forward, receipt);
        }
        Xml notice = null;
        String card = message.childText("card");
        if (card != null) {
            JsonObject cardJson = Http.GSON.fromJson(card, JsonObject.class);
            if (cardJson == null) {
                return "卡片为空";
            }
            Models.ChatCard chatCard = Http.GSON.fromJson(cardJson, Models.ChatCard.class);
            if (conversation == null) {
                conversation = state.newConversation(userUuid, recruiterUuid, fromUser);
            } else {
                if (conversation.side(fromUser).status == State.Conversation.STATUS_DELETED) {
                    setStatus(conversation, fromUser, State.Conversation.STATUS_INIT);
                }
                if (conversation.positionId != 0 && chatCard.position != null && chatCard.position.id != conversation.positionId) {
                    notice = positionChangeNotice(user, peer);
                    receipt.expectAdditionalMsgId = notice.attribute("id");
                }
            }
            conversation.card = cardJson;
            setPosition(conversation, chatCard);
            forward.put("conv_id", conversation.id);
            receipt.convId = conversation.id;
        } else if (conversation == null) {
            return "会话不存在";
        }
        State.Side own = conversation.side(fromUser);
        State.Side other = conversation.side(!fromUser);
        if ("1".equals(message.childText("require_card")) && conversation.card != null) {
            if (other.status == State.Conversation.STATUS_DELETED) {
                // the peer deleted the conversation: its card comes again before the message
                xmpp.deliver(peer, cardMessage(user, peer, conversation));
                setStatus(conversation, !fromUser, State.Conversation.STATUS_RECEIVED);
            }
            receipt.card = conversation.card;
        }
        int code = parseInt(message.childText("chat_system"));
        String interviewJson = message.childText("chat_interview");
        if (code >= 400 && code <= 406 && interviewJson != null) {
            String refusal = interview(conversation, fromUser, code, "1".equals(message.childText("chat_interview_modify")),
                    Http.GSON.fromJson(interviewJson, Models.Interview.class), receipt);
            if (refusal != null) {
                return refusal;
            }
            forward.put("chat_interview", Http.GSON.toJson(state.interviews.get(receipt.interviewId)));
        }
        exchange(conversation, own, other, code, message);
        keep(user, peer, forward);
        xmpp.deliver(peer, forward);
        if (notice != null) {
            keep(user, peer, notice);
            xmpp.deliver(peer, notice);
        }
        // the app's own rule: sending moves 0 to 2 and 1 to 3, receiving moves 0 and 2 to 3
        if (own.status == State.Conversation.STATUS_INIT || own.status == State.Conversation.STATUS_RECEIVED) {
            setStatus(conversation, fromUser, own.status == State.Conversation.STATUS_INIT
                    ? State.Conversation.STATUS_SENT : State.Conversation.STATUS_EXCHANGED);
        }
        if (other.status == State.Conversation.STATUS_INIT || other.status == State.Conversation.STATUS_SENT) {
            setStatus(conversation, !fromUser, State.Conversation.STATUS_EXCHANGED);
        }
        conversation.updatedTime = System.currentTimeMillis();
        return null;
    }

    /** CMD messages: mark_as_read and conv_recover are for the server; the others pass through. */
    private String onCommand(String user, String peer, boolean fromUser, State.Conversation conversation, Xml message,
                             Xml forward, Models.MessageReceipt receipt) {
        switch (message.childText("body")) {
            case "mark_as_read" -> markAsRead(user, peer, message.childText("msg_id"), message.childText("start_time"));
            case "conv_recover" -> {
                // the sender got a message from a conversation it does not have: it gets the card again
                if (conversation == null || conversation.card == null) {
                    return "会话不存在";
                }
                if (conversation.side(fromUser).status == State.Conversation.STATUS_DELETED) {
                    setStatus(conversation, fromUser, State.Conversation.STATUS_RECEIVED);
                }
                Xml card = cardMessage(peer, user, conversation);
                String msgTime = message.childText("msgTime");
                if (msgTime != null) {
                    card.add("msgTime", msgTime);
                }
                xmpp.deliver(user, card);
                receipt.card = conversation.card;
            }
            default -> {
                if ("chat_delete".equals(message.childText("body")) && conversation != null) {
                    conversation.side(fromUser).exchanges.clear();
                    setStatus(conversation, fromUser, State.Conversation.STATUS_DELETED);
                }
                if ("recall".equals(message.childText("body"))) {
                    State.ChatMessage recalled = find(message.childText("msg_id"));
                    if (recalled != null && recalled.from.equals(user)) {
                        recalled.recalled = true;
                    }
                }
                xmpp.deliver(peer, forward);
            }
        }
        return null;
    }

    /** Marks the peer's messages to the user read: up to msgId from startTime on, or only msgId without it. */
    private void markAsRead(String user, String peer, String msgId, String startTime) {
        State.ChatMessage target = find(msgId);
        for (State.ChatMessage message : state.chatMessages) {
            if (!message.from.equals(peer) || !message.to.equals(user)) {
                continue;
            }
            if (startTime == null ? message == target
                    : message.time >= parseLong(startTime) && (target == null || message.time <= target.time)) {
                message.read = true;
            }
        }
    }

    /** Creates (code 400) or moves on an interview; a refusal carries the interview's present status. */
    private String interview(State.Conversation conversation, boolean fromUser, int code, boolean modify,
                             Models.Interview sent, Models.MessageReceipt receipt) {
        boolean recruiterCode = code == 400 || code == 404;
        if (code != 403 && recruiterCode == fromUser) {
            return "无权进行该面试操作";
        }
        Models.Interview interview;
        if (code == 400 && !modify) {
            interview = sent;
            interview.id = state.nextId();
            interview.userUuid = conversation.userUuid;
            interview.recruiterUuid = conversation.recruiterUuid;
            interview.userPhone = state.account(conversation.userUuid).mobile;
            interview.createdAt = System.currentTimeMillis() / 1000;
            interview.status = Models.Interview.WAIT_ACCEPT;
            interview.recruiterFeedback = null;
            interview.userFeedback = null;
            interview.cancelReason = null;
            state.interviews.put(interview.id, interview);
        } else {
            interview = state.interviews.get(sent.id);
            if (interview == null || !interview.userUuid.equals(conversation.userUuid)
                    || !interview.recruiterUuid.equals(conversation.recruiterUuid)) {
                return "面试不存在";
            }
            receipt.interviewId = interview.advanced().id;
            receipt.interviewStatus = interview.status;
            if (!INTERVIEW_STATUSES_ALLOWED.get(code).contains(interview.status)) {
                return "面试状态已变更";
            }
            switch (code) {
                case 400 -> {
                    interview.interviewAt = sent.interviewAt;
                    interview.interviewType = sent.interviewType;
                    interview.remark = sent.remark;
                    interview.recruiterPhone = sent.recruiterPhone;
                    interview.positionId = sent.positionId;
                    interview.position = sent.position;
                    interview.status = Models.Interview.WAIT_ACCEPT;
                }
                case 401 -> {
                    interview.visibleUserPhone = sent.visibleUserPhone;
                    interview.status = Models.Interview.WAIT_INTERVIEW;
                }
                case 402 -> interview.status = Models.Interview.REJECTED;
                case 403 -> {
                    interview.cancelReason = sent.cancelReason;
                    interview.status = Models.Interview.CANCELED;
                }
                case 404 -> {
                    interview.recruiterFeedback = sent.recruiterFeedback;
                    interview.status = isBlank(interview.userFeedback) ? Models.Interview.COMPLETED_WAIT_FEEDBACK : Models.Interview.COMPLETED;
                }
                case 405 -> {
                    interview.userFeedback = sent.userFeedback;
                    interview.status = isBlank(interview.recruiterFeedback) ? Models.Interview.COMPLETED_WAIT_RESULT : Models.Interview.COMPLETED;
                }
                default -> interview.status = Models.Interview.COMPLETED_QUERY_RESULT;
            }
        }
        receipt.interviewId = interview.id;
        receipt.interviewStatus = interview.status;
        receipt.interviewUserPhone = interview.userPhone;
        if (code == 400 && !isBlank(interview.recruiterPhone)) {
            conversation.recruiter.mobile = interview.recruiterPhone;
        } else if (code == 401) {
            conversation.user.mobile = interview.userPhone;
        }
        return null;
    }

    /** Exchange requests (100/200/300/304) stay open until answered; accepting reveals both sides' values. */
    private static void exchange(State.Conversation conversation, State.Side own, State.Side other, int code, Xml message) {
        String from = message.childText("chat_system_from");
        String to = message.childText("chat_system_to");
        switch (code) {
            case 100, 200, 300, 304 -> {
                Integer kind = code < 300 ? code / 100 : 3;
                if (!own.exchanges.contains(kind)) {
                    own.exchanges.add(kind);
                }
            }
            case 101, 102 -> {
                other.exchanges.remove(Integer.valueOf(1));
                if (code == 101) {
                    own.mobile = to;
                    other.mobile = from;
                }
            }
            case 201, 202 -> {
                other.exchanges.remove(Integer.valueOf(2));
                if (code == 201) {
                    own.wechat = to;
                    other.wechat = from;
                }
            }
            case 301, 302, 305 -> {
                other.exchanges.remove(Integer.valueOf(3));
                String resumeUrl = message.childText("chat_system_resume_url");
                if (code != 302 && resumeUrl != null) {
                    conversation.resumeUrl = resumeUrl;
                }
            }
            default -> {
            }
        }
    }

    /** Replays the stored messages between the user and peerJid after lastMsgId (all when absent or unknown), from createdTime on. */
    void history(String user, Xml query) {
        String peerJid = query.attribute("peerJid");
        if (peerJid == null) {
            return;
        }
        noteDomain(peerJid);
        String peer = localPart(peerJid);
        long createdTime = parseLong(query.attribute("createdTime"));
        String lastMsgId = query.attribute("lastMsgId");
        List<State.ChatMessage> messages = state.chatMessages.stream()
                .filter(message -> message.from.equals(user) && message.to.equals(peer)
                        || message.from.equals(peer) && message.to.equals(user))
                .toList();
        int start = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (lastMsgId != null && lastMsgId.equals(messages.get(i).id)) {
                start = i + 1;
            }
        }
        for (State.ChatMessage message : messages.subList(start, messages.size())) {
            if (message.time < createdTime) {
                continue;
            }
            boolean sent = message.from.equals(user);
            Xml replay = message.stanza.copy();
            replay.attribute("from", fullJid(peer)).attribute("to", user + "@" + domain);
            replay.children.add(new Xml("history", HISTORY).attribute("isSendRequest", String.valueOf(sent))
                    .attribute("isRead", sent || message.read ? "1" : "0").attribute("isRecall", message.recalled ? "1" : "0")
                    .attribute("creationTime", String.valueOf(message.time)));
            xmpp.deliver(user, replay);
        }
    }

    /** <bindpush xmlns='jabber:iq:push'><userName/><displayName/><pushToken/><deviceType/></bindpush> (PushDataSetIQ). */
    void bindPush(String user, Xml bindpush) {
        state.pushBindings.put(user, new State.PushBinding(bindpush.childText("userName"), bindpush.childText("displayName"),
                bindpush.childText("pushToken"), bindpush.childText("deviceType")));
    }

    /** Tells the other side of a status change of this side. */
    private void setStatus(State.Conversation conversation, boolean userSide, int status) {
        State.Side side = conversation.side(userSide);
        if (side.status == status) {
            return;
        }
        side.status = status;
        String self = userSide ? "u" + conversation.userUuid : "r" + conversation.recruiterUuid;
        String other = userSide ? "r" + conversation.recruiterUuid : "u" + conversation.userUuid;
        xmpp.deliver(other, command(self, other, "opposite_conv_status_update").add("opposite_conv_status", String.valueOf(status)));
    }

    private static void setPosition(State.Conversation conversation, Models.ChatCard card) {
        if (card.position != null) {
            conversation.positionId = card.position.id;
            conversation.positionName = orEmpty(card.position.name);
            conversation.companyName = orEmpty(card.position.company);
            conversation.address = orEmpty(card.position.address);
            // "10K-20K·13薪" gives 10 and 20; "10K-薪资面议" gives 10 and -1, as MsgUtils.getSalaries reads it
            String[] salaries = orEmpty(card.position.salary).split("·")[0].split("-");
            conversation.salaryDown = salaries.length > 0 ? parseInt(salaries[0].replace("K", "").trim(), -1) : -1;
            conversation.salaryUp = salaries.length > 1 ? parseInt(salaries[1].replace("K", "").trim(), -1) : -1;
        }
        if (card.recruiter != null) {
            conversation.duty = orEmpty(card.recruiter.role);
        }
    }

    /** The conversation's card as a new "[新招呼]" message from one side to the other. */
    private Xml cardMessage(String from, String to, State.Conversation conversation) {
        return message(from, to, "TXT", "[新招呼]").add("card", conversation.card.toString()).add("conv_id", conversation.id);
    }

    /** The system notice (999) of a position change, as JobDetailActivity and UserDetailActivity insert it for the sender. */
    private Xml positionChangeNotice(String from, String to) {
        return message(from, to, "TXT", "test").add("chat_system", "999")
                .add("chat_system_from", "您更换了与对方沟通的职位").add("chat_system_to", "对方更换了与您沟通的职位");
    }

    private Xml command(String from, String to, String action) {
        return message(from, to, "CMD", action);
    }

    private Xml message(String from, String to, String subject, String body) {
        return new Xml("message", Xml.CLIENT).attribute("type", "chat").attribute("id", UUID.randomUUID().toString())
                .attribute("from", fullJid(from)).attribute("to", to + "@" + domain).add("subject", subject).add("body", body);
    }

    private void keep(String from, String to, Xml stanza) {
        state.chatMessages.add(new State.ChatMessage(stanza.attribute("id"), from, to, stanza.copy()));
    }

    private State.ChatMessage find(String id) {
        for (State.ChatMessage message : state.chatMessages) {
            if (id != null && id.equals(message.id)) {
                return message;
            }
        }
        return null;
    }

    private State.Account account(String user) {
        return user.length() > 1 && (user.startsWith("u") || user.startsWith("r")) ? state.account(user.substring(1)) : null;
    }

    private String fullJid(String user) {
        return user + "@" + domain + "/" + XmppServer.RESOURCE;
    }

    private void noteDomain(String jid) {
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        if (at > 0) {
            domain = jid.substring(at + 1, slash > at ? slash : jid.length());
        }
    }

    private static String localPart(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? "" : jid.substring(0, at);
    }

    private static int parseInt(String text) {
        return parseInt(text, 0);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
