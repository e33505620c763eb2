/*
 * Shows a cloud-print audit page in a bottom-sheet WebView for a single print message. initViews
 * builds the page URL from the current chat server's cloudPrintApi and the message's printer
 * activity id, enables JavaScript, and turns off the cache. Links on the page's own scheme, host
 * and port stay inside the WebView, and all other links go to an external app. dismiss then wipes
 * history, form data, cookies and cache, and detaches both clients.
 */
package zenmeto.cn.xiaohui.im.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;
import zenmeto.cn.xiaohui.system.ChatServerService;

public class FilePrinterDetailsDialog extends BaseBottomDialog {

    Activity activity;
    WebView webView;

    private static final String webCacheDir = "/webcache";


    CloudPrintMessageContent printMessage;

    public FilePrinterDetailsDialog(Activity activity, CloudPrintMessageContent chatMessage) {
        super(Gravity.BOTTOM,false);
        this.activity = activity;
        this.printMessage = chatMessage;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews(View inflate) {
        webView = inflate.findViewById(R.id.printDetailsWebView);

        // The page is addressed through a hash route with the id as a query, for example base +
        // "/#/audit?id=42". Only the base decides the origin that isSameOrigin compares against.
        String url = ChatServerService.getInstance().getCurrentChatServer().cloudPrintApi+"/#/audit?id="+printMessage.getPrinterActivityId();
        final Uri pageUri = Uri.parse(url);

        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Returning false lets the WebView load same-origin targets itself; returning true
                // stops the load here after the link has been handed off.
                if (isSameOrigin(pageUri, Uri.parse(target))) {
                    return false;
                }
                openExternally(target);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        //Fit the page content to the screen width
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCachePath(activity.getFilesDir().getAbsolutePath()+webCacheDir);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(url);
        webView.addJavascriptInterface(activity, "xiaohui");
    }

    private static boolean isSameOrigin(Uri base, Uri target) {
        if (base.getScheme() == null || target.getScheme() == null
                || base.getHost() == null || target.getHost() == null) {
            return false;
        }
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * If no app can handle the link, the exception is swallowed and the tap does nothing.
     */
    private void openExternally(String target) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_file_printer_details;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        webView.clearHistory();
        webView.clearFormData();
        activity.getCacheDir().delete();
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Removing the clients and turning off JavaScript after the dialog closes keeps later
        // loads in this WebView from reaching the callbacks installed in initViews.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
