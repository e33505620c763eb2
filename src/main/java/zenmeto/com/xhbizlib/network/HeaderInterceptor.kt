/*
 * Adds fixed platform headers and the app and API versions from EnvConfig to every outgoing
 * request, then continues the OkHttp chain with the rebuilt request.
 */
package zenmeto.com.xhbizlib.network

import okhttp3.Interceptor
import okhttp3.Response
import zenmeto.com.xhbizlib.utils.EnvConfig

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // The versions are read from EnvConfig on each request, so a change there shows up in the
        // next call.
        builder.addHeader("Oc_Platform_Type", "1").addHeader("Oc_Platform_AppVersion", EnvConfig.versionName)
            .addHeader("Oc_Chatserver_MinVersion", EnvConfig.apiVersion).addHeader("newNetworkFramework", "true")
        val request = builder.build()
        return chain.proceed(request)
    }
}
