/*
 * Signs in against CloudTestServer and routes the help link through ARouter from a plain activity.
 * It then waits for the web screen's intent and checks its target class, its url and its title
 * extra. The server is started once for the class and stopped after it.
 */
package zenmeto.cn.xiaohui.route.pretreatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The help centre link (xiaohui://schemas.zenmeto.cn/me/help) opens the help centre page in
 * the web screen, without its own toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class HelpCenterRouteTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void helpLinkOpensTheHelpCentre() throws Exception {
        CloudTestServer.signIn();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Any started intents already queued are drained first, so that none of them is taken for
        // the help screen's intent.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the login's own next screen
        }
        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.zenmeto.cn/me/help")).navigation(from);
        Intent[] web = new Intent[1];
        // Routing may finish later, so the test waits for a started intent; the one-element array
        // lets the lambda hand that intent out.
        CloudTestServer.waitFor(() -> (web[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(CommonWebPageActivity.class.getName(), web[0].getComponent().getClassName());
        // Only the url's ending is fixed: need_toolbar=false, which keeps the web screen's own
        // toolbar hidden.
        assertTrue(web[0].getStringExtra("url").endsWith("need_toolbar=false"));
        assertEquals("帮助中心", web[0].getStringExtra("title"));
    }
}
