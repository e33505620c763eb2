package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The start (issue 22): the Application from the manifest runs its onCreate whole, then the
 * launcher LoadingActivity, with no stored token, opens LoginActivity for a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class StartTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme");
        // set before Robolectric creates XiaohuiApp, so the app's base URLs point at the stand-in
        System.setProperty(ServerAddress.PROPERTY, server.base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.process.destroy();
    }

    @Test
    public void launcherWithoutTokenOpensLogin() {
        XiaohuiApp app = (XiaohuiApp) RuntimeEnvironment.getApplication();
        assertEquals(app, XiaohuiApp.getApp());
        SignedIn.deviceWithMemoryToSpare();

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        ShadowActivity.IntentForResult next = shadowOf(loading).getNextStartedActivityForResult();
        assertNotNull("LoadingActivity started nothing", next);
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(LoadingActivity.REQUEST_LOGIN, next.requestCode);
    }
}
