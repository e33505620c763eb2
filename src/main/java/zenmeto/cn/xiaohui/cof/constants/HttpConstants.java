package zenmeto.cn.xiaohui.cof.constants;

import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;

/**
 * 公告板服务地址。Relative file and image paths from the notice board API are joined to these.
 */
public class HttpConstants {
    public static final String BASE_URL = ServerAddress.of("https://notice.example/");
    /**
     * Host that ChatServerRequest uses for the announcement picture query.
     */
    public static final String URL_GET_ANNOUNCEMENT = BASE_URL;
    public static final String IMAGE_BASE_URL = BASE_URL;
    public static final String FILE_BASE_URL = BASE_URL;
    public static final String FILE_URL_PREFIX = BASE_URL;
    public static final String XIAOHUI_IMAGE_HOST = BASE_URL;
}
