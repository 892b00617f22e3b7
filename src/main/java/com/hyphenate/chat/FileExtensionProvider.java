/*
 * Rebuilds a FileExtension by pulling parser events until the closing attachment tag, copying the
 * text of the name, url and duration children.
 */
package com.hyphenate.chat;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileExtensionProvider extends ExtensionElementProvider {

    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
        boolean isDone = false;
        FileExtension fileExtension = new FileExtension();
        while (!isDone) {
            // getName is null on text events, which is why name is only compared after the event
            // type is checked.
            int eventType = parser.next();
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG){
                if (name.equals("name")) {
                    fileExtension.setName(parser.nextText());
                }
                if (name.equals("url")) {
                    fileExtension.setUrl(parser.nextText());
                }
                if (name.equals("duration")) {
                    // The text is trimmed and then parsed; non-numeric text throws
                    // NumberFormatException out of parse.
                    fileExtension.setDuration(Integer.valueOf(parser.nextText().trim()));
                }
            }
            if (eventType == XmlPullParser.END_TAG) {
                // Stops at the first end tag named attachment; the end tags of the children keep
                // the loop going.
                if(fileExtension.getElementName().equals(name)) {
                    isDone=true;
                }
            }
        }
        return fileExtension;
    }
}
