package zenmeto.cn.xiaohui.utils.track;

/**
 * Usage counts kept in memory between uploads by XHEventTrackerUploadService: messages and files
 * forwarded, files downloaded, and shares made from the share screen.
 */
public class EventTrackerRuntime {
    public static int msgForwardTime;
    public static int fileForwardTime;
    public static int fileDownloadTime;
    public static int shareMessageCount;
    public static int shareFileCount;
}
