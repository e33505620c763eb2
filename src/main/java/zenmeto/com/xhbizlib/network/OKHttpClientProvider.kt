/*
 * Builds OkHttp clients on first request and caches them by the two flags, so at most four clients
 * exist. Every caller with the same flags shares one client and its connection pool.
 */
package zenmeto.com.xhbizlib.network

import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import zenmeto.com.xhbizlib.network.interceptor.Level
import zenmeto.com.xhbizlib.network.interceptor.LoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * OkHttp clients for the Retrofit services: the app's headers (gzip or not), the token check and,
 * when asked, request and response logging. One client per combination, shared.
 */
object OKHttpClientProvider {
    private const val TIMEOUT_SECONDS = 30L
    private val clients = HashMap<String, OkHttpClient>()

    @JvmStatic
    @Synchronized
    fun getRemoteSensing(isGzip: Boolean, enableLog: Boolean): OkHttpClient {
        return clients.getOrPut("${isGzip}_$enableLog") {
            val builder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(if (isGzip) HeaderGzipInterceptor() else HeaderInterceptor())
                .addInterceptor(TokenInterceptor())
            // The logger is added after the header and token interceptors, so the request it logs
            // already carries the changes those interceptors made.
            if (enableLog) {
                builder.addInterceptor(
                    LoggingInterceptor.Builder()
                        .loggable(true)
                        .setLevel(Level.BODY)
                        .log(Platform.INFO)
                        .tag("OKHttpClientProvider")
                        .build()
                )
            }
            builder.build()
        }
    }
}
