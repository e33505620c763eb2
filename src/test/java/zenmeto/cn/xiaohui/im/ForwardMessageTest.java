package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingInviteContactActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardActivity;
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardInputActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The user long-presses a message, picks forward, ticks another conversation's box in the list that
 * opens and confirms: that chat's member gets the message. A text a colleague mass-sends shows in the chat, and a
 * web page he shares stands as his link's card, which opens the page (one on another host without the user's token). With the multi-forward tool the user
 * ticks every recent chat: the input screen and then the sent text's row in its history count them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ForwardMessageTest {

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
    public void aForwardedMessageReachesTheChosenChat() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        JSONObject carol = ImSession.account(server, "13800000002", "Carol");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection bobPeer = ImSession.peer(bob);
        XMPPTCPConnection carolPeer = ImSession.peer(carol);
        LinkedBlockingQueue<Message> carolGot = ImSession.chatMessages(carolPeer);
        ImSession.loginXmpp();
        String bobJid = bob.getString("jg_im_uname") + "@chat.example";
        String carolJid = carol.getString("jg_im_uname") + "@chat.example";
        ImSession.peerSays(carolPeer, carol, "c1", "hi from carol");
        ImSession.peerSays(bobPeer, bob, "b1", "pass it on");
        ImSession.await("both chats stored", () -> IMChatDataDao.getInstance().getChatHistorySize(ImSession.imUser(), bobJid, null) == 1
                && IMChatDataDao.getInstance().getChatHistorySize(ImSession.imUser(), carolJid, null) == 1);
        // the forward list is read once from the conversations the app holds, as the user sees them listed
        ImSession.await("Carol's conversation held", () -> ConversationService.getInstance()
                .getCacheConList(true).stream().anyMatch(c -> carolJid.equals(c.getTargetAtDomain())));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bobJid);
        intent.putExtra("conTitle", "Bob");
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        ImSession.await("the message", () -> ImSession.shown(chat.findViewById(R.id.chat_msg_list), "pass it on") != null);
        ImSession.shown(chat.findViewById(R.id.chat_msg_list), "pass it on").performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView forward = ImSession.shown(menu.getContentView(), chat.getString(R.string.msg_pop_forward));
        assertNotNull("no forward in the menu", forward);
        forward.performClick();

        Intent next = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ShareConversationListActivity.class.getName(), next.getComponent().getClassName());
        ShareConversationListActivity share = Robolectric.buildActivity(ShareConversationListActivity.class, next).setup().get();
        RecyclerView rows = share.findViewById(R.id.rv_memberList);
        ImSession.await("Carol's conversation", () -> rowShowing(rows, "Carol") != null);
        // the user ticks Carol's box: the row takes the tap, so the chat is picked
        View carolRow = rowShowing(rows, "Carol");
        tap(carolRow, carolRow.findViewById(R.id.cb_isSelected));
        share.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();

        Message forwarded = carolGot.poll(20, TimeUnit.SECONDS);
        assertNotNull("Carol got nothing", forwarded);
        assertEquals("pass it on", forwarded.getBody());

        // Bob's mass-send tool sends the user a text, with the parameters his app sends (sendbatch): it shows in his chat
        String bobToken = ChatServerCalls.login(server.base, "13800000001", "secret").getString("token");
        ChatServerCalls.post(server.base, "/outer/business/user/chat/sendbatch", "token", bobToken,
                "fromImUserName", bob.getString("jg_im_uname"), "toImUserNames", ImSession.imUser(), "toImRoomIds", "", "type", "3",
                "content", new JSONObject().put("data-type", "text").put("type", "text").put("create_time", System.currentTimeMillis())
                        .put("value", "Office closed Monday").toString(), "origin", "xiaohui-Android", "timestamp", "1", "shortContent", "Office closed Monday");
        ImSession.await("the mass-sent text", () -> ImSession.shown(chat.findViewById(R.id.chat_msg_list), "Office closed Monday") != null);

        // Bob shares a web page into the chat: its card stands on the left, with no sent card beside it, and a tap opens the page
        ChatMediaRowsTest.bobSends(bobPeer, bob, "b2", "[链接]", new JSONObject().put("data-type", "link").put("data", new JSONObject()
                .put("title", "Lunch menu").put("desc", "This week").put("url", "http://example.com/menu").put("imageUrl", "")));
        View list = chat.findViewById(R.id.chat_msg_list);
        ImSession.await("the link's card", () -> ImSession.shown(list, "Lunch menu") != null);
        View card = ImSession.shown(list, "Lunch menu");
        while (card.getId() != R.id.llReceiveContainer) {
            card = (View) card.getParent();
        }
        View row = card;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertFalse(row.findViewById(R.id.llSendContainer).isShown());
        card.performClick();
        Intent page = SignedIn.nextStarted(CommonWebPageActivity.class);
        assertNotNull("the page opens", page);
        assertEquals("http://example.com/menu", page.getStringExtra("url"));
        // a shared link to another host that asks for the user's token opens as sent, without the token or the company
        ChatMediaRowsTest.bobSends(bobPeer, bob, "b3", "[链接]", new JSONObject().put("data-type", "link").put("data", new JSONObject()
                .put("title", "Survey").put("desc", "Please fill in").put("url", "http://example.com/survey?need_token=true").put("imageUrl", "")));
        ImSession.await("the second link's card", () -> ImSession.shown(list, "Survey") != null);
        View survey = ImSession.shown(list, "Survey");
        while (survey.getId() != R.id.llReceiveContainer) {
            survey = (View) survey.getParent();
        }
        survey.performClick();
        assertEquals("http://example.com/survey?need_token=true", SignedIn.nextStarted(CommonWebPageActivity.class).getStringExtra("url"));

        // the multi-forward tool: the user ticks every recent chat, the input says how many, and the sent text's row counts them
        ActivityController<MultiMsgForwardActivity> tool = Robolectric.buildActivity(MultiMsgForwardActivity.class).setup();
        TextView none = tool.get().findViewById(R.id.tvEmptyData);
        SignedIn.until(none::isShown, 10000); // nothing multi-forwarded yet: the history says so
        assertEquals(tool.get().getString(R.string.multi_forward_history_empty), none.getText().toString());
        ChatServerCalls.forgetStarted();
        tool.get().findViewById(R.id.tvCommit).performClick();
        VideoMeetingInviteContactActivity picker = Robolectric.buildActivity(VideoMeetingInviteContactActivity.class,
                SignedIn.nextStarted(VideoMeetingInviteContactActivity.class)).setup().get();
        ((CheckBox) picker.findViewById(R.id.cb_allSelect)).setChecked(true);
        picker.findViewById(R.id.tvSubAction).performClick();
        MultiMsgForwardInputActivity input = Robolectric.buildActivity(MultiMsgForwardInputActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        String hint = ((TextView) input.findViewById(R.id.tvForwardCountHint)).getText().toString();
        assertTrue(hint, hint.contains("2"));
        EditText text = input.findViewById(R.id.etInput);
        text.setText("Team lunch Friday");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ImSession.await("the text sent", input::isFinishing);
        assertEquals("Team lunch Friday", carolGot.poll(20, TimeUnit.SECONDS).getBody());
        tool.pause().resume();
        View history = tool.get().findViewById(R.id.rvMultiForward);
        View sent = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(history), "Team lunch Friday"), 10000);
        String count = ((TextView) sent.findViewById(R.id.tvForwardCountHint)).getText().toString();
        assertTrue(count, count.contains("2"));
        bobPeer.instantShutdown();
        carolPeer.instantShutdown();
    }

    /** A finger's tap on the middle of one of the row's own views, handed to the row as its list hands it on. */
    static void tap(View row, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ImSession.shown(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
