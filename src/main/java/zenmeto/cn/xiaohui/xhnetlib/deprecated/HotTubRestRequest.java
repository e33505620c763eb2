package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;

/**
 * Requests to the central HotTub API at {@link BuildConfig#MAIN_BASE_URL}.
 */
public class HotTubRestRequest {

    public static JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host(BuildConfig.MAIN_BASE_URL);
    }
}
