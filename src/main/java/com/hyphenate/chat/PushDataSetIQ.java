/*
 * Builds an IQ set request with a bindpush child in the jabber:iq:push namespace, carrying the
 * user name, display name, push token and device type.
 */
package com.hyphenate.chat;

import org.jivesoftware.smack.packet.IQ;

public class PushDataSetIQ extends IQ {

    public String userName;
    public String displayName;
    public String pushToken;
    public String deviceType;

    public PushDataSetIQ(String userName, String displayName, String pushToken, String deviceType) {
        super("bindpush", "jabber:iq:push") ;
        this.userName = userName;
        this.displayName = displayName;
        this.pushToken = pushToken;
        this.deviceType = deviceType;
        this.setType(IQ.Type.set) ;
    }

    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the bindpush opening tag before the four child elements are appended in fixed
        // order.
        xml.rightAngleBracket() ;
        xml.element("userName", userName) ;
        xml.element("displayName", displayName) ;
        xml.element("pushToken", pushToken) ;
        xml.element("deviceType", deviceType) ;
        return xml ;
    }


}
