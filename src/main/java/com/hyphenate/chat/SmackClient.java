/*
 * Holds the single XMPP client connection used by the chat layer and wraps connect, login, logout,
 * reconnect and listener registration around it. The static INSTANCE is built when the class
 * loads, and its constructor already calls initConnection, so a connection attempt to the host
 * named by DNS happens before any login. Each initConnection call replaces conn. login
 * authenticates that conn and then turns on pings and the reconnection manager for the same
 * object. Listener methods act on whichever conn exists at call time and do nothing while it is
 * null.
 */
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.common.RemoteLocationHolder;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class SmackClient {
    public static  final  String  TAG  = "SmackClient";
    public  static final String RESOURCE = "app";
    /**
     * DNS is used both as the XMPP domain and as the host resolved for the socket in
     * initConnection.
     */
    public static final String DNS = RemoteLocationHolder.getXMPPADMIN();
    public static final String DOMAIN = RemoteLocationHolder.getXMPP();


    /**
     * Single slot: addKickOffListener overwrites it and kickOff notifies only this one, while the
     * same listener is also added to the shared static set in XMPPReconnectionManager.
     */
    public KickoffListener kickoffListener;
    public  volatile   XMPPTCPConnection   conn;
    public XMPPTCPConnectionConfiguration config;
    public SmackChatManager smackChatManager;


    /**
     * Created during class initialization, and the constructor connects, so the first use of
     * SmackClient does name resolution and socket work on the calling thread.
     */
    public static final SmackClient INSTANCE = new SmackClient();

    public static final SmackClient getInstance() {
        return INSTANCE;
    }

    public SmackClient() {
        initConnection();

        smackChatManager = new SmackChatManager();

    }


    private void disableReconnect() {
        if (conn == null) {
            return;
        }
        XMPPReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();

    }

    /**
     * 1、配置主机地址、域名等基本信息
     * 2、设置连接超时时间，失败时快速响应
     * 3、启用XMPP流管理功能，用于检测未确认消息、恢复断开连接
     */
    public final synchronized void initConnection() {
        // Every exception is only logged. If the name lookup fails, conn keeps its previous value
        // (null on the first call). A failed connect leaves a new but unconnected conn, which
        // login and reconnect detect through isConnected.
        try {

            InetAddress inetAddress = InetAddress.getByName(DNS);
            HostnameVerifier verifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return false;
                }
            };

            config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DNS)
                .setHostAddress(inetAddress)
                .setHostnameVerifier(verifier)
                .setConnectTimeout(8000)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build();
            conn = new EpinXMPPTCPConnection(config);
            // Stream management with resumption lets a dropped stream be resumed within the
            // preferred resumption time of 5 seconds instead of opening a fresh session.
            conn.setUseStreamManagement(true);
            conn.setUseStreamManagementResumption(true);
            conn.setPreferredResumptionTime(5);
            conn.connect();

        }catch (Exception e){
            Log.e(TAG, "Init connection failed", e);
        }
    }

    /**
     * Reports authentication, not just an open socket: a connected but not logged-in conn gives
     * false.
     */
    public boolean isConnected() {

        return conn != null && conn.isAuthenticated();
    }

    /**
     * Returns true only when a listener was set and has just been notified.
     */
    public boolean kickOff() {
        if (this.kickoffListener != null) {
            kickoffListener.kicked();
            return true;
        }
        return false;
    }

    /**
     * Order matters: create conn if missing, connect if not connected, and only then log in with
     * the fixed resource "app". Each missing step is tried once and becomes a SmackException if it
     * still fails.
     */
    public void login(String username, String password) throws SmackException, XmppStringprepException, IOException, XMPPException, InterruptedException
    {
         if (conn == null) {
             initConnection();
         }
         if (conn == null) {
             throw new SmackException("Init connection failed");
         }

         if (!conn.isConnected()) {
             conn.connect();
         }

         if (!conn.isConnected()) {
             throw new SmackException("connection connect failed");
         }

        if (conn != null  && conn.isConnected()) {

            conn.login(username, password, Resourcepart.from(RESOURCE));

            // The 90-second ping interval and the random-increasing-delay reconnection policy are
            // configured only after authentication succeeds. Failed pings are only logged.
            if (conn.isAuthenticated()) {
                // setup file transferal Provider
                ProviderManager.addExtensionProvider("attachment", "jabber:client", new FileExtensionProvider());
                final PingManager pingManager = PingManager.getInstanceFor(conn);
                pingManager.setPingInterval(90);
                pingManager.pingMyServer();
                pingManager.registerPingFailedListener(new PingFailedListener() {

                    @Override
                    public void pingFailed() {
                        Log.e(TAG, "pingFailed");
                    }

                });


                // getInstanceFor creates the manager for this conn on first use and returns the
                // same one afterwards. Enabling it registers its connection listener on conn.
                XMPPReconnectionManager reconnectionManager = XMPPReconnectionManager.getInstanceFor(conn);
                reconnectionManager.setReconnectionPolicy(XMPPReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
                reconnectionManager.enableAutomaticReconnection();
            }
            Log.i(TAG, "user "+username+" login successfully.");

        }
    }

    /**
     * Returns 0 after disconnect, -1 when nothing was connected, and -2 if disconnect threw. Both
     * non-zero paths turn off automatic reconnection. On the 0 path, the manager's
     * connectionClosed callback sets done, which stops its loop.
     */
    public int logout() {

        try {
            if (conn == null || !conn.isConnected()) {
                disableReconnect();
                return -1;
            }

            conn.disconnect();

           return 0;
        } catch (Exception e) {
           disableReconnect();
           return -2;
        }
    }

    /**
     * Returns at once if conn is connected. With reconnectIfLogin false, it only creates a missing
     * conn, which connects but does not log in. With true, it connects and calls the argument-less
     * login, which reuses the credentials of an earlier login on this conn.
     */
    public void reconnect(boolean reconnectIfLogin) {

        if (null != conn && conn.isConnected()) {
            return;
        }

        if (null == conn) {
            initConnection();
        }

        if (null != conn && reconnectIfLogin) {
            try{
                try {
                    conn.connect();
                } catch (SmackException.AlreadyConnectedException e) {
                    Log.e(TAG, "Connection was already connected on reconnection attempt", e);
                }

                conn.login();
            }
            catch(Exception e){
                Log.e( TAG, "Reconnection failed", e);
            }
        }
    }


    public ChatManager chatManager() {
        return chatManager(false);
    }

    /**
     * Returns null when conn cannot be created, or when checkLogined is true and conn is not
     * authenticated. Otherwise returns the ChatManager bound to the current conn.
     */
    public  ChatManager chatManager(boolean checkLogined) {

        if (conn ==  null) {
            initConnection();
        }

        if (conn ==  null) {
            return null;
        }

        if (checkLogined) {
            return conn.isAuthenticated() ? ChatManager.getInstanceFor(conn): null;
        }

        return ChatManager.getInstanceFor(conn);

    }

    public SmackChatManager smackChatManager() {
        return smackChatManager;
    }

    /**
     * Listeners attach only to the current conn. A conn created later by initConnection does not
     * carry them over, and calls made while conn is null are dropped.
     */
    public void addChatManagerListener(IncomingChatMessageListener listener) {
         if (conn == null) {
             return;
         }
         ChatManager.getInstanceFor(conn).addIncomingListener(listener);
    }

    public void removeChatManagerListener(IncomingChatMessageListener listener) {
        if (conn == null) {
            return;
        }
        ChatManager.getInstanceFor(conn).removeIncomingListener(listener);
    }

    public void addConnectionListener(ConnectionListener listener) {
            if (conn != null) {
                conn.addConnectionListener(listener);
            }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        if (conn != null) {
            conn.removeConnectionListener(listener);
        }
    }

    public void addKickOffListener(KickoffListener kickoffListener) {
        this.kickoffListener = kickoffListener;
        // The static set keeps every listener passed here, even after the field above is replaced.
        XMPPReconnectionManager.addKickoffListener(kickoffListener);
    }

    public void sendIQ(IQ iq) {
        // Sends only when authenticated and does not wait for the reply; in any other state the IQ
        // is dropped without notice.
        if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
            conn.sendIqRequestAsync(iq);
        }
    }
}
