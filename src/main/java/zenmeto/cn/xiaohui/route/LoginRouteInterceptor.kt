/*
 * Logs every route that passes and hands it on unchanged, as the second interceptor in ARouter's
 * ascending priority order.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import zenmeto.cn.xiaohui.utils.LogUtils

/**
 * 登录路由拦截器，直接放行
 */
@Interceptor(priority = 2)
class LoginRouteInterceptor : IInterceptor {
    companion object {
        const val TAG = "RouteInterceptor"
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG,"LoginRouteInterceptor , priority : 2 , process!")
        // A null postcard is passed on as null. With a null callback nothing happens, because
        // there is no callback to continue through.
        callback?.onContinue(postcard)
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG,"LoginRouteInterceptor has initialized , priority 2")
    }
}
