/*
 * Drives automatic XMPP reconnection with one manager per connection, kept in a static weak map
 * and reached through getInstanceFor. enableAutomaticReconnection registers connectionListener on
 * the connection. When the connection closes on error, that listener calls reconnect, which starts
 * a background thread running reconnectionRunnable. The thread counts down a policy-chosen delay
 * second by second, checks with the server whether the stored token still works, then connects and
 * logs in, repeating with longer waits after failures. A normal close sets done, which stops the
 * loop; a 401 from the token check ends it and notifies the shared kickoff listeners.
 */
package com.hyphenate.chat;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.util.Async;

public final class XMPPReconnectionManager {

    public static final Logger LOGGER = Logger.getLogger(XMPPReconnectionManager.class.getName());

    /**
     * 重连策略枚举：
     *   RANDOM_INCREASING_DELAY: 分阶段递增延迟（默认）
     *   FIXED_DELAY:             固定间隔
     */
    public enum ReconnectionPolicy {
        RANDOM_INCREASING_DELAY,
        FIXED_DELAY,
    }

    /**
     * 1. 首次创建 Connection 时自动获取对应的管理器
     */
    static {
        // Runs when this class is initialized, then gives each AbstractXMPPConnection created
        // afterwards a manager. With enabledPerDefault false, those managers stay disabled until
        // enableAutomaticReconnection is called.
        XMPPConnectionRegistry.addConnectionCreationListener(
            new ConnectionCreationListener() {
                @Override
                public void connectionCreated(XMPPConnection connection) {
                        if (connection instanceof AbstractXMPPConnection) {
                        getInstanceFor((AbstractXMPPConnection) connection);
                    }
                }
            });
    }

    /**
     * Keys are held weakly so a dropped connection can leave the map; this class touches it only
     * inside the synchronized getInstanceFor.
     */
    public static final Map<AbstractXMPPConnection, XMPPReconnectionManager>
        INSTANCES = new WeakHashMap<AbstractXMPPConnection,
                        XMPPReconnectionManager
            >();

    // 默认开关与策略相关变量（全局默认）
    public static boolean enabledPerDefault = false;
    /**
     * Shared by all managers. Copy-on-write lets a reconnection thread iterate while other threads
     * add or remove listeners.
     */
    public static final Set<KickoffListener> kickoffListeners
                                                    = new CopyOnWriteArraySet<>();
    /**
     * Defaults are copied into each manager's fixedDelay and reconnectionPolicy at construction,
     * so later changes affect only managers created afterwards.
     */
    public static int defaultFixedDelay = 15;
    public static ReconnectionPolicy
        defaultReconnectionPolicy = ReconnectionPolicy.RANDOM_INCREASING_DELAY;

    /**
     * 重连监听器集合
     */
    public final Set<ReconnectionListener> reconnectionListeners = new
                                                            CopyOnWriteArraySet<>();

    public final int randomBase = new Random().nextInt(13) + 2;
    public final int minBase = 2;
    public final int midBase = 5;
    public final int maxBase = 10;
    // 存放当前正在运行的重连线程
    public Thread reconnectionThread;

    /**
     * 2. 弱引用持有当前 Connection，避免阻止其 GC
     *    固定延迟相关字段（各实例独立配置）
     */
    public final WeakReference<AbstractXMPPConnection> weakRefConnection;
    /**
     * Volatile because setters run on caller threads while timeDelay reads these values on the
     * reconnection thread.
     */
    public volatile int fixedDelay = defaultFixedDelay;
    public volatile ReconnectionPolicy reconnectionPolicy = defaultReconnectionPolicy;
    // 是否启用自动重连功能
    public boolean automaticReconnectEnabled = false;
    /**
     * Set true by connectionClosed and false again on authentication or an error close. While it
     * is true, isReconnectionPossible is false and a running loop exits at its next check.
     */
    public boolean done = false;

