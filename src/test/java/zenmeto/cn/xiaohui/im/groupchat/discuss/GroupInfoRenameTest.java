package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The owner opens the group's info from the chat, taps the group name, types a new one and
 * confirms: the chat server renames the room. "My nickname in the group" offers the nicknames the
 * user keeps; the one picked is the member's name in the room. Backing out of forwarding the
 * group's QR code keeps the code screen open; a group whose name holds a "%" gets its code too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupInfoRenameTest {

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
    public void ownerRenamesTheGroup() throws Exception {
        ChatServerCalls.Room room = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = room.token;
        String roomName = room.name;
        // a nickname the user keeps (the profile's nickname screen adds them)
        ChatServerCalls.post(server.base, "/business/user/tag/add", "token", token, "type", "2", "name", "Annie");

        // the group chat has the room stored, as its chat screen loads it, then opens the info
        String roomAtDomain = room.atDomain;
        ChatServerCalls.storeRoom(roomAtDomain);
        ChatServerCalls.forgetStarted();
        Intent info = new Intent().putExtra("imRoomName", roomName)
                .putExtra("chattingUserNameAtDomain", roomAtDomain);
        GroupChatInfoActivity screen = Robolectric.buildActivity(GroupChatInfoActivity.class, info).setup().get();
        TextView topic = screen.findViewById(R.id.tv_topic_name);
        SignedIn.until(() -> "Launch".contentEquals(topic.getText()), 15000);
        // the last row, dismiss, has room and scrolls fully into the window
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        View dismiss = screen.findViewById(R.id.btn_dismiss_group);
        dismiss.requestRectangleOnScreen(new Rect(0, 0, dismiss.getWidth(), dismiss.getHeight()), true);
        Rect seen = new Rect();
        assertTrue("dismiss row " + dismiss.getHeight() + " px high", dismiss.getHeight() > 0 && dismiss.getGlobalVisibleRect(seen) && seen.height() == dismiss.getHeight());
        topic.performClick();

        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpdateGroupNameActivity.class.getName(), edit.getComponent().getClassName());
        UpdateGroupNameActivity editor = Robolectric.buildActivity(UpdateGroupNameActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.etGroupNameInput)).setText("Launch 2");
        editor.findViewById(R.id.btnComplete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(editor::isFinishing, 10000);

        JSONObject stored = ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", token,
                "im_room_name", roomName).getJSONObject("data");
        assertEquals("Launch 2", stored.getString("natural_name"));

        // picked for this group
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        screen.findViewById(R.id.ll_group_nick_name).performClick();
        Intent pick;
        do {
            pick = shadowOf(screen).getNextStartedActivity();
        } while (pick != null && !pick.getComponent().getClassName().equals(SelectUserGroupNicknameActivity.class.getName()));
        SelectUserGroupNicknameActivity nicknames = Robolectric.buildActivity(SelectUserGroupNicknameActivity.class, pick).setup().get();
        ViewGroup choices = nicknames.findViewById(R.id.groupRickNameView);
        CompoundButton annie = SignedIn.until(() -> choices.getChildCount() == 1 ? (CompoundButton) choices.getChildAt(0) : null, 10000);
        assertEquals("Annie", annie.getText().toString());
        annie.setChecked(true);
        nicknames.findViewById(R.id.tvFinish).performClick();
        SignedIn.until(nicknames::isFinishing, 10000);
        JSONArray members = ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", token,
                "im_room_name", roomName).getJSONObject("data").getJSONArray("members");
        boolean named = false;
        for (int i = 0; i < members.length(); i++) {
            named |= "Annie".equals(members.getJSONObject(i).getString("room_nick_name"));
        }
        assertTrue(named);

        // the group's QR code forwarded: backing out of the chat picker sends nothing and keeps the code open
        zenmeto.cn.xiaohui.im.groupchat.GroupQrCodeActivity qr = Robolectric.buildActivity(zenmeto.cn.xiaohui.im.groupchat.GroupQrCodeActivity.class,
                new Intent().putExtra("targetAtDomain", roomAtDomain).putExtra("groupName", "Launch 2").putExtra("imRoomName", roomName)).setup().get();
        qr.findViewById(R.id.tvGroupQrCodeShare).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) qr.getSupportFragmentManager().findFragmentByTag("ShareQrCodeDialog"))
                .getView().findViewById(R.id.tvForward).performClick();
        Intent forward = shadowOf(qr).getNextStartedActivityForResult().intent;
        shadowOf(qr).receiveResult(forward, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(!qr.isFinishing());
        // a group named with a "%" still gets its code
        zenmeto.cn.xiaohui.im.groupchat.GroupQrCodeActivity percent = Robolectric.buildActivity(zenmeto.cn.xiaohui.im.groupchat.GroupQrCodeActivity.class,
                new Intent().putExtra("targetAtDomain", roomAtDomain).putExtra("groupName", "Sale 50%off").putExtra("imRoomName", roomName)).setup().get();
        assertTrue(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) percent.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap() != null);
    }
}
