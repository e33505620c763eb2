package zenmeto.cn.xiaohui.im;

import java.io.File;

/**
 * Told when a message attachment download ends: errorCode 0 with the downloaded file, else the
 * error and a null file.
 */
public interface IMDownloadCompletionCallback {
    void onComplete(int errorCode, String errorMsg, File downloadFile);
}
