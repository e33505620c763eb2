/*
 * Checks that a dialogue_read_ack headline sent to the signed-in user clears the unread count of
 * the named 1:1 conversation, both in IMChatDataDao and in a newly built conversation list. A
 * second XMPP connection for Ann plays her other device, so the ack comes from her own account.
 * Bob's connection supplies the unread message first. The order matters: the message must be
 * stored and shown as unread before the ack, otherwise a cleared count could not be told from one
 * that was never set.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A 1:1 chat read on another device of the same user (its dialogue_read_ack headline, as the
 * server hands it to the user's other clients) clears that conversation's unread count here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ReadOnOtherDeviceTest {

    /**
     * Shared by the class: started before the test and stopped after it.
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
    public void aReadOnAnotherDeviceClearsTheUnreadCount() throws Exception {
        JSONObject ann = ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        // A second connection for Ann herself, separate from the app's own session that loginXmpp
        // opens next.
        XMPPTCPConnection otherDevice = ImSession.peer(ann);
        ImSession.loginXmpp();
        // Built before Bob speaks, so the row has to appear through the list's live update.
        ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ImSession.peerSays(peer, bob, "hello-1", "hello ann");
        RecyclerView rows = list.findViewById(R.id.conversation_list);
        // li_rednum is the unread badge, and VISIBLE means the conversation has unread messages.
        ImSession.await("the unread row", () -> rows.getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.li_rednum).getVisibility() == View.VISIBLE);

        // the server tells the user's other clients how far the other device has read
        JSONObject read = new JSONObject().put("dialogueId", bob.getString("jg_im_uname")).put("lastMsgid", "hello-1")
                .put("lastMsgtime", System.currentTimeMillis() + 1000).put("type", "chat");
        // The ack is a headline rather than a chat message, addressed to Ann's bare JID on
        // ImSession.DOMAIN.
        Message ack = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.headline);
        // The datax entry names Bob's dialogue by his IM user name and sets lastMsgid to hello-1
        // with a lastMsgtime one second ahead of now, so it lies after the stored message.
        ack.addExtension(new DataExtension(new JSONObject().put("type", "dialogue_read_ack").put("datax", new JSONArray().put(read))
                .toString(), ImSession.DOMAIN, ann.getString("jg_im_uname"), "", ann.getString("name"), null, "Ann", null, false));
        otherDevice.sendStanza(ack);
        // The conversation key is Bob's IM name joined to ImSession.DOMAIN, while the ack's
        // dialogueId holds the name alone.
        String bobAtDomain = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        ImSession.await("the conversation read", () -> IMChatDataDao.getInstance().getConversationUnreadCount(bobAtDomain) == 0);

        // A new ConversationActivity reads the stored conversations again, so a GONE badge here
        // shows the cleared count was persisted and not only changed in the first screen.
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView shown = again.findViewById(R.id.conversation_list);
        ImSession.await("the row without unread", () -> shown.getChildCount() == 1
                && shown.getChildAt(0).findViewById(R.id.li_rednum).getVisibility() == View.GONE);
        peer.instantShutdown();
        otherDevice.instantShutdown();
    }
}
