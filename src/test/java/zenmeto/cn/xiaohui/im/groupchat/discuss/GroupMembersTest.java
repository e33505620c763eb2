/*
 * Drives the group-info, contact-picker and group-chat screens under Robolectric against a server
 * process started once for the class with one enterprise and three users, and checks each step
 * against the room the chat server reports. A room with Bob is created, stored locally and the
 * XMPP session logged in before any screen is built, because the info and chat screens read that
 * stored room. The single test runs in order: count the members, invite Cid through the picker,
 * see the server room grow to three, then withdraw the invite from the chat tip and wait for two.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The group info shows the members, the owner once; "add" opens the picker in invite mode, and picking a
 * colleague invites them: the chat server's room has the new member. The inviter's tip in the chat offers
 * 撤销 (withdraw); confirming it takes the invitee out of the room again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupMembersTest {

    /**
     * Shared by the whole class: set once in startServer before the test and stopped once in
     * stopServer, so the users and rooms it holds persist across the class.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Each --user value ends with the display name that the later UI assertions look for: Ann,
        // Bob and Cid.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob", "--user", "13800000002:secret:Cid");
    }

    @AfterClass
    public static void stopServer() {
        // Stops the process started in startServer once every test of the class has run.
        server.stop();
    }

    @Test
    public void addMemberFromGroupInfo() throws Exception {
        // The returned room supplies the token, short room name and full room JID that the intents
        // and server queries below reuse.
        ChatServerCalls.Room room = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = room.token;
        String roomName = room.name;
        ImSession.loginXmpp();

        // the group chat has the room stored, as its chat screen loads it, then opens the info
        String roomAtDomain = room.atDomain;
        ChatServerCalls.storeRoom(roomAtDomain);
        ChatServerCalls.forgetStarted();
        // The info screen gets the room both by its short name and by its full JID, and is built
        // from this intent alone.
        Intent info = new Intent().putExtra("imRoomName", roomName)
                .putExtra("chattingUserNameAtDomain", roomAtDomain);
        GroupChatInfoActivity screen = Robolectric.buildActivity(GroupChatInfoActivity.class, info).setup().get();
        View grid = screen.findViewById(R.id.group_members);
        // Bob's cell appears only after the grid is filled from the server's member list, so it is
        // polled for up to 15 seconds before anything is asserted.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(grid), "Bob") != null, 15000);
        // the owner shows once: two members counted, Ann once in the grid
        assertTrue(ChatServerCalls.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.user_im_group_chat_info, "2")));
        assertEquals(1, java.util.Collections.frequency(ChatServerCalls.texts(grid), "Ann"));
        // The "添加" cell starts the picker as a new activity, so the test reads that intent from
        // the shadow and builds the activity from it.
        ChatServerCalls.row(grid, "添加").performClick();

        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectOriginContactPeopleActivity.class.getName(), pick.getComponent().getClassName());
        SelectOriginContactPeopleActivity picker = Robolectric.buildActivity(SelectOriginContactPeopleActivity.class, pick).setup().get();
        View pickerRoot = picker.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(pickerRoot), "Cid"), 15000).performClick();
        // tvSubAction, from the shared library's resources, submits the selected rows; the server
        // is queried only after the picker finishes, so the count below reflects the invite.
        picker.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();
        SignedIn.until(picker::isFinishing, 10000);

        // The room is read back by token and short name; data.members counts the owner too, so
        // three means Ann, Bob and Cid.
        JSONArray members = ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", token,
                "im_room_name", roomName).getJSONObject("data").getJSONArray("members");
        assertEquals(3, members.length());
        assertTrue(members.toString().contains("\"Cid\""));

        // the user's own invite tip offers 撤销; its dialog names Cid, and confirming takes him out again
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatGroupActivity.class).putExtra("conTitle", "Launch").putExtra("username", roomAtDomain)).setup().get();
        View rows = chat.findViewById(R.id.chat_msg_list);
        // The withdraw action is a ClickableSpan inside the tip's text rather than a separate
        // view, so its onClick is invoked directly on the tip.
        TextView tip = SignedIn.until(() -> ImSession.shown(ChatServerCalls.laidOut(rows), "你邀请\"Cid\"加入了群聊，撤销"), 15000);
        Spanned text = (Spanned) tip.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
        // The span opens a plain Dialog, taken as the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();
        assertTrue(ChatServerCalls.texts(shown).contains(chat.getString(R.string.dialog_cancel_title)));
        assertTrue(ChatServerCalls.texts(shown).toString().contains("撤销对\"Cid\"的邀请"));
        // Confirming triggers the removal asynchronously, so the server's member count is polled
        // until it drops back to 2.
        dialog.findViewById(R.id.tvDialogCancelConfirm).performClick();
        SignedIn.until(() -> ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", token, "im_room_name", roomName)
                .getJSONObject("data").getJSONArray("members").length() == 2, 10000);
        // A second tip reporting the withdrawal then appears in the same message list.
        SignedIn.until(() -> ImSession.shown(ChatServerCalls.laidOut(rows), "你撤销对\"Cid\"的邀请"), 10000);
    }
}
