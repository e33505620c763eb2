/*
 * ARouter interceptor that catches routes starting with the app's h5 webview scheme. It unwraps
 * the real page address from the url query parameter through extractTargetUrl, and appends the
 * user's token and company data when asked. It then drops the control parameters through
 * stripInterceptParams and opens the /h5/webview page. The original route is then stopped; any
 * other route is passed on unchanged.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter

import java.net.URLDecoder
import java.net.URLEncoder

import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils

@Interceptor(priority = 3)
class WebviewRouteInterceptor : IInterceptor {
    /**
     * Every route goes through this method.
     */
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG, "WebviewRouteInterceptor , priority : 3 , process!")
        if (postcard?.uri?.toString()?.startsWith("xiaohui://schemas.zenmeto.cn/h5/webview") == true) {


            // Gives null when url is missing or blank. Then the title is "", every flag is false,
            // and the webview opens with an empty url.
            val newUrl = extractTargetUrl(postcard?.uri)
            val title = newUrl?.getQueryParameter("title")?:""
            // toBoolean is true only for "true", ignoring case; any other value, or a missing one,
            // gives false.
            val needTokenFlag = newUrl?.getQueryParameter("need_token")?.toBoolean() ?: false
            val isExternal = newUrl?.getQueryParameter("is_external")?.toBoolean() ?: false
            val disableMoreFlag = newUrl?.getQueryParameter("disable_more")?.toBoolean() ?:false
            LogUtils.v(TAG, "web view路由,拦截, url: ${newUrl} , title: ${title}")
            val newUrls = newUrl?.let {
                val builder = newUrl.buildUpon().run {

                    // Credentials are added only when need_token is set and ChatServerService
                    // accepts the target as the current server's URL.
                    if (needTokenFlag && ChatServerService.getInstance().isCurrentServerUrl(newUrl.toString())) {
                        val currentUser = UserService.getInstance().currentUser
                        val companyName = currentUser.companyName
                        val token = currentUser.token
                        val chatServerId = ChatServerService.getInstance().currentChatServerId
                        // appendQueryParameter encodes values itself, so companyName is encoded
                        // once in the URL and encodedCompanyName twice.
                        val companyNameForEncode = URLEncoder.encode(companyName, "utf-8")

                        appendQueryParameter("token", token).appendQueryParameter("companyName", companyName).apply {
                            appendQueryParameter("chatServerId", chatServerId.toString())
                            appendQueryParameter("encodedCompanyName", companyNameForEncode)
                        }
                    } else this

                }
                // Stripping runs after the token is added, so the four control parameters are
                // removed and the credentials stay.
                stripInterceptParams(builder.build())
            }
            ARouter.getInstance()
                .build("/h5/webview")
                .withString("url", newUrls?.toString() ?: "")
                .withString("title", title)
                .withBoolean("is_external",isExternal)
                .withBoolean("disableMore",disableMoreFlag)
                .navigation()
            // The webview navigation has already been issued, so the original route is interrupted
            // rather than continued.
            callback?.onInterrupt(null)
        } else {
            LogUtils.v(TAG, "不是纯webview路由（包括没有协议的类型），不拦截")
            callback?.onContinue(postcard)
        }
    }

    /**
     * 从原始Uri中提取target url参数里到内容，生成新的Uri对象
     */
    private fun extractTargetUrl(originUri: Uri?): Uri? {
        // getQueryParameter returns the decoded value. So an outer query of url=P%3Fa%3D1&title=T
        // gives the target P?a=1&title=T: the outer parameters other than url are appended after
        // the target's own.
        if (originUri != null && originUri.getQueryParameter("url") != null) {
            val urlString = originUri.getQueryParameter("url")
            if (!urlString.isNullOrBlank()) {
                val targetUrlString = originUri.getQueryParameter("url")

                val targetUri = Uri.parse(targetUrlString ?: "")
                val builder = targetUri.buildUpon()

                originUri.queryParameterNames?.forEach {
                    if (it != "url") {
                        builder.appendQueryParameter(it, originUri.getQueryParameter(it))
                    }
                }
                return builder.build()
            }
        }

        return null
    }

    /**
     * Rebuilds the query without need_token, title, is_external or disable_more, keeping the other
     * names in their order. queryParameterNames is a set and getQueryParameter returns only the
     * first value, so a repeated name keeps only its first value.
     */
    private fun stripInterceptParams(uri: Uri?): Uri? {
        if (uri != null) {
            val paramsNames = uri?.queryParameterNames
            val uriNoneQuery = Uri.parse(uri?.buildUpon()?.clearQuery()?.build().toString())
            val builder = uriNoneQuery.buildUpon()
            paramsNames?.forEach {
                if (
                    !(arrayListOf("need_token", "title", "is_external", "disable_more").contains(it))
                ) {
                    builder?.appendQueryParameter(it, uri?.getQueryParameter(it))
                }
            }
            return builder?.build()
        }
        return null
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG, "WebviewRouteInterceptor has initialized , priority 3")
    }

    companion object {
        const val TAG = "WebviewRouteInterceptor"
    }

}
