/*
 * Keeps one Smack XMPP TCP connection per account and drives its login, reconnection, messaging
 * and room membership. A static map holds the clients, and asking for a client with a different
 * user name logs the others out. Login runs on a bounded executor and is gated by a login status
 * that is read and changed under statusLock. The connection listener, ping-failure listener and
 * failed login attempts all feed a back-off reconnect. Outgoing messages are registered by stanza
 * id in pendingListeners with a 15 s timeout, and the entry is later resolved by server feedback,
 * receipt acks, timeouts or failure paths. Incoming chat, group, headline, IQ-result and
 * own-unavailable-presence stanzas are routed to receivers, and group messages run on one
 * single-thread executor per room that is released after 60 s idle.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.lanvalor.xhcommonlib.utils.ThreadFactorySafe;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.dev.shortvideo.util.RecordToastUtils;
import zenmeto.cn.xiaohui.im.FailedQueueResendProcessor;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.smack.ack.AllRcvReadAckIq;
import zenmeto.cn.xiaohui.im.smack.ack.GetRecReadAckIq;
import zenmeto.cn.xiaohui.im.smack.ack.QueryAfterUpdateIq;
import zenmeto.cn.xiaohui.im.smack.ack.QueryGroupIq;
import zenmeto.cn.xiaohui.im.smack.ack.QueryUserOnlineIq;
import zenmeto.cn.xiaohui.im.smack.ack.ReadAckIq;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.FailSendMsgBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.OpenfireConnetEventBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RecvSendAckBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.XmppSendMsgBean;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.event.DestroyFloatEvent;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.debugger.ReflectionDebuggerFactory;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sm.predicates.Predicate;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONObject;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class SmackClient {
    /**
     * Passed to setConnectTimeout in createConnection, so a TCP connect attempt gives up after 10
     * s.
     */
    private static final int connectTimeoutMs = 10000;
    /**
     * Used in three places: as the connection reply timeout, as the room-join timeout in
     * createEnterConfiguration, and, divided by 1000, as the 15 s pending-message timeout in
     * registerPendingMessage.
     */
    private static final long replyTimeoutMs = 15000L;
    /**
     * Bound checked by tryReconnect before each scheduled retry; retryCount returns to 0 after
     * each successful authentication.
     */
    private static final int maxRetryCount = Integer.MAX_VALUE;
    private final String domain;
    /**
     * Not final: connectToServer fills host and port from the current user's chat server info when
     * the account leaves them empty or zero.
     */
    private String host;
    private int port;
    private final String resourceName;
    private final String password;
    private final String userName;
    public static final String appName = "xiaohui";
    /**
     * Key of this client in the instances map; it is also handed to every receiver, DAO and resend
     * processor so they can tell the account apart.
     */
    public XMPPAccount account;

    /**
     * Both filters are built in the static block. Headline messages go to HeadLineProcessor and IQ
     * results go to IQProcessor, through async listeners added per connection.
     */
    private final static StanzaFilter headlineFilter;
    private final static StanzaFilter iqResultFilter;
    /**
     * 登录线程池
     */
    private static final ThreadPoolExecutor loginExecutor;
    /**
     * Replaced with null by tryReconnectDelay, logout and the TLS, SASL and resume timeout paths.
     * connectToServer then builds a new one lazily, and createConnection re-adds every listener to
     * that new instance.
     */
    private XMPPTCPConnection connection;

    /**
     * Kept as a field so that each new connection's ChatManager gets the same listener instance,
     * which routes one-to-one messages to handleCoupleMessage.
     */
    private final IncomingChatMessageListener chatMessageListener = this::dispatchCoupleMessage;
    /**
     * At most one client per account key. getInstance also drops and logs out clients whose user
     * name differs from the requested one, and logoutAll clears the map.
     */
    private final static Map<XMPPAccount, SmackClient> instances = new ConcurrentHashMap<>();
    /**
     * Stanza id to send listener. registerPendingMessage adds an entry; success, failure, retry
     * and timeout each remove it, and the first of them to run wins. onSendSuccess puts complex
     * display listeners back.
     */
    private final Map<String, BaseXMPPMessageListener> pendingListeners = new ConcurrentHashMap<>();
    /**
     * Guards check-then-remove sequences on pendingListeners, so a listener's callback, retry or
     * timeout handling is reached by only one path.
     */
    private final Object listenersLock = new Object();
    /**
     * Read through getAuthenticatedTime; it is set from the app's system time service each time
     * the connection authenticates or resumes.
     */
    private long authenticatedTime;
    /**
     * Back-off counter for tryReconnect. It is reset to 0 on authentication and when doLogin finds
     * the connection already authenticated and answering pings.
     */
    private int retryCount = 0;
    /**
     * xmpp连接状态状态监听
     */
    private final SmackConnectionListener connectionListener = new SmackConnectionListener() {
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            // The order in this callback matters: the status becomes AUTHENTICATED before the
            // resend and the group queries, because joinRoomIfAuthenticated refuses to join rooms
            // in any other status and resent group messages would go back to retry.
            super.authenticated(connection, resumed);
            EventBus.getDefault().post(new XmppStatusEvent());
            Logger.t(logTag).i(" smack authenticated[" + connection.getConnectionCounter() + "] resumed:" + resumed);
            authenticatedTime = SystemTimeService.getInstance().getAppccSystemTime();
            try {
                recordOpenfireEvent();
            } catch (Exception e) {
                Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
            }
            // Only a resumed session sends available presence here; fresh logins rely on
            // setSendPresence(true) in the connection configuration.
            if (resumed) {
                try {
                    SmackClient.this.connection.sendStanza(new Presence(Presence.Type.available));
                } catch (Exception e) {
                    Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
                }
            }
            ImNotificationHandler.getInstance().resetVibrateOnceForOfflineMsgs();
            // Set under statusLock so that tryStartLogin and reconnectIfPingFailed, which check
            // and change the status under the same lock, see either the old or the new value and
            // never a partial sequence.
            synchronized (statusLock) {
                loginStatus.set(SmackLoginStatus.AUTHENTICATED);
            }
            // 重新发送未发送成功的消息
            try {
                // Messages that were in flight when the link dropped are sent again; the resumed
                // flag is passed along so the resend processor can treat a resumed stream
                // differently.
                ReSendProcessor.getInstance().reSendGoingMessages(SmackClient.this, resumed);
            } catch (Exception e) {
                Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
            }
            // The failed-message queue runs only while authenticated; every close path and logout
            // call end() on it.
            failedQueueProcessor.start();
            // After a successful login the next outage starts again with the shortest 3 s back-off
            // step.
            retryCount = 0;
            MessageReadStatusProcessor.getInstance().sendGetReadStatusForHasUnreadCoundConversation();
            sendQueryAfterUpdateIq("admin@chat.example");
            // 延迟3秒查询全部群信息
            ThreadPoolUtils.executeOnIo(this::queryAll, 3000L);
        }

        // Sends a group query with an empty group id, which is the form used to request every
        // group.
        private void queryAll() {
            sendQueryAllIq();
        }

        @Override
        public void connectionClosed() {
            super.connectionClosed();
            // logout sets CLOSE_BY_USER before it disconnects, so a close caused by the user stops
            // here without ending the queue or scheduling a reconnect.
            if (loginStatus.get() == SmackLoginStatus.CLOSE_BY_USER) {
                Logger.t(logTag).i("connection maybe closed by user logout.");
                return;
            }

            failedQueueProcessor.end();

            // LOST_CONNECTION means a reconnect path (for example tryReconnectDelay, which
            // disconnects first) already owns recovery, so this close is only logged.
            if (SmackLoginStatus.LOST_CONNECTION == loginStatus.get()) {
                Logger.t(logTag).i("disconnect will call connectionClosed");
            } else {
                Logger.t(logTag).e("connection maybe closed by server.");
                // compareAndSet from AUTHENTICATED lets only one of the close, error and
                // ping-failure paths schedule a reconnect per outage.
                if (loginStatus.compareAndSet(SmackLoginStatus.AUTHENTICATED, SmackLoginStatus.LOST_CONNECTION)) {
                    Logger.t(logTag).w("connection closed by server normally and try to reconnect");
                    tryReconnect();
                }
            }
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            super.connectionClosedOnError(e);
            // An empty instances map means logoutAll has run, so an error close is treated like a
            // user logout and no reconnect follows.
            if (loginStatus.get() == SmackLoginStatus.CLOSE_BY_USER || instances.isEmpty()) {
                Logger.t(logTag).i("connection maybe closed by user logout.");
                return;
            }

            Logger.t(logTag).e("connection closed by error and try to reconnect:" + e.toString());
            if (e instanceof XMPPException.StreamErrorException) {
                StreamError streamError = ((XMPPException.StreamErrorException) e).getStreamError();
                if (StreamError.Condition.undefined_condition == streamError.getCondition()) {
                    // On an undefined-condition stream error each joined room is left locally. A
                    // copy of the joined set is walked, so the loop does not depend on changes
                    // leave() may make to that set.
                    MultiUserChatManager chatManager = MultiUserChatManager.getInstanceFor(SmackClient.this.connection);
                    // Marks every joined room as left, so that the rooms are joined afresh after the reconnect.
                    for (EntityBareJid room : new java.util.ArrayList<>(chatManager.getJoinedRooms())) {
                        try {
                            chatManager.getMultiUserChat(room).leave();
                        } catch (SmackException.NotConnectedException | InterruptedException ignored) {
                            // the connection is closed: leaving locally is all that is needed
                        }
                    }
                } else if (StreamError.Condition.conflict == streamError.getCondition()) {
                    // A conflict stream error leads to a REST token check; if the token is
                    // invalid, onTokenInvalid logs the user out of the app.
                    LogUtils.i(logTag, "receiver StreamError.Condition.conflict and try to check token.");
                    tryCheckToken();
                }
            }

            failedQueueProcessor.end();
            // A reconnect is scheduled only when the status was AUTHENTICATED. An error that
            // happens while LOGINING surfaces as an exception in doLogin, whose catch schedules
            // the retry there.
            if (loginStatus.compareAndSet(SmackLoginStatus.AUTHENTICATED, SmackLoginStatus.LOST_CONNECTION)) {
                tryReconnect();
            }
        }
    };

    /**
     * Static because the token check concerns the app user, not one connection; exactly one of the
     * two callbacks below receives the result.
     */
    public static void tryCheckToken() {
        UserApiService.getInstance().checkToken(SmackClient::onTokenAvailable, SmackClient::onTokenInvalid);
    }

    private static void onTokenAvailable(JsonRestResponse response) {
        LogUtils.i(logTag, "token is available : body=" + response.getBody());
    }

    /**
     * Logs out through the API first, then moves the UI work to the main thread because it shows a
     * toast and finishes activities.
     */
    private static void onTokenInvalid(int errCode, String msg) {
        UserApiService.getInstance().logout();
        LogUtils.i(logTag, "token is invalid,logout with errCode=" + errCode + " msg=" + msg);
        XiaohuiApp.getApp().postMain(SmackClient::logoutForAnotherLogin);
    }

    /**
     * The toast is shown only when an activity is on top. AppManager is then given a LOGOUT result
     * intent and MainActivity, and a DestroyFloatEvent is posted.
     */
    private static void logoutForAnotherLogin() {
        if (TopActivityUtils.getTopActivity() != null) {
            RecordToastUtils.s(XiaohuiApp.getApp().getString(R.string.login_token_invalid_for_another_login));
        }
        AppManager.getInstance().finishAllActivity(-1, new Intent().putExtra("RESULT", "LOGOUT"), MainActivity.class);
        new DestroyFloatEvent().post();
    }

    /**
     * Registered on each new connection in addPingFailedListener. It uses the same AUTHENTICATED
     * to LOST_CONNECTION guard as the close callbacks, so repeated ping failures trigger one
     * reconnect.
     */
    private final PingContinuityFailedListener pingFailedListener = new PingContinuityFailedListener() {
        @Override
        public void pingContinuityFailed() {
            if (loginStatus.compareAndSet(SmackLoginStatus.AUTHENTICATED, SmackLoginStatus.LOST_CONNECTION)) {
                Logger.t(logTag).e("continue ping failed and try to reconnect...");
                tryReconnect();
            }
        }
    };
    private final UserService userService = UserService.getInstance();
    private final UserApiService userApiService = UserApiService.getInstance();
    /**
     * Shared login state. Its normal cycle is INIT, LOGINING, AUTHENTICATED, LOST_CONNECTION and
     * back to LOGINING. login() returns at once while the state is CLOSE_BY_USER, and
     * joinRoomIfAuthenticated joins rooms only when it is AUTHENTICATED.
     */
    private final AtomicReference<SmackLoginStatus> loginStatus = new AtomicReference<>(SmackLoginStatus.INIT);
    /**
     * A single get or set needs no lock; statusLock serializes the read-then-write sequences in
     * tryStartLogin, doLogin, connectToServer, loginToServer, authenticated and
     * reconnectIfPingFailed.
     */
    private final Object statusLock = new Object();
    /**
     * One per account; created in the constructor, started on authentication and ended on every
     * close and on logout.
     */
    private final FailedQueueResendProcessor failedQueueProcessor;
    private static final String logTag = "SmackClient";
    /**
     * Room name to a single-thread executor. Messages of one room are processed in arrival order
     * while different rooms run in parallel; idle pools are removed by groupHandler.
     */
    private final Map<String, ThreadPoolExecutor> groupThreadPools = new ConcurrentHashMap<>();
    /**
     * Queue size of loginExecutor. With 5 core threads, extra login tasks wait in this 20-slot
     * queue, and threads beyond the core (up to 1024) start only once it is full.
     */
    private static final int queueCapacity = 20;
    /**
     * The what code of the Handler message that asks groupHandler to release a room's pool; the
     * room name travels in obj.
     */
    private static final int releaseGroupPoolMsg = 1;// 释放群线程池msg
    private static final int groupPoolIdleDelayMs = 60 * 1000;// 60s后释放线程池
    private static final int corePoolSize = 5;// 核心线程数
    private static final int maxPoolSize = 1024;// 最大线程数
    /**
     * Future of the latest submitted doLogin, kept so that logout can cancel a login still in
     * progress.
     */
    private Future<?> loginFuture;

    /**
     * Copies the account fields. The connection is not created here; the first login builds it
     * through connectToServer.
     */
    public SmackClient(XMPPAccount account) {
        this.domain = account.getDomain();
        this.host = account.getHost();
        this.port = account.getPort();
        this.resourceName = account.getResourceName();
        this.password = account.getPassword();
        this.userName = account.getUserName();
        this.account = account;
        this.failedQueueProcessor = new FailedQueueResendProcessor(account);
    }

    /**
     * 处理会话消息
     *
     * @param entityBareJid 发送方
     * @param message       消息体，是原始的
     * @param chat          会话
     */
    private void dispatchCoupleMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
        // Referenced by the chatMessageListener field, which ChatManager invokes for incoming
        // one-to-one messages; it only delegates.
        this.handleCoupleMessage(entityBareJid, message, chat);
    }

    /**
     * Also called by receiveGroupMessage for chat messages without bodies, with chat set to null.
     * Whatever happens, exceptions are logged and not rethrown to the Smack listener thread.
     */
    private void handleCoupleMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
        try {
            String messageFromDomain = entityBareJid.getDomain().toString();
            String toUser = message.getTo().getLocalpartOrNull().toString();
            String curUser = UserService.getInstance().getCurrentUser().getImUser();
            String xmppUser = account.getUserName();
            Logger.t(logTag).d("receiving a couple message:type=" + message.getType() + " curUser=" + curUser + " msgId=" + message.getStanzaId() );
            AbstractMessageReceiver abstractMessageReceiver = CoupleChatMsgReceiver.getInstance();
            // A message is stored only when it comes from the fixed chat domain, carries a stanza
            // id and passes the receiver's own check. Messages failing any of these are not stored
            // but still reach notifyListenerSuccess.
            if ("chat.example".equals(messageFromDomain) && !TextUtils.isEmpty(message.getStanzaId()) && abstractMessageReceiver.doCheckBeforeReceive(account, message)) {
                // The recipient has to match: either no app user is known, or the message's local
                // part, the app's IM user and this account's user name are all equal. For example
                // curUser "a", toUser "a", xmppUser "b" is rejected and returns early.
                if (TextUtils.isEmpty(curUser) || (curUser.equals(toUser) && curUser.equals(xmppUser))) {
                    AbstractMessageReceiver.receivedMessage(account, message, connection);
                } else {
                    Logger.t(logTag).w("couple message error:curUser=" + curUser + " toUser=" + toUser + " xmppUser=" + xmppUser);
                    return;
                }
            }
            // A received message whose stanza id equals a pending outgoing id completes that
            // listener as sent.
            notifyListenerSuccess(message);
        } catch (Exception e) {
            LogUtils.e(logTag, e);
        }

    }

    /**
     * Logout runs on the IO pool, so the caller does not wait for the old connection to close,
     * while the map entry is removed at once through the iterator.
     */
    public static SmackClient getInstance(XMPPAccount account) {
        if (instances.size() > 0) {
            Iterator<XMPPAccount> keys = instances.keySet().iterator();
            while (keys.hasNext()) {
                XMPPAccount byJid = keys.next();
                if (!byJid.getUserName().equals(account.getUserName())) {
                    //登录不同账号 先退出之前的账号
                    final SmackClient other = instances.get(byJid);
                    if (other != null) {
                        ThreadPoolUtils.executeOnIo(new Runnable() {
                            @Override
                            public void run() {
                                other.logout();
                            }
                        });
                        keys.remove();
                    }
                }
            }
        }
        // Double-checked creation: the lock-free read covers the common case, and the re-read
        // inside synchronized(instances) keeps two threads from creating two clients for the same
        // account.
        SmackClient client = instances.get(account);
        if (client == null) {
            synchronized (instances) {
                client = instances.get(account);
                if (client == null) {
                    client = new SmackClient(account);
                    instances.put(account, client);
                }
            }
        }
        return client;
    }


    /**
     * Static entry used from outside to check every client. Nothing happens without network;
     * otherwise the blocking pings run on the short-task pool.
     */
    public static void tryReconnect(boolean createAlarm) {
        if (!XiaohuiApp.getApp().isConnected()) {
            Logger.t(logTag).w("can not send available because network is not available");
            return;
        }
        ThreadPoolUtils.executeOnShortTask(() -> reconnectIfPingFailed(createAlarm));
    }

    /**
     * For each client with a connection, a failed ping forces LOST_CONNECTION and
     * tryReconnectDelay(0), which disconnects and calls login() on this thread. Clients closed by
     * the user or already LOGINING are skipped, and a null connection is only logged.
     */
    private static void reconnectIfPingFailed(boolean createAlarm) {
        for (SmackClient client : instances.values()) {
            if (null != client.connection) {
                if (!client.isAuthedAndPingable()) {
                    if (client.loginStatus.get() == SmackLoginStatus.CLOSE_BY_USER) {
                        continue;
                    }
                    synchronized (client.statusLock) {
                        // Checked under statusLock so that a login that started after the ping is
                        // not overwritten with LOST_CONNECTION and started a second time.
                        if (client.loginStatus.get() == SmackLoginStatus.LOGINING) {
                            continue;
                        }
                        Logger.t(logTag).w("ping failed and try connect..." + client.toString());
                        //重置连接状态，开始登录
                        client.loginStatus.set(SmackLoginStatus.LOST_CONNECTION);
                    }
                    client.tryReconnectDelay(0);
                }
            } else {
                Logger.t(logTag).i("mConnection is null; userName:" + client.userName);
            }
        }
        // When asked, the alarm-based server ping is (re)created after the sweep.
        if (createAlarm) {
            ServerPingWithAlarmManager.create();
        }
    }


    public static void cancelAlarmPing() {
        ServerPingWithAlarmManager.cancelAlarmPing();
    }

    /**
     * Each logout is queued on the IO pool while the map is cleared at once. An error close
     * arriving later therefore sees an empty map and does not reconnect.
     */
    public static void logoutAll() {
        try {
            Iterator<SmackClient> iterator = SmackClient.instances.values().iterator();
            while (iterator.hasNext()) {
                final Runnable finalRun = iterator.next()::logout;
                ThreadPoolUtils.executeOnIo(finalRun);
            }
            SmackClient.instances.clear();
            ServerPingWithAlarmManager.cancelAlarmPing();
        } catch (Exception e) {
            Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
        }
    }

    public long getAuthenticatedTime() {
        return authenticatedTime;
    }

    static {
        // Runs once per class load, before any connection exists. It installs the debugger,
        // registers the provider for the xh-data extension and the custom IQ providers, and
        // disables the upload, roster and service discovery managers so connections do not start
        // them.
        ReflectionDebuggerFactory.setDebuggerClass(SmackLogDebugger.class);
        SmackConfiguration.DEBUG = true;
        ProviderManager.addExtensionProvider("xh-data", "jabber:client", new DataExtension.Provider());
        IQProcessor.getInstance().registerIQProvider();
        headlineFilter = MessageTypeFilter.HEADLINE;
        iqResultFilter = IQTypeFilter.RESULT;
        SmackConfiguration.addDisabledSmackClass("org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager");
        SmackConfiguration.addDisabledSmackClass("org.jivesoftware.smack.roster.Roster");
        SmackConfiguration.addDisabledSmackClass("org.jivesoftware.smackx.disco.ServiceDiscoveryManager");
        // Threads above the 5 core threads end after 10 ms idle; ThreadFactorySafe names the login
        // threads.
        loginExecutor = new ThreadPoolExecutor(SmackClient.corePoolSize, SmackClient.maxPoolSize,
                10L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(SmackClient.queueCapacity),
                new ThreadFactorySafe("smackClient"));
    }


    /**
     * Only a stanza id already in pendingListeners triggers the callback, with code 0 and the
     * success string, and the entry is removed before the callback runs.
     */
    private void notifyListenerSuccess(Message message) {
        String stanzaId = message.getStanzaId();
        synchronized (listenersLock) {
            if (null != stanzaId && pendingListeners.containsKey(stanzaId)) {
                BaseXMPPMessageListener remove = pendingListeners.remove(stanzaId);
                if (null != remove) {
                    remove.callback(0, message.getStanzaId(), R.string.user_im_send_apply_successful, message);
                }
            }

        }
    }


    /**
     * Double-checked gate: the unlocked read rejects repeated calls cheaply, and the re-check and
     * the set to LOGINING under statusLock let only one concurrent caller go on. It returns false
     * while LOGINING or AUTHENTICATED.
     */
    private boolean tryStartLogin() {

        SmackLoginStatus status = loginStatus.get();
        if (SmackLoginStatus.LOGINING == status ||
                SmackLoginStatus.AUTHENTICATED == status) {
            Logger.t(logTag).i("user is already " + status);
            return false;
        }
        synchronized (statusLock) {
            status = loginStatus.get();
            if (SmackLoginStatus.LOGINING == status ||
                    SmackLoginStatus.AUTHENTICATED == status) {
                Logger.t(logTag).i("user is already " + status);
                return false;
            }
            //try login and set loging status ahead.
            Logger.t(logTag).i("user is " + status + " try to login ...");
            this.loginStatus.set(SmackLoginStatus.LOGINING);
        }
        return true;
    }


    /**
     * Steps in order: stop for a user-closed client; stop if the app's IM user is another
     * non-empty name; with no network, retry in 10 s; claim LOGINING; then run doLogin on
     * loginExecutor. The offline retry also disconnects and drops the connection through
     * tryReconnectDelay.
     */
    public void login() {
        if (loginStatus.get() == SmackLoginStatus.CLOSE_BY_USER) {
            return;
        }
        User currentUser = userService.getCurrentUser();
        String currentUserNameIm =currentUser.getImUser();
        if(!userName.equals(currentUserNameIm) && !TextUtils.isEmpty(currentUserNameIm)){
            return;
        }
        if (!NetworkUtils.isConnected()) {
            Logger.t(logTag).i("Network unavailable, try again in 10 seconds.");
            tryReconnectDelay(10);
            return;
        }
        Logger.t(logTag).i("login() Called begin");
        if (!tryStartLogin()) {
            return;
        }
        EventBus.getDefault().post(new XmppStatusEvent());
        loginFuture = loginExecutor.submit(((this::doLogin)));
    }

    /**
     * Any exception from connect or login ends in the catch below. Unless the user has logged out,
     * the catch sets LOST_CONNECTION and schedules a back-off retry, so a failed attempt always
     * leads to another one.
     */
    private void doLogin() {
        try {
            Logger.t(logTag).i("loginThread start..");
            // A connection that is still authenticated and answers a ping is kept; the status goes
            // back to AUTHENTICATED without reconnecting.
            if (this.isAuthedAndPingable()) {
                Logger.t(logTag).w("resend AUTHENTICATED.");
                this.loginStatus.set(SmackLoginStatus.AUTHENTICATED);
                retryCount = 0;
                Logger.t(logTag).w("user has been logged in!");
                return;
            }

            // Reaching here means the ping failed, so a connection that still reports connected or
            // authenticated is stale. It is shut down and then reconnected by connectToServer,
            // which keeps the same object.
            if (this.connection != null && (this.connection.isConnected() || this.connection.isAuthenticated())) {
                Logger.t(logTag).w("user connection has been lost but the 'connected' or 'authenticated' variable isn't correct");
                this.connection.instantShutdown();
            }

            connectToServer();

        } catch (Exception e) {
            Logger.t(logTag).e("login failed");
            Logger.t(logTag).e(e,"login failed");
            synchronized (statusLock) {
                Logger.t(logTag).d("login failed and reconnect");
                if (this.loginStatus.get() != SmackLoginStatus.CLOSE_BY_USER) {
                    this.loginStatus.set(SmackLoginStatus.LOST_CONNECTION);
                    this.tryReconnect();
                }
            }
        }

    }

    /**
     * Resolves the host by DNS, which can throw an IOException, then builds a connection that
     * negotiates TLS when the server offers it, uses compression and checks host names with the
     * platform verifier. Every listener is attached before connect is called.
     */
    private void createConnection() throws IOException {
        DomainBareJid domain = JidCreate.domainBareFrom(this.domain);
        InetAddress address = InetAddress.getByName(this.host);
        // A static Smack default that disables stream management for connections built after this
        // call.
        XMPPTCPConnection.setUseStreamManagementDefault(false);

        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(domain)
                .setHostAddress(address)
                .setPort(this.port)
                .setResource(this.resourceName)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .setDebuggerFactory(ReflectionDebuggerFactory.INSTANCE)
                .setCompressionEnabled(true)
                .setUsernameAndPassword(userName, password)
                .setConnectTimeout(connectTimeoutMs)
                .setSendPresence(true)
                .setHostnameVerifier((hostname, session) -> verifyHostname(hostname, session))
                .build();
        // These four methods keep the stream-management session id and the handled-stanza count in
        // IMChatDataDao, per account.
        this.connection = new XMPPTCPConnection(config) {

            final IMChatDataDao chatDataDao = IMChatDataDao.getInstance();

            public String readSmSessionId() {
                return chatDataDao.readSmSessionId(SmackClient.this.account);
            }

            public long readClientHandledStanzasCount() {
                return chatDataDao.readClientHandledStanzasCount(SmackClient.this.account);
            }

            public void updateSmSessionId(String smSessionId) {
                chatDataDao.updateSmSessionId(SmackClient.this.account, smSessionId);
            }

            public void updateClientHandledStanzasCount(long count) {
                chatDataDao.updateClientHandledStanzasCount(SmackClient.this.account, count);
            }
        };
        // With FromMode.USER Smack sets the from attribute of outgoing stanzas to the logged-in
        // user.
        this.connection.setFromMode(XMPPConnection.FromMode.USER);
        // Smack's own automatic reconnection is turned off because reconnection is driven by the
        // listeners and tryReconnect in this class.
        disableReconnectionListener();
        this.connection.addConnectionListener(this.connectionListener);  // listen for connection state changes
        this.connection.setReplyTimeout(replyTimeoutMs);
        // Asks the server for a stream-management ack after every message, or otherwise after five
        // stanzas.
        this.connection.addRequestAckPredicate(Predicate.forMessagesOrAfter5Stanzas());
        addChatIncomeListener();
        addHeadLineListener();
        addIqListener();
        addPingFailedListener();
        addMucMsgListener();
        addUnavailablePresenceListener();
    }

    // 使用平台默认的主机名校验
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }


    /**
     * Steps in order: fill a missing host or port from the chat server info; reject an empty user
     * name; connect if not connected; then log in. The user-name check throws
     * InterruptedException, which doLogin catches and turns into a retry.
     */
    private void connectToServer() throws IOException, XMPPException, SmackException, InterruptedException {

        // 未配置服务器地址时从当前用户的聊天服务器信息中获取
        if (TextUtils.isEmpty(host) || port == 0) {
            User currentUser = UserService.getInstance().getCurrentUser();
            ChatServerInfo chatServer = ChatServerService.getInstance().getChatServer(currentUser.getChatServerId());
            host = chatServer.getOpenfireXmppHost();
            port = chatServer.getOpenfireXmppPort();
        }
        Logger.t(logTag).d("Connecting to server " + host + ":" + port);
        Logger.t(logTag).i("userName:" + userName + " password:" + "******" + "  logining");
        if (TextUtils.isEmpty(userName)) {
            throw new InterruptedException("userName is null, user maybe logout!");
        }
        // Still no address after the lookup: the status becomes LOST_CONNECTION and a back-off
        // retry is scheduled. The method returns without throwing, so doLogin's catch does not
        // schedule a second retry.
        if (TextUtils.isEmpty(host) || port == 0) {
            synchronized (statusLock) {
                if (this.loginStatus.get() != SmackLoginStatus.CLOSE_BY_USER) {
                    this.loginStatus.set(SmackLoginStatus.LOST_CONNECTION);
                }
            }
            this.tryReconnect();
        } else {
            // Only a missing connection is rebuilt. A connection that was shut down in doLogin is
            // reused with its listeners and only connected again.
            if (this.connection == null) {
                this.createConnection();
            }

            // Start the mConnection connection with the server
            Logger.t(logTag).i("Calling connect() ");
            if (this.connection != null && !this.connection.isConnected()) {
                try {
                    recordConnectStartTime();
                    Logger.t(logTag).i("mConnection connect begin");
                    this.connection.connect();
                    Logger.t(logTag).i("mConnection connect end");
                } catch (SmackException.AlreadyConnectedException e) {
                    Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
                } catch (SmackException.NoResponseException e) {
                    //No response from server on stream features.
                    String message = e.getMessage();
                    // Timeouts in TLS setup or in waiting for SASL mechanisms drop the connection,
                    // so the next attempt builds a fresh one. Every NoResponseException is
                    // rethrown to doLogin for the retry.
                    if (null != message && message.contains("establishing TLS")) {
                        Logger.t(logTag).e("establishing TLS timeout and clean the connection");
                        this.connection.instantShutdown();
                        this.connection = null;
                    } else if (null != message && message.contains("SASL mechanisms stream feature from server")) {
                        Logger.t(logTag).e("SASL mechanisms stream feature from server timeout and clean the connection");
                        this.connection.instantShutdown();
                        this.connection = null;
                    }
                    throw e;
                }
            }
            EventBus.getDefault().post(new XmppStatusEvent());
            // 执行登录
            this.loginToServer();
            Logger.t(logTag).i("login() Called end");
        }
    }

    /**
     * Stores the wall-clock start of this connect attempt under start_connect_time in the
     * data_analyst store.
     */
    private void recordConnectStartTime() {
        KeyValueDao.getDao("data_analyst").save("start_connect_time", Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Adds the connect event to the analytics data only when BaseDataAnalystBean says more data is
     * needed.
     */
    private void recordOpenfireEvent() {
        if (BaseDataAnalystBean.isNeedAdd()) {
            OpenfireConnetEventBean.addDataAnalystBean();
        }
    }

    /**
     * Performs a blocking server ping, so callers run it on a worker thread, as doLogin and
     * reconnectIfPingFailed do. It returns false when not connected and authenticated or when the
     * ping throws.
     */
    public boolean isAuthedAndPingable() {
        if ((this.connection != null) && this.connection.isConnected() && this.connection.isAuthenticated()) {
            PingManager instance = PingManager.getInstanceFor(this.connection);
            try {
                return instance.pingMyServer();
            } catch (SmackException | InterruptedException e) {
                Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
                Logger.t(logTag).e("ping server failed and try to reconnect");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks only local state and sends no ping, so it can report true for a link that has
     * silently died.
     */
    public boolean isAuthed() {
        return (this.connection != null) && this.connection.isConnected() && this.connection.isAuthenticated();
    }

    public boolean isConnected() {
        return (this.connection != null) && this.connection.isConnected();
    }

    /**
     * Back-off by attempt number after the increment: attempts 1 to 10 wait 3 s, 11 to 20 wait 10
     * s, 21 to 50 wait 30 s, later ones 60 s. For example, with retryCount 10 before the call, it
     * becomes 11 and waits 10 s.
     */
    public void tryReconnect() {
        if (retryCount++ < maxRetryCount) {
            int delaySeconds = 3;
            if (retryCount > 10) {
                if (retryCount <= 20) {
                    delaySeconds = 10;
                } else if (retryCount <= 50) {
                    delaySeconds = 30;
                } else {
                    delaySeconds = 60;
                }
            }
            Logger.t(logTag).d("retryCount:" + retryCount + " delaySeconds=" +  delaySeconds);
            this.tryReconnectDelay(delaySeconds);
        }
    }

    /**
     * Always disconnects and drops the connection first, so the next doLogin builds a new one.
     * Because the status is already LOST_CONNECTION, the resulting connectionClosed is only
     * logged. A delay of 0 calls login() right away on the caller's thread; a positive delay
     * schedules it on the IO scheduler.
     */
    public void tryReconnectDelay(int delaySeconds) {
        if (this.connection != null) {
            this.connection.disconnect();
        }
        this.connection = null;
        if (delaySeconds > 0) {
            ThreadExecutorUtil.getInstance()
                    .getIoPoolScheduler().scheduleDirect(this::loginAfterDelay, delaySeconds, TimeUnit.SECONDS);
        } else {
            this.login();
        }
    }

    private void loginAfterDelay() {
        this.login();
    }


    /**
     * The filter itself calls receiveGroupMessage, so feedback handling and body-less chat
     * handling happen while filtering. Only accepted group messages reach processGroupStanza. A
     * sync listener is used so routing happens in arrival order.
     */
    public void addMucMsgListener() {
        StanzaFilter groupChatFilter = new AndFilter(
                stanza -> (stanza instanceof Message) && isGroupMessageStanza(stanza),
                StanzaTypeFilter.MESSAGE
        );
        this.connection.addSyncStanzaListener(this::processGroupStanza, groupChatFilter);
    }

    private boolean isGroupMessageStanza(Stanza stanza) {
        return stanza instanceof Message && receiveGroupMessage((Message) stanza);
    }

    private void processGroupStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        if (stanza instanceof Message) {
            Message message = (Message) stanza;
            this.routeGroupMessage(message);
        }
    }

    /**
     * Every message is first offered to groupMessageFeedback with msgSendingFeedback as callback.
     * It returns true only for a groupchat message from the conference domain with a stanza id, a
     * matching recipient and a passing receiver check. Body-less chat messages are handed to
     * handleCoupleMessage, and everything else, including exceptions, returns false.
     */
    private boolean receiveGroupMessage(Message message) {
        try {
            GroupChatMsgReceiver.getInstance().groupMessageFeedback(account, message, this::msgSendingFeedback);
            String messageFromDomain = message.getFrom().getDomain().toString();
            String toUser = message.getTo().getLocalpartOrNull().toString();
            String curUser = UserService.getInstance().getCurrentUser().getImUser();
            String xmppUser = account.getUserName();
            LogUtils.d(logTag, "pre receive a group message:type=" + message.getType() + " curUser=" + curUser + " msgId="
                    + message.getStanzaId() + " body=" + message.getBody());
            if (Message.Type.groupchat.equals(message.getType())
                    && "conference.chat.example".equals(messageFromDomain) && !TextUtils.isEmpty(message.getStanzaId())) {
                if (TextUtils.isEmpty(curUser) || (curUser.equals(toUser) && curUser.equals(xmppUser))) {
                    boolean shouldReceive = GroupChatMsgReceiver.getInstance().doCheckBeforeReceive(account, message);
                    LogUtils.d(logTag, "check group message. messageId=" + message.getStanzaId() + " shouldReceive=" + shouldReceive);
                    return shouldReceive;
                } else {
                    LogUtils.d(logTag, "group message error:curUser=" + curUser + " toUser=" + toUser + " xmppUser=" + xmppUser);
                }
            } else if (Message.Type.chat.equals(message.getType())) {
                EntityBareJid from = message.getFrom().asEntityBareJidIfPossible();
                if (null != from && message.getBodies().isEmpty()) {
                    handleCoupleMessage(from, message, null);
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, e);
        }
        return false;
    }

    /**
     * A message whose room is not stored locally is passed straight to the receiver on the
     * listener thread. A known room gets a single-thread pool with an unbounded queue, created on
     * first use and put in the map before the task is queued.
     */
    private void routeGroupMessage(Message message) {
        try {
            Jid jid = message.getFrom();
            LogUtils.d(logTag, "receiving a group message. messageId=" + message.getStanzaId() + " from=" + jid);
            User curUser = UserService.getInstance().getCurrentUser();
            if (curUser == null || (null == jid) || TextUtils.isEmpty(jid.toString())) {
                return;
            }
            String curUserAtDomain = curUser.getUserAtDomain();
            String roomIm = jid.getLocalpartOrNull() + "@" + jid.getDomain().toString();
            ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(curUserAtDomain, roomIm);
            if (chatRoom == null) {
                AbstractMessageReceiver.receivedMessage(account, message, connection);
                return;
            }
            String imRoomName = chatRoom.getImRoomName();
            ThreadPoolExecutor threadPool = this.groupThreadPools.get(imRoomName);
            if (null == threadPool) {
                threadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(Integer.MAX_VALUE), new ThreadFactorySafe("groupThreadPools"));
                //放在前面，后面Remove
                this.groupThreadPools.put(imRoomName, threadPool);
            }
            // Cancels a pending release for this room so the pool is not shut down while a new
            // message is queued on it.
            groupHandler.removeMessages(releaseGroupPoolMsg, imRoomName);
            threadPool.execute(()->{
                handleGroupMessageInRoom(message, imRoomName);
            } );
        } catch (Exception e) {
            LogUtils.e(logTag, e);
        }

    }

    /**
     * Here an empty app user still requires the message to be addressed to this account, which is
     * stricter than the check in receiveGroupMessage. Each processed message restarts the 60 s
     * idle timer for its room.
     */
    private void handleGroupMessageInRoom(Message message, String imRoomName) {
        String toUser = message.getTo().getLocalpartOrNull().toString();
        String curUser = UserService.getInstance().getCurrentUser().getImUser();
        String xmppUser = account.getUserName();
        if ((TextUtils.isEmpty(curUser) && toUser.equals(xmppUser)) ||
                (toUser.equals(curUser) && xmppUser.equals(toUser))) {
            AbstractMessageReceiver.receivedMessage(account, message, connection);
        }
        groupHandler.removeMessages(releaseGroupPoolMsg, imRoomName);
        android.os.Message releaseMsg = android.os.Message.obtain();
        releaseMsg.what = releaseGroupPoolMsg;
        releaseMsg.obj = imRoomName;
        groupHandler.sendMessageDelayed(releaseMsg, groupPoolIdleDelayMs);
    }

    /**
     * Runs on the main looper. A release removes and shuts down the pool only when its queue is
     * empty; otherwise the pool stays until a release message posted by a later task finds it
     * idle.
     */
    private final Handler groupHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == releaseGroupPoolMsg) {
                String imRoomName = (String) msg.obj;

                ThreadPoolExecutor executor = groupThreadPools.get(imRoomName);
                if (null != executor && executor.getQueue().size() == 0) {
                    groupThreadPools.remove(imRoomName);
                    executor.shutdown();
                    Log.d("--->", "groupThreadPools release..." + imRoomName);
                }
            }

        }
    };

    /**
     * Called with the feedback of group messages. A not_acceptable error goes to retrySendLater,
     * other errors are only logged and leave the listener to its timeout, and no error counts as
     * delivered.
     */
    public void msgSendingFeedback(Message message) {
        StanzaError error = message.getError();
        if (null != error) {
            StanzaError.Condition condition = error.getCondition();
            if (null != condition && StanzaError.Condition.not_acceptable.equals(condition)) {
                Logger.t("msg_rej").w("openfire reject the message :" + message.toXML(null));
                retrySendLater(message.getStanzaId());
                return;
            }
            Logger.t(logTag).e("openfire receive the message feedback with unknown error:"
                    + message.toXML(null));
        } else {
            Logger.t(logTag).i("message send from me without error and we try to receive it again if it not exits locally");
            this.onSendSuccess(message);
        }
    }

    /**
     * Saves and broadcasts the success, then completes the pending listener with code 0. Complex
     * display listeners are put back under the same id, so a later success, failure or timeout can
     * still reach them.
     */
    private void onSendSuccess(Message message) {
        Logger.t(logTag).i("message send success. messageId=" +  message.getStanzaId());
        CommonMessageService.getInstance().saveAndBroadcastSuccess(message.getStanzaId(), account);
        synchronized (listenersLock) {
            BaseXMPPMessageListener remove = pendingListeners.remove(message.getStanzaId());
            if (null != remove) {
                if (remove instanceof AbstractComplexChatletDisplayListener) {
                    pendingListeners.put(message.getStanzaId(), remove);
                }
                remove.callback(0, message.getStanzaId(), R.string.user_im_send_apply_successful, message);
                RecvSendAckBean.addDataAnalystBean(message, message.getStanzaId());
            }
        }
    }

    /**
     * Passes 0L as the third argument to JoinRoomProcessor.joinRoomToFetch. A malformed room JID
     * is only logged.
     */
    public void joinRoomOnCreate(String roomJid) {
        MultiUserChatManager mucManager = MultiUserChatManager.getInstanceFor(this.connection);
        try {
            MultiUserChat multiUserChat = mucManager.getMultiUserChat(JidCreate.entityBareFrom(roomJid));
            JoinRoomProcessor.joinRoomToFetch(this.userName, multiUserChat, 0L, roomJid);
        } catch (XmppStringprepException e) {
            Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sets a 60 s ping interval both as the default and on this connection; repeated alarm-ping
     * failures reach pingFailedListener, which starts a reconnect.
     */
    public void addPingFailedListener() {
        PingManager.setDefaultPingInterval(60);
        PingManager.getInstanceFor(connection).setPingInterval(60);
        ServerPingWithAlarmManager.getInstanceFor(connection).registerPingContinuityFailedListener(pingFailedListener);
    }

    /**
     * Acts only on a connection that is connected but not yet authenticated. A login timeout does
     * not throw: it sets LOST_CONNECTION and schedules its own back-off retry, and a timeout while
     * resuming also drops the connection.
     */
    private void loginToServer() throws XMPPException, SmackException, IOException, InterruptedException {
        if ((this.connection != null) && this.connection.isConnected() && !this.connection.isAuthenticated()) {
            // Log into the mConnection
            try {
                Logger.t(logTag).i("mConnection login begin");
                this.connection.login();
                Logger.t(logTag).i("mConnection login end");
            } catch (SmackException.NoResponseException e) {
                String errorMessage = String.valueOf(e.getMessage());
                Logger.t(logTag).e(e,errorMessage);
                if (errorMessage.contains("stream resumed element")) {
                    Logger.t(logTag).e("resume timeout and clean the connection");
                    this.connection.instantShutdown();
                    this.connection = null;
                }
                if (errorMessage.contains("stream compression feature")) {
                    Logger.t(logTag).e("stream compression feature timeout and clean the connection");
                }
                synchronized (statusLock) {
                    Logger.t(logTag).e("login with no response...");
                    this.loginStatus.set(SmackLoginStatus.LOST_CONNECTION);
                }
                this.tryReconnect();
            } catch (SmackException.AlreadyLoggedInException e) {
                Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
                Logger.t(logTag).e(userName + " try to login, and " + this.connection.getUser() + " is logged in");
            }
        }
    }


    /**
     * Order matters: the queue ends, a running login is cancelled with interrupt, and
     * CLOSE_BY_USER is set before disconnect so connectionClosed ignores the close and login()
     * refuses to run again.
     */
    public void logout() {
        Logger.t(logTag).i("user logout normally");
        failedQueueProcessor.end();
        if (loginFuture != null && !loginFuture.isDone()) {
            //noinspection ResultOfMethodCallIgnored
            loginFuture.cancel(true);
        }
        this.loginStatus.set(SmackLoginStatus.CLOSE_BY_USER);
        Logger.t(logTag).i("Connection Disconnecting");
        if (null != this.connection) {
            this.connection.disconnect();
        }
        this.connection = null;
    }


    /**
     * Sets Smack's static default, so it affects every connection created afterwards, not just
     * this one.
     */
    public void disableReconnectionListener() {
        ReconnectionManager.setEnabledPerDefault(false);
    }

    /**
     * Each connection has its own ChatManager, so the listener must be added again for every new
     * connection.
     */
    public void addChatIncomeListener() {
        ChatManager chatManager = ChatManager.getInstanceFor(this.connection);
        chatManager.addIncomingListener(chatMessageListener);
    }

    /**
     * The processor is built for this account and connection and is called asynchronously for each
     * headline message.
     */
    private void addHeadLineListener() {
        StanzaListener headLineProcessor = HeadLineProcessor.getInstance().getHeadLineProcessor(account, connection);
        connection.addAsyncStanzaListener(headLineProcessor, headlineFilter);
    }

    private void addIqListener() {
        StanzaListener iqProcessor = IQProcessor.getInstance().getIQProcessor(account, connection);
        connection.addAsyncStanzaListener(iqProcessor, iqResultFilter);
    }

    /**
     * When the server reports this account's own user as unavailable, available presence is sent
     * again at once on the listener thread.
     */
    private void addUnavailablePresenceListener() {
        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                Logger.t(logTag).e("receive unavailable presence from server:" + stanza);
                try {
                    connection.sendStanza(new Presence(Presence.Type.available));
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
                }
            }
        }, stanza -> isUnavailablePresenceOfAccount(stanza));
    }

    /**
     * Matches an unavailable presence whose local part equals this account's user name and whose
     * domain equals its domain; the resource is ignored. A from address without a local part never
     * matches.
     */
    private boolean isUnavailablePresenceOfAccount(Stanza stanza) {
        if (stanza instanceof Presence) {
            Presence.Type type = ((Presence) stanza).getType();
            if (Presence.Type.unavailable.equals(type)) {
                Jid from = stanza.getFrom();
                Localpart localpart = from.getLocalpartOrNull();
                Domainpart domainpart = from.getDomain();
                if (localpart != null && domainpart != null) {
                    return Objects.equals(userName, localpart.toString()) && Objects.equals(domain, domainpart.toString());
                }
            }
        }
        return false;
    }

    /**
     * Builds a set IQ for the fixed chat domain with a new stanza id and sends it on the
     * short-task pool. It is skipped when there is no connection or no history, and send errors
     * are only printed.
     */
    public void sendSetReadAckIq(ChatHistory chatHistory) {
        if (null != connection && null != chatHistory) {
            ReadAckIq iq = new ReadAckIq(chatHistory);
            iq.setTo("chat.example");
            iq.setStanzaId();
            iq.setType(IQ.Type.set);
            ThreadPoolUtils.executeOnShortTask(()->{sendReadAck(iq);});
        }
    }

    private void sendReadAck(ReadAckIq iq) {
        try {
            LogUtils.i(logTag, "Reset conversation and history unread status success...sendAckIQ to openfire server");
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the read ack but with a get IQ listing the message ids whose read status is
     * wanted; send errors are only logged.
     */
    public void sendGetReadAckIq(List<String> messageIds) {
        if (null != connection) {
            GetRecReadAckIq iq = new GetRecReadAckIq(messageIds);
            iq.setTo("chat.example");
            iq.setStanzaId();
            iq.setType(IQ.Type.get);
            ThreadPoolUtils.executeOnShortTask(()->{sendGetReadAck(iq);});
        }
    }

    private void sendGetReadAck(GetRecReadAckIq iq) {
        try {
            LogUtils.i(logTag, "send GetRecReadAckIq...");
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, e);
        } catch (InterruptedException e) {
            LogUtils.e(logTag, e);
        }
    }

    /**
     * Sends one set IQ that marks every given history entry as read, using the same background
     * send as the other IQs.
     */
    public void sendSetAllReadAckIq(List<ChatHistory> chatHistoryList) {
        if (null != connection) {
            AllRcvReadAckIq iq = new AllRcvReadAckIq(chatHistoryList);
            iq.setTo("chat.example");
            iq.setStanzaId();
            iq.setType(IQ.Type.set);
            ThreadPoolUtils.executeOnShortTask(()->{sendAllReadAck(iq);});
        }
    }

    private void sendAllReadAck(AllRcvReadAckIq iq) {
        try {
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, e);
        } catch (InterruptedException e) {
            LogUtils.e(logTag, e);
        }
    }

    /**
     * The recipient comes from adminId; a parse error is logged and the IQ is still built and
     * sent.
     */
    public void sendQueryAfterUpdateIq(String adminId) {
        if (null != connection) {
            QueryAfterUpdateIq iq = new QueryAfterUpdateIq();
            EntityBareJid toAdmin = null;
            try {
                toAdmin = JidCreate.entityBareFrom(adminId);
            } catch (XmppStringprepException e) {
                LogUtils.e(logTag, e);
            }
            iq.setTo(toAdmin);
            iq.setStanzaId();
            iq.setType(IQ.Type.get);
            ThreadPoolUtils.executeOnShortTask(()->{sendQueryAfterUpdate(iq);});
        }
    }

    private void sendQueryAfterUpdate(QueryAfterUpdateIq iq) {
        try {
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, e);
        } catch (InterruptedException e) {
            LogUtils.e(logTag, e);
        }
    }

    /**
     * Queries a single group by id; the connection is checked when the IQ is built, not when it is
     * sent.
     */
    public void sendQueryGroupIq(String groupId) {
        if (null != connection) {
            QueryGroupIq iq = new QueryGroupIq(groupId);
            iq.setTo("chat.example");
            iq.setStanzaId();
            iq.setType(IQ.Type.get);
            ThreadPoolUtils.executeOnShortTask(()->{sendQueryGroupPacket(iq) ;});
        }
    }

    private void sendQueryGroupPacket(QueryGroupIq iq) {
        try {
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, e);
        } catch (InterruptedException e) {
            LogUtils.e(logTag, e);
        }
    }

    /**
     * Unlike the other IQ senders, the connection is checked only at send time, because
     * authenticated() calls this 3 s later, after the connection may have changed.
     */
    public void sendQueryAllIq() {
        QueryGroupIq iq = new QueryGroupIq("");
        iq.setTo("chat.example");
        iq.setStanzaId();
        iq.setType(IQ.Type.get);
        ThreadPoolUtils.executeOnShortTask(()->{sendQueryGroupPacketIfConnected(iq);});
    }

    private void sendQueryGroupPacketIfConnected(QueryGroupIq iq) {
        try {
            if (null != connection && connection.isConnected()) {
                connection.sendStanza(iq);
            }
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, e);
        } catch (InterruptedException e) {
            LogUtils.e(logTag, e);
        }
    }

    /**
     * Sends a headline with an empty body right away on the caller's thread. It still goes through
     * pendingListeners, so its listener only logs the result, the timeout included.
     */
    public void sendAckMessage(String messageId, String extendData, String to) {
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(to);
            Message message = buildMessage(messageId, "", StringUtils.filterIllegalXMLChar(extendData), jid, null, Message.Type.headline, false);
            Logger.t(logTag).d("Sending ack message to :" + to + " messageId=" + messageId
                    + " extendData=" + extendData + " message.toXML=" + message.toXML(null));
            this.sendCoupleMessageNow(message, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int code, String stanzaId, int id, Message message) {
                    LogUtils.i(logTag, "ack send result:code=" + code + " stanzaId=" + stanzaId);
                }
            });
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the recipient and builds the message on the caller's thread. A bad JID fails at once
     * with a null message, otherwise the send runs on the short-task pool.
     */
    public void sendCoupleMessage(String messageId, @Nullable String body, @Nullable String extendData, String to, BaseXMPPMessageListener listener) {
        Logger.t("SendMsg>>"+logTag).d("Sending couple message to :" + to + " messageId=" + messageId + " body=" + body);
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(to);
            Message message = buildMessage(messageId, StringUtils.filterIllegalXMLChar( body), StringUtils.filterIllegalXMLChar(extendData), jid, null, Message.Type.chat, false);

            ThreadPoolUtils.executeOnShortTask(() -> {
                        this.sendCoupleMessageTask(message, listener);
                    }
            );
        } catch (XmppStringprepException e) {
            Logger.t(logTag).d("Send couple message failed. messageId=" + messageId + " exception:" + e.toString());
            this.sendFailed(messageId, null, "XmppStringprepException");
        }
    }

    private void sendCoupleMessageTask(Message message, BaseXMPPMessageListener listener) {
        this.sendCoupleMessageNow(message, listener);
    }

    /**
     * The listener is registered before the connection check, so retrySendLater finds it when
     * there is no connection. The analytics record is written before any send attempt, including
     * ones that later retry or fail.
     */
    private void sendCoupleMessageNow(Message message, BaseXMPPMessageListener listener) {
        LogUtils.i("SendMsg>>"+logTag, "send couple message. messageId=" + message.getStanzaId()+",message="+message.getBody());
        XmppSendMsgBean.addDataAnalystBean(message);
        Jid to = message.getTo();
        String toUser = to.getLocalpartOrNull() + "@" + to.getDomain();
        try {
            registerPendingMessage(message, listener);
            if (null == connection) {
                retrySendLater(message.getStanzaId());
                return;
            }
            EntityBareJid jid = JidCreate.entityBareFrom(toUser);
            ChatManager chatManager = ChatManager.getInstanceFor(connection);
            // A null body is replaced with an empty one before sending.
            chatManager.setXhmtlImEnabled(true);
            chatManager.chatWith(jid);
            if (message.getBody() == null) {
                message.setBody("");
            }
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, "sendCoupleMessage had not connect exception and retry" + ". id:" + message.getStanzaId());
            this.retrySendLater(message.getStanzaId());
        } catch (XmppStringprepException e) {
            LogUtils.e(logTag, "sendCoupleMessage failed because happed xmpp string exception" + ". id:" + message.getStanzaId());
            this.sendFailed(message.getStanzaId(), message, "XmppStringprepException");
        } catch ( InterruptedException e) {
            LogUtils.e(logTag, "sendCoupleMessage had an exception and retry" + ". id:" + message.getStanzaId() + " exception:" + e.toString());
            this.retrySendLater(message.getStanzaId());
        }
    }

    /**
     * Gives the listener to its own retry-or-fail decision. If a timeout or another path already
     * removed it, nothing happens.
     */
    private void retrySendLater(String stanzaId) {
        synchronized (listenersLock) {
            BaseXMPPMessageListener remove = pendingListeners.remove(stanzaId);
            {
                if (null != remove) {
                    remove.sendFailedWithTryAgainOrNot();
                }
            }
        }
    }

    /**
     * The room is looked up by user@domain and room JID; room type 3 marks the message as a
     * multi-chat in its data extension.
     */
    public void sendGroupMessage(String messageId, @Nullable String body, @Nullable String extendData, String to, String toNickName,
                                 @Nullable Long subjectId, BaseXMPPMessageListener listener) {
        Logger.t(logTag).d("Sending group message to :" + to + " messageId=" + messageId + " body=" + body);
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(to);
            body = StringUtils.filterIllegalXMLChar(body);
            extendData = StringUtils.filterIllegalXMLChar(extendData);
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(userName + "@" + domain, to);
            boolean isMultiChat = null != chatRoomEntity && 3 == chatRoomEntity.getRoomType();
            Message message = buildMessage(messageId, body, extendData, jid, subjectId, Message.Type.groupchat, isMultiChat);
            ThreadPoolUtils.executeOnShortTask(() -> {
                        this.sendGroupMessageTask(message, listener);
                    }
            );
        } catch (XmppStringprepException e) {
            Logger.t(logTag).d("Send group message failed. messageId=" + messageId + " exception:" + e.toString());
            this.sendFailed(messageId, null, "XmppStringprepException");
        }
    }

    // try to send message
    private void sendGroupMessageTask(Message message, BaseXMPPMessageListener listener) {
        this.sendGroupMessageNow(message, listener);
    }

    /**
     * The room must be joined before sending, and joining is refused unless the status is
     * AUTHENTICATED, in which case the message goes to retry. Not connected, no response,
     * interrupts and error presences retry; a non-MUC service or a bad JID fails for good.
     */
    private void sendGroupMessageNow(Message message, BaseXMPPMessageListener listener) {
        XmppSendMsgBean.addDataAnalystBean(message);
        Jid to = message.getTo();
        String toUser = to.getLocalpartOrNull() + "@" + to.getDomain().toString();
        registerPendingMessage(message, listener);
        if (null == this.connection) {
            this.retrySendLater(message.getStanzaId());
            return;
        }
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(toUser);
            MultiUserChatManager mucManager = MultiUserChatManager.getInstanceFor(this.connection);
            MultiUserChat multiUserChat = mucManager.getMultiUserChat(jid);
            if (this.joinRoomIfAuthenticated(multiUserChat, true)) {
                if (message.getBody() == null) {
                    message.setBody("");
                }
                multiUserChat.sendMessage(message);
            } else {
                this.retrySendLater(message.getStanzaId());
            }
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, "sendGroupMessage had not connect exception and retry" + ". id:" + message.getStanzaId());
            this.retrySendLater(message.getStanzaId());
        } catch (SmackException.NoResponseException | InterruptedException e) {
            LogUtils.e(logTag, "sendGroupMessage had an exception and retry" + ". id:" + message.getStanzaId() + " exception:" + e.toString());
            this.retrySendLater(message.getStanzaId());
        } catch (MultiUserChatException.NotAMucServiceException | XmppStringprepException e) {
            LogUtils.e(logTag, "sendGroupMessage had an exception and failed" + ". id:" + message.getStanzaId() + " exception:" + e.toString());
            this.sendFailed(message.getStanzaId(), message, "MultiUserChatException.NotAMucServiceException | XmppStringprepException");
        } catch (XMPPException.XMPPErrorException e) {
            LogUtils.e(logTag,"join room failed with receive a error presence response." + "id:"+message.getStanzaId());
            this.retrySendLater(message.getStanzaId());
        }
    }

    /**
     * Saves and broadcasts the failure and calls the listener with code -3 if it is still pending.
     * The analytics record needs the message object, so failures with a null message are not
     * reported there.
     */
    public void sendFailed(String messageId, Message message, String reason) {
        Logger.t(logTag).e("message send failed. messageId:" + messageId );
        CommonMessageService.getInstance().saveAndBroadcastFailed(messageId, account);
        synchronized (listenersLock) {
            BaseXMPPMessageListener listener = pendingListeners.remove(messageId);
            if (null != listener) {
                listener.callback(-3, messageId, R.string.user_im_send_failed, message);
            }
            if(null != message){
                //消息发送失败数据上报
                FailSendMsgBean.addDataAnalystBean(message, reason);
            }
        }
    }

    /**
     * Joins a room in the background without requesting history; any error is logged and
     * swallowed.
     */
    public void tryJoin(String roomImId) {
        ThreadPoolUtils.executeOnShortTask(() -> {
            this.joinRoomQuietly(roomImId);
        });
    }

    private void joinRoomQuietly(String roomImId) {
        try {
            MultiUserChatManager mucManager = MultiUserChatManager.getInstanceFor(this.connection);
            MultiUserChat multiUserChat = mucManager.getMultiUserChat(JidCreate.entityBareFrom(roomImId));
            joinRoomIfAuthenticated(multiUserChat, false);
        } catch (Exception e) {
            Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
        }
    }

    /**
     * Double-checked join: a quick isJoined test, then status and membership are checked again
     * while holding the room object's monitor, so concurrent senders join a room only once. A join
     * timeout forces one leave and re-join, and a second failure propagates.
     */
    private boolean joinRoomIfAuthenticated(MultiUserChat chat, boolean requestHistory) throws XmppStringprepException, XMPPException.XMPPErrorException, SmackException.NoResponseException,
            SmackException.NotConnectedException, InterruptedException, MultiUserChatException.NotAMucServiceException {
        String roomJid = chat.getRoom().toString();
        if (chat.isJoined()) {
            Logger.t(logTag).i("user had already joined room:" + roomJid);
            return true;
        } else {
            SmackLoginStatus curStatus = this.loginStatus.get();
            if (curStatus != SmackLoginStatus.AUTHENTICATED) {
                Logger.t(logTag).i("join room failed:" + roomJid + ", current status is " + curStatus);
                return false;
            } else {
                synchronized (chat) {
                    if (chat.isJoined()) {
                        Logger.t(logTag).i("user had joined room:" + roomJid);
                        return true;
                    } else {
                        curStatus = this.loginStatus.get();
                        if (curStatus != SmackLoginStatus.AUTHENTICATED) {
                            Logger.t(logTag).i("no need to join room:" + roomJid + ", current status is " + curStatus);
                            return false;
                        } else {
                            Logger.t(logTag).i("begin to join room:" + roomJid);
                            MucEnterConfiguration config = createEnterConfiguration(roomJid, chat, requestHistory).build();
                            try {
                                chat.join(config);
                                chat.addParticipantStatusListener(JoinRoomProcessor.participantStatusListener);
                                chat.addUserStatusListener(new XMPPUserStatusListener(chat.getRoom()));
                            } catch (SmackException.NoResponseException e) {
                                Logger.t(logTag).e(e,String.valueOf(e.getMessage()));
                                Logger.t(logTag).e("user join timeout and force leave to join again:" + roomJid);
                                chat.leave();
                                chat.join(config);
                                chat.addParticipantStatusListener(JoinRoomProcessor.participantStatusListener);
                                chat.addUserStatusListener(new XMPPUserStatusListener(chat.getRoom()));
                            }
                            return true;
                        }
                    }
                }
            }
        }
    }

    /**
     * The account user name is the room nickname. With history requested, messages since the
     * latest successfully stored history time are asked for (null when none exists); otherwise
     * none are. The join waits up to 15000 ms.
     */
    @NonNull
    private MucEnterConfiguration.Builder createEnterConfiguration(String roomJid, MultiUserChat chat, boolean requestHistory) throws XmppStringprepException {
        MucEnterConfiguration.Builder builder = chat.getEnterConfigurationBuilder(Resourcepart.from(account.getUserName()));
        if (requestHistory) {
            IMChatDataDao chatDao = IMChatDataDao.getInstance();
            ChatHistory chatHistory = chatDao.getLatestSuccessChatHistory(this.userName, roomJid, this.account.getCompanyId());
            builder.requestHistorySince(null != chatHistory ? chatHistory.getCreateTime() : null);
        } else {
            builder.requestNoHistory();
        }
        builder.timeoutAfter(SmackClient.replyTimeoutMs);
        return builder;
    }

    /**
     * Attaches the message to the listener, then schedules the timeout for 15000 / 1000 = 15 s on
     * the computation scheduler before adding the map entry. A resend with the same stanza id
     * replaces the entry and schedules another timeout.
     */
    private void registerPendingMessage(Message message, BaseXMPPMessageListener listener) {
        listener.setMessage(message);
        final String stanzaId = message.getStanzaId();
        Runnable timeout = () -> {
            this.timeoutMessage(stanzaId);
        };
        listener.setTimoutRunnable(timeout);
        ThreadExecutorUtil.getInstance().getComputationScheduler().scheduleDirect(timeout, SmackClient.replyTimeoutMs / 1000, TimeUnit.SECONDS);
        synchronized (listenersLock) {
            pendingListeners.put(stanzaId, listener);
        }
    }

    /**
     * Does nothing when the message was already resolved, so a timeout firing after success or
     * failure has no effect.
     */
    private void timeoutMessage(String messageId) {
        synchronized (listenersLock) {
            BaseXMPPMessageListener remove = pendingListeners.remove(messageId);
            if (null != remove) {
                remove.timeout();
            }
        }
    }

    /**
     * Only looks the listener up without removing it; onSendSuccess removes it and runs the
     * callback. An id that is not pending is ignored.
     */
    public void receiptMessageAckFromServer(String messageId) {
        BaseXMPPMessageListener listener = null;
        synchronized (listenersLock) {
            if (pendingListeners.containsKey(messageId)) {
                listener = pendingListeners.get(messageId);
            }
        }
        if (null != listener && null != listener.getMessage()) {
            this.onSendSuccess(listener.getMessage());
        }
    }

    /**
     * The stanza id is the caller's message id, which is what feedback, acks and timeouts match
     * against. Sender avatar, display id and name come from the current user, and the extension
     * also carries the raw extend data, domain and user name.
     */
    @NonNull
    private Message buildMessage(String messageId, @Nullable String body, @Nullable String extendData, EntityBareJid jid,
                                 @Nullable Long subjectId, Message.Type type, boolean isMultiChat) {
        Message message = new Message(jid, type);
        message.setStanzaId(messageId);
        User currentUser = userService.getCurrentUser();
        String fromUserIcon = currentUser.getAvatarURL();
        String userIdForDisplay = currentUser.getXiaohuiHao();
        String fromUserName = currentUser.getTrueName();
        JSONObject extendDataObj =JSONConstructor.builder(extendData).build();
        int extendMultiChat = extendDataObj.optInt("isMultiChat", -1);
        String isNickName = extendDataObj.optString("isNickName");
        // A nickname in the extend data replaces the real name unless isMultiChat is 1; for
        // example isNickName "Nick" with isMultiChat 0 or missing sends "Nick".
        if (!TextUtils.isEmpty(isNickName) && extendMultiChat != 1) {
            // isnickname 设置了即发送消息携带了备注，如果是多聊，就不显示改成显示原昵称
            fromUserName = isNickName;
        }
        DataExtension dataExtension = new DataExtension(extendData, domain, userName, fromUserIcon, userIdForDisplay, subjectId, fromUserName, null, isMultiChat);
        String imRobot = this.account.getImRobotNameAtDomain();
        String dataType = extendDataObj.optString("data-type");
        // A present isMultiChat of 0 or more is written into the extension as text, replacing the
        // flag derived from the room type; negative values are ignored.
        if (extendDataObj.has("isMultiChat")) {
            int multiChat = extendDataObj.optInt("isMultiChat");
            if (multiChat >= 0) {
                dataExtension.setMultiChat(String.valueOf(multiChat));
            }
        }
        if (extendDataObj.has("is_inline")) {
            dataExtension.setIsInline(extendDataObj.optBoolean("is_inline"));
        }
        boolean isText = "text".equals(dataType);
        // The robot flag is set only for text data sent to this account's robot address, compared
        // as JID text.
        if (null != imRobot && jid.equals(imRobot) && isText) {
            dataExtension.setFromRobot(true);
        }
        message.addExtension(dataExtension);
        message.setBody(body);
        return message;
    }

    /**
     * Chooses the sender by message type and sends on the caller's thread; the listener is
     * registered again with a new timeout.
     */
    public void doReSendFailedMessage(BaseXMPPMessageListener listener) {
        Message message = listener.getMessage();
        if (Message.Type.groupchat.equals(message.getType())) {
            Logger.t(logTag).i("do resend group message:" + message.getStanzaId());
            this.sendGroupMessageNow(message, listener);
        } else {
            Logger.t(logTag).i("do resend couple message:" + message.getStanzaId());
            this.sendCoupleMessageNow(message, listener);
        }
    }

    /**
     * Hands the listener to the per-account queue, which resends it while the queue is running.
     */
    public void addFailedQueueForResend(BaseXMPPMessageListener listener) {
        this.failedQueueProcessor.resend(listener);
    }

    /**
     * The IQ is built before the connection check, and nothing is sent when there is no
     * connection.
     */
    public void sendQueryOnlineIq(String friendUserName) {
        QueryUserOnlineIq iq = new QueryUserOnlineIq(friendUserName);
        iq.setTo("chat.example");
        iq.setStanzaId();
        iq.setType(IQ.Type.get);
        if (null == connection) {
            return;
        }
        ThreadPoolUtils.executeOnShortTask(()->{sendQueryOnlinePacket(iq);});

    }

    private void sendQueryOnlinePacket(QueryUserOnlineIq iq) {
        try {
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(logTag, e);
        } catch (InterruptedException e) {
            LogUtils.e(logTag, e);
        }
    }
}
