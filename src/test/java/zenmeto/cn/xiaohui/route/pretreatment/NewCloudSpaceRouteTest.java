package zenmeto.cn.xiaohui.route.pretreatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.smtt.sdk.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.ZenmetoZoneActivity;

/**
 * The enterprise cloud space link (xiaohui://schemas.zenmeto.cn/cloud/new_space) opens the
 * signed-in enterprise's space server's login page in the web screen, without its toolbar, which
 * signs the user in by the token the screen adds and shows the user's space; the cloud space screen
 * (/cloud/space) signs the user in to the space and opens the user's space page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NewCloudSpaceRouteTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void spaceLinkOpensTheSpaceLogin() throws Exception {
        CloudTestServer.signIn();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the login's own next screen
        }
        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.zenmeto.cn/cloud/new_space")).navigation(from);
        Intent[] web = new Intent[1];
        CloudTestServer.waitFor(() -> (web[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(CommonWebPageActivity.class.getName(), web[0].getComponent().getClassName());
        // the space API the enterprise's record gave at sign-in (the stand-in serves it on a port of its own)
        String space = ChatServerService.getInstance().getSpaceApi();
        assertEquals(space.replaceAll("/$", "") + "/login?need_toolbar=false", web[0].getStringExtra("url"));
        CommonWebPageActivity login = Robolectric.buildActivity(CommonWebPageActivity.class, web[0]).setup().get();
        String loaded = shadowOf((android.webkit.WebView) login.findViewById(zenmeto.cn.xiaohui.R.id.webView)).getLastLoadedUrl();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(loaded).build()).execute()) {
            assertEquals(200, r.code());
            assertTrue(r.body().string().contains("Ann"));
        }
        ARouter.getInstance().build("/cloud/space").navigation(from);
        Intent[] zone = new Intent[1];
        CloudTestServer.waitFor(() -> (zone[0] = shadowOf(from).getNextStartedActivity()) != null);
        ZenmetoZoneActivity spaceScreen = Robolectric.buildActivity(ZenmetoZoneActivity.class, zone[0]).setup().get();
        WebView page = spaceScreen.findViewById(com.yunbiaoju.online.R.id.webview);
        CloudTestServer.waitFor(() -> page.getUrl() != null);
        String url = page.getUrl();
        assertTrue(url, url.startsWith(CloudTestServer.server.base + "/space?key="));
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(r.body().string().contains("Ann"));
        }
    }
}
