/*
 * Shows a bundled HTML page in a WebView and exposes to that page's script, under the name
 * PoweroneJS, a PoweroneJSInterface built from the "poid" and "host" intent extras.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.powerone.PoweroneJSInterface;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

public class PoweroneInfoActivity extends BaseNeedLoginBizActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_powerone_info);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);

        webView = findViewById(com.yunbiaoju.online.R.id.webview);

        // The WebView settings are applied before the interface is registered and the page is
        // loaded.
        WebViewUtil.initWebView(webView);
        loadPowerONEInfoWebView(webView, new PoweroneJSInterface(getIntent().getStringExtra("poid"), getIntent().getStringExtra("host")));
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webView.destroy();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Destroyed on every exit path, including the toolbar back button, which only calls
        // finish.
        webView.destroy();
        super.onDestroy();
    }

    public static void loadPowerONEInfoWebView(WebView w, PoweroneJSInterface pjsi) {
        // Registered before loadUrl so the page's scripts can reach the interface on its first
        // load.
        w.addJavascriptInterface(pjsi, "PoweroneJS");
        w.loadUrl( "file:///android_asset/html/index.html");
    }
}
