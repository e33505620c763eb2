/*
 * Checks that turning off the meeting notices on the notification management screen is stored on
 * the chat server. After signing in, the test reads the chat server's API base, the user token and
 * the user's IM robot name, then builds the screen. It checks that five switches show five
 * distinct, non-empty labels. It waits for the meeting switch to show its loaded setting as on and
 * taps it. It then polls the server's chat-setting list for the robot name until key 6 reads true,
 * and finally expects the switch to be unchecked.
 */
package zenmeto.cn.xiaohui.im.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Switch;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * On the notification management screen (/im/notify), where each switch names its notices, the
 * user turns off the meeting notices, and the chat server keeps the robot setting (type 6) as "off" for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NotifyManageTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void turningMeetingNoticesOffIsKeptOnTheServer() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        ImSession.signIn(server, "13800000000");
        String api = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        String token = UserService.getInstance().getCurrentUserToken();
        // The setting list below is queried under this robot name, passed as im_user_name.
        String robot = UserService.getInstance().getCurrentUser().getImRobotName();

        NotifyManageActivity screen = Robolectric.buildActivity(NotifyManageActivity.class).setup().get();
        Switch meeting = screen.findViewById(R.id.switch_im_notify_meeting_enable);
        // each switch names its notices
        Set<String> words = new HashSet<>();
        // The labels go into a set, so two switches with the same text would leave it with fewer
        // than five entries.
        for (int row : new int[] {R.id.switch_im_notify_login_error_enable, R.id.switch_im_notify_meeting_enable,
                R.id.switch_im_notify_announcement_enable, R.id.switch_im_notify_trading_record_enable, R.id.switch_im_notify_remote_login_enable}) {
            words.add(((Switch) screen.findViewById(row)).getText().toString());
        }
        // A blank label fails this check, and a repeated one fails the size check that follows.
        assertFalse(words.contains(""));
        assertEquals(5, words.size());
        // Waiting for the checked state first makes the tap turn the loaded "on" value off,
        // instead of acting before the settings arrive.
        ImSession.await("the settings loaded", meeting::isChecked);
        meeting.performClick();

        // Every try posts a fresh request; any exception, such as a missing setting object, counts
        // as "not yet", and the wait goes on.
        ImSession.await("the setting on the server", () -> {
            try {
                JSONObject list = ImSession.post(api + "/business/user/chat/setting/list", "token", token, "im_user_name", robot);
                // optString gives an empty string when key 6 is absent, so only a stored value of
                // "true" ends the wait.
                return "true".equals(list.getJSONObject("setting").optString("6"));
            } catch (Exception e) {
                return false;
            }
        });
        // The switch must still be off once the server holds the setting.
        assertFalse(meeting.isChecked());
    }
}