    /**
     * 3. 重连核心逻辑：
     *    - attempts 计数尝试次数，控制延迟策略
     *    - 每秒检查一次是否可以重连，以便快速响应 disconnect
     *    - 每次重连失败时触发监听器回调
     */
    public final Runnable reconnectionRunnable = new Runnable() {
        // Reset to 0 at the start of each run, so every new reconnection thread starts again from
        // the shortest wait.
        int attempts = 0;

        // Increments attempts first, then picks the wait in seconds. Under
        // RANDOM_INCREASING_DELAY, attempts 1-5 wait 2, attempts 6-10 wait 5, and from the 11th on
        // the initial 10 stays, so the first ten waits add up to 35 seconds. FIXED_DELAY ignores
        // attempts and returns fixedDelay, which is 15 unless changed.
        private int timeDelay() {
            attempts++;
            int delay = 10;
            switch (reconnectionPolicy) {
                case FIXED_DELAY:
                    delay = fixedDelay;
                    break;
                case RANDOM_INCREASING_DELAY:
                    // 前5次尝试延迟minBase(2秒)，第6到10次尝试延迟midBase(5秒)，之后延迟10秒
                    if (attempts <= 5) {
                        delay = minBase;
                    } else if (attempts <= 10) {
                        delay = midBase;
                    }
                    break;
                default:
                    throw new AssertionError("Unknown reconnection policy " +
                                                reconnectionPolicy);
            }

            return delay;
        }

        @Override
        public void run() {
            // The connection may already have been garbage collected, leaving nothing to
            // reconnect.
            final AbstractXMPPConnection connection = weakRefConnection.get();
            if (connection == null) {
                return;
            }
            attempts = 0;
            while (isReconnectionPossible(connection)) {
                // A delay of 0 or less skips the countdown and tries to connect at once.
                int remainingSeconds = timeDelay();

                // 循环等待直到倒计时结束或不可重连
                while (remainingSeconds > 0) {
                    if (!isReconnectionPossible(connection)) {
                        return; // 可能在等待期间已重连成功，防止无限等待（沉睡）
                    }
                    try {
                        // Sleeping one second at a time lets a successful reconnect or a disable
                        // stop the wait quickly. With a delay of 2, listeners get 1 and 0 here,
                        // plus another 0 below. An interrupt during any sleep ends the thread.
                        Thread.sleep(1000);
                        remainingSeconds -= 1;

                        for (ReconnectionListener listener : reconnectionListeners) {
                            listener.reconnectingIn(remainingSeconds);
                        }

                    } catch (InterruptedException e) {
                        LOGGER.log(Level.FINE,
                            "Reconnection Thread was interrupted, aborting reconnection mechanism",
                            e);

                        return;
                    }
                }
                // 通知监听器：即将发起重连
                for (ReconnectionListener listener : reconnectionListeners) {
                    listener.reconnectingIn(0);
                }

                if (!isReconnectionPossible(connection)) {
                    return; // 可能在等待期结束或回调期间已重连成功
                }

                // 判断用户是否存活,如果被踢由重连管理器处理
                if (!isServerAuthenticated()) {
                    // 接口返回401,说明已被踢下线,放弃重连
                    LOGGER.log(Level.INFO,"用户已被踢下线，放弃重连");
                    // Kicked listeners run on this reconnection thread. The thread then ends
                    // without connecting, so nothing more happens until reconnect is called again.
                    for (KickoffListener kickoffListener : kickoffListeners) {
                            kickoffListener.kicked();
                    }
                    return;
                }
                try {
                    try {
                        // connect may find the socket already up, for example when another caller
                        // connected during the wait; login still runs in that case.
                        connection.connect();
                    } catch (SmackException.AlreadyConnectedException e) {
                        LOGGER.log(Level.FINER,
                                "Connection was already connected on reconnection attempt",
                                e);
                    }
                    connection.login();


                } catch (SmackException.AlreadyLoggedInException e) {
                    // Already being logged in counts as success: control falls through to the
                    // break below.
                    LOGGER.log(Level.FINER,
                            "Reconnection not required, was already logged in",
                            e);
                } catch (SmackException | IOException | XMPPException e) {
                    // The failure is reported to listeners, and the loop continues with the next,
                    // possibly longer, wait. It still stops if reconnection has meanwhile become
                    // impossible.
                    for (ReconnectionListener listener : reconnectionListeners) {
                        listener.reconnectionFailed(e);
                    }
                    // 继续下一轮重连
                    continue;
                } catch (InterruptedException e) {
                    // Restore the interrupt state
                    Thread.currentThread().interrupt();
                    LOGGER.log(Level.FINE,
                            "Reconnection Thread was interrupted, aborting reconnection mechanism",
                            e);

                    return;
                }
                // Reached only after a successful login or an already logged-in session, and it
                // ends the thread.
                break;
            }
        }

        // 重连判断：未被主动关闭、当前未连接，且自动重连已启用
        private boolean isReconnectionPossible(XMPPConnection connection) {
            // isAutomaticReconnectEnabled is synchronized on the manager, so each check briefly
            // takes that lock.
            return !done && !connection.isConnected()
                                    && isAutomaticReconnectEnabled();
        }
    };

