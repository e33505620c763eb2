package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A new all-for-one room: from a 1:1 chat's all-for-one screen (no room yet) the user taps "add", picks
 * a colleague, and the room that serves the chat's person is made on the chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AllForOneCreateTest {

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
    public void pickingAColleagueCreatesTheRoom() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("jg_im_uname");
        String cid = ChatServerCalls.login(server.base, "13800000002", "secret").getString("jg_im_uname");
        ChatServerCalls.forgetStarted();

        // A bare activity stands in for the 1:1 chat only as the caller of goActivity; the intent
        // it records is then used to build the real screen.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AllForOneChatDetailActivity.Companion.goActivity(chat, "", "", bob);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        AllForOneChatDetailActivity screen = Robolectric.buildActivity(AllForOneChatDetailActivity.class, opened).setup().get();
        RecyclerView members = screen.findViewById(R.id.group_members);
        // Cells can be clicked only once the grid has both a measured height and at least one
        // child.
        SignedIn.until(() -> ChatServerCalls.laidOut(members).getHeight() > 0 && members.getChildCount() > 0, 10000);
        // no room yet: the empty panel says so, and none of a room's options shows
        assertTrue(ChatServerCalls.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.all_for_one_detail_empty)));
        // The group-file row belongs to an existing room, so it must stay hidden while there is
        // none.
        assertFalse(screen.findViewById(R.id.ll_group_file).isShown());
        Intent picker = null;
        // Tries the cells from the last back to the first and stops at the first click that starts
        // a picker, so the test does not depend on which position holds the add cell.
        for (int i = members.getChildCount() - 1; i >= 0 && picker == null; i--) {
            members.getChildAt(i).performClick();
            // Drains every activity started through the application, not just through this screen,
            // and skips any that is neither picker class.
            for (Intent next; picker == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                String name = next.getComponent().getClassName();
                if (name.equals(SelectOriginContactPeopleActivity.class.getName()) || name.equals(SelectComChatMemberActivity.class.getName())) {
                    picker = next;
                }
            }
        }
        assertNotNull("the colleague picker opens", picker);

        ArrayList<String> picked = new ArrayList<>();
        picked.add(cid);
        // The picker screen is never run; its result is delivered straight to the detail screen,
        // with Cid as the only chosen IM user under the key the screen reads.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("KEY_OF_IM_USER_NAMES", picked));
        // Room creation is asynchronous: an empty list returns null, so the wait goes on for up to
        // ten seconds.
        JSONArray rooms = SignedIn.until(() -> {
            JSONArray r = ChatServerCalls.post(server.base, "/business/user/chat/room/list", "token", token,
                    "search_type", "5").getJSONArray("data");
            return r.length() > 0 ? r : null;
        }, 10000);
        assertEquals(1, rooms.length());
        // The option panel shows once the screen learns that the room exists.
        SignedIn.until(() -> screen.findViewById(R.id.llOptionPanel).getVisibility() == View.VISIBLE, 10000);
    }
}
