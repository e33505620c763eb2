/*
 * Checks under Robolectric that WebViewUtil.initWebView on an X5 WebView turns automatic image
 * loading off, and that the web view client it installs turns it back on when a page finishes.
 */
package zenmeto.cn.xiaohui.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A web view set up through the X5 overload shows images once its first page has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewUtilTest {

    @Test
    public void imagesLoadAgainOnceThePageHasFinished() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewUtil.initWebView(webView, null);
        // The X5 WebView wraps a platform WebView; the Robolectric shadow of that inner view
        // records the settings and the client set on it.
        android.webkit.WebView shown = (android.webkit.WebView) webView.getView();
        assertFalse(shown.getSettings().getLoadsImagesAutomatically());
        // Robolectric loads no page, so the captured client's onPageFinished is called by hand
        // with an arbitrary URL to mimic the end of a load.
        shadowOf(shown).getWebViewClient().onPageFinished(shown, "https://zone.example/");
        assertTrue(shown.getSettings().getLoadsImagesAutomatically());
    }
}
