package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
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
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 60 (meeting chat): in Bob's meeting I open the chat; what its page sends through the app's
 * JavaScript bridge is posted to the meeting's discussion, where Bob reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class XhMeetingChatTest {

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
    public void chatMessageReachesTheMeeting() throws Exception {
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

        meeting.findViewById(R.id.tvChat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TempChatDialog chat = (TempChatDialog) meeting.getSupportFragmentManager().findFragmentByTag("tempChat");
        Object page = shadowOf((WebView) chat.getView().findViewById(R.id.wvTempChat)).getJavascriptInterface("powerbabe");
        page.getClass().getMethod("sendMessage", String.class).invoke(page, "{\"content\":\"hello all\"}");
        JSONObject discussion = SignedIn.until(() -> {
            JSONObject d = ChatServerCalls.post(server.base, "/meeting/subject/discuss/list", "key", key, "userName", bob.getString("jg_im_uname"));
            return d.getJSONArray("data").length() > 0 ? d.getJSONArray("data").getJSONObject(0) : null;
        }, 20000);
        assertEquals("hello all", discussion.getString("content"));
        assertEquals(ann, discussion.getString("from"));
    }
}
