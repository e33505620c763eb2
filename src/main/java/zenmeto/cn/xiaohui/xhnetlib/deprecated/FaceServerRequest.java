package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;

/**
 * Requests to the face recognition API at {@link BuildConfig#FACE_SERVER_URL}.
 */
public class FaceServerRequest {

    public static JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host(BuildConfig.FACE_SERVER_URL);
    }
}
