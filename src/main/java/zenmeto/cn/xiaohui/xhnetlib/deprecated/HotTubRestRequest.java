package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;

/**
 * Requests to the central HotTub API at {@link BuildConfig#MAIN_BASE_URL}.
 * The address is taken through {@link ServerAddress} on each request, so a server set for the run
 * after this class was loaded is still the one asked.
 */
public class HotTubRestRequest {

    public static JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host(ServerAddress.of(BuildConfig.MAIN_BASE_URL));
    }
}
