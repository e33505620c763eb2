/*
 * Loads, on top of AbstractCommonWebActivity, a wrapped URL that carries the requested page as a
 * callback together with the user's token, and exposes a $xiaohui object the page can call to open
 * a download link. Once the page is ready, it asks window.xiaohui.getShareInfo for share data,
 * keeps the title, description and links, and downloads the thumbnail. The overridden getters hand
 * these values to the base class for sharing, so they stay null until that reply arrives. The
 * scanplay menu item asks the page for scan info and, after a camera check, opens ScanActivity
 * with the returned file id.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.smtt.sdk.ValueCallback;

import java.net.URI;
import java.net.URISyntaxException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.user.OneSpaceService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/cloudaccount/ZenmeToWebActivity")
public class OldZenmeToWebActivity extends AbstractCommonWebActivity {
    /**
     * Filled by parseShareInfo from the page's reply, except thumbLocalPath, which comes from the
     * download callback. optString stores an empty string for any key that is absent.
     */
    private String shareInnerUrl;
    private String thumbLocalPath;
    private String pageUrl;
    private String webUrl;
    private String shareOuterUrl;
    private String shareDescription;
    private String shareTitle;
    private String shareThumbUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a non-blank url extra, or when the URL fails to parse, webUrl has no value by
        // the time loadUrl runs.
        pageUrl =  getIntent().getStringExtra("url");
        if (StringUtils.isNotBlank(pageUrl)) {
            buildWrappedWebUrl(pageUrl);
        }
        titleTxt.setText(R.string.zenmeto_space);

        // The bridge is added before loadUrl so the object is present on the page this load brings
        // up.
        webView.addJavascriptInterface(new JsObject(), "$xiaohui");
        webView.loadUrl(webUrl);
    }

    private void requestShareInfo() {
        webView.evaluateJavascript(getShareInfoScript(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.v("jdoe", "zenmeto  web onReceiveValue: " + value);
                parseShareInfo(value);
            }
        });
    }

    @Override
    protected void onPageReady() {
        // Posting queues the script call on the view's thread to run after the current callback
        // returns, instead of running it inside the page-ready notification.
        webView.post(() -> requestShareInfo());
    }

    // Parses the share info JSON returned by the page and starts the thumbnail download
    private void parseShareInfo(String value) {
        // A blank reply or the text null means the page gave no share info, and the fields keep
        // their previous values.
        if (!StringUtils.isBlank(value) && !"null".equals(value)) {
            try {
                // The reply is a quoted JSON string. Removing every backslash turns escaped quotes
                // into plain ones, and dropping the first quote strips the opening delimiter. For
                // example, "{\"title\":\"A\"}" becomes {"title":"A"} followed by the closing
                // quote. Backslashes inside values are removed as well.
                String substring = value.replaceAll("\\\\", "").replaceFirst("\"", "");
                LogUtils.v("jdoe substring", substring);
                JSONObject jsonObject = new JSONObject(substring);
                shareTitle = jsonObject.optString("title");
                shareDescription = jsonObject.optString("description");
                shareThumbUrl = jsonObject.optString("thumbUrl");
                shareOuterUrl = jsonObject.optString("shareOuterUrl");
                shareInnerUrl = jsonObject.optString("shareInnerUrl");
                // Only a reply that parses starts the download, using whatever thumbUrl was found,
                // which may be empty.
                downloadThumbnail();
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.v("jdoe", "onReceiveValue: " + e);
            }
        } else {
            return;
        }
    }

    private void downloadThumbnail() {
        OneSpaceService.getInstance().downloadImg(shareThumbUrl, new OneSpaceService.ImageDownLoadListener() {
            @Override
            public void onComplete(String s) {
                LogUtils.v("jdoe", "download: suc" + s);
                // Until this runs, getImagePath returns null; a failed download only logs and
                // leaves the value unset.
                thumbLocalPath = s;
            }

            @Override
            public void onFail(String error) {
                LogUtils.v("jdoe", "download: fail" + error);
            }
        });
    }

    // Builds the web url that wraps the page url as callback together with the user token
    private void buildWrappedWebUrl(String pageUrl) {
        // The new URL keeps the page's scheme, authority and fragment and uses the
        // shareSpaceUrlPath resource as its path. Its query is callback= followed by the whole
        // page URL and the token text from contain_tokenurl_str. A malformed URL is only logged,
        // and webUrl stays unset.
        try {
            URI uri = new URI(pageUrl);

            String wrapUrl = StringUtils.getSandAppendUri(uri.getScheme(), uri.getAuthority(), getString(R.string.shareSpaceUrlPath), "callback=" +
                    pageUrl + getString(R.string.contain_tokenurl_str, UserService.getInstance().getCurrentUserToken()), uri.getFragment());
            webUrl = wrapUrl;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scanplay:
                requestScanInfo();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // True marks the scan item as handled; every other item goes to the superclass.
        return true;
    }

    private void requestScanInfo() {
        String javacript = "javascript:window.xiaohui.getScanInfo();";
        webView.evaluateJavascript(javacript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                onJsResultReceived(value);
            }
        });
    }

    private void onJsResultReceived(String value) {
        // Uses the same unwrapping as parseShareInfo. Only fileId is used afterwards;
        // chatServerApi is only logged.
        if (!StringUtils.isBlank(value) && !"null".equals(value)) {
            LogUtils.v("jdoe", "onReceiveValue: scaneinfo");
            try {
                String substring = value.replaceAll("\\\\", "").replaceFirst("\"", "");
                LogUtils.v("jdoe substring", substring);
                JSONObject jsonObject = new JSONObject(substring);
                String fileId = jsonObject.optString("fileId");
                String clientId = jsonObject.optString("chatServerApi");
                LogUtils.v("jdoe", "onReceiveValue: fileId " + fileId + "chatserverId " + clientId);
                // The scanner opens only through this callback, after the base class's camera
                // status check.
                checkMeetingAndVideoCallCameraStatusBridge(() -> openScanActivity(fileId));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.v("jdoe", "onReceiveValue: fileId " + e);
            }
        } else {
            return;
        }
    }

    private void openScanActivity(String fileId) {
        Intent intent = new Intent(OldZenmeToWebActivity.this, ScanActivity.class);
        intent.putExtra("fileid", fileId);
        intent.putExtra("type", "old_space");
        startActivity(intent);
    }

    @Override
    protected String getForwardImagePath() {
        return shareThumbUrl;
    }

    @Override
    protected String getPageUrl(boolean innerUrl) {
        // Picks the in-app link or the external link; both are null until share info has been
        // parsed.
        if (innerUrl) {
            return shareInnerUrl;
        } else {
            return shareOuterUrl;
        }
    }

    @Override
    protected String getShareTitle() {
        return shareTitle;
    }

    @Override
    protected String getDescription() {
        // Returns an empty string in place of null or whitespace-only text.
        return StringUtils.isNotBlank(shareDescription) ? shareDescription : "";
    }

    @Override
    protected String getImagePath() {
        return thumbLocalPath;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @NonNull
    private String getShareInfoScript() {
        return "javascript:window.xiaohui.getShareInfo();";
    }

    public class JsObject{
        @JavascriptInterface
        @Keep
        public void download(String videoDownloadUrl,String thumbUrl){
            LogUtils.v("jdoe", "videoDownloadUrl: " +videoDownloadUrl );
            Uri uri=Uri.parse(videoDownloadUrl);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
