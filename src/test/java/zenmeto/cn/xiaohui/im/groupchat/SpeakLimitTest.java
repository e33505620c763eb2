package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 39: the owner opens the group's speak-limit list (as the group info does), adds Bob from the
 * member picker: the chat server has Bob silenced in the room. The owner's "mute all" in the group
 * info mutes the room for the other members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SpeakLimitTest {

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
    public void ownerSilencesBobThenMutesAll() throws Exception {
        ChatServerCalls.Room room = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = room.token;
        Intent intent = new Intent().putExtra("roomAtDomain", room.atDomain)
                .putExtra("type_admin", false);
        GroupControlMangerShowActivity list = Robolectric.buildActivity(GroupControlMangerShowActivity.class, intent).setup().get();
        View empty = list.findViewById(zenmeto.cn.xiaohui.R.id.empty_layout);
        SignedIn.until(() -> empty.getVisibility() == View.VISIBLE, 10000);
        ChatServerCalls.forgetStarted();
        list.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();

        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupControlMangerMemberActivity.class.getName(), pick.getComponent().getClassName());
        GroupControlMangerMemberActivity picker = Robolectric.buildActivity(GroupControlMangerMemberActivity.class, pick).setup().get();
        View root = picker.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Bob"), 10000).performClick();
        picker.findViewById(zenmeto.cn.xiaohui.R.id.tvSubAction).performClick();
        SignedIn.until(picker::isFinishing, 10000);

        JSONObject stored = ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", token,
                "im_room_name", room.name).getJSONObject("data");
        assertTrue(stored.getJSONArray("members").toString().contains("\"enable_speak_limit\":true"));

        // the group info's "mute all"
        ChatServerCalls.storeRoom(room.atDomain);
        ChatServerCalls.forgetStarted();
        Intent info = new Intent().putExtra("imRoomName", room.name).putExtra("chattingUserNameAtDomain", room.atDomain);
        GroupChatInfoActivity screen = Robolectric.buildActivity(GroupChatInfoActivity.class, info).setup().get();
        View muteAll = screen.findViewById(zenmeto.cn.xiaohui.R.id.group_control_allspeak_litmit_sw);
        SignedIn.until(() -> ChatServerCalls.laidOut(screen.getWindow().getDecorView()) != null && muteAll.isShown(), 10000);
        muteAll.performClick();

        // Bob, another member, finds the room muted
        String bobToken = ChatServerCalls.login(server.base, "13800000001", "secret").getString("token");
        SignedIn.until(() -> ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", bobToken,
                "im_room_name", room.name).getJSONObject("data").getBoolean("enable_all_speak_limit"), 10000);
    }
}
