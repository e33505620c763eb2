/*
 * Signs Ann in over HTTP, starts the XMPP login through CommonMessageService, and sends an online
 * query IQ about Bob, whose own connection is open. The reply is observed through EventBus: the
 * test registers itself after login, and onOnline stores the event's data in a volatile field that
 * the waiting loop reads.
 */
package zenmeto.cn.xiaohui.im.smack;

import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.bean.event.UpdateUserOnlineEvent;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * After sign-in the app logs in to XMPP with the IM account the chat server gave it, and its own
 * IQs reach the server and come back (the online status of a contact).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class XmppSessionTest {

    private static StandInProcess server;
    /**
     * Written by onOnline, possibly on a thread other than the test's, hence volatile; it stays
     * null until the reply arrives.
     */
    private volatile String online;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The event's data is text carrying the contact's online attribute, which the assertion below
     * inspects.
     */
    @Subscribe
    public void onOnline(UpdateUserOnlineEvent event) {
        online = event.getData();
    }

    @Test
    public void signedInUserLogsInToXmppAndAsksWhoIsOnline() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);

        // tryLogin uses the IM account that sign-in stored; the login completes asynchronously, so
        // isAuthed is polled.
        CommonMessageService.getInstance().tryLogin();
        SmackClient client = CommonMessageService.getInstance().getSmackClient();
        ImSession.await("XMPP login", client::isAuthed);

        // Registered after login and just before the query, so only the reply to this query can
        // set online.
        EventBus.getDefault().register(this);
        client.sendQueryOnlineIq(bob.getString("jg_im_uname") + "@chat.example");
        ImSession.await("online status", () -> online != null);
        // Either quote style around true is accepted, because the attribute's serialised form may
        // use single or double quotes.
        assertTrue(online, online.contains("online='true'") || online.contains("online=\"true\""));
        peer.instantShutdown();
    }
}
