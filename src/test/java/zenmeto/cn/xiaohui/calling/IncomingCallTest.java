package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 52 (receive a call): a video call invitation, as the chat message hands it to the call
 * handler, opens the call screen as the callee (not host) for the caller's room, which joins that
 * room on the calling server under my name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class IncomingCallTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The next screen of that class started on the application (the screens the login opened come first). */
    private static Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void videoCallInvitationOpensTheCalleeScreen() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        JSONObject invitation = new JSONObject().put("type", "video_call").put("chat_id", "bob").put("true_name", "Bob")
                .put("avatar_url", "").put("room_id", "room-42").put("parentType", "new_calling");
        XMPPAccount account = new XMPPAccount("127.0.0.1", 5222, ann.getImUser(), "", "chat.example", "mobile", "Ann", 1, "");
        AudioVideoCallHandler.getInstance().startReceiveCallServiceAndActivity(RuntimeEnvironment.getApplication(), account, invitation);

        Intent started = started(VideoCallActivity.class);
        assertEquals(VideoCallActivity.class.getName(), started.getComponent().getClassName());
        CallExtra extra = (CallExtra) started.getSerializableExtra("call_extra");
        assertEquals("bob", extra.getTargetUserName());
        assertEquals("room-42", extra.getKey());
        assertFalse(extra.isHost());

        Robolectric.buildActivity(VideoCallActivity.class, started).setup();
        CallExtra current = AudioVideoCallContext.Companion.getCallExtra();
        assertEquals(ann.getImUser(), SignedIn.until(current::getXhAVuserName, 20000));
    }
}
