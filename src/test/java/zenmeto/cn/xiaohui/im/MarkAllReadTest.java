/*
 * Drives the conversation list's mark-all-read action end to end. Three accounts are made on a
 * server process shared by the class, Ann is signed in, and Bob and Carol each send her one text
 * over their own XMPP connections. Once the chat store holds both conversations, Bob's is pinned,
 * the list activity is built, and the test waits for two unread badges before clicking the clear
 * control. It then polls the badge count down to zero and checks that exactly two rows are laid
 * out, with each text in exactly one of them.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * With two unread conversations, one of them pinned, "mark all read" in the conversation list
 * leaves each conversation once and no unread badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class MarkAllReadTest {

    /**
     * Shared by all tests of the class: startServer sets it before the first test and stopServer
     * stops it after the last.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The account helper creates its accounts under the one enterprise this starts with.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void markAllReadShowsEachConversationOnceWithoutBadges() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        JSONObject carol = ImSession.account(server, "13800000002", "Carol");
        ImSession.signIn(server, "13800000000");
        // peer reads the XMPP host and port from the app's current chat server, so both peers
        // connect only after signIn.
        XMPPTCPConnection bobs = ImSession.peer(bob);
        XMPPTCPConnection carols = ImSession.peer(carol);
        ImSession.loginXmpp();
        ImSession.peerSays(bobs, bob, "hi-1", "hi ann");
        ImSession.peerSays(carols, carol, "hey-1", "hey ann");
        User me = UserService.getInstance().getCurrentUser();
        // Waits on the store, keyed by Ann's IM name and chat server id, so both conversations
        // exist before one is pinned and before the list is built.
        ImSession.await("both conversations", () -> IMChatDataDao.getInstance().getAllConversations(me.getImUser(), me.getChatServerId()).size() == 2);
        // Pins Bob's conversation by his full JID (name@domain); the pinned row is the one whose
        // single appearance the assertions check.
        IMChatDataDao.getInstance().setTopForCurrentAccount(me.getImUser(), bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN, me.getChatServerId());
        ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.conversation_list);
        // badges lays the list out on every poll, so the count follows the adapter's current data
        // rather than a stale layout.
        ImSession.await("two unread rows", () -> badges(rows) == 2);

        list.findViewById(R.id.li_clear_unread).performClick();

        ImSession.await("the rows read", () -> badges(rows) == 0);
        List<String> texts = ChatServerCalls.texts(ChatServerCalls.laidOut(rows));
        // Two rows, with each text counted once, means neither conversation is repeated after
        // clearing; the row texts form each failure message.
        assertEquals(texts.toString(), 2, rows.getChildCount());
        assertEquals(texts.toString(), 1, texts.stream().filter(t -> t.contains("hi ann")).count());
        assertEquals(texts.toString(), 1, texts.stream().filter(t -> t.contains("hey ann")).count());
        bobs.instantShutdown();
        carols.instantShutdown();
    }

    /**
     * Counts visible unread badges: a row counts only if its message_unread view exists, is shown,
     * is a TextView and has non-empty text. For example, rows with badges "1", "" and a hidden "2"
     * give 1.
     */
    private static int badges(RecyclerView rows) {
        ChatServerCalls.laidOut(rows);
        int shown = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View badge = rows.getChildAt(i).findViewById(R.id.message_unread);
            if (badge != null && badge.isShown() && badge instanceof android.widget.TextView
                    && ((android.widget.TextView) badge).getText().length() > 0) {
                shown++;
            }
        }
        return shown;
    }
}
