/*
 * Redirects any route whose URI starts with the notice-board scheme prefix to the in-app
 * /index/notice_board path with from_home set to true. The original route is interrupted, and all
 * other routes continue. init only logs and stores the given context.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.utils.LogUtils

@Interceptor(priority = 4)
class NoticeBoardRouteInterceptor: IInterceptor {
    companion object {
        const val LOG_TAG = "NoticeBoardRouteInterceptor"
    }
    private var context: Context? = null

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(LOG_TAG, "NoticeBoardRouteInterceptor , priority : 3 , process!")
        val postcardUri=  postcard?.uri.toString()
        // The match is a case-sensitive prefix test. A null postcard yields "null" and falls
        // through to onContinue.
        val isCloudMsgUrl =  postcardUri.startsWith("xiaohui://schemas.zenmeto.cn/index/notice_board",false)
        if (isCloudMsgUrl) {
            LogUtils.v(LOG_TAG, "NoticeBoardRouteInterceptor 路由,拦截")
            ARouter.getInstance()
                .build("/index/notice_board")
                .withBoolean("from_home",true)
                .navigation()
            // The interrupt comes after the new navigation is started, so the scheme route itself
            // is not opened as well.
            callback?.onInterrupt(null)
        } else {
            LogUtils.v(LOG_TAG, "不是公告栏（包括没有协议的类型），不拦截")
            callback?.onContinue(postcard)
        }
    }
    override fun init(context: Context?) {
        LogUtils.v(LOG_TAG, "NoticeBoardRouteInterceptor has initialized , priority 4")
        this.context = context
    }

}
