/*
 * Shows the web page named by the intent's "url" extra in a landscape web screen with the toolbar
 * hidden, using the shared web-activity base. Every share and forwarding query is answered with
 * null.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import zenmeto.cn.xiaohui.R;

public class ScreenLookWebActivity extends AbstractCommonWebActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the landscape value is already in place when the base
        // class creates the screen.
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        super.onCreate(savedInstanceState);
        String urlExtra = this.getIntent().getStringExtra("url");
        toolbar.setVisibility(View.GONE);
        titleTxt.setText(R.string.justscreen_title);
        webView.loadUrl(urlExtra);
    }

    /**
     * This override and the ones below return null or do nothing, so this screen supplies no
     * share, forward or page-ready behaviour.
     */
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
