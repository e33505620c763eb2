/*
 * Shows a URL from the "url" extra full-screen in the inherited web view, with the toolbar hidden.
 * It overrides the base class's sharing and page hooks with null or empty bodies, so it supplies
 * no share image, title, description or page URL.
 */
package zenmeto.cn.xiaohui.shop;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;

@Route(path = "/shop/ShopWebviewActivity")
public class ShopWebviewActivity extends AbstractCommonWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Runs after super.onCreate, since the inherited toolbar and webView are used here.
        toolbar.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    @Override
    protected String getForwardImagePath() {
        return null;
    }

    @Override
    protected String getPageUrl(boolean b) {
        return null;
    }

    @Override
    protected void onPageReady() {

    }

    @Override
    protected String getDescription() {
        return null;
    }

    @Override
    protected String getShareTitle() {
        return null;
    }

    @Override
    protected String getImagePath() {
        return null;
    }
}
