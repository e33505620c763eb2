/*
 * Logs web page console messages and load progress for a Tencent X5 WebView, through one shared
 * client instance.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.lanvalor.xhcommonlib.utils.Log
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import zenmeto.cn.xiaohui.utils.LogUtils

class DesktopWebChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        LogUtils.v("--->","onConsoleMessage: ${consoleMessage!!.message()}")
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onProgressChanged(view: WebView?, progress: Int) {
        super.onProgressChanged(view, progress)
        Log.d("--->","onProgressChanged..."+progress)
    }
    companion object {

        /**
         * Created once, when the companion is initialised. Both instanze and getInstance return
         * this same object.
         */
        private val single = DesktopWebChromeClient()

        val instanze:DesktopWebChromeClient get() =  single

        @JvmStatic
        fun getInstance(): DesktopWebChromeClient {
            return instanze
        }
    }
}
