/*
 * Runs one meeting chat scenario under Robolectric against a server process shared by the class.
 * The invitee joins through MeetingJoin, checks the title bar labels, and opens the chat dialog.
 * It then calls the page's JavaScript bridge directly. Finally it polls the server's discussion
 * list and the dialog's message list until each side's message arrives with the right sender.
 */
package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean;
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Meeting chat: in Bob's meeting I open the chat; what its page sends through the app's
 * JavaScript bridge is posted to the meeting's discussion, where Bob reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class XhMeetingChatTest {

    /**
     * Started once before and stopped once after all tests, so test methods share its users and
     * data; server.base prefixes every call.
     */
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
    public void chatMessageReachesTheMeeting() throws Exception {
        MeetingJoin.Invitation invitation = MeetingJoin.bobInvitesAnn(server.base);
        String ann = invitation.ann;
        JSONObject bob = invitation.bob;
        XhMeetingActivity meeting = MeetingJoin.joinAndWait(server.base, invitation);
        // The meeting key comes from the LoginRequest carried by the join intent; the discussion
        // endpoints are addressed by this key, not by meeting id.
        String key = ((LoginRequest) meeting.getIntent().getSerializableExtra("login_request")).getKey();
        // the title bar's pictures and my camera window's close say what they do
        assertTrue(ChatServerCalls.texts((View) meeting.findViewById(R.id.ivMinimize).getParent()).contains("最小化"));
        // Each label is searched among the texts gathered from the icon's parent view, not on the
        // icon itself.
        assertTrue(ChatServerCalls.texts((View) meeting.findViewById(R.id.ivSwitchCamera).getParent()).contains("切换摄像头"));
        assertTrue(ChatServerCalls.texts((View) meeting.findViewById(R.id.ivRefreshMeeting).getParent()).contains("刷新"));
        assertTrue(ChatServerCalls.texts((View) meeting.findViewById(R.id.iv_close_mini_win).getParent()).contains("关闭小窗口"));

        meeting.findViewById(R.id.tvChat).performClick();
        // Idling the main looper lets the fragment transaction commit, so findFragmentByTag finds
        // the dialog instead of returning null.
        shadowOf(Looper.getMainLooper()).idle();
        TempChatDialog chat = (TempChatDialog) meeting.getSupportFragmentManager().findFragmentByTag("tempChat");
        // The bridge object is fetched from the WebView shadow by its registered name; sendMessage
        // is invoked by reflection with the JSON a page would send.
        Object page = shadowOf((WebView) chat.getView().findViewById(R.id.wvTempChat)).getJavascriptInterface("powerbabe");
        page.getClass().getMethod("sendMessage", String.class).invoke(page, "{\"content\":\"hello all\"}");
        // The lambda returns null while the host's discussion list is empty and the first entry
        // once one exists, so the wait ends when the message lands.
        JSONObject discussion = SignedIn.until(() -> {
            JSONObject d = ChatServerCalls.post(server.base, "/meeting/subject/discuss/list", "key", key, "userName", bob.getString("jg_im_uname"));
            return d.getJSONArray("data").length() > 0 ? d.getJSONArray("data").getJSONObject(0) : null;
        }, 20000);
        assertEquals("hello all", discussion.getString("content"));
        // The sender must be the invitee's IM user name read at login.
        assertEquals(ann, discussion.getString("from"));

        // Bob's answer reaches my chat as his, mine shows as my own
        ChatServerCalls.post(server.base, "/meeting/subject/discuss/add", "key", key, "userName", bob.getString("jg_im_uname"), "content", "hi Ann");
        // said returns null until the reply is in the message list, so this waits for the host's
        // post to reach the open chat.
        MeetingTemporaryChatBean fromBob = SignedIn.until(() -> said("hi Ann"), 20000);
        assertEquals(Boolean.FALSE, fromBob.getMyself());
        assertEquals("Bob", fromBob.getNickName());
        assertEquals(Long.valueOf(1), fromBob.getType());
        // said must find the bridge-sent message here, or getMyself is called on null and throws.
        assertEquals(Boolean.TRUE, said("hello all").getMyself());
    }

    /**
     * Searches the dialog's companion message list in order and returns the first exact content
     * match, or null when none matches.
     */
    private static MeetingTemporaryChatBean said(String content) {
        for (MeetingTemporaryChatBean m : TempChatDialog.Companion.getMessageList()) {
            if (content.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }
}
