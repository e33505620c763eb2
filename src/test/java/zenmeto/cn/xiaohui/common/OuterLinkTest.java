package zenmeto.cn.xiaohui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhbizlib.router.RoutePathUtils;

/**
 * An outer link handed to /main/outer (type 1, a web page) opens the web screen on its url
 * and the filter screen closes; a tab link (type 6) opens the main screen on that tab's page alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class OuterLinkTest {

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
    public void linksOpenTheirScreens() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        ChatServerCalls.forgetStarted();
        String page = server.base + "/standin/state";
        ARouter.getInstance().build(RoutePathUtils.mainOuterPath)
                .withString("NTeRQWvye18AkPd6G", "xiaohui://schemas.zenmeto.cn/outer?type=1&url=" + java.net.URLEncoder.encode(page, "UTF-8"))
                .navigation();
        Intent outer = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals(OuterFilterActivity.class.getName(), outer.getComponent().getClassName());

        OuterFilterActivity filter = Robolectric.buildActivity(OuterFilterActivity.class, outer).setup().get();
        Intent web = SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals(CommonWebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertTrue(filter.isFinishing());

        // a template link (type 5) opens the web screen on its url with the link's parameters added;
        // a value escaped in the url's own query stays one value
        String shop = "https://h.cn/p?x=a%26b";
        ARouter.getInstance().build(RoutePathUtils.mainOuterPath)
                .withString("NTeRQWvye18AkPd6G", "xiaohui://schemas.zenmeto.cn/outer?type=5&url=" + java.net.URLEncoder.encode(shop, "UTF-8")).navigation();
        Robolectric.buildActivity(OuterFilterActivity.class, SignedIn.until(() -> SignedIn.nextStarted(OuterFilterActivity.class), 5000)).setup();
        String shopUrl = SignedIn.until(() -> SignedIn.nextStarted(CommonWebPageActivity.class), 5000).getStringExtra("url");
        assertTrue(shopUrl, shopUrl.startsWith(shop + "&token="));
        assertEquals("a&b", android.net.Uri.parse(shopUrl).getQueryParameter("x"));
        assertEquals("Acme", android.net.Uri.parse(shopUrl).getQueryParameter("company_name"));

        // a tab link (type 6, its path the 1-based tab) opens the main screen on that tab
        ARouter.getInstance().build(RoutePathUtils.mainOuterPath)
                .withString("NTeRQWvye18AkPd6G", "xiaohui://schemas.zenmeto.cn/outer?type=6&path=2").navigation();
        Intent tabLink = SignedIn.until(() -> SignedIn.nextStarted(OuterFilterActivity.class), 5000);
        Robolectric.buildActivity(OuterFilterActivity.class, tabLink).setup();
        Intent home = SignedIn.until(() -> SignedIn.nextStarted(MainActivity.class), 5000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        SignedIn.until(() -> tabs.getSelectedTabPosition() == 1, 10000);
        // the cloud tab's page, added once, is the only page shown
        java.util.List<Fragment> pages = new java.util.ArrayList<>(main.getSupportFragmentManager().getFragments());
        pages.removeIf(f -> f.getId() != R.id.content_layout || !f.isVisible());
        assertEquals(1, pages.size());
        assertEquals("ORIGINAL_CLOUD_TAB", pages.get(0).getTag());
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> "ORIGINAL_CLOUD_TAB".equals(f.getTag())).count());
        // with no panels its empty words stand below its title bar, in the page's content area
        android.view.View panel = main.getSupportFragmentManager().findFragmentByTag(CloudContainerFragment.TAG_PANEL).requireView();
        android.view.ViewGroup empty = panel.findViewById(R.id.clEmpty);
        SignedIn.until(() -> empty.isShown(), 10000);
        int[] words = new int[2], bar = new int[2];
        empty.getChildAt(0).getLocationOnScreen(words);
        panel.findViewById(R.id.vChameleonToolbar).getLocationOnScreen(bar);
        assertTrue(words[1] >= bar[1] + panel.findViewById(R.id.vChameleonToolbar).getHeight());
    }
}
