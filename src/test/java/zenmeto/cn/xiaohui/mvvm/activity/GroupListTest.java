/*
 * Signs in one user, has each of two users create a group that invites the other, and checks that
 * the group list splits the two groups across its two tabs. The screen is reached the way a user
 * reaches it: by tapping the group row in contacts, then building the activity from the intent
 * that tap started. Rows are found by their visible names in the laid-out window.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * My groups, from the contacts' group row: the first tab lists the groups I created, the
 * second the groups others created and I joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupListTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Two users are needed so that each can be the creator of one group and the invitee of the
        // other.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void createdAndJoinedTabs() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String ann = UserService.getInstance().getCurrentUser().getImUser();
        org.json.JSONObject bob = ChatServerCalls.login(server.base, "13800000001", "secret");
        // Waits up to 5 s for the signed-in user's token before sending it; the second user's
        // token comes from its own login reply.
        ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000),
                "natural_name", "Launch", "subject_name", "Launch", "invitees", bob.getString("jg_im_uname"));
        ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", bob.getString("token"),
                "natural_name", "Ops", "subject_name", "Ops", "invitees", ann);

        IMContactsActivity contacts = Robolectric.buildActivity(IMContactsActivity.class).setup().get();
        contacts.findViewById(R.id.group_row).performClick();
        Intent opened = shadowOf(contacts).getNextStartedActivity();
        assertEquals(GroupListActivityNew.class.getName(), opened.getComponent().getClassName());
        // Built from the started intent so any extras set by contacts reach the group screen.
        GroupListActivityNew groups = Robolectric.buildActivity(GroupListActivityNew.class, opened).setup().get();
        View root = groups.getWindow().getDecorView();

        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Launch"), 10000);
        // Runs on the same layout as the wait above, so the other user's group must be absent from
        // the first tab.
        assertNull(ChatServerCalls.row(root, "Ops"));

        TabLayout tabs = groups.findViewById(R.id.tab_view);
        tabs.getTabAt(1).select();
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Ops"), 10000);
        assertNull(ChatServerCalls.row(root, "Launch"));
    }
}
