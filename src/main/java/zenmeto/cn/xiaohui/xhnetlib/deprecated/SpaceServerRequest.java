/*
 * Creates JSON request wrappers aimed at the space server, whose address comes from the chat
 * server API registered through NetReqInitHelp.init unless the caller supplies one.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class SpaceServerRequest {

    public static JsonRestRequest.RequestWrapper build() {
        String api = resolveSpaceServerApi();
        return build(api);
    }

    private static String resolveSpaceServerApi() {
        return NetReqInitHelp.getInstance().chatServerApi.getSpaceServerApi();
    }

    public static JsonRestRequest.RequestWrapper build(String spaceServerApi) {
        String host = spaceServerApi;
        // A null or empty address falls back to the registered one.
        if (TextUtils.isEmpty(host)) {
            host = resolveSpaceServerApi();
        }
        return new JsonRestRequest().build().host(host);
    }
}
