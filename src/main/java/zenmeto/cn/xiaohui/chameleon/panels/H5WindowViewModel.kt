/*
 * Shows a panel item as an embedded web page. transform builds the page address from the panel
 * text plus the current user token and chat server company name. A full bind configures and loads
 * the WebView. One second after the page finishes, its rendered pixel height goes to the
 * child-click listener. A later partial bind can carry a height payload, which the item stores for
 * the next full bind, unless the panel properties set a fixed height in dp.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.annotation.SuppressLint
import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.DensityUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.ChameleonWebView
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

class H5WindowViewModel(pojo: PanelPojo,fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo, H5WindowViewModel, H5WindowViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "H5WindowViewModel"
    }

    /**
     * May be null, in which case the measured page height is computed but reported to no one.
     */
    private val itemChildClickListener = fastAdapterListener

    private var factualHeight: Int? = null  //adapter中是会复用的，注意清空
    /**
     * Set only by transform and read by setupWebView, so transform must run before the first full
     * bind or reading it throws.
     */
    private lateinit var url: String

    override fun transform() {
        val url = pojo.text1 ?: ""

        val serverName: String = ChatServerService.getInstance()?.currentChatServer?.companyName
                ?: ""
        val currUserToken: String? = UserService.getInstance()?.currentUserToken
        // When no user is logged in, the parameter is still appended, with an empty value.
        val appendUri = StringUtils.appendUri(url, "token=${currUserToken ?: ""}")
        this.url = StringUtils.appendUri(appendUri, "companyName=${serverName}")
        // the token is masked so it does not end up in the log
        LogUtils.v("H5_WINDOW", this.url.replace("token=${currUserToken ?: ""}", "token=***"))
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_h5_window
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_h5_window_id
    }


    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<H5WindowViewModel>(view) {
        private val context: Context
        private val webView: ChameleonWebView = itemView.findViewById(com.yunbiaoju.online.R.id.webView)

        /**
         * Holds -1 when the property is missing or not a number, meaning the height is not fixed
         * and follows the page.
         */
        private var moduleHeight: Int

        init {
            context = this.itemView.context

            moduleHeight = pojo.properties?.get("H5_module_height")?.toIntOrNull() ?: -1
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun bindView(item: H5WindowViewModel, payloads: MutableList<Any>) {
            moduleHeight = item.pojo.properties?.get("H5_module_height")?.toIntOrNull() ?: -1
            // An empty payload list means a full bind that reloads the page. A non-empty list is a
            // partial update that only adjusts the height.
            if (payloads.isEmpty()) {
                setupWebView(
                        item,
                        adapterPosition
                )

                if (moduleHeight != -1) {
                    webView.layoutParams.height = DensityUtils.dp2px(moduleHeight.toFloat())
                }

            } else {
                LogUtils.v("H5_WINDOW", "有payload 1")

                if (moduleHeight != -1) {
                    webView.layoutParams.height = DensityUtils.dp2px(moduleHeight.toFloat())
                } else {
                    // Only the first payload is read, and only if it is an Int. Anything else
                    // leaves the height unchanged.
                    val height = payloads.getOrNull(0) as? Int

                    height?.let {
                        LogUtils.v("H5_WINDOW", "有payload 2, height: $it")
                        // Stored on the item so the next full bind applies this pixel height
                        // instead of WRAP_CONTENT.
                        item.factualHeight = it

                        webView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        private fun setupWebView(h5WindowViewModel: H5WindowViewModel, position: Int) {

            webView.settings.javaScriptEnabled = true

            // Exposes the bridge to page scripts as the object "mobile". Its callback only logs,
            // so heights the page sends do not resize the view.
            webView.addJavascriptInterface(MobileParamJsInterface(object : MobileParamJsInterfaceCallback {
                override fun onHeightReceived(height: Int) {
                    LogUtils.v("H5_WINDOW", "getBodyHeight, height=$height , adapterPosition: $adapterPosition")
                }
            }), "mobile")

            webView.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Runs one second after the finish event, on the main thread, where WebView
                    // getters must be called. For example, contentHeight 400 at scale 2.5 gives
                    // 1000 pixels.
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        val contentHeight = view?.contentHeight ?: 0
                        val scale = view?.scale ?: 0f
                        val factualHeight = contentHeight * scale

                        LogUtils.v("H5_WINDOW", "onFinished 调了 ~~~, content height: $contentHeight , scale: $scale, adapterIndex: $position")

                        // The height is truncated to an Int and sent under the key "height" with
                        // this item's type and bound position.
                        h5WindowViewModel.itemChildClickListener?.onItemChildClick(type, position, this@H5WindowViewModel, view!!, this@ViewHolder.itemView, Bundle().apply {
                            putInt("height", factualHeight.toInt())
                        })
                    }, 1000)
                }

                override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError) {
                    // Cancelling stops the load, so a page with a certificate error stays blank.
                    sslErrorHandler.cancel()
                }

                // Returning false lets the WebView open followed links inside itself rather than
                // handing them to another app.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return false
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }
            })

            // Zero is treated like null, so a stored height of 0 falls back to wrapping the
            // content.
            if (h5WindowViewModel.factualHeight == null || h5WindowViewModel.factualHeight == 0) {
                LogUtils.v("H5_WINDOW", "init factualHeight")

                h5WindowViewModel.factualHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // Applied before loading so the view starts at the chosen height.
            webView.layoutParams.height = h5WindowViewModel.factualHeight!!
            webView.loadUrl(h5WindowViewModel.url)
        }

        /**
         * Nothing is released here. The next full bind sets the client, the bridge and the height
         * again.
         */
        override fun unbindView(item: H5WindowViewModel) {
        }

        /**
         * Page JavaScript calls these methods through the "mobile" object. WebView runs them on a
         * background thread, not the main thread.
         */
        inner class MobileParamJsInterface(private val callback: MobileParamJsInterfaceCallback) {

            /**
             * 获取内容高度
             */
            @JavascriptInterface
            fun onGetWebContentHeight(type: String,
                                      height: Int) {
                callback.onHeightReceived(height)
            }


            /**
             * 获取内容高度
             */
            @JavascriptInterface
            fun getBodyHeight(scrollHeight: Int) {
                callback.onHeightReceived(scrollHeight)
            }

        }
    }
}
