package zenmeto.cn.xiaohui.im.groupseach;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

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

import java.time.Duration;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.search.MainChatHistorySearchFragment;
import zenmeto.cn.xiaohui.im.search.MainGroupSearchFragment;
import zenmeto.cn.xiaohui.im.search.MainSearchActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Searching one chat's history (from the chat's info) lists the messages that hold the words
 * typed, and only those; before a search, and for words no message holds, the page says so. A chat with
 * no pictures shows that on the pictures page, and back leaves the search. The global search's chat-history tab
 * finds the chats that hold the words too, under its search bar, and its group tab a group by words with a bracket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SearchChatHistoryTest {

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
    public void typedWordsFindTheMessagesOfThatChat() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        JSONObject cid = ImSession.account(server, "13800000002", "Cid");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        ImSession.loginXmpp();
        String bobJid = bob.getString("jg_im_uname") + "@chat.example";
        ImSession.peerSays(peer, bob, "m1", "lunch today at noon");
        ImSession.peerSays(peer, bob, "m2", "see you");
        ImSession.await("both messages stored",
                () -> IMChatDataDao.getInstance().getChatHistorySize(ImSession.imUser(), bobJid, null) == 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCoupleRecordActivity.class);
        intent.putExtra("KEY_OF_USER_DETAIL", new CoupleChatSearchHelper.UserDetailInfo(bobJid, "", "Bob", false, ""));
        intent.putExtra("KEY_OF_CURRENT_TAB", SearchGroupRecordActivity.TAB_MSG);
        SearchCoupleRecordActivity search = Robolectric.buildActivity(SearchCoupleRecordActivity.class, intent).setup().get();
        View messages = page(search, SearchMsgRecordFragment.class);
        // before a search the page says what to do, and lists nothing
        assertFalse(String.join("", ChatServerCalls.texts(messages.findViewById(R.id.list_empty_view))).isEmpty());
        assertFalse(messages.findViewById(R.id.rvRecordDetailList).isShown());
        ((EditText) search.findViewById(R.id.et_search)).setText("lunch");

        // a found text longer than 12 characters shows its first 12 and an ellipsis
        ImSession.await("the found message", () -> ImSession.shown(search.findViewById(R.id.rvRecordDetailList), "lunch today …") != null);
        assertNull(ImSession.shown(search.findViewById(R.id.rvRecordDetailList), "see you"));
        assertFalse(messages.findViewById(R.id.list_empty_view).isShown());
        assertFalse(messages.findViewById(R.id.ll_not_data_view).isShown());

        // words no message holds: the list goes and the page says so
        ((EditText) search.findViewById(R.id.et_search)).setText("zebra");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the search waits for typing to pause
        ImSession.await("no result", () -> messages.findViewById(R.id.ll_not_data_view).isShown());
        assertFalse(String.join("", ChatServerCalls.texts(messages.findViewById(R.id.ll_not_data_view))).isEmpty());
        assertFalse(messages.findViewById(R.id.rvRecordDetailList).isShown());

        // the chat has no pictures: the pictures page says so, and with no picture open, back leaves the search
        View pictures = page(search, SearchImgRecordFragment.class);
        assertFalse(String.join("", ChatServerCalls.texts(pictures.findViewById(R.id.list_empty_view))).isEmpty());
        search.onBackPressed();
        assertTrue(search.isFinishing());

        // the global search's chat-history tab finds both chats that hold the words, its search bar kept above the hits
        XMPPTCPConnection third = ImSession.peer(cid);
        ImSession.peerSays(third, cid, "m3", "lunch tomorrow?");
        String cidJid = cid.getString("jg_im_uname") + "@chat.example";
        ImSession.await("Cid's message stored", () -> IMChatDataDao.getInstance().getChatHistorySize(ImSession.imUser(), cidJid, null) == 1);
        MainSearchActivity global = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        ((TabLayout) global.findViewById(R.id.tabSearchLayout)).getTabAt(2).select();
        ((EditText) global.findViewById(R.id.etSearchInput)).setText("lunch");
        View hits = page(global, MainChatHistorySearchFragment.class);
        RecyclerView found = hits.findViewById(R.id.rvSearchResult);
        ImSession.await("both chats found", () -> hits.findViewById(R.id.llMain).isShown() && found.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(global.findViewById(R.id.etSearchInput).getHeight() > 0);

        // its group tab finds a group by words that hold a bracket
        JSONObject room = ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", UserService.getInstance().getCurrentUserToken(),
                "natural_name", "lunch (team)", "subject_name", "lunch", "invitees", bob.getString("jg_im_uname"));
        ChatServerCalls.storeRoom(room.getString("im_room_name") + "@" + room.getString("muc_name"));
        ((TabLayout) global.findViewById(R.id.tabSearchLayout)).getTabAt(1).select();
        ((EditText) global.findViewById(R.id.etSearchInput)).setText("(team");
        View rooms = page(global, MainGroupSearchFragment.class);
        ImSession.await("the group found", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rooms), "lunch (team)") != null);
        peer.instantShutdown();
        third.instantShutdown();
    }

    private static View page(FragmentActivity search, Class<?> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

}
