package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The friend limit: Ann, the owner, turns it on in the group info, and it is still on when the group is
 * reloaded. Bob, an ordinary member, tapping Ann's avatar in the group chat or in the member list gets the limit
 * toast, when he opens the chat and at once when she sets it with the chat open; when she lifts it, or makes him
 * admin, the tap opens her profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class FriendLimitTest {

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
    public void ownerLimitsFriendsThenLiftsIt() throws Exception {
        // a public chat server, not an enterprise's: the friend limit is its users' (the switch comes with the login)
        String acme = ChatServerCalls.post(server.base, "/standin/enterprise").getJSONArray("data").getJSONObject(0).getString("chatserver_id");
        ChatServerCalls.post(server.base, "/standin/sys_prop", "chatserver_id", acme, "key", "chat.server.enterprise", "value", "false");
        ChatServerCalls.Room room = ChatServerCalls.roomWithBob(server.base, "Launch");
        ChatServerCalls.storeRoom(room.atDomain);
        CompoundButton limit = info(room).findViewById(R.id.group_control_friend_litmit_sw);
        limit.performClick();
        String bobToken = ChatServerCalls.login(server.base, "13800000001", "secret").getString("token");
        SignedIn.until(() -> ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", bobToken,
                "im_room_name", room.name).getJSONObject("data").getBoolean("enable_friend_limit"), 10000);
        // the group reloaded from the server (the app answers a repeated request within a second from its last answer)
        SignedIn.until(() -> {
            ChatServerCalls.storeRoom(room.atDomain);
            return IMChatDataDao.getInstance().getChatRoomEntity(room.atDomain).getEnableFriendLimit();
        }, 20000);
        CompoundButton reloaded = info(room).findViewById(R.id.group_control_friend_litmit_sw);
        ImSession.await("the switch on after the reload", reloaded::isChecked);

        // Bob opens the group, where Ann says something
        JSONObject ann = ChatServerCalls.login(server.base, "13800000000", "secret");
        XMPPTCPConnection annApp = ImSession.peer(ann);
        MultiUserChat annRoom = ImSession.joinRoom(annApp, ann, room.atDomain);
        ChatGroupActivity chat = ChatServerCalls.openRoomAs(server, "13800000001", room);
        View rows = chat.findViewById(R.id.chat_msg_list);
        // a room's message reaches those in it: Bob's app joins as the chat opens
        ImSession.await("Bob in the room", () -> annRoom.getOccupants().stream().anyMatch(o -> room.bob.equals(o.getResourcepart().toString())));
        ImSession.peerSaysInRoom(annRoom, ann, "ann-1", "hello");
        View avatar = SignedIn.until(() -> {
            View row = ChatServerCalls.row(ChatServerCalls.laidOut(rows), "hello");
            return row == null ? null : row.findViewById(R.id.target_avatar);
        }, 20000);
        String limited = chat.getString(R.string.group_control_admin_manger_friend_litmit_tip);
        assertEquals(limited, tap(avatar));

        setLimit(room, false);
        ImSession.await("the lifting tip", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rows), "已关闭禁止群成员互加好友") != null);
        assertEquals("profile", tap(avatar));
        setLimit(room, true);
        ImSession.await("the limit tip", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rows), "已开启禁止群成员互加好友") != null);
        assertEquals(limited, tap(avatar));
        View members = info(room).getWindow().getDecorView();
        assertEquals(limited, tap(ChatServerCalls.row(ChatServerCalls.laidOut(members), "Ann")));

        // made admin, Bob may open her profile
        ChatServerCalls.post(server.base, "/business/user/chat/room/setting/addadmin", "token", room.token,
                "im_room_name", room.name, "imUserNames", room.bob);
        ImSession.await("the admin tip", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rows), "你 已被设为管理员") != null);
        assertEquals("profile", tap(avatar));
        annApp.instantShutdown();
    }

    /** The group info of the room, laid out with its manager switches. */
    private static GroupChatInfoActivity info(ChatServerCalls.Room room) {
        Intent intent = new Intent().putExtra("imRoomName", room.name).putExtra("chattingUserNameAtDomain", room.atDomain);
        GroupChatInfoActivity screen = Robolectric.buildActivity(GroupChatInfoActivity.class, intent).setup().get();
        ImSession.await("the group info", () -> ChatServerCalls.laidOut(screen.getWindow().getDecorView()) != null
                && ChatServerCalls.row(screen.getWindow().getDecorView(), "Ann") != null);
        return screen;
    }

    /** Ann turns the group's friend limit (setting type 11) on or off. */
    private static void setLimit(ChatServerCalls.Room room, boolean on) throws Exception {
        ChatServerCalls.post(server.base, "/business/user/chat/room/setting/set", "token", room.token,
                "im_room_name", room.name, "type", "11", "value", String.valueOf(on));
    }

    /**
     * Taps the view until the app answers (the chat drops a tap within half a second of the last): the toast's
     * text, or "profile" when it opens the member's profile.
     */
    private static String tap(View view) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        ChatServerCalls.forgetStarted();
        return SignedIn.until(() -> {
            if (ShadowToast.shownToastCount() > toasts) {
                return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
            }
            if (SignedIn.nextStarted(ImContactInfoActivity.class) != null) {
                return "profile";
            }
            view.performClick();
            return null;
        }, 20000);
    }
}
