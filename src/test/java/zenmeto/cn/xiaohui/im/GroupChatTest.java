package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.SelectMembers2NotifyActivity;
import zenmeto.cn.xiaohui.im.quote.activity.ReferenceEssenceActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * In a group chat opened as a new group opens it, the user types and sends a text; another
 * member in the group's room gets it over XMPP. The anonymity button shows the anonymous name the
 * chat server gives me in this group, and "change" shows a new one. Typing @ opens the member picker, which lists the members, with
 * and without avatars, and hands the one picked back to the input. Two messages in a row each go out
 * with their own text and @ list, and the input is empty after each. Typing # opens the quote picker, where
 * a member's chatlet card and rich chatlet are named as his (his name marked); two pinned answers and the card,
 * ticked by a tap on its box, count three on the confirm button, and the chat's quote bar then lists them.
 * An @ of the user that came while the chat was closed shows in its banner, naming its sender, when the chat opens.
 * When the room is destroyed with another room named to go to, the destroyed room is stored as dissolved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupChatTest {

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
    public void textReachesTheOtherMembers() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        JSONObject carol = ImSession.account(server, "13800000002", "Carol");
        ChatServerCalls.post(server.base, "/business/user/edit", "token", ChatServerCalls.login(server.base, "13800000002", "secret")
                .getString("token"), "avatar_url", server.base + "/avatars/carol.png");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        JSONObject room = ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token",
                UserService.getInstance().getCurrentUserToken(), "natural_name", "Launch", "subject_name", "Launch",
                "invitees", bob.getString("jg_im_uname") + "," + carol.getString("jg_im_uname"));
        String roomJid = room.getString("im_room_name") + "@" + room.getString("muc_name");
        XMPPTCPConnection peer = ImSession.peer(bob);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(JidCreate.entityBareFrom(roomJid));
        LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
        muc.addMessageListener(got::add);
        muc.join(Resourcepart.from(bob.getString("jg_im_uname")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity.class)
                .putExtra("conTitle", "Launch").putExtra("subjectId", room.getLong("im_room_id"))
                .putExtra("username", roomJid).putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        ActivityController<ChatGroupActivity> opened = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup();
        ChatGroupActivity chat = opened.get();
        // as a user, type once the chat has loaded the room and lets the input be used
        ImSession.await("the room loaded", () -> chat.findViewById(R.id.send_btn).isEnabled());
        ((EditText) chat.findViewById(R.id.msg_input)).setText("hello team");
        chat.findViewById(R.id.send_btn).performClick();

        ImSession.await("the text in the room", () -> said(got, "hello team") != null);

        TextView anonymous = chat.findViewById(R.id.tv_anonymity_nickname);
        chat.findViewById(R.id.iv_anonymous).performClick();
        ImSession.await("the anonymous name", () -> anonymous.getText().toString().startsWith("匿名成员"));
        String firstName = anonymous.getText().toString();
        chat.findViewById(R.id.btn_change).performClick();
        ImSession.await("another anonymous name", () -> !anonymous.getText().toString().equals(firstName));

        ChatServerCalls.forgetStarted();
        EditText input = chat.findViewById(R.id.msg_input);
        input.setText("");
        input.append("@"); // typed
        Intent pick = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        assertEquals(SelectMembers2NotifyActivity.class.getName(), pick.getComponent().getClassName());
        SelectMembers2NotifyActivity picker = Robolectric.buildActivity(SelectMembers2NotifyActivity.class, pick).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_memberList);
        ImSession.await("Bob and Carol listed", () -> ChatServerCalls.texts(ChatServerCalls.laidOut(rows)).containsAll(Arrays.asList("Bob", "Carol")));
        ChatServerCalls.row(rows, "Carol").performClick();
        picker.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(input.getText().toString(), input.getText().toString().contains("Carol"));

        // sent with Carol in its @ list, and the input empties; the next message has its own text and no @
        input.append("lunch?");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        chat.findViewById(R.id.send_btn).performClick();
        ImSession.await("the @ message in the room", () -> said(got, "lunch?") != null);
        assertEquals("", input.getText().toString());
        assertEquals(carol.getString("jg_im_uname"), atList(said(got, "lunch?")));
        input.append("who said this");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        chat.findViewById(R.id.send_btn).performClick();
        ImSession.await("the next message in the room", () -> said(got, "who said this") != null);
        assertEquals("who said this", said(got, "who said this").getBody());
        assertEquals("", atList(said(got, "who said this")));
        assertEquals("", input.getText().toString());

        // Bob's chatlet card and rich chatlet are offered for quoting (# opens the picker), named as his with his name marked;
        // two answers pinned to the board are too. Ticked, and the card by a tap on its box, they count three and
        // come back to the chat's quote bar
        ImSession.peerSaysInRoom(muc, bob, null, "Leave request", new JSONObject().put("data-type", "chatlet/third-party")
                .put("data", new JSONObject().put("type", "chatlet-bubble").put("url", server.base + "/h5/leave?note=7")
                        .put("title", "Leave request").put("message", "2 days from Monday"))
                .put("chatlet-data", new JSONObject().put("chatlet-id", "leave").put("chatlet-name", "Leave")));
        ImSession.peerSaysInRoom(muc, bob, null, "Weekly meeting", new JSONObject().put("data-type", "Chatlet") // a meeting's, which quotes
                .put("response-data", new JSONObject().put("display", new JSONObject().put("type", "message").put("content", "<b>Weekly meeting</b>")))
                .put("chatlet-data", new JSONObject().put("chatlet-id", "26f19dc9-dd0a-4d1c-b6df-9d2e302da48a").put("chatlet-name", "Meeting")));
        ImSession.await("the cards stored", () -> IMChatDataDao.getInstance().getChatLetHistory(ImSession.imUser(), roomJid).size() == 2);
        for (String answer : new String[]{"Ship on Friday", "Docs first"}) {
            ChatServerCalls.post(server.base, "/business/user/chat/room/subject/answer/add", "token", ChatServerCalls.login(server.base,
                    "13800000001", "secret").getString("token"), "type", "0", "subject_id", room.getString("subject_id"), "content", answer);
        }
        ChatServerCalls.forgetStarted();
        input.append("#");
        Intent picking = SignedIn.nextStarted(ReferenceEssenceActivity.class);
        ReferenceEssenceActivity quoting = Robolectric.buildActivity(ReferenceEssenceActivity.class, picking).setup().get();
        View quotable = quoting.getWindow().getDecorView();
        for (String answer : new String[]{"Ship on Friday", "Docs first"}) {
            SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(quotable), answer), 10000).performClick();
        }
        ((TabLayout) quoting.findViewById(R.id.tabQuoteLayout)).getTabAt(2).select();
        TextView from = SignedIn.until(() -> {
            TextView name = ChatServerCalls.laidOut(quotable).findViewById(R.id.tvUserName);
            return name != null && name.getText().toString().contains("Bob") ? name : null;
        }, 10000);
        Spanned named = (Spanned) from.getText();
        ForegroundColorSpan[] marked = named.getSpans(0, named.length(), ForegroundColorSpan.class);
        assertEquals(1, marked.length);
        assertEquals("Bob", named.subSequence(named.getSpanStart(marked[0]), named.getSpanEnd(marked[0])).toString());
        View rich = (View) quotable.findViewById(R.id.webView).getParent();
        assertTrue("the rich chatlet listed as Bob's", ChatServerCalls.texts(rich).toString().contains("Bob"));
        View card = ChatServerCalls.row(quotable, "2 days from Monday");
        View box = card.findViewById(R.id.cbCheck);
        long now = android.os.SystemClock.uptimeMillis();
        float x = box.getLeft() + box.getWidth() / 2f, y = box.getTop() + box.getHeight() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String confirm = ((TextView) quoting.findViewById(R.id.tvConfirm)).getText().toString();
        assertTrue(confirm, confirm.contains("3"));
        quoting.findViewById(R.id.tvConfirm).performClick();
        shadowOf(chat).receiveResult(picking, shadowOf(quoting).getResultCode(), shadowOf(quoting).getResultIntent());
        String quoted = String.join("\n", ChatServerCalls.texts(ChatServerCalls.laidOut(chat.getWindow().getDecorView()).findViewById(R.id.rvQuote)));
        assertTrue(quoted, quoted.contains("Ship on Friday") && quoted.contains("Docs first") && quoted.split("\n").length == 3);

        // with the chat closed, Bob @s the user and talks on: opened again, the chat's banner names Bob
        opened.pause().stop().destroy();
        ImSession.peerSaysInRoom(muc, bob, null, "@Ann are you in?", new JSONObject().put("data-type", "text").put("data", new JSONObject()
                .put("text", "@Ann are you in?").put("at_list", ImSession.imUser())));
        for (int i = 1; i <= 20; i++) {
            ImSession.peerSaysInRoom(muc, bob, null, "note " + i, new JSONObject().put("data-type", "text").put("data", new JSONObject().put("text", "note " + i)));
        }
        ImSession.await("the @ and the twenty after it stored", () -> Long.valueOf(20).equals(IMChatDataDao.getInstance().getFirstAtMeIndex(roomJid)));
        ChatGroupActivity again = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();
        TextView banner = again.findViewById(R.id.tv_some_one_at_me);
        ImSession.await("the @ banner", () -> banner.isShown() && banner.getText().toString().contains("Bob"));

        // the room is destroyed, naming another room to go to: the destroyed room is stored as dissolved
        java.lang.reflect.Field connection = SmackClient.class.getDeclaredField("connection");
        connection.setAccessible(true);
        XMPPTCPConnection mine = (XMPPTCPConnection) connection.get(CommonMessageService.getInstance().getSmackClientOrNull());
        MultiUserChat joined = MultiUserChatManager.getInstanceFor(mine).getMultiUserChat(JidCreate.entityBareFrom(roomJid));
        java.lang.reflect.Method receive = AbstractXMPPConnection.class.getDeclaredMethod("parseAndProcessStanza", XmlPullParser.class);
        receive.setAccessible(true);
        receive.invoke(mine, PacketParserUtils.getParserFor("<presence from='" + roomJid + "/" + joined.getNickname() + "' to='" + mine.getUser()
                + "' type='unavailable'><x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='none' role='none'/><status code='110'/>"
                + "<destroy jid='elsewhere@" + room.getString("muc_name") + "'><reason>closed</reason></destroy></x></presence>"));
        ImSession.await("the destroyed room stored as dissolved", () -> IMChatDataDao.getInstance().getChatRoomEntity(roomJid).getGroupState() == 2);
        peer.instantShutdown();
    }

    /** The room's message whose text ends with the given words, or null. */
    private static Message said(LinkedBlockingQueue<Message> got, String words) {
        return got.stream().filter(m -> m.getBody() != null && m.getBody().endsWith(words)).findFirst().orElse(null);
    }

    private static String atList(Message m) throws Exception {
        return new JSONObject(((DataExtension) m.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData())
                .getJSONObject("data").optString("at_list");
    }
}
