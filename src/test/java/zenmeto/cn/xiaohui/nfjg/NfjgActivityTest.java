/*
 * Signs in and opens the module screen with a TemplateHomeInfo as its native_info extra. It then
 * checks two things: a FlutterView sits somewhere in the screen's window, and a page token for the
 * info's id turns up in TemplateService. The id 7 set on the info is the key the token is read
 * back with.
 */
package zenmeto.cn.xiaohui.nfjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.view.FlutterView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;

import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.TemplateHomeInfo;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * NFJG Flutter module: the module's screen opens with its Flutter view (the stand-in engine)
 * and gets its page token from the chat server, which it hands to the module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NfjgActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search of the view tree that returns the first FlutterView met, or null when no
     * view in the tree is one.
     */
    private static FlutterView flutterView(View v) {
        if (v instanceof FlutterView) {
            return (FlutterView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FlutterView f = flutterView(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void moduleOpensAndGetsItsToken() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Activities started during login are dropped from the application's queue before the
        // module screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        TemplateHomeInfo home = new TemplateHomeInfo();
        home.setId(7);
        home.setLink("nfjg/home");
        NfjgActivity screen = Robolectric.buildActivity(NfjgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NfjgActivity.class).putExtra("native_info", home)).setup().get();

        assertNotNull("no Flutter view", flutterView(screen.getWindow().getDecorView()));
        // Polls for up to 10 s, because the token is fetched after the screen is set up.
        String token = SignedIn.until(() -> TemplateService.getInstance().getNfjgTokenInHome(7), 10000);
        // A token counts as received only if it has exactly 32 characters.
        assertEquals(32, token.length());
    }
}
