package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

/**
 * Builds requests against the cache server. Unlike ChatServerRequest, both builders return null
 * when no host can be resolved, so callers must check the result.
 */
public class CacheServerRequest {

    /**
     * HTTP request builder for Cache server with <b>default</b> host.
     *
     * @return {@link JsonRestRequest.RequestWrapper} object.
     */
    @Nullable
    public static JsonRestRequest.RequestWrapper build() {
        String host = resolveCacheServer();
        if (!TextUtils.isEmpty(host)) {
            return build(host);// Build a request with CacheServerApi.
        } else {
            return null;
        }
    }

    /**
     * Resolve and get the CacheServerApi.
     *
     * @return CacheServerApi.
     */
    @Nullable
    private static String resolveCacheServer() {
        return NetReqInitHelp.getInstance().chatServerApi.getCurrentCacheServerApi();
    }

    /**
     * HTTP request builder for Cache server with <b>custom</b> host.
     *
     * @param cacheApi cache server api
     * @return {@link JsonRestRequest.RequestWrapper} object.
     */
    @Nullable
    public static JsonRestRequest.RequestWrapper build(String cacheApi) {

        JsonRestRequest.RequestWrapper rw;

        // An empty or null argument falls back to the resolved cache server. If that is null too,
        // no request is built.
        if (TextUtils.isEmpty(cacheApi)) {
            String x = resolveCacheServer();
            rw = x != null ? new JsonRestRequest().build().host(x) : null;
        } else {
            rw = new JsonRestRequest()
                    .build()
                    .host(cacheApi);
        }

        if (rw != null) {
            // The header is added only once a host is known, so a null result never leaves a
            // half-built wrapper.
            rw.header("Oc_Chatserver_MinVersion", NetReqInitHelp.getInstance().appSecret);
            return rw;
        }

        return null;
    }
}
