package com.hyphenate.chat;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ get that asks the chat server to replay the messages between userJid and peerJid that
 * follow lastMsgId (all of them when it is null), from the conversation's creation time on:
 * {@code <query xmlns="urn:xmpp:history" lastMsgId=".." userJid=".." peerJid=".." createdTime=".."/>}.
 * The replays come back as chat messages carrying a "history" element of the same namespace.
 */
public class ChatHistoryIQ extends IQ {

    public String lastMsgId;
    public String userJid;
    public String peerJid;
    public long createdTime;

    public ChatHistoryIQ(String lastMsgId, String userJid, String peerJid, long createdTime) {
        super("query", "urn:xmpp:history");
        this.lastMsgId = lastMsgId;
        this.userJid = userJid;
        this.peerJid = peerJid;
        this.createdTime = createdTime;
        this.setType(IQ.Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // lastMsgId is left out when there is none.
        xml.optAttribute("lastMsgId", lastMsgId);
        xml.attribute("userJid", userJid);
        xml.attribute("peerJid", peerJid);
        xml.attribute("createdTime", String.valueOf(createdTime));
        xml.setEmptyElement();
        return xml;
    }
}
