// Stand-in for the app's backend (no such server exists on this machine): the XMPP chat server the
// app's Smack 4.3 client logs in to, on 127.0.0.1 (port 5222 by default). Plain TCP, no STARTTLS.
// SASL PLAIN: the user is u<uuid> (job seeker) or r<uuid> (recruiter) and the password is that
// account's current REST token. Then resource bind, session, an empty roster, presence and
// XEP-0199 ping; stream management (XEP-0198) is not offered. A second login on an account ends the
// first with a <conflict/> stream error. Delivery looks only at the local part of a JID, so the
// sessions (opened to the xmppadmin name) get what is addressed at the xmpp name. Stanzas for a
// user who is not online are kept and sent after the user's next initial presence. The app's own
// chat logic (receipts, history, push binding) is in Chat.
package stubserver;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class XmppServer {

    static final String STREAMS = "http://etherx.jabber.org/streams";
    static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    static final String SESSION = "urn:ietf:params:xml:ns:xmpp-session";
    static final String STREAM_ERRORS = "urn:ietf:params:xml:ns:xmpp-streams";
    /** The resource the app binds (SmackClient.RESOURCE); also the resource of what the server sends on a peer's behalf. */
    static final String RESOURCE = "app";

    private final State state;
    private final StubServer.Log log;
    private final Chat chat;
    /** The bound session of each chat user; guarded by the state's lock. */
    private final Map<String, Session> sessions = new HashMap<>();
    /** Stanzas kept for chat users who are not online; guarded by the state's lock. */
    private final Map<String, List<String>> offline = new HashMap<>();

    XmppServer(State state, StubServer.Log log) {
        this.state = state;
        this.log = log;
        this.chat = new Chat(state, this, log);
    }

    void start(int port) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(new Session(socket), "xmpp session " + socket.getPort()).start();
                } catch (IOException e) {
                    log.line("xmpp: accept failed: " + e);
                    return;
                }
            }
        }, "xmpp accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Sends the stanza to the chat user (u/r + uuid) now, or after the user's next login. Called with the state's lock held. */
    void deliver(String user, Xml stanza) {
        Session session = sessions.get(user);
        String text = stanza.toString();
        if (session == null || !session.available || !session.send(text)) {
            offline.computeIfAbsent(user, key -> new ArrayList<>()).add(text);
        }
    }

    private final class Session implements Runnable {
        private final Socket socket;
        private final Writer out;
        /** The stream's "to": the name the client dialled (SmackClient.DNS). */
        private String domain = "localhost";
        /** The chat user once SASL succeeded. */
        private String user;
        private String jid;
        private boolean available;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try (socket) {
                XMLInputFactory factory = XMLInputFactory.newInstance();
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader reader = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
                while (reader.hasNext()) {
                    int event = reader.next();
                    if (event == XMLStreamConstants.START_ELEMENT) {
                        if ("stream".equals(reader.getLocalName()) && STREAMS.equals(reader.getNamespaceURI())) {
                            // A restarted stream (after SASL) arrives as a nested <stream:stream>.
                            openStream(reader.getAttributeValue(null, "to"));
                        } else {
                            handle(Xml.read(reader));
                        }
                    } else if (event == XMLStreamConstants.END_ELEMENT) {
                        send("</stream:stream>");
                        break;
                    }
                }
            } catch (IOException | XMLStreamException e) {
                // the client went away or sent something that is not XML: the session ends
            } finally {
                synchronized (state) {
                    if (user != null && sessions.get(user) == this) {
                        sessions.remove(user);
                        log.line("xmpp: " + user + " logged out");
                    }
                }
            }
        }

        private void openStream(String to) {
            if (to != null && !to.isEmpty()) {
                domain = to;
            }
            send("<stream:stream xmlns='jabber:client' xmlns:stream='" + STREAMS + "' id='" + UUID.randomUUID()
                    + "' from='" + Xml.escape(domain) + "' version='1.0' xml:lang='en'>");
            if (user == null) {
                send("<stream:features><mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            } else {
                send("<stream:features><bind xmlns='" + BIND + "'/><session xmlns='" + SESSION + "'><optional/></session></stream:features>");
            }
        }

        private void handle(Xml stanza) {
            if (user == null) {
                if ("auth".equals(stanza.name) && SASL.equals(stanza.namespace)) {
                    authenticate(stanza);
                } else {
                    close("not-authorized");
                }
                return;
            }
            switch (stanza.name) {
                case "iq" -> iq(stanza);
                case "presence" -> presence(stanza);
                case "message" -> {
                    if (jid != null) {
                        synchronized (state) {
                            chat.onMessage(user, stanza);
                        }
                    }
                }
                default -> close("unsupported-stanza-type");
            }
        }

        /** SASL PLAIN: authzid NUL authcid NUL password. */
        private void authenticate(Xml auth) {
            String[] parts;
            try {
                parts = new String(Base64.getDecoder().decode(auth.text.trim()), StandardCharsets.UTF_8).split("\0", -1);
            } catch (IllegalArgumentException e) {
                parts = new String[0];
            }
            boolean valid = "PLAIN".equals(auth.attribute("mechanism")) && parts.length == 3;
            if (valid) {
                synchronized (state) {
                    valid = chat.passwordMatches(parts[1], parts[2]);
                }
            }
            if (valid) {
                user = parts[1];
                send("<success xmlns='" + SASL + "'/>");
            } else {
                send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
            }
        }

        private void iq(Xml iq) {
            String type = iq.attribute("type");
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            Xml query = iq.children.isEmpty() ? new Xml("", "") : iq.children.get(0);
            Xml reply = new Xml("iq", Xml.CLIENT).attribute("type", "result").attribute("id", iq.attribute("id"))
                    .attribute("from", iq.attribute("to"));
            if (BIND.equals(query.namespace)) {
                bind(query, reply);
            } else if (jid == null) {
                error(reply, "not-authorized");
            } else {
                switch (query.namespace) {
                    case SESSION, "urn:xmpp:ping" -> {
                    }
                    case "jabber:iq:roster" -> reply.children.add(new Xml("query", "jabber:iq:roster"));
                    case Chat.PUSH -> {
                        synchronized (state) {
                            chat.bindPush(user, query);
                        }
                    }
                    case Chat.HISTORY -> {
                        synchronized (state) {
                            chat.history(user, query);
                        }
                    }
                    default -> error(reply, "service-unavailable");
                }
            }
            send(reply.toString());
        }

        private void error(Xml reply, String condition) {
            reply.attribute("type", "error");
            Xml error = new Xml("error", Xml.CLIENT).attribute("type", "cancel");
            error.children.add(new Xml(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
            reply.children.add(error);
        }

        /** Binds user@domain/resource; an earlier session of the same user is ended with a conflict. */
        private void bind(Xml query, Xml reply) {
            String resource = query.childText("resource");
            synchronized (state) {
                Session earlier = sessions.put(user, this);
                if (earlier != null && earlier != this) {
                    log.line("xmpp: " + user + " logged in again, the earlier session gets a conflict");
                    earlier.close("conflict");
                }
                jid = user + "@" + domain + "/" + (resource == null || resource.isBlank() ? RESOURCE : resource.trim());
                log.line("xmpp: " + jid + " logged in");
            }
            reply.children.add(new Xml("bind", BIND).add("jid", jid));
        }

        /** The initial presence makes the session available and brings what was kept for it. */
        private void presence(Xml presence) {
            if (jid == null || presence.attribute("to") != null) {
                return;
            }
            synchronized (state) {
                String type = presence.attribute("type");
                if (type == null && !available && sessions.get(user) == this) {
                    available = true;
                    List<String> kept = offline.remove(user);
                    if (kept != null) {
                        kept.forEach(this::send);
                    }
                } else if ("unavailable".equals(type)) {
                    available = false;
                }
            }
        }

        /** Ends the stream with a stream error of that condition and closes the socket. */
        private void close(String condition) {
            available = false;
            send("<stream:error><" + condition + " xmlns='" + STREAM_ERRORS + "'/></stream:error></stream:stream>");
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        /** False when the socket is gone. */
        private boolean send(String text) {
            synchronized (out) {
                try {
                    out.write(text);
                    out.flush();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }
}
