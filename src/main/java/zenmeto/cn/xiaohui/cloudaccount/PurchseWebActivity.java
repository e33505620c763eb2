/*
 * Shows a purchase-list web page in a Tencent X5 WebView and lets the page drive the native screen
 * through a JavaScript bridge. onCreate reads the "url" extra, configures the view with
 * initWebView and loads the page. Through the bridge object, the page can go back in web history,
 * show or hide the toolbar back button, set the title and open a share popup. The popup runs
 * shareToWeChat on a worker thread, which downloads the icon, builds a thumbnail and sends a
 * web-page message to a chat or the timeline. The hardware back key walks web history before
 * leaving, while the toolbar back button closes the screen at once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yunbiaoju.online.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * The route path lets ARouter open this screen by path; callers pass the page address in the "url"
 * extra.
 */
@Route(path = "/cloudaccount/PurchseWebActivity")
public class PurchseWebActivity extends BaseNeedLoginBizActivity {


  @BindView(R.id.toolbar_back) LinearLayout toolbarBack;
  @BindView(R.id.title_txt) TextView titleTxt;
  @BindView(com.lc.library.R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.webView) WebView webView;
  @BindView(R.id.progressBar) ProgressBar progressBar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(zenmeto.cn.xiaohui.R.layout.activity_screen_look_x5_web);
    setSupportActionBar(toolbar);
    // A missing extra gives null, which is passed to loadUrl unchanged.
    String url = getIntent().getStringExtra("url");
    titleTxt.setText(zenmeto.cn.xiaohui.R.string.purchase_list);
    // Passing true makes initWebView clear all cookies, so each opening starts without cookies
    // left by earlier pages.
    initWebView(true);

    webView.loadUrl(url);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView(boolean clearCache) {
    // Reassigns both fields from the content view set in onCreate, so initWebView must run after
    // setContentView.
    webView = findViewById(R.id.webView);
    progressBar = findViewById(R.id.progressBar);
    WebSettings webSetting = webView.getSettings();
    webSetting.setJavaScriptEnabled(true);
    // Mixed-content compatibility mode lets an HTTPS page load some HTTP resources; it is set only
    // above API 21.
    if (Build.VERSION.SDK_INT > 21) {
      webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    ShopCommentJsobject jsobject = new ShopCommentJsobject(webView);
    // Page scripts reach the bridge as window.powerbabe, for example powerbabe.setTitle('Orders').
    webView.addJavascriptInterface(jsobject, "powerbabe");
    // The ";xiaohui" suffix lets the server tell requests from this app apart from those of
    // ordinary browsers.
    webSetting.setUserAgent(webSetting.getUserAgentString() + ";xiaohui");
    webSetting.setSupportZoom(true);
    // Pinch zoom stays available while the on-screen zoom buttons are hidden.
    webSetting.setBuiltInZoomControls(true);
    webSetting.setDisplayZoomControls(false);
    webSetting.setUseWideViewPort(true);
    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    webSetting.setLoadWithOverviewMode(true);
    webSetting.setDomStorageEnabled(true);//开启本地存储
    webView.setWebViewClient(new WebViewClient() {
      @Override public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
      }

      // Every branch returns true, so the WebView never handles a link on its own.
      @Override public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        try {
          // http and https links stay inside this WebView.
          if (s.startsWith("http://") || s.startsWith("https://")) {
            webView.loadUrl(s);
            return true;
          }
          // Any other scheme goes to the system, so a "tel:" link opens a dialer. If no app
          // handles the scheme, the exception is swallowed and the tap does nothing.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
          startActivity(intent);
          return true;
        } catch (Exception e) {
          return true;
        }
      }

      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the request, so a page with a certificate error does not load.
        handler.cancel();
      }

      @Override public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return super.shouldInterceptRequest(webView, s);
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.v("jdoe", "onConsoleMessage: " + consoleMessage.message()
                + "messageLevel:" + consoleMessage.messageLevel());
        return super.onConsoleMessage(consoleMessage);
      }

