/*
 * Swaps in a fresh configuration context for the context given to any constructor on API 21 and 22
 * (Android 5.0 and 5.1), then builds an ordinary WebView with it; on every other API level the
 * caller's context is used unchanged.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(wrapContext(context), attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle, int privateBrowsing) {
        super(wrapContext(context), attrs, defStyle, privateBrowsing);
    }

    private static Context wrapContext(Context context) {
        // The range is 21 inclusive to 23 exclusive, so API 23 and up keep the original context.
        // The replacement is built from an empty Configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context = context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
