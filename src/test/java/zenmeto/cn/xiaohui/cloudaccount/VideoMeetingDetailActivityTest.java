package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.content.Intent;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A meeting's detail, then joining it: the detail screen, opened with the meeting id as its
 * callers give it, shows the meeting from the chat server; the join button asks the server where to
 * enter (play) and opens the meeting screen with the meeting's key and my user name in it; a
 * cancelled meeting's detail has no join controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VideoMeetingDetailActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void detailShowsTheMeetingAndJoinOpensIt() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        AtomicReference<String> meetingId = new AtomicReference<>();
        VideoMeetingService.getInstance().addVideoMeeting("Weekly", -1, "", "", 0, System.currentTimeMillis() + 60_000,
                System.currentTimeMillis() + 3_600_000, "", (uuid, id) -> meetingId.set(id), (code, msg) -> meetingId.set("failed " + msg));
        SignedIn.until(() -> meetingId.get() != null, 20000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMeetingDetailActivity.class)
                .putExtra("meetingId", meetingId.get()).putExtra("isMaster", true);
        VideoMeetingDetailActivity detail = Robolectric.buildActivity(VideoMeetingDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(com.lc.library.R.id.tvTitle);
        SignedIn.until(() -> "Weekly".contentEquals(title.getText()), 20000);
        assertEquals(detail.getString(R.string.unstart), ((TextView) detail.findViewById(R.id.tvMeetingStatus)).getText().toString());

        // the round join button says what it does
        assertTrue(ChatServerCalls.texts((View) detail.findViewById(R.id.ivJoinMeeting).getParent()).contains("加入会议"));
        detail.findViewById(R.id.ivJoinMeeting).performClick();
        // the screen's first-use guide may open before it
        Intent next = SignedIn.until(() -> {
            for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) {
                if (XhMeetingActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        }, 20000);
        LoginRequest request = (LoginRequest) next.getSerializableExtra("login_request");
        assertNotNull(request);
        assertEquals(meetingId.get(), request.getMeetingId());
        assertEquals(ann.getImUser(), request.getUserName());

        // once the meeting is cancelled its detail offers no way to join
        zenmeto.cn.xiaohui.im.ChatServerCalls.post(server.base, "/business/user/meeting/cancel", "token",
                UserService.getInstance().getCurrentUserToken(), "meeting_id", meetingId.get());
        Thread.sleep(1100); // past the request layer's one-second reuse of the detail's last answer
        VideoMeetingDetailActivity ended = Robolectric.buildActivity(VideoMeetingDetailActivity.class, intent).setup().get();
        TextView status = ended.findViewById(R.id.tvMeetingStatus);
        SignedIn.until(() -> status.length() > 0 && !ended.getString(R.string.unstart).contentEquals(status.getText()), 20000);
        assertEquals(false, ended.findViewById(R.id.ivJoinMeeting).isShown());
    }
}
