package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.jivesoftware.smack.packet.Message;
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

import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.im.smack.ReSendProcessor;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The owner opens the group's speak-limit list (as the group info does), adds Bob from the
 * member picker: the chat server has Bob silenced in the room. The owner's "mute all" in the group
 * info mutes the room for the other members. Bob, with the group open, is locked while muted and unlocked
 * when it is lifted, as the owner changes it; his message while muted is refused and reaches no one, and
 * the owner's reaches him. When the owner makes him admin, the tip shows in his open chat and he may speak
 * under mute-all (another member made admin changes nothing for him); taking it back locks him again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SpeakLimitTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob", "--user", "13800000002:secret:Carol");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void ownerSilencesBobThenMutesAll() throws Exception {
        ChatServerCalls.Room room = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = room.token;
        String carol = ChatServerCalls.login(server.base, "13800000002", "secret").getString("jg_im_uname");
        ChatServerCalls.post(server.base, "/business/user/chat/room/invite", "token", token, "im_room_name", room.name, "invitees", carol);
        // a room that is not loaded (yet): tapping "add" does nothing
        Intent unknown = new Intent().putExtra("roomAtDomain", "nosuch" + room.atDomain.substring(room.atDomain.indexOf('@')))
                .putExtra("type_admin", false);
        GroupControlMangerShowActivity unloaded = Robolectric.buildActivity(GroupControlMangerShowActivity.class, unknown).setup().get();
        ChatServerCalls.forgetStarted();
        unloaded.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();
        assertNull(shadowOf(unloaded).getNextStartedActivity());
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

        // Bob, signed in with the group open, is locked while muted; Ann's changes reach his open chat at once.
        // Ann stays in the group on her own device (a plain XMPP client)
        JSONObject ann = ChatServerCalls.login(server.base, "13800000000", "secret");
        XMPPTCPConnection annApp = ImSession.peer(ann);
        MultiUserChat annRoom = ImSession.joinRoom(annApp, ann, room.atDomain);
        LinkedBlockingQueue<Message> heard = new LinkedBlockingQueue<>();
        annRoom.addMessageListener(heard::add);
        ChatGroupActivity chat = ChatServerCalls.openRoomAs(server, "13800000001", room);
        View input = chat.findViewById(zenmeto.cn.xiaohui.R.id.input_linear_layout);
        ImSession.await("the chat locked on opening", () -> !input.isEnabled());
        silence(token, room, false);
        muteAll(token, room, false);
        ImSession.await("the chat unlocked", input::isEnabled);
        silence(token, room, true);
        ImSession.await("the chat locked", () -> !input.isEnabled());

        // his message, muted, is refused (the app shows it failed) and reaches no one
        ReSendProcessor.resendTimeoutMillis = 0; // the app resends a refused message for two minutes before it shows it failed
        ((EditText) chat.findViewById(zenmeto.cn.xiaohui.R.id.msg_input)).setText("can I speak?");
        chat.findViewById(zenmeto.cn.xiaohui.R.id.send_btn).performClick();
        View rows = chat.findViewById(zenmeto.cn.xiaohui.R.id.chat_msg_list);
        ImSession.await("the failed send", () -> {
            View row = ChatServerCalls.row(ChatServerCalls.laidOut(rows), "can I speak?");
            ImageView status = row == null ? null : row.findViewById(zenmeto.cn.xiaohui.R.id.send_status_tag);
            return status != null && status.isShown() && shadowOf(status.getDrawable()).getCreatedFromResId() == zenmeto.cn.xiaohui.R.drawable.warn;
        });
        assertTrue(heard.stream().noneMatch(m -> "can I speak?".equals(m.getBody())));

        silence(token, room, false);
        ImSession.await("the chat unlocked", input::isEnabled);
        muteAll(token, room, true);
        ImSession.await("the chat locked", () -> !input.isEnabled());
        // a manager's message goes through
        ImSession.peerSaysInRoom(annRoom, ann, "ann-1", "not yet");
        ImSession.await("Ann's message in Bob's chat", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rows), "not yet") != null);

        // Ann makes Carol admin, then Bob; each tip shows in Bob's chat, and only his own lets him speak until it is taken back
        admin(token, room, carol, true);
        ImSession.await("Carol's admin tip", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rows), "Carol 已被设为管理员") != null);
        assertFalse(input.isEnabled());
        admin(token, room, room.bob, true);
        ImSession.await("Bob's admin tip, unlocked", () -> ChatServerCalls.row(ChatServerCalls.laidOut(rows), "你 已被设为管理员") != null && input.isEnabled());
        ((EditText) chat.findViewById(zenmeto.cn.xiaohui.R.id.msg_input)).setText("as admin");
        chat.findViewById(zenmeto.cn.xiaohui.R.id.send_btn).performClick();
        ImSession.await("Bob's message heard", () -> heard.stream().anyMatch(m -> "as admin".equals(m.getBody())));
        admin(token, room, room.bob, false);
        ImSession.await("the chat locked", () -> !input.isEnabled());
        annApp.instantShutdown();
    }

    /** Ann, the owner, silences Bob or lifts it, as her group screens do. */
    private static void silence(String token, ChatServerCalls.Room room, boolean on) throws Exception {
        ChatServerCalls.post(server.base, "/business/user/chat/room/setting/" + (on ? "addsilence" : "deletesilence"), "token", token,
                "im_room_name", room.name, "imUserNames", room.bob);
    }

    /** Ann, the owner, makes a member admin or takes it back, as her group screens do. */
    private static void admin(String token, ChatServerCalls.Room room, String imUser, boolean on) throws Exception {
        ChatServerCalls.post(server.base, "/business/user/chat/room/setting/" + (on ? "addadmin" : "deleteadmin"), "token", token,
                "im_room_name", room.name, "imUserNames", imUser);
    }

    /** Ann turns the group's mute-all (setting type 9) on or off. */
    private static void muteAll(String token, ChatServerCalls.Room room, boolean on) throws Exception {
        ChatServerCalls.post(server.base, "/business/user/chat/room/setting/set", "token", token,
                "im_room_name", room.name, "type", "9", "value", String.valueOf(on));
    }
}