      @Override public void onProgressChanged(WebView webView, int newProgress) {
        // The bar is hidden only at 100; any lower value shows it with that progress.
        if (newProgress == 100) {
          PurchseWebActivity.this.progressBar.setVisibility(View.GONE);//加载完网页进度条消失
        } else {
          PurchseWebActivity.this.progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
          PurchseWebActivity.this.progressBar.setProgress(newProgress);//设置进度值
        }
      }
    });
    if (clearCache) {
      clearCookies();
    }
  }

  public void clearCookies() {
    // From API 22, cookie removal is asynchronous and flush writes the result to storage. Older
    // versions go through CookieSyncManager instead.
    if (Build.VERSION.SDK_INT >= 22) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    } else {
      CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
      cookieSyncMngr.startSync();
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first steps through web history and leaves the screen only when there is no earlier
    // page.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }


  @Override protected void onDestroy() {
    if (webView != null) {
      // Loading an empty page stops any running content before the view is torn down.
      webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      // 清空所有 WebView 相关的历史记录（真正的清除掉 WebView 的内容）
      webView.clearHistory();
      ((ViewGroup) webView.getParent()).removeView(webView);
      // The view is destroyed only after it has been removed from its parent layout.
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }


  public class ShopCommentJsobject {
    /**
     * Set once in the constructor; webviewBack checks it for null before going back.
     */
    private WebView webView;

    public ShopCommentJsobject(WebView webView) {
      this.webView = webView;
    }

    @JavascriptInterface
    @Keep
    public void webviewBack() {
      HandlerThreadUtils.runOnUIThread(new Runnable() {
        @Override public void run() {
          if (webView != null) {
            webView.goBack();
          }
        }
      });
    }

    @JavascriptInterface
    @Keep
    public void showback(boolean show) {
      HandlerThreadUtils.runOnUIThread(new Runnable() {
        @Override public void run() {
          if (show) {
            toolbarBack.setVisibility(View.VISIBLE);
          } else {
            // INVISIBLE rather than GONE keeps the button's space in the toolbar, so the title
            // does not shift.
            toolbarBack.setVisibility(View.INVISIBLE);
          }
        }
      });
    }

    @JavascriptInterface
    @Keep
    public void setTitle(String title) {
      HandlerThreadUtils.runOnUIThread(new Runnable() {
        @Override public void run() {
          titleTxt.setText(title);
        }
      });
    }

    @JavascriptInterface
    @Keep
    public void share(String shareTitle, String shareContent, String icon, String gobackUrl) {
      HandlerThreadUtils.runOnUIThread(new Runnable() {
        @Override public void run() {
          showSharePopup(shareTitle, shareContent, icon, gobackUrl);
        }
      });
    }
  }

  /**
   * Runs on a worker thread because opening the icon URL is network I/O, which must not run on the
   * main thread.
   */
  private void shareToWeChat(int shareTo, String shareTitle, String shareContent, String icon, String sharePath) {
    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    api.registerApp("YOUR_WECHAT_APP_ID");

    //初始化一个WXWebpageObject，填写url
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = sharePath;
    //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = shareTitle;
    msg.description = shareContent;
    Bitmap bitmap = null;
    // A blank icon, a failed download or an undecodable stream each leave bitmap null, so a
    // bundled image is used instead.
    if (!StringUtils.isBlank(icon)) {
      try {
        URL myFileUrl = new URL(icon);
        try (InputStream is = myFileUrl.openStream()) {
          bitmap = BitmapFactory.decodeStream(is);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    if (bitmap == null) {
      bitmap = BitmapFactory.decodeResource(getResources(), zenmeto.cn.xiaohui.R.drawable.share_wechat_null);
    }

    // The image, whatever its size, is scaled to a fixed 120 by 120 thumbnail before it is
    // attached to the message.
    int width = 120;
    int height = 120;
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
    // createScaledBitmap may return the source itself when no scaling is needed
    if (thumbBmp != bitmap) {
      // The source is recycled only when a separate thumbnail was created, because recycling a
      // returned source would also destroy the thumbnail.
      bitmap.recycle();
    }
    msg.setThumbImage(thumbBmp);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The current time in milliseconds serves as the request's transaction id.
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    // shareTo 0 sends to a chat session; any other value, such as 1, posts to the timeline.
    req.scene = shareTo == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
    LogUtils.v("jdoe","shareToOtherApp: ok" + shareTitle +":" + shareContent+":"+sharePath);
    api.sendReq(req);
  }

  private  void  showSharePopup(final String shareTitle, String shareContent, String icon,final String gobackUrl){
    final PopupWindow popupWindow = new PopupWindow();
    View view = LayoutInflater.from(PurchseWebActivity.this).inflate(zenmeto.cn.xiaohui.R.layout.wiget_shareoutapp_pop,null,false);
    popupWindow.setContentView(view);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setAnimationStyle(zenmeto.cn.xiaohui.R.style.AnimBottom);
    popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // Making the popup focusable and outside-touchable lets a tap outside it dismiss it.
    popupWindow.setFocusable(true);

    // The li_null area only closes the popup.
    view.findViewById(zenmeto.cn.xiaohui.R.id.li_null).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void noDoubleClick(View view) {
        if (popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });

    view.findViewById(zenmeto.cn.xiaohui.R.id.tv_wx).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void noDoubleClick(View view) {
        // The popup closes whether or not WeChat is available; when it is not, only a toast
        // appears.
        if (AbstractCommonWebActivity.isWeChatIsAvailable(PurchseWebActivity.this)) {
          // Sharing moves off the UI thread because shareToWeChat downloads the icon.
          HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToSession(shareTitle, shareContent, icon, gobackUrl));
        } else {
          displayToast(getString(zenmeto.cn.xiaohui.R.string.wechat_notinstall));
        }

        if (popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }

      private void shareToSession(String shareTitle, String shareContent, String icon, String gobackUrl) {
        shareToWeChat(0, shareTitle, shareContent, icon, gobackUrl);
      }

    });

    // Works like the chat button but passes shareTo 1, so the share goes to the timeline.
    view.findViewById(zenmeto.cn.xiaohui.R.id.tv_friendzone).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void noDoubleClick(View view) {
        if (AbstractCommonWebActivity.isWeChatIsAvailable(PurchseWebActivity.this)) {
          HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToTimeline(shareTitle, shareContent, icon, gobackUrl));
        } else {
          displayToast(getString(zenmeto.cn.xiaohui.R.string.wechat_notinstall));
        }
        if (popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
      private void shareToTimeline(String shareTitle, String shareContent, String icon, String gobackUrl) {
        shareToWeChat(1, shareTitle, shareContent, icon, gobackUrl);
      }

    });

    // Anchored to the WebView's window and placed at the bottom of the screen.
    popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
  }

  /**
   * The toolbar back button closes the screen directly, unlike the hardware back key, which walks
   * web history first.
   */
  @OnClick({R.id.toolbar_back})
  public void onClicks(View view) {
    switch (view.getId()) {
      case R.id.toolbar_back:
        finish();
        break;
    }

  }
}
