/*
 * Signs Ann in, stores a template for her chat server whose store link points back at the server's
 * own base URL, and loads that template into the app. Only then is the main screen built, from the
 * intent sign-in started. Selecting the third tab adds the shop fragment, found by its tag. The
 * fragment's view is checked for the store title, the URL its WebView loaded and a visible
 * progress bar.
 */
package zenmeto.cn.xiaohui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The main screen's third tab: the enterprise's store page (its template's store link, with the
 * link parameters the chat server hands out) under the store's title, with its progress bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ShopTabTest {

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
    public void thirdTabShowsTheStorePage() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // The template is stored under the id of the chat server Ann is signed into, so it applies
        // to her enterprise.
        String acme = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        // The link sits on the server's own base, so checking the loaded URL needs no outside
        // host.
        String link = server.base + "/store/index.html";
        // store_info is a JSON string sent inside a form field, hence the escaped quotes.
        ImSession.post(server.base + "/standin/template", "chatserver_id", acme,
                "store_info", "{\"store_title\":\"Acme store\",\"store_link\":\"" + link + "\"}");
        AtomicReference<Object> loaded = new AtomicReference<>();
        // Success and failure both set loaded, so the wait below ends in either case.
        TemplateService.getInstance().getTemplate(UserService.getInstance().getCurrentUser(), loaded::set, (c, m) -> loaded.set(m));
        SignedIn.until(loaded::get, 10000);

        Intent next = SignedIn.nextStarted(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab index 2 is the third tab. The fragment may not be added yet when select returns, so
        // its lookup by tag is retried.
        Fragment shop = SignedIn.until(() -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_SHOP_TAB"), 5000);
        // getView is null until the fragment has created its view.
        View page = SignedIn.until(shop::getView, 5000);

        assertEquals("Acme store", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        // The shadow records the last URL passed to loadUrl; it is null until the page starts
        // loading.
        String shown = SignedIn.until(() -> shadowOf(web).getLastLoadedUrl(), 10000);
        // A prefix check, not equality, because parameters are appended to the link, one of them
        // xiaohui=<Ann's IM user>.
        assertTrue(shown, shown.startsWith(link));
        assertTrue(shown, shown.contains("xiaohui=" + UserService.getInstance().getCurrentUser().getImUser()));
        assertEquals(View.VISIBLE, ((ProgressBar) page.findViewById(R.id.progressBar)).getVisibility());
    }
}
