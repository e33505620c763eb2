/*
 * Gives page script in a WebView a close method that finishes the hosting activity; @Keep stops
 * shrinking from removing it.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

public class EmbedAppJsObject {

    private final Activity activity;

    public EmbedAppJsObject(Activity activity) {
        this.activity = activity;
    }

    @Keep
    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
