package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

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
        // a device with memory to spare: JsonRestRequest refuses bodies over 2/3 of the free memory
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        ShadowActivity.IntentForResult next = shadowOf(loading).getNextStartedActivityForResult();
        assertNotNull("LoadingActivity started nothing", next);
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(LoadingActivity.REQUEST_LOGIN, next.requestCode);
    }
}
