package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;


import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The start and the README's start command: the Application from the manifest runs its
 * onCreate whole, then the launcher LoadingActivity, with no stored token, opens LoginActivity for a
 * result; the login (the user this run makes on the stand-in: -Dstart.mobile, -Dstart.name) returns
 * to LoadingActivity, which opens MainActivity. Each screen is printed (activity, the texts of its
 * views) and drawn to target/start/&lt;Activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static final String MOBILE = System.getProperty("start.mobile", "13800000000");
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // before Robolectric creates XiaohuiApp, so the app's base URLs point at the stand-in
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme",
                "--user", MOBILE + ":secret:" + System.getProperty("start.name", "Ann"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherLogsInAndOpensMain() throws Exception {
        XiaohuiApp app = (XiaohuiApp) RuntimeEnvironment.getApplication();
        assertEquals(app, XiaohuiApp.getApp());
        SignedIn.device(); // what a device gives every app (and SignedIn.Device, before the app started)

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(loading);
        ShadowActivity.IntentForResult toLogin = shadowOf(loading).getNextStartedActivityForResult();
        assertNotNull("LoadingActivity started nothing", toLogin);
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(LoadingActivity.REQUEST_LOGIN, toLogin.requestCode);

        LoginActivity login = SignedIn.logIn(server.base, MOBILE, toLogin.intent);
        show(login);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the login screen's own start of MainActivity: this follows the launcher's
        }
        shadowOf(loading).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        ShadowActivity.IntentForResult toMain = SignedIn.until(() -> shadowOf(loading).getNextStartedActivityForResult(), 20000);
        assertEquals(MainActivity.class.getName(), toMain.intent.getComponent().getClassName());
        assertEquals(LoadingActivity.REQUEST_MAIN, toMain.requestCode);
        show(Robolectric.buildActivity(MainActivity.class, toMain.intent).setup().get());
    }

    /** Prints the screen's activity and the texts of its shown views, and draws it to a PNG. */
    private static void show(Activity activity) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[screen] " + activity.getClass().getName() + texts);
        SignedIn.drawn(root, "target/start/" + activity.getClass().getSimpleName() + ".png");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
