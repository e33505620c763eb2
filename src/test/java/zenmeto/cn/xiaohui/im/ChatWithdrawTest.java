/*
 * Runs a withdraw from end to end against a local app and chat server: Ann signs in through the
 * app and XMPP, while Bob is a separate peer connection whose incoming chat messages are queued.
 * Ann sends "oops", long-presses its bubble and picks withdraw in the popup menu. Bob's next
 * message must carry a data extension naming withdraw and the first message's stanza id. Ann's
 * stored history must then mark that message withdrawn.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * The user long-presses a message they sent and picks withdraw in its menu: the other side gets a
 * withdraw message naming it, and the
 * message is kept as withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatWithdrawTest {

    /**
     * Shared by every test in the class, started once before them and stopped after them.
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
    public void withdrawingASentMessageTellsThePeerAndLeavesATip() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        // The queue is taken before Ann sends anything, so the first poll yields the sent message
        // and the second the withdraw notice.
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");
        ((EditText) chat.findViewById(R.id.msg_input)).setText("oops");
        chat.findViewById(R.id.send_btn).performClick();
        // poll returns null after 20 seconds, so a lost message fails the assertion instead of
        // hanging the test.
        Message sent = got.poll(20, TimeUnit.SECONDS);
        assertNotNull(sent);

        // The bubble may not be bound right after the send, so await polls until it shows before
        // the long-press.
        ImSession.await("the sent bubble", () -> ImSession.shown(chat.findViewById(R.id.chat_msg_list), "oops") != null);
        TextView bubble = ImSession.shown(chat.findViewById(R.id.chat_msg_list), "oops");
        bubble.performLongClick();
        // Lets posted main-thread work run, so the long-press menu exists before the latest popup
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no long-press menu", menu);
        TextView withdraw = ImSession.shown(menu.getContentView(), chat.getString(R.string.msg_pop_revert));
        assertNotNull("no withdraw in the menu", withdraw);
        withdraw.performClick();

        Message notice = got.poll(20, TimeUnit.SECONDS);
        assertNotNull("the peer got no withdraw message", notice);
        DataExtension data = notice.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE);
        // The payload doubles as the failure message, so a wrong notice shows what arrived.
        assertTrue(data.getData(), data.getData().contains("withdraw") && data.getData().contains(sent.getStanzaId()));
        String me = ImSession.imUser();
        // Ann's history is keyed by Bob's IM name at the chat.example domain.
        String bobJid = bob.getString("jg_im_uname") + "@chat.example";
        ImSession.await("the message marked withdrawn", () -> {
            for (ChatHistory h : IMChatDataDao.getInstance().getChatHistories(me, bobJid, 0, 20, null)) {
                if (sent.getStanzaId().equals(h.getStanzaId())) {
                    // Returning false when the id is not yet in the first 20 entries makes await
                    // retry until the message is stored.
                    return h.getImMessageStatus() == IMMessageStatus.withdrawed;
                }
            }
            return false;
        });
        peer.instantShutdown();
    }
}
