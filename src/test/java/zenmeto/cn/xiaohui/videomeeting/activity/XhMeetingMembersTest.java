package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 58 (members): in Bob's meeting I tap "members"; the members screen opens and lays out its list
 * and its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, shadows = MeetingJoin.ShadowGeolocationPermissions.class)
public class XhMeetingMembersTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13900000000:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theMembersScreenOpensAndListsWhoIsIn() throws Exception {
        MeetingJoin.Invitation invitation = MeetingJoin.bobInvitesAnn(server.base);
        XhMeetingActivity meeting = MeetingJoin.joinAndWait(server.base, invitation);
        meeting.findViewById(R.id.tvMembers).performClick();
        DialogFragment members = SignedIn.until(() ->
                (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag("members"), 10000);
        View root = SignedIn.until(() -> members.getDialog() == null ? null : members.getDialog().getWindow().getDecorView(), 10000);
        RecyclerView list = root.findViewById(R.id.rvLiveList);
        assertNotNull(list);
        SignedIn.until(() -> ChatServerCalls.laidOut(root) != null && list.getHeight() > 0, 20000);
        assertTrue(((android.widget.TextView) root.findViewById(R.id.tv_member)).getText().length() > 0);
    }
}
