/*
 * Exercises quoting in a 1:1 chat against a peer that receives on its own XMPP connection. Bob's
 * text arrives with the stanza id lunch-1. The quote helper long-presses that text, lets the popup
 * menu appear, taps its quote item and checks the bar above the input. The test quotes once,
 * deletes the quote to see the bar hide, quotes again, types "yes" and sends. The message Bob
 * receives must carry the quote's id, text and sender nick in its xh-data.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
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

/**
 * The user long-presses the other side's message, picks quote in its menu, types an answer and
 * sends it: the bar above the input shows the quote, and the other side gets the answer with it (its message id,
 * text and sender).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class QuoteReplyTest {

    /**
     * Shared by the test; started before it and stopped after it.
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
    public void aQuotedReplyReachesThePeerWithItsQuote() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        // The queue is registered before the app logs in to XMPP, so no chat message sent to Bob
        // afterwards is missed; it holds chat-type messages only.
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        // The chat is opened before Bob speaks, so his message arrives while the chat screen is
        // showing.
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");
        ImSession.peerSays(peer, bob, "lunch-1", "lunch at noon?");

        // Searches the whole message list for a shown TextView whose text is exactly Bob's
        // message.
        ImSession.await("Bob's message", () -> ImSession.shown(chat.findViewById(R.id.chat_msg_list), "lunch at noon?") != null);
        quote(chat);
        // the quote's delete button takes it out of the bar, and the empty bar goes
        ((RecyclerView) chat.findViewById(R.id.rvQuote)).getChildAt(0).findViewById(R.id.ivQuoteDelete).performClick();
        // GONE rather than INVISIBLE, so the bar also gives up its space.
        assertEquals(View.GONE, chat.findViewById(R.id.rvQuote).getVisibility());
        // Quoting the same message again leaves one entry in the bar, which becomes index 0 of the
        // sent quote_list.
        quote(chat);
        ((EditText) chat.findViewById(R.id.msg_input)).setText("yes");
        chat.findViewById(R.id.send_btn).performClick();

        // poll waits up to 20 seconds and returns null on timeout, which the next assertion
        // reports as a failure.
        Message sent = got.poll(20, TimeUnit.SECONDS);
        assertNotNull("the peer got no answer", sent);
        assertEquals("yes", sent.getBody());
        // The xh-data is a JSON string; the quotes sit in the quote_list array inside its data
        // object.
        JSONObject data = new JSONObject(((DataExtension) sent.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData());
        JSONObject quoted = data.getJSONObject("data").getJSONArray("quote_list").getJSONObject(0);
        assertEquals("lunch-1", quoted.getString("quote_message_id"));
        assertEquals("lunch at noon?", quoted.getString("quote_text"));
        // The nick is the one peerSays put in Bob's xh-data, taken from his account's nick_name.
        assertEquals("Bob", quoted.getString("quote_nick_name"));
        peer.instantShutdown();
    }

    /**
     * Long-presses Bob's message, taps quote in the popup, and checks that the bar shows "Bob :
     * lunch at noon?".
     */
    private static void quote(CoupleChatActivity chat) throws Exception {
        ImSession.shown(chat.findViewById(R.id.chat_msg_list), "lunch at noon?").performLongClick();
        // Advancing the main looper by a second runs the posted and delayed work the long press
        // starts before the popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads the most recently shown popup window; the quote item is found by its string
        // resource, not by position.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView quote = ImSession.shown(menu.getContentView(), chat.getString(R.string.msg_pop_quote));
        assertNotNull("no quote in the menu", quote);
        quote.performClick();
        assertEquals(java.util.Arrays.asList("Bob : lunch at noon?"), // the bar above the input shows what is quoted
                ChatServerCalls.texts(ChatServerCalls.laidOut(chat.getWindow().getDecorView()).findViewById(R.id.rvQuote)));
    }
}
