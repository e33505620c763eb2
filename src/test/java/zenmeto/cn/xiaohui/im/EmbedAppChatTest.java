/*
 * Builds a bound embedded-app chat, opens the "+" panel and clicks the clickable siblings of the
 * shown "Unlock" label, then reads the intent the chat started. A web screen is built from that
 * intent, and its chrome client is driven directly with a multi-select file request. The chooser
 * result is fed back through the static WebViewUtil.onActivityResult, whose callback fills a
 * one-slot array that the test then checks.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedmentWebActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.WebViewUtil;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The chat of an embedded app the user is bound to (opened as its conversation opens it)
 * offers the app's menus in the "+" panel; a menu opens the app's page for this chat. When that
 * page asks for several files, the picker lets the user pick several and all picked files reach the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmbedAppChatTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aMenuOfTheEmbeddedAppOpensItsPage() throws Exception {
        // Flag 2 is the value this bound-chat test passes, where the unbound test passes 1; the
        // remaining pairs go to the chat's setup unchanged.
        EmbedAppChatActivity chat = ImSession.doorLockChat(server, "flag", "2", "login_name", "lock-7");
        chat.findViewById(R.id.show_custom_msg_view).performClick();
        // The menus appear asynchronously once the panel opens, so the label is polled before its
        // row is looked up again.
        ImSession.await("the app's menu", () -> ImSession.shown(chat.findViewById(R.id.vp_customview), "Unlock") != null);
        ViewGroup item = (ViewGroup) ImSession.shown(chat.findViewById(R.id.vp_customview), "Unlock").getParent();
        // The label itself may not take the click, so every child of its parent that has a click
        // listener is clicked in order.
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child.hasOnClickListeners()) {
                child.performClick();
            }
        }

        // The page is started for a result, so it is read from the queue of activities started for
        // a result.
        Intent page = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EmbedmentWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://lock.example/unlock", page.getStringExtra("toUrl"));

        // the page asks for several files: the picker lets the user pick several, and all of them reach the page
        EmbedmentWebActivity web = Robolectric.buildActivity(EmbedmentWebActivity.class, page).setup().get();
        // The one-element array lets the lambda callback pass the picked URIs out of its scope.
        Uri[][] picked = new Uri[1][];
        shadowOf((WebView) web.findViewById(R.id.webView)).getWebChromeClient().onShowFileChooser(web.findViewById(R.id.webView),
                uris -> picked[0] = uris, new WebChromeClient.FileChooserParams() {
                    // Only the mode and the accept types carry values, and every other parameter
                    // returns null or false.
                    @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
                    @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    @Override public boolean isCaptureEnabled() { return false; }
                    @Override public CharSequence getTitle() { return null; }
                    @Override public String getFilenameHint() { return null; }
                    @Override public Intent createIntent() { return null; }
                });
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        // The started activity is a chooser that wraps the real pick intent in EXTRA_INTENT, and
        // the allow-multiple flag is on that inner intent.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri first = Uri.parse("content://media/external/images/media/1");
        Uri second = Uri.parse("content://media/external/images/media/2");
        // The result sets both a data URI and a ClipData holding the two items, and the check
        // below expects exactly the first and then the second URI.
        Intent result = new Intent().setData(first);
        ClipData both = ClipData.newRawUri("", first);
        both.addItem(new ClipData.Item(second));
        result.setClipData(both);
        // The request code recorded for the chooser start routes this result back to the waiting
        // file callback.
        WebViewUtil.onActivityResult(chooser.requestCode, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{first, second}, picked[0]);
    }
}
