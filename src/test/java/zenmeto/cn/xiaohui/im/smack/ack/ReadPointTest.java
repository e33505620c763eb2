/*
 * Runs one end-to-end check against a local server that is started once for the class. Ann is
 * signed in on the app, while Bob and a second connection of Ann's are plain XMPP peers. Bob sends
 * a message, and the chat screen is then opened. The test waits for Ann's second connection to
 * receive the dialogue_read_ack headline. The order matters: the headline listener is added before
 * Bob speaks, and the chat is opened only once the message has been stored locally.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Opening a chat with an unread message reports the read point (setRcvReadAck); the user's
 * other logged-in device learns it from the server as a dialogue_read_ack headline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ReadPointTest {

    /**
     * Shared by every test of the class; it is started in startServer and stopped in stopServer.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void readingAChatTellsTheOtherDevice() throws Exception {
        JSONObject ann = ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection bobs = ImSession.peer(bob);
        ImSession.loginXmpp();
        // This connection is opened after the app's own XMPP login, so the app and this peer are
        // two separate sessions of Ann's account.
        XMPPTCPConnection annsOther = ImSession.peer(ann);
        LinkedBlockingQueue<Message> headlines = new LinkedBlockingQueue<>();
        // The filter checks the serialized stanza text for "dialogue_read_ack", so only those
        // messages reach the queue. The listener runs asynchronously, which is why a blocking
        // queue hands them to the test thread.
        annsOther.addAsyncStanzaListener(s -> headlines.add((Message) s),
                s -> s instanceof Message && s.toXML(null).toString().contains("dialogue_read_ack"));
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        ImSession.peerSays(bobs, bob, "hi-1", "hi ann");
        // Polls the local history for Bob's JID (offset 0, up to 20 rows) until it is non-empty,
        // so the chat is opened with the message already stored.
        ImSession.await("the unread message", () -> !IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null).isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bobJid);
        intent.putExtra("conTitle", "Bob");
        // setup() drives the chat activity through create, start and resume; opening it is what
        // should make the app report the read point.
        Robolectric.buildActivity(CoupleChatActivity.class, intent).setup();

        // Waits up to 20 s; on timeout poll returns null, which the next assertion reports.
        Message headline = headlines.poll(20, TimeUnit.SECONDS);
        assertNotNull("the other device heard nothing", headline);
        JSONObject value = new JSONObject(((DataExtension) headline.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData());
        assertEquals("dialogue_read_ack", value.getString("type"));
        // The first datax entry should name Bob's IM user name as dialogueId, without the domain,
        // and should carry the id passed to peerSays as lastMsgid.
        JSONObject mark = value.getJSONArray("datax").getJSONObject(0);
        assertEquals(bob.getString("jg_im_uname"), mark.getString("dialogueId"));
        assertEquals("hi-1", mark.getString("lastMsgid"));
        assertEquals("chat", mark.getString("type"));
        // Both peer connections are closed only on success; a failing assertion above leaves them
        // open.
        bobs.instantShutdown();
        annsOther.instantShutdown();
    }
}
