package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.UserTopListService;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.main.layoutmanager.LinearLayoutManagerWithScrollTop;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A message that arrives over XMPP makes a row in the conversation list (/im/conversation)
 * with its text and an unread count, its words readable on its ground; tapping the row opens that 1:1 chat.
 * "置顶" (pin) on a row, from its long-press menu (which shows only its actions), moves it first (still readable)
 * and leaves one row per chat, also when the list reloads; with two chats pinned, the pinned list fetched again
 * unchanged from the server is not applied again; with "pin" and "pinned" pinned, unpinning "pinned" asks the server
 * to unpin "pinned"; another company reads its own pinned list, and a cleared pinned list pins nothing.
 * A row that showed a draft with quotes shows none
 * once it is bound to a conversation without a draft. The list's layout manager, scrolled down past
 * the first rows, reports as scroll offset the height of the rows above the first one shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationListTest {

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
    public void anArrivingMessageMakesAnUnreadRowThatOpensTheChat() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        JSONObject carol = ImSession.account(server, "13800000002", "Carol");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        ImSession.loginXmpp();
        ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class).setup().get();

        ImSession.peerSays(peer, bob, "hello-1", "hello ann");

        RecyclerView rows = list.findViewById(R.id.conversation_list);
        ImSession.await("the conversation row", () -> rows.getChildCount() == 1 && shows(rows, "hello ann"));
        View row = rows.getChildAt(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.message_unread)).getText().toString());
        assertReadable(row);

        row.performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertNotNull("the row opened nothing", chat);
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getString("jg_im_uname") + "@chat.example", chat.getStringExtra("username"));

        XMPPTCPConnection carolPeer = ImSession.peer(carol);
        ImSession.peerSays(carolPeer, carol, "hello-2", "hi from carol");
        ImSession.await("Carol's row on top", () -> rows.getChildCount() == 2 && shows(rows.getChildAt(0), "hi from carol"));
        rows.getChildAt(1).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup actions = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        for (int i = 0; i < actions.getChildCount(); i++) { // the menu shows only its actions, each with its words
            View action = actions.getChildAt(i);
            assertTrue(action.getVisibility() != View.VISIBLE || action instanceof TextView && ((TextView) action).length() > 0);
        }
        menu.getContentView().findViewById(R.id.tv_setTop).performClick();
        ImSession.await("Bob's row pinned first", () -> rows.getChildCount() == 2 && shows(rows.getChildAt(0), "hello ann"));
        ImSession.peerSays(carolPeer, carol, "hello-3", "carol again"); // the list reloads
        ImSession.await("Carol's newer row", () -> shows(rows, "carol again"));
        assertEquals(2, rows.getChildCount());
        assertTrue(shows(rows.getChildAt(0), "hello ann"));
        assertReadable(rows.getChildAt(0)); // a pinned row too

        // a row that showed a draft with quotes, bound again to a conversation without a draft, shows no draft
        View row2 = LayoutInflater.from(list).inflate(R.layout.listitem_conversation, rows, false);
        BaseCoupleViewHolder holder = new BaseCoupleViewHolder(row2, (context, view, viewHolder, conversation) -> { });
        TextView content = row2.findViewById(R.id.conversation_content);
        Conversation quoting = new Conversation();
        quoting.setTime(new Date());
        quoting.setDraft("{\"quote_list\":[{\"quote_topic_board_id\":\"12\",\"quote_text\":\"hi\"}]}");
        holder.setCommonData(quoting);
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("[草稿]"));
        Conversation plain = new Conversation();
        plain.setTime(new Date());
        holder.setCommonData(plain);
        assertEquals("", content.getText().toString());
        // with Carol pinned too, the pinned list fetched again unchanged is not applied again
        ChatServerCalls.post(ChatServerService.getInstance().getCurrentChatServerApi(), "/business/user/chat/top/add",
                "token", UserService.getInstance().getCurrentUserToken(), "type", "1", "id_name", carol.getString("jg_im_uname"),
                "target", carol.getString("jg_im_uname"));
        Boolean[] applied = new Boolean[2];
        UserTopListService.getInstance().updateData().subscribe(b -> applied[0] = b);
        ImSession.await("the pinned list", () -> applied[0] != null);
        UserTopListService.getInstance().updateData().subscribe(b -> applied[1] = b);
        ImSession.await("the pinned list again", () -> applied[1] != null);
        assertTrue(applied[0]);
        assertFalse(applied[1]);
        // with "pin" and "pinned" pinned, unpinning "pinned@chat.example" asks the server to unpin "pinned"
        UserTopListService.getInstance().setUserTopStatus("pin", UserTopListService.TYPE_CONTACT, true);
        UserTopListService.getInstance().setUserTopStatus("pinned", UserTopListService.TYPE_CONTACT, true);
        Boolean[] unpinned = new Boolean[1];
        UserTopListService.getInstance().conversationDeleteTop(UserTopListService.TYPE_CONTACT, "pinned@chat.example").subscribe(b -> unpinned[0] = b);
        ImSession.await("the unpin", () -> unpinned[0] != null);
        String log = new String(Files.readAllBytes(Paths.get("target/standin/" + server.base.substring(server.base.lastIndexOf(':') + 1) + ".log")), StandardCharsets.UTF_8);
        assertTrue(Pattern.compile("chat/top/delete \\{[^}]*id_name=pinned[,}]").matcher(log).find());
        // another company's pinned list is its own; back at this company "pin" is pinned, and after clearing it is not
        Conversation pin = new Conversation();
        pin.setTargetAtDomain("pin@chat.example");
        ChatServerInfo acme = ChatServerService.getInstance().getCurrentChatServer();
        ChatServerInfo other = new ChatServerInfo();
        other.setCompanyName("Other");
        ChatServerService.getInstance().setCurrentChatServerInfo(other);
        assertFalse(UserTopListService.getInstance().getUserTopStatus(UserService.getInstance().getCurrentUser(), pin));
        ChatServerService.getInstance().setCurrentChatServerInfo(acme);
        assertTrue(UserTopListService.getInstance().getUserTopStatus(UserService.getInstance().getCurrentUser(), pin));
        UserTopListService.getInstance().clearCatch();
        assertFalse(UserTopListService.getInstance().getUserTopStatus(UserService.getInstance().getCurrentUser(), pin));
        carolPeer.instantShutdown();
        peer.instantShutdown();

        // the list's layout manager, with the list scrolled down row by row, reports the height of the rows above
        RecyclerView longList = new RecyclerView(list);
        longList.setLayoutManager(new LinearLayoutManagerWithScrollTop(list));
        longList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(text) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        for (int step = 0; step <= 20; step++) {
            longList.scrollToPosition(step);
            longList.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            longList.layout(0, 0, 300, 200);
        }
        LinearLayoutManagerWithScrollTop manager = (LinearLayoutManagerWithScrollTop) longList.getLayoutManager();
        int firstShown = manager.findFirstVisibleItemPosition();
        assertTrue(firstShown > 4);
        assertEquals(firstShown * 50 - manager.findViewByPosition(firstShown).getTop(), longList.computeVerticalScrollOffset());
    }

    /** The row's grey preview stands out from the ground the row is drawn on (a contrast of 2.5 or more). */
    private static void assertReadable(View row) {
        int ground = SignedIn.drawn(row).getPixel(row.getWidth() - 2, 2);
        double contrast = SignedIn.contrast(ground, ((TextView) row.findViewById(R.id.conversation_content)).getCurrentTextColor());
        assertTrue("contrast " + contrast, contrast >= 2.5);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
