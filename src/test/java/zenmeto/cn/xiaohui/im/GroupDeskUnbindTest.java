/*
 * Sets up a bound group only through server calls: a room with Bob, a desktop, and the link
 * between them. It then walks the app's screens. Group info is awaited until Bob shows in its
 * member list, which is taken as the room having loaded before the desk row is tapped. The intent
 * that row starts must name the detail screen and carry the desktop itself. The detail screen is
 * built from that intent, delete is confirmed in its alert dialog, and the server then answers 404
 * for the room's desktop.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A group that has a desktop: the group info's "group desktop" opens its details (not the bind
 * screen), and the owner's unbind there removes the binding from the chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupDeskUnbindTest {

    /**
     * One server for the whole class, started once before the tests and stopped once after them.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void groupInfoOpensTheDeskAndOwnerUnbindsIt() throws Exception {
        ChatServerCalls.Room room = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = room.token;
        String roomName = room.name;
        // The returned "desktop_id" is what the next call links to the room, so the desktop must
        // be added first.
        String desk = ChatServerCalls.post(server.base, "/business/user/desktop/add", "token", token, "name", "Office PC",
                "type", "1", "ip", "10.0.0.5", "port", "3389", "username", "ann", "password", "pw").getString("desktop_id");
        // The link is made with the room's short name, the form the desktop calls take, not with
        // its full address.
        ChatServerCalls.post(server.base, "/business/user/chat/room/desktop/add", "token", token, "desktop_id", desk,
                "room_name", roomName, "privilege", "USB,");
        String roomAtDomain = room.atDomain;
        ChatServerCalls.storeRoom(roomAtDomain);
        ChatServerCalls.forgetStarted();

        // Group info needs both forms of the room: "imRoomName" for the server calls, and
        // "chattingUserNameAtDomain" for the room's full address, the one stored just before.
        GroupChatInfoActivity info = Robolectric.buildActivity(GroupChatInfoActivity.class, new Intent()
                .putExtra("imRoomName", roomName).putExtra("chattingUserNameAtDomain", roomAtDomain)).setup().get();
        // Waits up to 15 seconds for the members to load, so the desk row is tapped only after
        // group info knows about the room.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(info.findViewById(R.id.group_members)), "Bob"), 15000);
        info.findViewById(R.id.ll_group_desk).performClick();
        Intent detail = SignedIn.until(() -> shadowOf(info).getNextStartedActivity(), 10000);
        assertEquals(GropBindDeskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra's key is spelled "dektop" and must match exactly, or the detail screen gets no
        // desktop.
        assertEquals("Office PC", ((Desktop) detail.getSerializableExtra("dektop")).getName());

        GropBindDeskDetailActivity screen = Robolectric.buildActivity(GropBindDeskDetailActivity.class, detail).setup().get();
        // Delete only raises an alert; the binding is removed once its positive button is pressed
        // on the next line.
        screen.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(screen::isFinishing, 10000);
        // A 404 code here means the server no longer has a desktop for the room.
        assertEquals(404, ChatServerCalls.post(server.base, "/business/user/chat/room/desktop/get", "token", token,
                "room_name", roomName).getInt("code"));
    }
}
