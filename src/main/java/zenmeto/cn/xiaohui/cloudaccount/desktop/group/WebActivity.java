/*
 * Shows one web page in a WebView, taking the URL, an optional toolbar title and a cookie-clearing
 * switch from the launching intent. initWebView sets up the view, keeps link navigation inside it,
 * drives the progress bar and wipes cookies when asked. onCreate then loads the URL, and on API 22
 * and above it waits for cookie removal to finish first. A menu item hands the same URL to an
 * external browser, the back key walks the WebView history before closing, and onDestroy tears the
 * WebView down.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class WebActivity extends BaseNeedLoginBizActivity {

	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_NEED_CLEAR_COOKIES = "needClearCookies";

	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * The initial URL from the intent; openInBrowser uses it even after navigation inside the
	 * page.
	 */
	private String url;
	private String logTag = WebActivity.class.getName();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// The toolbar back button closes the activity outright, unlike the hardware back key,
		// which first steps back through page history.
		findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClicked);

		Intent intent = getIntent();
		boolean needClearCookies = intent.getBooleanExtra(EXTRA_NEED_CLEAR_COOKIES, false);
		initWebView(needClearCookies);
		String title = intent.getStringExtra(EXTRA_TITLE);
		if (!TextUtils.isEmpty(title)) {
			TextView titleTv = (TextView) findViewById(com.yunbiaoju.online.R.id.title_txt);
			titleTv.setText(title);
		}
		this.url = intent.getStringExtra(EXTRA_URL);
		LogUtils.v(logTag, "Accessing url : " + this.url);
		// When cookies are to be cleared on API 22 and above, loading waits for the removal
		// callback so the page is not requested with old cookies. The null check covers the
		// activity being destroyed before the callback arrives, since onDestroy sets webView to
		// null.
		if (needClearCookies && Build.VERSION.SDK_INT >= 22) {
			CookieManager.getInstance().removeAllCookies(removed -> {
				if (webView != null) {
					webView.loadUrl(this.url);
				}
			});
		} else {
			webView.loadUrl(this.url);
		}

		setSupportActionBar((Toolbar) findViewById(com.lc.library.R.id.toolbar));
	}

	private void onBackClicked(View ignore){
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.siteaccount_open_in_browser, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.open_in_browser) {
			openInBrowser();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private void openInBrowser() {
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(boolean needClearCookies) {
		webView = (WebView) findViewById(com.yunbiaoju.online.R.id.webView);
		progressBar = (ProgressBar) findViewById(com.yunbiaoju.online.R.id.progressBar);
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		};

		webView.setWebViewClient(client);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden only at 100 percent; below that it is shown with the current
				// value.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});

		// Cookies are cleared here as well, and on API 22 and above onCreate removes them once
		// more, with a callback, before loading.
		if(needClearCookies){
			clearCookies();
		}
	}

	/**
	 * Clears all cookies of the web view.
	 */
	@SuppressWarnings("deprecation")
	public void clearCookies(){
		// From API 22 the removal is asynchronous and flush writes the change to storage. Older
		// versions go through CookieSyncManager, which is created and synced around the removal.
		if(Build.VERSION.SDK_INT>=22){
			Log.d(logTag, "Using clearCookies code for API >="+String.valueOf(22));
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else{
			Log.d(logTag, "Using clearCookies code for API <"+String.valueOf(22));
			CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(this);
			cookieSyncMngr.startSync();
			CookieManager cookieManager=CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first and falls through to the default handling only
		// when there is no page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();//返回上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The page is blanked and its history cleared, and the view is detached from its
			// parent before destroy, as WebView expects. Setting the field to null makes a pending
			// cookie callback skip loading.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();

			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
