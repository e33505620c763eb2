package zenmeto.cn.xiaohui.videomeeting.activity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 58 (in-meeting host controls): I join Bob's meeting from its detail screen; made host, I remove
 * Bob, who leaves my meeting; when Bob, host again, removes me, my meeting screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, shadows = MeetingJoin.ShadowGeolocationPermissions.class)
public class XhMeetingHostControlTest {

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

    private static boolean inMyMeeting(String userName) {
        for (Object member : MeetingService.Companion.getInstance().getMeetingOperationService().getMeetingMembers()) {
            if (userName.equals(((JSONObject) member).optString("userName"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hostRemovesAMemberAndThenMe() throws Exception {
        MeetingJoin.Invitation invitation = MeetingJoin.bobInvitesAnn(server.base);
        String ann = invitation.ann;
        String bobName = invitation.bob.getString("jg_im_uname");
        XhMeetingActivity meeting = MeetingJoin.joinAndWait(server.base, invitation);
        String key = ((LoginRequest) meeting.getIntent().getSerializableExtra("login_request")).getKey();
        JSONObject play = ChatServerCalls.post(server.base, "/business/user/meeting/play", "token", invitation.bob.getString("token"),
                "meeting_id", invitation.meetingId);
        WebSocket bob = new OkHttpClient().newWebSocket(new Request.Builder().url(play.getString("play_socket") + "?key=" + key
                + "&userName=" + bobName).build(), new WebSocketListener() { });
        SignedIn.until(() -> inMyMeeting(bobName), 20000);

        // made host, I remove Bob as the member list does: he leaves my meeting
        ChatServerCalls.post(server.base, "/meeting/subject/person/sethost", "key", key, "userName", bobName, "whoUserName", ann);
        MeetingService.Companion.getInstance().getMeetingOperationService().kickSomeone(bobName, null);
        SignedIn.until(() -> !inMyMeeting(bobName), 20000);
        bob.cancel();

        // host again, Bob removes me: my meeting screen closes
        ChatServerCalls.post(server.base, "/meeting/subject/person/sethost", "key", key, "userName", ann, "whoUserName", bobName);
        ChatServerCalls.post(server.base, "/meeting/subject/person/kick", "key", key, "userName", bobName, "kickUserName", ann);
        SignedIn.until(meeting::isFinishing, 20000);
    }
}
