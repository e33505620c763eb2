package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.im.quote.activity.ReferenceEssenceActivity;
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteEssenceListFragment;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The answers members pinned to the group's board show on its essence screen, opened with
 * the extras the group info gives, with their count. Quoting from a board with nothing pinned yet, the
 * list and a search say the board is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupEssenceTest {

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
    public void essenceListShowsPinnedAnswers() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        JSONObject bob = ChatServerCalls.login(server.base, "13800000001", "secret");
        JSONObject room = ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", token,
                "natural_name", "Launch", "subject_name", "Launch", "invitees", bob.getString("jg_im_uname"));
        String roomAtDomain = room.getString("im_room_name") + "@" + room.getString("muc_name");
        // quoting from the board before anything is pinned: the list says the board is empty, and so does a search
        ChatServerCalls.storeRoom(roomAtDomain);
        Intent intent = new Intent().putExtra("subjectId", room.getLong("subject_id")).putExtra("subjectName", "Launch")
                .putExtra("roomAtDomain", roomAtDomain).putExtra("groupNickName", "").putExtra("managerImName", "");
        ReferenceEssenceActivity quoting = Robolectric.buildActivity(ReferenceEssenceActivity.class, intent).setup().get();
        View board = quoting.getSupportFragmentManager().findFragmentByTag(QuoteEssenceListFragment.class.getName()).getView();
        SignedIn.until(() -> board.findViewById(R.id.tvEmpty).isShown(), 10000);
        assertFalse(String.join("", ChatServerCalls.texts(board.findViewById(R.id.tvEmpty))).isEmpty());
        ((EditText) board.findViewById(R.id.etSearchInput)).setText("Ship");
        SignedIn.until(() -> board.findViewById(R.id.llSearchEmpty).isShown(), 10000);
        assertFalse(String.join("", ChatServerCalls.texts(board.findViewById(R.id.llSearchEmpty))).isEmpty());
        assertFalse(board.findViewById(R.id.refreshEssence).isShown() || board.findViewById(R.id.tvEmpty).isShown());

        for (String text : new String[]{"Ship on Friday", "Docs first"}) {
            ChatServerCalls.post(server.base, "/business/user/chat/room/subject/answer/add", "token", bob.getString("token"),
                    "type", "0", "subject_id", room.getString("subject_id"), "content", text);
        }

        GroupEssenceActivity screen = Robolectric.buildActivity(GroupEssenceActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        View row = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Docs first"), 10000);
        assertEquals("Bob", ChatServerCalls.texts(row).get(0));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvTotalNum)).getText().toString());
    }
}
