/*
 * Checks that text typed and sent in a consulting chat reaches another member of the room over
 * XMPP. The server process starts once for the class and stops after it. The test creates two
 * accounts and signs Ann in with an XMPP session. It then creates a room through the server's HTTP
 * API with Bob invited, and gives Bob his own connection that joins the room and queues every
 * message body. Only after Bob listens does it open ConsulterChatActivity for that room, type,
 * press send and poll Bob's queue for the text.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Intent;
import android.widget.EditText;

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

import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * In a consulting chat opened as its conversation opens it, the text the user types and sends
 * reaches the other member in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ConsulterChatSendTest {

    /**
     * Shared by the whole class: started in startServer, stopped in stopServer, and its base URL
     * prefixes every HTTP call.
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
    public void typedTextReachesTheRoom() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        // Only Bob's account JSON is kept, since his jg_im_uname is needed as the invitee and as
        // his room nickname.
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        // Ann's current token authorises the room creation; the reply supplies im_room_name,
        // muc_name and im_room_id used below.
        JSONObject room = ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token",
                UserService.getInstance().getCurrentUserToken(), "natural_name", "Help desk", "subject_name", "Help desk",
                "invitees", bob.getString("jg_im_uname"));
        String roomJid = room.getString("im_room_name") + "@" + room.getString("muc_name");
        ChatServerCalls.storeRoom(roomJid);
        XMPPTCPConnection peer = ImSession.peer(bob);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(JidCreate.entityBareFrom(roomJid));
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        // String.valueOf turns a missing body into the text null, because LinkedBlockingQueue
        // rejects null elements.
        muc.addMessageListener(m -> got.add(String.valueOf(m.getBody())));
        // The listener is added and Bob joins before anything is sent, so the test message arrives
        // while he is in the room.
        muc.join(Resourcepart.from(bob.getString("jg_im_uname")));

        // The activity takes the room JID as username, the numeric room id as subjectId and the
        // current chat server id as companyId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsulterChatActivity.class)
                .putExtra("username", roomJid).putExtra("conTitle", "Help desk").putExtra("subjectId", room.getLong("im_room_id"))
                .putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId()).putExtra("isConsulter", true);
        ConsulterChatActivity chat = Robolectric.buildActivity(ConsulterChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.msg_input)).setText("how can I help?");
        chat.findViewById(R.id.send_btn).performClick();

        // Passes only when a received body equals the typed text exactly.
        ImSession.await("the text in the room", () -> got.contains("how can I help?"));
        peer.instantShutdown();
    }
}
