package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The verify code screen closed with cancel while its code request is still out: the answer
 * that comes after the screen is gone starts no countdown, so no further code is requested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class WithoutNetWorkCodeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    private static int devices(String api) throws Exception {
        return CloudTestServer.post(api, "/business/user/powerdude/login/list").getJSONArray("data").length();
    }

    @Test
    public void anAnswerAfterCancelRequestsNoMoreCodes() throws Exception {
        String api = CloudTestServer.signIn();
        CloudTestServer.post(api, "/business/user/desktop/adddevice", "outer_id", "D1");
        ActivityController<WithoutNetWorkCodeActivity> screen = Robolectric.buildActivity(WithoutNetWorkCodeActivity.class,
                new Intent().putExtra("k", "D1")).create();
        screen.get().findViewById(R.id.cancel).performClick();
        screen.destroy();
        // this server answers a code request by dropping the device; the answer waits on the main looper
        long end = System.currentTimeMillis() + 30_000;
        while (devices(api) != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, devices(api));
        CloudTestServer.post(api, "/business/user/desktop/adddevice", "outer_id", "D1");
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            Thread.sleep(20);
        }
        assertEquals("no code is requested after the screen is gone", 1, devices(api));
    }
}
