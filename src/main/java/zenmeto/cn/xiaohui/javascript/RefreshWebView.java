/*
 * A JavaScript bridge that lets a page reload the WebView hosting it, either the system WebView or
 * the X5 one, depending on which constructor was used. refresh picks whichever view is set and
 * posts the reload onto that view's thread. The reload clears the cache, then loads the
 * page-supplied URL when it is an http or https address. With no URL from the page it loads the
 * stored url with the stored headers, and with no stored url either it does a plain reload.
 */
package zenmeto.cn.xiaohui.javascript;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;

import java.util.Map;

import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;

public class RefreshWebView {

    private static final String LOG_TAG = "RefreshWebView";

    private WebView systemWebView;
    /**
     * The stored url and headers are used only when the page asks for a refresh without giving a
     * URL.
     */
    private String url = null;
    private Map<String, String> headers = null;
    /**
     * Exactly one of the two views is set, according to the constructor called; the other stays
     * null.
     */
    private com.tencent.smtt.sdk.WebView x5WebView;

    public RefreshWebView(WebView webView, String url, Map<String, String> headers) {
        this.systemWebView = webView;
        this.url = url;
        this.headers = headers;
    }

    public RefreshWebView(com.tencent.smtt.sdk.WebView webView, String url, Map<String, String> headers) {
        this.x5WebView = webView;
        this.url = url;
        this.headers = headers;
    }

    @JavascriptInterface
    public void refresh(String refreshUrl, int code, String errorMsg) {
        // code and errorMsg are only logged; they do not change what is reloaded.
        Logger.t(LOG_TAG).d(String.format("refreshWebView is called. url=%s,errorCode=%d,errorMessage=%s",
                refreshUrl, code, errorMsg));
        if (this.systemWebView != null) {
            refreshSystemWebView(refreshUrl, code, errorMsg);
        } else if (this.x5WebView != null) {
            refreshX5WebView(refreshUrl, code, errorMsg);
        }
    }

    public void refreshSystemWebView(String refreshUrl, int code, String errorMsg) {
        if (this.systemWebView != null) {
            // JavascriptInterface methods run on a background thread, so the reload is posted to
            // the WebView's own thread.
            this.systemWebView.post(() -> reloadSystemWebView(refreshUrl));
        }

    }

    private void reloadSystemWebView(String refreshUrl) {
        CommonWebViewUtil.clearCache(this.systemWebView);
        if (!TextUtils.isEmpty(refreshUrl)) {
            if (URLUtil.isNetworkUrl(refreshUrl)) {
                this.systemWebView.loadUrl(refreshUrl);
            } else {
                Logger.t(LOG_TAG).w("refreshWebView ignored unsupported url=" + refreshUrl);
            }
        } else {
            if(!TextUtils.isEmpty(url)){
                // The stored url goes through appendTimestampIfNotExist before loading and keeps
                // its original headers.
                this.systemWebView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(url), headers);
            }else {
                this.systemWebView.reload();
            }
        }
    }

    public void refreshX5WebView(String refreshUrl, int code, String errorMsg) {
        if (this.x5WebView != null) {
            this.x5WebView.post(() -> reloadX5WebView(refreshUrl));
        }
    }

    private void reloadX5WebView(String refreshUrl) {
        // Same rules as the system WebView path, applied to the X5 view.
        CommonWebViewUtil.clearCache(this.x5WebView);
        if (!TextUtils.isEmpty(refreshUrl)) {
            if (URLUtil.isNetworkUrl(refreshUrl)) {
                this.x5WebView.loadUrl(refreshUrl);
            } else {
                Logger.t(LOG_TAG).w("refreshWebView ignored unsupported url=" + refreshUrl);
            }
        } else {
            if(!TextUtils.isEmpty(url)){
                this.x5WebView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(url), headers);
            }else {
                this.x5WebView.reload();
            }
        }
    }
}
