package zenmeto.com.xhbizlib.utils;

/**
 * 环境配置：应用启动时写入的版本与接口信息，供请求头和服务地址使用。
 */
public class EnvConfig {
    public static boolean isDebug;
    public static int versionCode;
    /**
     * Sent as the Oc_Platform_AppVersion header.
     */
    public static String versionName = "";
    /**
     * Sent as the Oc_Chatserver_MinVersion header.
     */
    public static String apiVersion = "";
    /**
     * Base address of the appcc service.
     */
    public static String appccUrl = zenmeto.cn.xiaohui.xhnetlib.ServerAddress.of("https://api.example/");
}
