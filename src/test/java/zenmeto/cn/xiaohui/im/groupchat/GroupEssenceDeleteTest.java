package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The essence board's delete rule: in Bob's group, Ann's long-press menu offers "delete" on her own answer only;
 * deleting it takes it off the chat server's board and the count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupEssenceDeleteTest {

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
    public void memberDeletesOnlyHerOwnAnswer() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // The token turns up after sign-in finishes, so it is polled for up to five seconds rather
        // than read once.
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        JSONObject bob = ChatServerCalls.login(server.base, "13800000001", "secret");
        // Bob creates the group, so Ann is a plain member; she is invited by the IM user of the
        // signed-in account, and the reply carries the new subject's id.
        JSONObject room = ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", bob.getString("token"),
                "natural_name", "Launch", "subject_name", "Launch", "invitees", UserService.getInstance().getCurrentUser().getImUser());
        String subject = room.getString("subject_id");
        // Each answer is posted with its author's own token, which is what gives Ann one answer of
        // her own and one of Bob's.
        ChatServerCalls.post(server.base, "/business/user/chat/room/subject/answer/add", "token", token, "type", "0", "subject_id", subject, "content", "Mine");
        ChatServerCalls.post(server.base, "/business/user/chat/room/subject/answer/add", "token", bob.getString("token"), "type", "0", "subject_id", subject, "content", "His");
        // The room's full name joins the two reply fields with "@": a room "abc" on MUC service
        // "conf" gives "abc@conf".
        String roomAtDomain = room.getString("im_room_name") + "@" + room.getString("muc_name");
        AtomicBoolean cached = new AtomicBoolean();
        // The callback only raises the flag, and the screen opens only once it has, so the room is
        // fetched before the screen needs it.
        GroupChatService.getInstance().getSingleChatRoomFromNet(roomAtDomain, "test", entity -> cached.set(true), null);
        SignedIn.until(cached::get, 10000);

        Intent intent = new Intent().putExtra("subjectId", room.getLong("subject_id")).putExtra("subjectName", "Launch")
                .putExtra("roomAtDomain", roomAtDomain).putExtra("groupNickName", "")
                .putExtra("managerImName", bob.getString("jg_im_uname"));
        GroupEssenceActivity screen = Robolectric.buildActivity(GroupEssenceActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "His"), 10000).performLongClick();
        // On Bob's answer the menu still offers copy but not delete.
        View others = ChatServerCalls.laidOut(menu().getContentView());
        assertNotNull(ChatServerCalls.row(others, screen.getString(R.string.msg_pop_copy)));
        assertNull(ChatServerCalls.row(others, screen.getString(R.string.msg_pop_delete)));
        // Closing this menu first keeps it from staying open under the menu for Ann's own answer.
        menu().dismiss();
        ChatServerCalls.row(root, "Mine").performLongClick();
        ChatServerCalls.row(ChatServerCalls.laidOut(menu().getContentView()), screen.getString(R.string.msg_pop_delete)).performClick();
        // The confirm dialog is looked up by its fragment tag and polled for, since it is not
        // there as soon as delete is tapped.
        DialogFragment confirm = SignedIn.until(() -> (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("ClearConfirmDialog"), 5000);
        SignedIn.until(confirm::getView, 5000).findViewById(R.id.tvDialogPositive).performClick();

        TextView total = screen.findViewById(R.id.tvTotalNum);
        // The total drops from 2 to 1 once the deletion is done.
        SignedIn.until(() -> total.getText().toString().equals("1"), 10000);
        // The server's board then holds only Bob's answer.
        assertEquals(1, ChatServerCalls.post(server.base, "/business/user/chat/room/subject/answer/list", "token", token,
                "subject_id", subject).getJSONArray("essence_list").length());
    }

    private static PopupWindow menu() {
        // Robolectric records the last popup window shown in the application, which here is the
        // long-press menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
