package zenmeto.cn.xiaohui.xhnetlib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zenmeto.cn.xiaohui.xhnetlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String MAIN_BASE_URL = ServerAddress.of("https://main.vendor.example");
  public static final String FACE_SERVER_URL = ServerAddress.of("https://vision.vendor.example");
  public static final String SPACE_SERVER_URL = "https://storage.vendor.example";
  public static final String CHAT_SERVER_URL = "https://messaging.vendor.example";
}
