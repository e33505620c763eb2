/*
 * Hosts an embedded app's web page in a WebView with a toolbar and progress bar. onCreate reads
 * the IM sender, receiver and chat server URL from the intent, exposes an EmbedAppJsObject to page
 * scripts as $xiaohui, and loads the toUrl extra. When a page finishes, those three values are
 * packed into a JSON object and passed to the page's zenmeto_xiaohui_init function. The back key
 * walks the WebView history before leaving the screen.
 */
package zenmeto.cn.xiaohui.embed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.json.JSONObject;

public class EmbedmentWebActivity extends BaseNeedLoginBizActivity {
    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.yunbiaoju.online.R.id.progressBar)
    ProgressBar progressBar;
    @BindView(com.yunbiaoju.online.R.id.webView)
    protected WebView webView;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.li_more)
    LinearLayout liMore;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    public String toUrl;
    public String sourceUrl;
    private String fromImUserName;
    private String toImUserName;
    private String chatServerUrl;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_note_web);
        // Binding must come before the toolbar, liMore and webView calls below, which use the
        // bound fields.
        ButterKnife.bind(this);
        toolbar.setVisibility(View.VISIBLE);
        liMore.setVisibility(View.GONE);
        toolbarBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        BarUtils.setStatusBarVisibility(this, true);
        // onPageFinished is handed over as the callback and reads the intent fields, which are set
        // below before loadUrl starts the first load.
        WebViewUtil.init(webView, progressBar, this::onPageFinished);
        titleTxt.setText("软植入插件");
        Intent intent = getIntent();
        getIntentData(intent);
        toUrl = intent.getStringExtra("toUrl");
        EmbedAppJsObject embedAppJsObject = new EmbedAppJsObject(this);
        // The interface is registered before loadUrl, so the first page can already reach it.
        webView.addJavascriptInterface(embedAppJsObject,"$xiaohui");
        webView.loadUrl(toUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves the activity only when the WebView has no earlier page. Otherwise it
            // navigates back and consumes the key.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, while the activity is still valid.
        WebViewUtil.destroyWithoutCookit(this, webView);
        super.onDestroy();
    }

    public void getIntentData(Intent intent) {
        fromImUserName = intent.getStringExtra("fromImUserName");
        toImUserName = intent.getStringExtra("toImUserName");
        // The extra key is chatserverUrl with a lower-case s, and the JSON below uses the same
        // spelling.
        chatServerUrl = intent.getStringExtra("chatserverUrl");

    }


    public void onPageFinished(WebView view, String url) {
        JSONObject jsonObject = JSONConstructor.builder().put("fromImUserName", fromImUserName).put("toImUserName", toImUserName).put("chatserverUrl", chatServerUrl).build();
        // The script runs through post, so evaluateJavascript is called on the WebView's thread
        // after the current callback returns.
        view.post(() -> injectInitScript(view, jsonObject));
    }

    private static void injectInitScript(WebView view, JSONObject jsonObject) {
        // The JSON text becomes the call argument directly, e.g.
        // zenmeto_xiaohui_init({"fromImUserName":"a",...}). The result goes to onScriptResult,
        // which does nothing with it.
        view.evaluateJavascript("javascript:zenmeto_xiaohui_init(" + jsonObject.toString() + ")", result -> onScriptResult(result));
    }

    private static void onScriptResult(String result) {
    }

}