    /**
     * 构造：默认启用自动重连时注册 Connection 监听器
     */
    public XMPPReconnectionManager(AbstractXMPPConnection connection) {
        // Only a weak reference is kept, so the manager does not keep the connection alive.
        // connectionListener is a field initializer and is already set before this body runs, even
        // though it is declared below, so enabling here works.
        this.weakRefConnection = new WeakReference<AbstractXMPPConnection>(
                                                                    connection);
        if (getEnabledPerDefault()) {
            enableAutomaticReconnection();
        }
    }

    /**
     * 连接状态监听器
     */
    public final ConnectionListener connectionListener = new
                                                    AbstractConnectionListener() {

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            // 认证成功后重置done标志为未完成
            done = false;
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // 连接异常后重置done标志为未完成
            done = false;

            if (!isAutomaticReconnectEnabled()) {
                return;
            }

            // A stream error with condition conflict is excluded from reconnecting; every other
            // error, stream error or not, goes to reconnect.
            if (e instanceof XMPPException.StreamErrorException) {
                final XMPPException.StreamErrorException xmppEx
                            = (XMPPException.StreamErrorException) e;
                StreamError streamError = xmppEx.getStreamError();

                if (StreamError.Condition.conflict == streamError.getCondition()) {
                    return;
                }
            }

            // 尝试重连
            reconnect();
        }

