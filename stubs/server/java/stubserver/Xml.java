// Stand-in for the app's backend (no such server exists on this machine): a small element tree for
// the XMPP chat server's stanzas, read from the socket's StAX reader and written back as text.
package stubserver;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Xml {

    static final String CLIENT = "jabber:client";

    final String name;
    final String namespace;
    final Map<String, String> attributes = new LinkedHashMap<>();
    final List<Xml> children = new ArrayList<>();
    String text = "";

    Xml(String name, String namespace) {
        this.name = name;
        this.namespace = namespace == null ? "" : namespace;
    }

    /** Reads the element the reader stands on (a START_ELEMENT), up to and including its end. */
    static Xml read(XMLStreamReader reader) throws XMLStreamException {
        Xml element = new Xml(reader.getLocalName(), reader.getNamespaceURI());
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String prefix = reader.getAttributePrefix(i);
            String name = reader.getAttributeLocalName(i);
            element.attributes.put(prefix == null || prefix.isEmpty() ? name : prefix + ":" + name, reader.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                element.children.add(read(reader));
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                text.append(reader.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                element.text = text.toString();
                return element;
            }
        }
    }

    String attribute(String name) {
        return attributes.get(name);
    }

    Xml attribute(String name, String value) {
        if (value != null) {
            attributes.put(name, value);
        }
        return this;
    }

    Xml child(String name) {
        for (Xml child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The text of the first child of that name, or null. */
    String childText(String name) {
        Xml child = child(name);
        return child == null ? null : child.text;
    }

    /** Adds a child in this element's namespace holding the text; returns this element. */
    Xml add(String name, String text) {
        Xml child = new Xml(name, namespace);
        child.text = text;
        children.add(child);
        return this;
    }

    /** Sets the text of the child of that name, adding the child when there is none. */
    void put(String name, String text) {
        Xml child = child(name);
        if (child == null) {
            add(name, text);
        } else {
            child.text = text;
        }
    }

    Xml copy() {
        Xml copy = new Xml(name, namespace);
        copy.attributes.putAll(attributes);
        copy.text = text;
        for (Xml child : children) {
            copy.children.add(child.copy());
        }
        return copy;
    }

    /** The element as a top-level stanza of a jabber:client stream. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, CLIENT);
        return out.toString();
    }

    private void write(StringBuilder out, String enclosingNamespace) {
        out.append('<').append(name);
        if (!namespace.equals(enclosingNamespace)) {
            out.append(" xmlns='").append(escape(namespace)).append('\'');
        }
        attributes.forEach((key, value) -> out.append(' ').append(key).append("='").append(escape(value)).append('\''));
        if (text.isEmpty() && children.isEmpty()) {
            out.append("/>");
            return;
        }
        out.append('>').append(escape(text));
        for (Xml child : children) {
            child.write(out, namespace);
        }
        out.append("</").append(name).append('>');
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }
}
