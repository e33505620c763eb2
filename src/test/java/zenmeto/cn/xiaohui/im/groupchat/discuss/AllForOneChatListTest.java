package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * "my all-for-one chats" lists the rooms that serve one person (not the plain groups), and a
 * tap opens the room's chat with the person it serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AllForOneChatListTest {

    /**
     * Shared by every test of the class: it is started once before them and stopped once after
     * them.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob", "--user", "13800000002:secret:Cid");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listsAllForOneRoomsAndOpensTheChat() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        ChatServerCalls.forgetStarted();
        // Ann's token is polled for up to five seconds rather than read at once, because it is
        // there only after sign-in completes.
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("jg_im_uname");
        String cid = ChatServerCalls.login(server.base, "13800000002", "secret").getString("jg_im_uname");
        // A plain group with both colleagues, which the list must leave out; the null check below
        // shows that it does.
        ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", token,
                "natural_name", "Launch", "subject_name", "Launch", "invitees", bob + "," + cid);
        JSONObject serving = ChatServerCalls.post(server.base, "/business/user/chat/room/addinline", "token", token,
                "to_im_user_name", bob, "invitees", cid);

        MyAllForOneChatListActivity screen = Robolectric.buildActivity(MyAllForOneChatListActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        View row = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Bob"), 10000);
        // This runs only after Bob's row has appeared, so the list has loaded and a missing
        // "Launch" row is not just a slow load.
        assertNull(ChatServerCalls.row(root, "Launch"));
        row.performClick();

        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the room name and the chat service joined with "@": a reply
        // with im_room_name "r1" and muc_name "m" gives "r1@m".
        assertEquals(serving.getString("im_room_name") + "@" + serving.getString("muc_name"), chat.getStringExtra("username"));
        // The served person travels as a separate extra, Bob's IM user name, alongside the room
        // address.
        assertEquals(bob, chat.getStringExtra("refImUserName"));
    }
}
