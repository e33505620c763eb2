/*
 * Catches navigations whose URI begins with the bluetooth punch-card deep-link prefix and turns
 * them into a direct navigation to the "/oa/bluetooth_punch_card" route, carrying the decoded url,
 * title and host as extras. When need_token is true and the url belongs to the current chat
 * server, the url first gets the user token, company name and chat server id. The original
 * navigation is then interrupted. Every other postcard is handed on unchanged.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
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
import zenmeto.cn.xiaohui.utils.StringUtils

/**
 * ARouter runs interceptors in ascending priority order, so this one runs after the mapping (1)
 * and login (2) interceptors.
 */
@Interceptor(priority = 5)
class BlueToothRouteInterceptor :IInterceptor{
    companion object {
        const val TAG = "BlueToothRouteInterceptor"
    }
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG,"BlueToothRouteInterceptor , priority : 5 , process!")
        // A null postcard or uri stringifies to "null", which fails this prefix test and so falls
        // through to onContinue.
        if (postcard?.uri.toString().startsWith("xiaohui://schemas.zenmeto.cn/oa/bluetooth_punch_card")){
            var url =URLDecoder.decode(postcard?.uri?.getQueryParameter("url")?: "","utf-8")
            val title =postcard?.uri?.getQueryParameter("title")?: ""
            val needToken =postcard?.uri?.getQueryParameter("need_token")
            // Only a value equal to "true", ignoring case, enables the token; a missing or other
            // value leaves the url as is.
            val isNeedToken = needToken?.toBoolean() == true
            val hostName =postcard?.uri?.getQueryParameter("host")?: ""
            LogUtils.v(TAG,"蓝牙打卡 路由,拦截, url: $url , title: $title")
            // Session details go only to urls of the current chat server, so a link to another
            // host never receives the user's token.
            if (isNeedToken && ChatServerService.getInstance().isCurrentServerUrl(url)){

                val chatServer = ChatServerService.getInstance().currentChatServer
                val orgnizationName = chatServer.companyName

                url = StringUtils.appendUri(url,"token=${UserService.getInstance().currentUserToken}")
                url = StringUtils.appendUri(url,"companyName=$orgnizationName")
                url = StringUtils.appendUri(url,"chatServerId=${ChatServerService.getInstance().currentChatServerId}")

                // A URL-encoded copy of the company name is added alongside the companyName
                // parameter above.
                url +="&encodedCompanyName=${URLEncoder.encode(orgnizationName,"utf-8")}"
            }

            ARouter.getInstance().build("/oa/bluetooth_punch_card")
                    .withString("url",url).withString("title" , URLDecoder.decode(title,"utf-8"))
                    .withString("host" , URLDecoder.decode(hostName,"utf-8").takeIf { ChatServerService.getInstance().isCurrentServerUrl(it) } ?: "").navigation()
            // The new navigation has already been started, so the original route is stopped here
            // rather than continued.
            callback?.onInterrupt(null)
        }else{
            LogUtils.v(TAG,"不是蓝牙打卡 BlueToothRouteInterceptor（包括没有协议的类型），不拦截")
            callback?.onContinue(postcard)
        }
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG,"BlueToothRouteInterceptor has initialized , priority 5")
    }
}
