/*
 * Checks the customer-service servant list and the on-duty setting against a server process
 * started once with one enterprise and two users. Ann signs in through the app, while Bob logs in
 * over HTTP only to get his IM name. The servant list is first opened before any room exists, to
 * check its empty state. A room of type 1 is then created with Bob invited, and the list is
 * reopened to wait for that room's row. SetServantOnDutyActivity opens for the room's JID, picks
 * Bob's row and confirms. The test then reads the room settings back from the server and expects
 * Bob's IM name under key 5.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * With no customer-service group the servant list says so; a customer-service group shows in the servant
 * list, under its header; in its on-duty setting (/im/SetServantOnDutyActivity) the owner picks a member and
 * confirms; the chat server keeps that member as the servant on duty (room setting 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ServantOnDutyTest {

    /**
     * Shared by the single test; started before it and stopped after it.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The phone numbers and the password given here are the ones the test logs in with below.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theChosenMemberIsOnDuty() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Polls for up to 5000 ms until the app holds a user token, which the room calls below
        // need.
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        // Bob's jg_im_uname is both the invitee and the value expected as the on-duty servant.
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("jg_im_uname");
        // Must run before the room is created, since it checks the state where no group exists.
        ServantListActivity none = Robolectric.buildActivity(ServantListActivity.class).setup().get();
        List<String> noneShown = ChatServerCalls.texts(none.getWindow().getDecorView());
        assertTrue(noneShown.toString(), noneShown.contains(none.getString(R.string.servant_list_empty)));
        assertFalse(none.findViewById(R.id.tvMyServant).isShown());
        // a customer-service group (room type 1), as the operator sets one up
        JSONObject made = ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", token,
                "natural_name", "Help desk", "subject_name", "Help desk", "invitees", bob, "room_type", "1");
        String roomName = made.getString("im_room_name");
        String roomAtDomain = roomName + "@" + made.getString("muc_name");
        ChatServerCalls.storeRoom(roomAtDomain);
        ChatServerCalls.forgetStarted();

        // the servant list lists the group among mine
        ServantListActivity servants = Robolectric.buildActivity(ServantListActivity.class).setup().get();
        View list = servants.findViewById(R.id.rvMyServant);
        // The list fills asynchronously, so this polls for up to 10 seconds for a laid-out row
        // showing Help desk.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(list), "Help desk"), 10000);
        List<String> shown = ChatServerCalls.texts(servants.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(servants.getString(R.string.servant_list_mine)));
        assertFalse(shown.toString(), shown.contains(servants.getString(R.string.servant_list_empty)));

        // The screen takes the room as name@muc domain, not the bare name.
        SetServantOnDutyActivity screen = Robolectric.buildActivity(SetServantOnDutyActivity.class,
                new Intent().putExtra(SetServantOnDutyActivity.ROOM_AT_DOMAIN_EXTRA, roomAtDomain)).setup().get();
        View root = screen.getWindow().getDecorView();
        // The polled row is Bob's member row, and clicking it selects him.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Bob"), 10000).performClick();
        screen.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();
        // Waiting for the screen to finish comes before reading the settings back from the server.
        SignedIn.until(screen::isFinishing, 10000);

        // The settings lookup uses the bare room name, and the reply's setting object is keyed by
        // the setting number as a string.
        JSONObject settings = ChatServerCalls.post(server.base, "/business/user/chat/room/setting/list", "token", token,
                "im_room_name", roomName).getJSONObject("setting");
        assertEquals(bob, settings.getString("5"));
    }
}