        @Override
        public void connectionClosed() {
            // 标记连接已正常关闭
            done = true;
        }
    };

    public static boolean addKickoffListener(KickoffListener kickoffListener) {
        return kickoffListeners.add(kickoffListener);
    }

    public static boolean getEnabledPerDefault() {
        return enabledPerDefault;
    }

    /**
     * 获取（或创建）某 Connection 的 ReconnectionManager 实例
     */
    public synchronized static XMPPReconnectionManager getInstanceFor(
                                                AbstractXMPPConnection connection) {
        // Synchronized so that two threads asking for the same connection share one manager.
        XMPPReconnectionManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new XMPPReconnectionManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public static boolean removeKickoffListener(KickoffListener kickoffListener) {
        return kickoffListeners.remove(kickoffListener);
    }

    public static void setDefaultFixedDelay(int defaultFixedDelay) {
        XMPPReconnectionManager.defaultFixedDelay = defaultFixedDelay;
        // Also switches the default policy to FIXED_DELAY, since the delay is used only under that
        // policy.
        setDefaultReconnectionPolicy(ReconnectionPolicy.FIXED_DELAY);
    }

    public static void setDefaultReconnectionPolicy(
                                                ReconnectionPolicy reconnectionPolicy) {
        XMPPReconnectionManager.defaultReconnectionPolicy = reconnectionPolicy;
    }



    public static void setEnabledPerDefault(boolean enabledPerDefault) {
        XMPPReconnectionManager.enabledPerDefault = enabledPerDefault;
    }

    // 停止当前重连线程
    public synchronized void abortPossiblyRunningReconnection() {
        if ( reconnectionThread == null) {
            return;
        }
        // The interrupt reaches the thread's sleep and makes run return. The field is cleared so
        // reconnect can start a new thread.
        reconnectionThread.interrupt();
        reconnectionThread = null;
    }

    public boolean addReconnectionListener(ReconnectionListener listener) {
        return reconnectionListeners.add(listener);
    }

    public synchronized void disableAutomaticReconnection() {
        if ( !automaticReconnectEnabled) {
            return;
        }

        XMPPConnection connection = weakRefConnection.get();

        if ( null == connection) {
            // Thrown when the connection has been garbage collected; the enabled flag stays true
            // in that case.
            throw new IllegalStateException("Connection instance no longer available");
        }

        // Removing the listener stops future reconnects. A running thread stops at its next
        // isReconnectionPossible check once the flag below is cleared.
        connection.removeConnectionListener(connectionListener);
        automaticReconnectEnabled = false;
    }

    public synchronized void enableAutomaticReconnection() {
        if (automaticReconnectEnabled) {
            return;
        }

        XMPPConnection connection = weakRefConnection.get();
        if ( null == connection) {
            throw new IllegalStateException("Connection instance no longer available");
        }

        connection.addConnectionListener(connectionListener);
        automaticReconnectEnabled = true;
    }

    public synchronized boolean isAutomaticReconnectEnabled() {
        return automaticReconnectEnabled;
    }

    // 外部触发重连；若已在重连中，忽略；否则新建线程
    public synchronized void reconnect() {
        final XMPPConnection connection = weakRefConnection.get();

        if ( null == connection ) {
            LOGGER.fine("Connection is null, will not reconnect");
            return;
        }

        // At most one reconnection thread runs per manager; a second error close while it is alive
        // is ignored.
        if (reconnectionThread != null && reconnectionThread.isAlive()) {
            LOGGER.info("Reconnect is ongoing, ignore");
            return;
        }

        reconnectionThread = Async.go(reconnectionRunnable, "Smack Reconnection Manager ("
                        + connection.getConnectionCounter() + ')');
    }

    public boolean removeReconnectionListener(ReconnectionListener listener) {
        return reconnectionListeners.remove(listener);
    }

    public void setFixedDelay(int fixedDelay) {
        this.fixedDelay = fixedDelay;
        // Also switches this manager to FIXED_DELAY; the next timeDelay call uses the new value.
        setReconnectionPolicy(ReconnectionPolicy.FIXED_DELAY);
    }

    public void setReconnectionPolicy(ReconnectionPolicy reconnectionPolicy) {
        this.reconnectionPolicy = reconnectionPolicy;
    }



    /**
     * 判断用户是否被踢：用token请求接口，返回401说明用户已被踢下线
     */
    private boolean isServerAuthenticated(){

        // The user token takes precedence; the recruiter token is used only when there is no user
        // or the user token is null.
        final String userToken = UserData.INSTANCE.getUser() != null ?
                UserData.INSTANCE.getToken() : null;

        final String recruiterToken = RecruiterData.INSTANCE.getRecruiter() != null ?
                RecruiterData.INSTANCE.getToken() : null;

        String token = userToken != null ? userToken : recruiterToken;

        // token存在,通过请求接口检查是否返回401
        if(token != null) {
            // With a token, only code 401 from this request returns false, and any other code
            // returns true. With no token, the method returns true and reconnection goes ahead.
            // The request runs synchronously on the reconnection thread.
            if (StaticDataApiImpl.getInstance().getCompanyScale(token).getCode() == 401) {
               // 接口返回未认证,说明用户已被踢下线
                return false;
            }else{
                // 接口认证通过,说明用户存活
                return true;
            }
        }else {
            // token不存在,说明用户退出登录
            return true;
        }


    }


}
