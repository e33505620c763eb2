package zenmeto.cn.xiaohui.videomeeting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zenmeto.cn.xiaohui.videomeeting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String MEETING_WEB_CHAT_URL_FORMAT = "https://chat.vendor.example/#/chatmeeting?token=%s&roomId=%s&companyName=%s&audience=%s";
  public static final String MEETING_BASE_URL = "https://meeting.vendor.example";
  public static final String MEETING_DISCUSS_URL_FORMAT = "https://meeting.vendor.example/meeting-web/index.html/#/discuss?key=%s&userName=%s";
  public static final String MEETING_WEBSOCKET_URL = "wss://meeting.vendor.example/connection";
}
