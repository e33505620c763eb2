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

/**
 * The start (issue 22): the Application from the manifest runs its onCreate whole, then the
 * launcher LoadingActivity, with no stored token, opens LoginActivity for a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class StartTest {

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "standin.server.Main", "--port", String.valueOf(port), "--quiet", "--enterprise", "Acme:acme")
                .redirectErrorStream(true).start();
        java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream()));
        boolean started = false;
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.startsWith("stand-in servers:")) {
                started = true;
                break;
            }
        }
        assertTrue("the stand-in did not start", started);
        // set before Robolectric creates XiaohuiApp, so the app's base URLs point at the stand-in
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.destroy();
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
