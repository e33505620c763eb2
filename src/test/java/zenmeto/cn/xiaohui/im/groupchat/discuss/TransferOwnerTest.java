/*
 * Checks handing a group's ownership from Ann to Bob. The screen is reached through its ARouter
 * path. Ann must be missing both from the candidate list and from the search results, and the
 * transfer goes through a confirmation dialog fragment. At the end the chat server must store Bob
 * as the owner. The server process with two users is started once for the class, and the room is
 * created and stored locally before the route is opened, because the screen receives only the room
 * JID.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

import java.time.Duration;

/**
 * The owner opens "transfer owner" from the group info (its route), picks Bob and confirms:
 * the chat server's room has Bob as its owner and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class TransferOwnerTest {

    /**
     * Shared by the class: started in startServer before the test and stopped in stopServer after
     * it.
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
    public void ownerHandsTheGroupToBob() throws Exception {
        ChatServerCalls.Room room = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = room.token;
        // Bob's IM user name, which the stored owners list must hold at the end.
        String bob = room.bob;
        String roomAtDomain = room.atDomain;
        ChatServerCalls.storeRoom(roomAtDomain);
        ChatServerCalls.forgetStarted();

        // the route the group info's "transfer owner" row opens
        ARouter.getInstance().build("/im/SetNewGroupAdminActivity").withString("roomAtDomain", roomAtDomain).navigation();
        Intent intent = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals(SetNewRoomAdminActivity.class.getName(), intent.getComponent().getClassName());
        SetNewRoomAdminActivity screen = Robolectric.buildActivity(SetNewRoomAdminActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        View bobRow = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Bob"), 10000);
        // Checked only after Bob's row has appeared, so an empty, still-loading list cannot make
        // this pass.
        assertNull("the owner is no candidate", ChatServerCalls.row(root, "Ann"));
        // nor when searched for by name
        EditText search = screen.findViewById(R.id.et_search);
        // The search results live in their own RecyclerView, apart from the full list; the search
        // checks poll its adapter's item count.
        RecyclerView.Adapter<?> found = ((RecyclerView) screen.findViewById(R.id.rv_search_group_admin)).getAdapter();
        // Lower-case "bob" must still find Bob, so matching ignores case; one hit is expected.
        search.setText("bob");
        SignedIn.until(() -> found.getItemCount() == 1, 5000);
        search.setText("ann");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // a search soon after another waits that long
        // "ann" would match the current owner, yet zero results must come back, so the owner is
        // filtered from search as well as from the list.
        SignedIn.until(() -> found.getItemCount() == 0, 5000);
        // Clearing the search returns to the full list, where the bobRow found earlier is clicked.
        search.setText("");
        bobRow.performClick();
        // This toolbar action does not transfer directly; it opens a confirmation dialog fragment
        // tagged NewGroupAdminDialog.
        screen.findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish).performClick();
        DialogFragment confirm = SignedIn.until(() -> (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("NewGroupAdminDialog"), 5000);
        // The dialog's view is created asynchronously, so getView is polled before tvConfirm is
        // clicked.
        SignedIn.until(confirm::getView, 5000).findViewById(R.id.tvConfirm).performClick();
        SignedIn.until(screen::isFinishing, 10000);

        JSONObject stored = ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", token,
                "im_room_name", room.name).getJSONObject("data");
        // Only index 0 of owners is read, so Bob must be the first owner listed after the
        // transfer.
        assertEquals(bob, stored.getJSONArray("owners").getJSONObject(0).getString("im_user_name"));
    }
}
