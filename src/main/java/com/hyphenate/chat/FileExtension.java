/*
 * Carries a file attachment's name, remote URL and optional duration as an XMPP message extension
 * named attachment in the jabber:client namespace. MsgUtils builds one through the build factories
 * for outgoing image and voice messages. FileExtensionProvider rebuilds one from incoming XML,
 * reading the same child element names that toXML writes.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class FileExtension implements ExtensionElement {
    public static final String ELEMENT_NAME = "attachment";
    public String url;
    public String name;
    public int duration;

    public static FileExtension build(String name, String url) {
        FileExtension fileExtension = new FileExtension();
        fileExtension.setUrl(url);
        fileExtension.setName(name);
        return fileExtension;
    }

    /**
     * The duration is stored unchecked, but toXML leaves it out unless it is above zero, so 0 or a
     * negative length never goes on the wire.
     */
    public static FileExtension build(String name, String url, int duration) {
        FileExtension fileExtension = build(name, url);
        fileExtension.setDuration(duration);
        return fileExtension;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        StringBuilder buf = new StringBuilder();
        // The name gates the whole element: with an empty or null name the result is an empty
        // string, even if url and duration are set. For example, name a.jpg, url u and duration 0
        // give an attachment element holding name and url children and no duration child.
        if (!TextUtils.isEmpty(name)) {
            buf.append("<").append(ELEMENT_NAME).append(">");
            buf.append("<").append("name").append(">").append(StringUtils.escapeForXml(name)).append("</").append("name").append(">");
            if (!TextUtils.isEmpty(url)) {
                buf.append("<").append("url").append(">").append(StringUtils.escapeForXml(url)).append("</").append("url").append(">");
            }
            if (duration > 0) {
                buf.append("<").append("duration").append(">").append(duration).append("</").append("duration").append(">");
            }
            buf.append("</").append(ELEMENT_NAME).append(">");
        }
        return buf.toString();
    }
}
