/*
 * Checks leaving an all-for-one room from Ann's list of such rooms. Bob creates a room serving Cid
 * with Ann invited. Ann long-presses Cid's row and confirms the dialog. The test waits for the row
 * to vanish, then asks the server whether Ann still has any such room.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Leaving an all-for-one room: a long press on an all-for-one room and confirming takes the user out of the room on
 * the chat server and the row off the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AllForOneQuitTest {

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
    public void longPressQuitsTheRoom() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        // Despite its name, this holds Bob's session token, not his IM user name, because Bob is
        // the one who makes the room below.
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("token");
        String cid = ChatServerCalls.login(server.base, "13800000002", "secret").getString("jg_im_uname");
        // Ann is invited under the current user's IM user, so the room reaches her list under Cid,
        // the person it serves.
        ChatServerCalls.post(server.base, "/business/user/chat/room/addinline", "token", bob,
                "to_im_user_name", cid, "invitees", UserService.getInstance().getCurrentUser().getImUser());

        MyAllForOneChatListActivity screen = Robolectric.buildActivity(MyAllForOneChatListActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Cid"), 10000).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row is polled for up to ten seconds before the server is queried, so the list has
        // caught up first.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Cid") == null, 10000);
        // With search_type 5, the same filter used after creating such a room, an empty list means
        // Ann is no longer in the only room she had.
        assertEquals(0, ChatServerCalls.post(server.base, "/business/user/chat/room/list", "token", token,
                "search_type", "5").getJSONArray("data").length());
    }
}
