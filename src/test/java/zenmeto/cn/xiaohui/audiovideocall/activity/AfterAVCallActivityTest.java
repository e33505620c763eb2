package zenmeto.cn.xiaohui.audiovideocall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * After a call: the screen the ended call opens shows whom I talked to and for how long
 * (the call's seconds), and "call again" starts a new audio call to the same person.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AfterAVCallActivityTest {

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
    public void endedCallShowsItsLengthAndCallsAgain() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        // the audio call screen records what the call was; the after-call screen calls again the same way
        KeyValueDao.getDao("calling").save("is_audio", true);
        AfterAVCallActivity.start(RuntimeEnvironment.getApplication(), 75, "", "Bob", true, "bob", "Acme", "",
                ann.getChatServerId(), ann.getChatServerId(), UserService.getInstance().getCurrentImUserName());
        Intent shown = started(AfterAVCallActivity.class);
        AfterAVCallActivity after = Robolectric.buildActivity(AfterAVCallActivity.class, shown).setup().get();
        assertEquals("Bob", ((TextView) after.findViewById(org.jitsi.meet.mysdk.R.id.tvUserName)).getText().toString());
        assertEquals("本次通话已结束，通话时长：01:15", ((TextView) after.findViewById(org.jitsi.meet.mysdk.R.id.tvLastTime)).getText().toString());

        after.findViewById(org.jitsi.meet.mysdk.R.id.btnRecall).performClick();
        Intent again = shadowOf(after).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("bob", ((CallExtra) again.getSerializableExtra("call_extra")).getTargetUserName());
    }
}
