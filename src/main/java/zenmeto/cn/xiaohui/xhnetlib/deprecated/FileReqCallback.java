package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Receives the result of a file download.
 */
public interface FileReqCallback {
    void callback(FileResponse response);
}
