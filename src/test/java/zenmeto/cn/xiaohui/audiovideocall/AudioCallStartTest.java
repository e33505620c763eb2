package zenmeto.cn.xiaohui.audiovideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.route.ActionJumpServiceImpl;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 51 (start a 1:1 audio call): the app's jump service (as a chat's "+" calls it) opens the
 * audio call screen for the callee, as its host, with a new room key; the screen registers me with
 * the calling server under that key and gets my name in the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AudioCallStartTest {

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
    public void audioCallOpensTheCallScreenAndJoinsTheCall() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionJumpServiceImpl().doCall(chat, true, "bob", "", "Bob", true);

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), started.getComponent().getClassName());
        CallExtra extra = (CallExtra) started.getSerializableExtra("call_extra");
        assertEquals("bob", extra.getTargetUserName());
        assertTrue(extra.isHost());
        assertEquals(40, extra.getKey().length());

        Robolectric.buildActivity(AudioCallActivity.class, started).setup();
        CallExtra current = AudioVideoCallContext.Companion.getCallExtra();
        SignedIn.until(() -> current.getXhAVuserName() != null, 20000);
        assertEquals(ann.getImUser(), current.getXhAVuserName());
    }
}
