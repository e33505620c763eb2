package zenmeto.cn.xiaohui.videomeeting.activity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 58 (in-meeting host controls): I join Bob's meeting from its detail screen; the meeting screen
 * takes part in it, and when Bob, the host, removes me, my meeting screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class, shadows = MeetingJoin.ShadowGeolocationPermissions.class)
public class XhMeetingHostControlTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13900000000:secret:Bob");
        System.setProperty(ServerAddress.PROPERTY, server.base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.process.destroy();
    }

    @Test
    public void hostRemovesMeFromTheMeeting() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String ann = UserService.getInstance().getCurrentUser().getImUser();
        JSONObject bob = ChatServerCalls.login(server.base, "13900000000", "secret");
        JSONObject added = ChatServerCalls.post(server.base, "/business/user/meeting/add", "token", bob.getString("token"),
                "subject", "Weekly", "im_user_names", ann);
        String meetingId = added.getString("meeting_id");
        XhMeetingActivity meeting = MeetingJoin.join(meetingId);
        String key = ((LoginRequest) meeting.getIntent().getSerializableExtra("login_request")).getKey();
        SignedIn.until(() -> ChatServerCalls.post(server.base, "/business/user/meeting/get", "token", bob.getString("token"),
                "meeting_id", meetingId).getJSONObject("data").toString().contains("\"participating\":1"), 20000);

        ChatServerCalls.post(server.base, "/meeting/subject/person/kick", "key", key,
                "userName", bob.getString("jg_im_uname"), "whoUserName", ann);
        SignedIn.until(meeting::isFinishing, 20000);
    }
}
