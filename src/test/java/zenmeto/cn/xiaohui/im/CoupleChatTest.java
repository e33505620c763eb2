/*
 * Drives a real chat screen under Robolectric against a server process that is started once for
 * the class, with a second XMPP connection playing the peer account. The single test runs in
 * order: it creates both accounts, signs the user in, logs the app's message service into XMPP and
 * opens the chat, then sends, checks the store, receives an answer, opens the menu, pages through
 * history and receives a plain text. Each step relies on the chat store and the open peer
 * connection as the earlier steps left them. The shows helper walks the view tree to tell whether
 * a given text is visible.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * In a 1:1 chat opened as a contact's profile opens it, the user types and sends a text, the
 * other side gets it over XMPP, the message is kept in the chat store as sent, and the other side's
 * answer shows in the chat. The chat's top menu names its entries. A text marked as no headline is kept as any other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CoupleChatTest {

    /**
     * Shared by the whole class: startServer sets it before any test runs and stopServer stops it
     * after all of them.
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
    public void textGoesToThePeerIsStoredAndTheAnswerShows() throws Exception {
        JSONObject ann = ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        // Each bare JID is the account's IM user name plus the fixed XMPP domain; the peer's JID
        // opens the chat screen, and the user's JID is where the answer is addressed.
        String annJid = ann.getString("jg_im_uname") + "@chat.example";
        String bobJid = bob.getString("jg_im_uname") + "@chat.example";
        ImSession.signIn(server, "13800000000");
        // The peer is its own XMPP connection, so its messages reach the app over the server
        // rather than being injected.
        XMPPTCPConnection peer = ImSession.peer(bob);
        LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
        // Only chat-type messages are queued, and the listener runs asynchronously, so the test
        // later polls the queue with a timeout.
        peer.addAsyncStanzaListener(s -> got.add((Message) s),
                s -> s instanceof Message && ((Message) s).getType() == Message.Type.chat);
        CommonMessageService.getInstance().tryLogin();
        // The chat is opened only after the app's client reports itself authenticated, so the send
        // below goes out on a logged-in connection.
        ImSession.await("XMPP login", () -> CommonMessageService.getInstance().getSmackClientOrNull().isAuthed());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bobJid);
        intent.putExtra("conTitle", "Bob");
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.msg_input)).setText("hello bob");
        chat.findViewById(R.id.send_btn).performClick();

        // poll returns null if nothing arrives within 20 seconds, so a lost send fails on the next
        // line instead of hanging the test.
        Message sent = got.poll(20, TimeUnit.SECONDS);
        assertEquals("hello bob", sent.getBody());
        String me = ann.getString("jg_im_uname");
        // The row is written and marked after the stanza leaves, so the check retries until
        // exactly one history row exists for this pair and it carries send_success; a second row
        // would also fail it.
        ImSession.await("sent status", () -> {
            List<ChatHistory> h = IMChatDataDao.getInstance().getChatHistories(me, bobJid, 0, 20, null);
            return h.size() == 1 && h.get(0).getImMessageStatus() == IMMessageStatus.send_success;
        });

        Message answer = new Message(JidCreate.entityBareFrom(annJid), Message.Type.chat);
        answer.setStanzaId("answer-1");
        answer.setBody("hi ann");
        // The answer reuses the data payload from the message the app sent, so it has the same
        // shape the app produces, with the peer's IM user name and names filled in beside it.
        DataExtension data = sent.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE);
        answer.addExtension(new DataExtension(data.getData(), "chat.example", bob.getString("jg_im_uname"), "",
                bob.getString("name"), null, "Bob", null, false));
        peer.sendStanza(answer);
        // Waited for because the incoming stanza is handled asynchronously; the sent text is then
        // checked once, after the answer has appeared.
        ImSession.await("the answer on screen", () -> shows(chat.findViewById(R.id.chat_msg_list), "hi ann"));
        assertTrue(shows(chat.findViewById(R.id.chat_msg_list), "hello bob"));

        // the chat's top menu names its entries
        chat.findViewById(R.id.li_toTargetInfo).performClick();
        // The menu is read from the latest popup Robolectric recorded, so the click above must be
        // what opened it.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int entry : new int[] {R.id.tvPersonInfo, R.id.tvAudioCall, R.id.tvVideoCall}) {
            assertFalse(((TextView) menu.findViewById(entry)).getText().toString().isEmpty());
        }

        // with 25 messages the chat opens on the newest 20; after two of them are deleted in
        // multi-select mode, pulling down brings every one of the 23 left
        for (int i = 0; i < 23; i++) {
            // 23 more messages on top of the two already exchanged make the 25 rows counted below.
            ImSession.peerSays(peer, bob, "more-" + i, "more " + i);
        }
        ImSession.await("25 messages stored", () -> IMChatDataDao.getInstance().getChatHistorySize(me, bobJid, null) == 25);
        // A second instance is built on the same intent, so its list comes from its own first load
        // rather than from the first screen.
        CoupleChatActivity again = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        assertEquals(20, again.messages.size());
        again.setMultiSelectMode(true);
        // Indexes 19 and 18 are the last two of the 20 entries loaded.
        again.addSelectedListItem(again.messages.get(19));
        again.addSelectedListItem(again.messages.get(18));
        again.findViewById(R.id.multi_delete).performClick();
        // 20 loaded minus 2 deleted leaves 18.
        assertEquals(18, again.messages.size());
        // Calling the refresh listener directly stands in for the pull-down gesture; the older
        // page arrives asynchronously, hence the wait before the exact count.
        again.pageRefresh.onRefresh();
        ImSession.await("the older messages", () -> again.messages.size() > 18);
        // 25 stored minus the 2 deleted gives 23.
        assertEquals(23, again.messages.size());

        // a text whose xh-data says is_headline false is an ordinary message, kept in the chat
        Message plain = new Message(JidCreate.entityBareFrom(annJid), Message.Type.chat);
        plain.setStanzaId("plain-1");
        plain.setBody("not a headline");
        plain.addExtension(new DataExtension(new JSONObject().put("data-type", "text").put("is_headline", false)
                .put("data", new JSONObject().put("text", "not a headline")).toString(), "chat.example",
                bob.getString("jg_im_uname"), "", bob.getString("name"), null, "Bob", null, false));
        peer.sendStanza(plain);
        // Checked in the store rather than on screen, by matching the body among the first 20 rows
        // for this pair.
        ImSession.await("the text kept", () -> IMChatDataDao.getInstance().getChatHistories(me, bobJid, 0, 20, null).stream()
                .anyMatch(h -> "not a headline".equals(h.getBody())));
        // The peer connection is dropped without a graceful close; the server itself is stopped
        // later in stopServer.
        peer.instantShutdown();
    }

    /**
     * A depth-first search that returns true at the first TextView whose text equals the string
     * exactly and that isShown reports visible, meaning the view and all its ancestors are visible
     * and attached. A matching view that is hidden is skipped and the search goes on, and a view
     * that is neither a TextView nor a ViewGroup ends its branch with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
