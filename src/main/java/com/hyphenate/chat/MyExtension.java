package com.hyphenate.chat;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Smack extension that carries one message attribute as a child of the chat stanza:
 * {@code <KEY xmlns="jabber:client">value</KEY>}. On receipt Smack reads it back as a
 * StandardExtensionElement (MsgUtils.convertToEmReceiveMsg).
 */
public class MyExtension implements ExtensionElement {
    public String key;
    public String value;

    public static MyExtension build(String key, String value) {
        MyExtension myExtension = new MyExtension();
        myExtension.key = key;
        myExtension.value = value;
        return myExtension;
    }

    @Override
    public String getElementName() {
        return key;
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        // The namespace is written out whatever the enclosing one is; the value is XML-escaped.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.escape(value);
        xml.closeElement(this);
        return xml;
    }
}
