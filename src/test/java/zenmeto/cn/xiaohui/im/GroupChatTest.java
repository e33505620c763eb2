package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.packet.Message;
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
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.SelectMembers2NotifyActivity;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 35: in a group chat opened as a new group opens it, the user types and sends a text; another
 * member in the group's room gets it over XMPP. The anonymity button shows the anonymous name the
 * chat server gives me in this group, and "change" shows a new one. Typing @ opens the member picker, which lists the members, with
 * and without avatars, and hands the one picked back to the input. Two messages in a row each go out
 * with their own text and @ list, and the input is empty after each.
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
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();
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
