/*
 * Rewrites requests that carry a Domain-Name header: the last header value picks a base URL from
 * RetrofitUrlManager, and that URL's scheme, host and port replace the request's own while path
 * and query stay. Requests without the header pass through unchanged.
 */
package zenmeto.cn.xiaohui.cof.http

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 动态修改BaseUrl
 */
class BaseUrlInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        val originHttpUrl = origin.url()

        val builder = origin.newBuilder()
        val dmList = origin.headers(RetrofitUrlManager.DOMAIN_NAME)
        return if (dmList.isNotEmpty()) {
            // The header is stripped so the routing marker is not sent on to the server.
            builder.removeHeader(RetrofitUrlManager.DOMAIN_NAME)

            val domainName= dmList.filterNotNull().last()

            val baseUrl = RetrofitUrlManager.getDomainInfo(domainName)

            // An unknown key gives an empty string, which HttpUrl.parse turns into null, so every
            // part keeps its original value.
            val parseUrl = HttpUrl.parse(baseUrl)
            val newUrl = originHttpUrl.newBuilder()
                    .scheme(parseUrl?.scheme() ?: originHttpUrl.scheme())
                    .host(parseUrl?.host() ?: originHttpUrl.host())
                    .port(parseUrl?.port() ?: originHttpUrl.port())
                    .build()
            chain.proceed(builder.url(newUrl).build())

        } else {
            chain.proceed(origin)
        }
    }
}
