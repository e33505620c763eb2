/*
 * Adds the same identifying headers as HeaderInterceptor, plus a Content-Encoding gzip header, to
 * each outgoing request before passing it down the OkHttp chain.
 */
package zenmeto.com.xhbizlib.network

import okhttp3.Interceptor
import okhttp3.Response
import zenmeto.com.xhbizlib.utils.EnvConfig

class HeaderGzipInterceptor  : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // addHeader appends rather than replaces, so a header the caller already set is sent
        // twice.
        builder.addHeader("Oc_Platform_Type", "1").addHeader("Oc_Platform_AppVersion", EnvConfig.versionName)
            .addHeader("Oc_Chatserver_MinVersion", EnvConfig.apiVersion).addHeader("newNetworkFramework", "true")
            .addHeader("Content-Encoding", "gzip")
        val request = builder.build()
        return chain.proceed(request)
    }
}
