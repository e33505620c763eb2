/*
 * Runs first among the interceptors and rewrites a postcard's path when it matches a key in the
 * mapping table. The matching path is replaced by the mapped value and the postcard continues. A
 * postcard with no match continues unchanged.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import zenmeto.cn.xiaohui.utils.LogUtils

@Interceptor(priority = 1)
class MappingRouteInterceptor : IInterceptor {
    companion object {
        const val TAG = "RouteInterceptor"
    }

    /**
     * Keys are source paths and values are target paths; mutableMapOf keeps insertion order, so
     * the earliest added matching key wins.
     */
    private val mappings = mutableMapOf<String, String>()

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG,"MappingRouteInterceptor , priority : 1 , process!")
        if (postcard == null || callback == null) {
            return
        }
        rewritePath(postcard, callback)
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG,"MappingRouteInterceptor has initialized , priority 1")
    }

    private fun rewritePath(postcard: Postcard, callback: InterceptorCallback) {
        for (mapping in mappings) {
            // A path carrying the deep-link scheme prefix is compared with the prefix plus the
            // key. With key "/a/b", both "/a/b" and that prefix followed by "/a/b" match.
            val intent = if (postcard.path.startsWith("xiaohui://schemas.zenmeto.cn")) {
                "xiaohui://schemas.zenmeto.cn" + mapping.key == postcard.path
            }else
                mapping.key == postcard.path

            if (intent) {
                val from = mapping.key
                val to = mapping.value
                postcard.path = to
                LogUtils.v(TAG,from + " change to " + to)
                callback.onContinue(postcard)
                // Returns right after continuing, so a postcard is rewritten at most once and
                // onContinue is called exactly once.
                return
            }
        }
        callback.onContinue(postcard)
    }
}
