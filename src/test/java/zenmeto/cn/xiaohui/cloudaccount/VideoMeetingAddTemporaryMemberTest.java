package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Inviting a temporary member: to an admin of temporary members the meeting's members screen
 * offers "invite temporary user"; a phone number that has no account joins my meeting's
 * invitees under the name I give, and with "send SMS" on it gets the meeting's code by SMS; back on the
 * members screen its tabs filter the list, 临时用户 listing the new member, invited by the SMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VideoMeetingAddTemporaryMemberTest {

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
    public void temporaryMemberIsInvitedAndTexted() throws Exception {
        // the operator made Ada an admin of temporary members (right 2001)
        ChatServerCalls.post(server.base, "/standin/user", "mobile", "13800000005", "nick_name", "Ada", "password", "secret",
                "admin_rights", "2001");
        ImSession.signIn(server, "13800000005");
        AtomicReference<String> meetingId = new AtomicReference<>();
        VideoMeetingService.getInstance().addVideoMeeting("Weekly", -1, "", "", 0, System.currentTimeMillis() + 60_000,
                System.currentTimeMillis() + 3_600_000, "", (uuid, id) -> meetingId.set(id), (code, msg) -> meetingId.set("failed " + msg));
        SignedIn.until(meetingId::get, 20000);
        AtomicReference<List<VideoMeetingBean>> meetings = new AtomicReference<>();
        VideoMeetingService.getInstance().videoMeetingList(meetings::set, (code, msg) -> { }, "");
        VideoMeetingBean meeting = SignedIn.until(meetings::get, 20000).get(0);

        // the meeting's members screen offers "invite temporary user" to her, which opens the form
        SeeVideoMeetingMemberActivity members = Robolectric.buildActivity(SeeVideoMeetingMemberActivity.class,
                new Intent().putExtra("id", meeting.getId()).putExtra("info", meeting)).setup().get();
        android.view.View invite = members.findViewById(R.id.tvInviteTemporaryUser);
        SignedIn.until(() -> ChatServerCalls.laidOut(members.getWindow().getDecorView()) != null && invite.isShown(), 10000);
        invite.performClick();
        Intent intent = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals(VideoMeetingAddTemporaryMemberActivity.class.getName(), intent.getComponent().getClassName());
        VideoMeetingAddTemporaryMemberActivity add = Robolectric.buildActivity(VideoMeetingAddTemporaryMemberActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.etTemporaryMobile)).setText("13700000001");
        ((EditText) add.findViewById(R.id.etTemporaryUserName)).setText("Tom");
        android.view.View smsText = add.findViewById(R.id.tvInviteMessage);
        assertFalse("the SMS's text shows only with SMS on", smsText.isShown());
        ((CheckBox) add.findViewById(R.id.switchMessageEnable)).setChecked(true);
        assertTrue(smsText.isShown());
        add.findViewById(R.id.tvConfirm).performClick();
        SignedIn.until(add::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        JSONObject detail = ChatServerCalls.post(server.base, "/business/user/meeting/get", "token",
                UserService.getInstance().getCurrentUserToken(), "meeting_id", meeting.getId());
        assertTrue(detail.getJSONObject("data").getJSONArray("invited_users").toString().contains("\"nick_name\":\"Tom\""));

        JSONObject sms = SignedIn.until(() -> SignedIn.smsCode(server.base, "13700000001") == null ? null
                : ChatServerCalls.post(server.base, "/standin/sms", "mobile", "13700000001"), 30000);
        assertEquals(meeting.getMeetingCode(), sms.getJSONArray("data").getJSONObject(0).getString("type"));
        // back on the members screen, refreshed: its tabs (everyone, official users, groups, 临时用户) filter the
        // list; 临时用户 lists Tom and groups none
        Thread.sleep(1100); // past the request layer's one-second reuse of the screen's first answer
        shadowOf(members).receiveResult(intent, Activity.RESULT_OK, new Intent());
        TabLayout tabs = members.findViewById(R.id.tlTab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("临时用户", String.valueOf(tabs.getTabAt(3).getText()));
        RecyclerView list = members.findViewById(R.id.rvMemberList);
        tabs.getTabAt(3).select();
        SignedIn.until(() -> list.getAdapter().getItemCount() == 1, 20000);
        // texted the meeting's code, Tom reads as invited, not yet in the meeting
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(list)).contains(members.getString(R.string.video_meeting_not_in_status)), 20000);
        tabs.getTabAt(2).select();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(members.findViewById(R.id.llEmpty).isShown());
    }
}
