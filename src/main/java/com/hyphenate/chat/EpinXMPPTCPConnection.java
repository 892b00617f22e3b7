/*
 * Extends Smack's TCP XMPP connection and changes only how the SASL stream feature is looked up;
 * every other feature lookup is passed on to the parent class.
 */
package com.hyphenate.chat;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Mechanisms;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import org.jxmpp.util.XmppStringUtils;

/**
 * Falls back to a default list of SASL mechanisms
 * when the server announces none.
 */
public class EpinXMPPTCPConnection extends XMPPTCPConnection {


    /**
     * Public, mutable static list filled once by the static block. The fallback offers mechanisms
     * in this insertion order.
     */
    public static final List<String> M_LIST = new LinkedList<>();

    static {
        M_LIST.add("PLAIN");
        M_LIST.add("SCRAM-SHA-1");
        M_LIST.add("CRAM-MD5");
        M_LIST.add("DIGEST-MD5");
    }

    public EpinXMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <F extends ExtensionElement> F getFeature(String element, String namespace) {
        // Reads the raw streamFeatures map instead of calling super. A missing element, a null
        // mechanism list and an empty one all produce a new Mechanisms built from M_LIST, while a
        // non-empty announcement is returned as received.
        if ("urn:ietf:params:xml:ns:xmpp-sasl".equals(namespace)) {
            Mechanisms mech = (Mechanisms) streamFeatures.get(XmppStringUtils.generateKey(element, namespace));
            if (mech == null || mech.getMechanisms() == null || mech.getMechanisms().isEmpty()) {
                Log.e("EpinXMPPTCPConnection", "Server announced mechanisms: [], use default configuration");
                return (F) new Mechanisms(M_LIST);
            } else {
                return (F) mech;
            }
        }
        return super.getFeature(element, namespace);
    }
}
