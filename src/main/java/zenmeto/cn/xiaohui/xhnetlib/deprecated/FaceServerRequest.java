package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;

/**
 * Requests to the face recognition API at {@link BuildConfig#FACE_SERVER_URL}.
 * The address is taken through {@link ServerAddress} on each request, so a server set for the run
 * after this class was loaded is still the one asked.
 */
public class FaceServerRequest {

    public static JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host(ServerAddress.of(BuildConfig.FACE_SERVER_URL));
    }
}
