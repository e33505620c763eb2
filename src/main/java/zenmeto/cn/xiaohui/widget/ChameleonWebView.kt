/*
 * A WebView that applies one fixed set of settings as soon as it is built and, on each touch,
 * decides whether scrolling parents may take the gesture. The init block runs configureSettings
 * once per instance, so every constructor overload gets the same configuration.
 */
package zenmeto.cn.xiaohui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView

class ChameleonWebView @JvmOverloads constructor(context: Context, attributesSet: AttributeSet? = null, styleId: Int = 0) : WebView(context, attributesSet, styleId) {

    init {
        //配置webview
        configureSettings()
    }

    /**
     * 配置默认webview配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        // The mixed-content mode is set only when SDK_INT is strictly greater than LOLLIPOP, so on
        // API 22 and later; API 21 keeps the platform default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        settings.javaScriptEnabled = true//启用JS
        settings.setSupportZoom(true)//是否支持缩放
        settings.builtInZoomControls = true//设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.displayZoomControls = false//隐藏缩放按钮
        settings.useWideViewPort = true //支持viewport
        settings.setSupportMultipleWindows(false)
        settings.setAppCacheEnabled(true) //启用H5的缓存机制
        settings.setAppCacheMaxSize(Long.MAX_VALUE)//设置H5缓存空间的大小
        settings.cacheMode = WebSettings.LOAD_NO_CACHE//webView如何使用cache
        settings.setGeolocationEnabled(true)//定位
        settings.javaScriptCanOpenWindowsAutomatically = true//允许JS自动打开窗口
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL//布局算法
        settings.loadWithOverviewMode = true //自适应屏幕
        settings.domStorageEnabled = true //启用H5本地缓存(如果需要)
        settings.allowFileAccess = false//是否可以访问本地文件
        settings.pluginState = WebSettings.PluginState.ON_DEMAND//支持插件
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When the scrollable content is taller than the view, parents are asked not to intercept.
        // For example, a range of 2400 against a height of 800 gives true, and the WebView keeps
        // the gesture. When the content fits, the flag is false and a parent may scroll instead.
        requestDisallowInterceptTouchEvent(computeVerticalScrollRange() > measuredHeight)
        return super.onTouchEvent(event)
    }
}
