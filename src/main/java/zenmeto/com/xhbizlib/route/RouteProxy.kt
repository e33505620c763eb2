/*
 * Builds webview route strings from H5 links and sends route strings through ARouter, dropping a
 * repeat of the same route that comes within 500 ms. A navigate call passes through the debounce
 * check, then the promotion intercept, then buildRouter. buildRouter takes the top activity, may
 * first request storage or location permission, and then hands a Postcard to navigateWithPostcard.
 * Both navigate overloads share the debounce fields in the companion object, so a route accepted
 * by one overload blocks the same route on the other for the window. Exceptions from dispatch are
 * caught and logged, and only the context overload also shows a toast.
 */
package zenmeto.com.xhbizlib.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.route.UserRouteService
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.com.xhbizlib.R

class RouteProxy {
    companion object {
        const val TAG: String = "RouteProxy"

        @JvmStatic
        fun convertH5LinkToRoute(h5Url: String): String {
            // The H5 link is percent-encoded with Uri.encode, so its own ?, & and = characters
            // stay inside the url parameter instead of splitting the outer query.
            var url = StringUtils.appendUri("xiaohui://schemas.zenmeto.cn/h5/webview", "url=${Uri.encode(h5Url)}")
            url = StringUtils.appendUri(url, "need_token=true")
            return url
        }

        @JvmStatic
        fun convertH5LinkToRouteAddParam(h5Url: String, param: String?): String {
            var url = StringUtils.appendUri("xiaohui://schemas.zenmeto.cn/h5/webview", "url=${Uri.encode(h5Url)}")
            url = StringUtils.appendUri(url, "need_token=true")
            // param is appended as given, without encoding; a null or empty param leaves the url
            // unchanged.
            if (!param.isNullOrEmpty()) url = StringUtils.appendUri(url, param)
            return url
        }

        @JvmStatic
        fun navigate(route: String) {
            // isBlank is checked first, so blank routes return without touching the debounce
            // state; a route that passes shouldNavigate is recorded before checkPromote, so
            // intercepted routes are debounced too.
            if (route.isBlank() || !shouldNavigate(route)) return
            LogUtils.i(TAG, "start navigate to url:$route")
            try {
                // 特殊地址逻辑拦截
                if(checkPromote(route))return
                // Routes with the scheme prefix are parsed into a Uri for ARouter, and any other
                // string is passed to build as a path.
                val isUri = route.startsWith("xiaohui://schemas.zenmeto.cn")
                // false selects plain postcard.navigation() with no context and no callback.
                buildRouter(isUri,route,false)
            } catch (e: Exception) {
                // The exception is only logged at verbose level, and the caller sees nothing.
                LogUtils.v(TAG, "navigate to url: $route failure , exception: ${e.localizedMessage}")
            }
        }

        @JvmStatic
        fun navigate(route: String,context: Context) {
            if (route.isBlank() || !shouldNavigate(route)) return
            LogUtils.i(TAG, "start navigate to url:$route")
            try {
                // 特殊地址逻辑拦截
                if(checkPromote(route))return
                val isUri = route.startsWith("xiaohui://schemas.zenmeto.cn")
                // true selects navigation with the top activity as context and a callback that
                // toasts when the route is lost.
                buildRouter(isUri,route,true)
            } catch (e: Exception) {
                // Shown for any exception thrown while checking or building the route, not for
                // routes that ARouter cannot find.
                ToastUtils.showLong("当前配置不符合规则,请联系后台管理员")
                LogUtils.v(TAG, "navigate to url: $route failure , exception: ${e.localizedMessage}")
            }
        }

        // 地址拦截
        fun checkPromote(route:String):Boolean{
            // Exact string match only, so the same route with a query string attached goes through
            // normal routing.
            if("xiaohui://schemas.zenmeto.cn/me/promotion" == route){
                // If the provider is missing or is not a UserRouteService, as? gives null and
                // gotoPromote is skipped, but true is still returned, so normal routing never
                // runs.
                val userService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
                userService?.gotoPromote()
                return true
            }
            return false
        }

        /**
         * 构建路由
          */
        private fun buildRouter(isUri:Boolean,route:String,useNavigationCallback:Boolean){
            // The top activity supplies the resources for the domain list, hosts the permission
            // request, and is passed as the navigation context.
            var context:Context = ActivityUtils.getTopActivity()
            val domainArr = context.resources.getStringArray(R.array.space_domain)
            var isSave = false
            // isSave becomes true if the route contains any entry of space_domain as a substring;
            // the loop does not stop early, but the result is the same.
            domainArr.forEach {
                if(route.contains(it)){
                    isSave = true
                }
            }
            // The domain check comes first, so a route that matches a domain and also contains
            // /me/attendance only asks for storage permission.
            if(isSave){
                // 是合法域名链接 需要进行权限检查
                val topActivity = context
                if(topActivity is BaseActivity){
                    // The postcard is built and navigated only when the listener's onRequest runs,
                    // not right away.
                    topActivity.requestStoragePermission(object : OnRequestListener{
                        override fun onRequest() {
                            navigateWithPostcard(useNavigationCallback,context,route,
                                    if (isUri) ARouter.getInstance().build(Uri.parse(route)) else ARouter.getInstance().build(route))
                        }

                    })
                }else{
                    // A top activity that is not a BaseActivity cannot ask for permission, so
                    // navigation happens at once.
                    navigateWithPostcard(useNavigationCallback,context,route,
                            if (isUri) ARouter.getInstance().build(Uri.parse(route)) else ARouter.getInstance().build(route))
                }
            }else if (route.contains("/me/attendance")) {
                val topActivity = context
                if(topActivity is BaseActivity){
                    topActivity.requestLocationPermission(object : OnRequestListener{
                        override fun onRequest() {
                            navigateWithPostcard(useNavigationCallback,context,route,
                                    if (isUri) ARouter.getInstance().build(Uri.parse(route)) else ARouter.getInstance().build(route))
                        }

                    })
                }else{
                    navigateWithPostcard(useNavigationCallback,context,route,
                            if (isUri) ARouter.getInstance().build(Uri.parse(route)) else ARouter.getInstance().build(route))
                }
            } else {
                // Routes that match neither rule are navigated without any permission request.
                navigateWithPostcard(useNavigationCallback,context,route,
                        if (isUri) ARouter.getInstance().build(Uri.parse(route)) else ARouter.getInstance().build(route))
            }
        }

        /**
         * 路由跳转
         */
        private fun navigateWithPostcard(useNavigationCallback: Boolean,context: Context,route: String,postcard:Postcard){
            if (useNavigationCallback){
                postcard.navigation(context,object :NavigationCallback{
                    override fun onLost(postcard: Postcard?) {
                        LogUtils.v(TAG, "navigate to url: $route onLost!")
                        // The toast uses the context captured from buildRouter, which is the
                        // activity that was on top when the route was built.
                        Toast.makeText(context, "当前版本不支持该应用,请升级最新版本", Toast.LENGTH_LONG).show()
                    }

                    override fun onFound(postcard: Postcard?) {
                        LogUtils.v(TAG, "navigate to url: $route onFound!")
                    }

                    override fun onInterrupt(postcard: Postcard?) {
                        LogUtils.v(TAG, "navigate to url: $route onInterrupt!")
                    }

                    override fun onArrival(postcard: Postcard?) {
                        LogUtils.v(TAG, "navigate to url: $route onArrival!")
                    }

                })
            }else{
                // Without a callback, a route that cannot be found gives no toast here.
                postcard.navigation()
            }
        }

        // 防抖相关字段
        private var lastNavigateTime = 0L
        /**
         * Starts empty, so the first non-blank route can never match it and is always accepted.
         */
        private var lastRoute: String = ""
        /**
         * Compared with a strict <, so a repeat exactly 500 ms later is allowed.
         */
        private const val DEBOUNCE_MS = 500 // 去抖动间隔

        /**
         * 判断是否需要跳转
         * @param route 目标路由地址
         * @return true-需要跳转 false-不需要跳转
         */
        private fun shouldNavigate(route: String): Boolean {
            // Example: "/a" accepted at t=1000; "/a" again at t=1400 gives 400 < 500 and is
            // rejected; "/a" at t=1500 gives 500 and is accepted; "/b" at any time is accepted and
            // replaces lastRoute.
            val currentTime = System.currentTimeMillis()
            // 如果是相同路由且在防抖间隔内，则不跳转
            if (TextUtils.equals(route, lastRoute) &&
                (currentTime - lastNavigateTime) < DEBOUNCE_MS) {
                return false
            }
            // Only accepted calls update the time, so the window always runs from the last
            // accepted navigation, not from the last attempt.
            lastNavigateTime = currentTime
            lastRoute = route
            return true
        }
    }
}
