package zenmeto.cn.xiaohui.im.officefile.download;

import java.io.File;

/**
 * Told of an office file download's progress and outcome by DownloadUtil.
 */
public interface DownloadListener {
    /**
     * progress is a percentage (0-100); the lengths are in KB, totalLengthKb is -1 when the server
     * sends no length.
     */
    void onProgress(int progress, long downloadedLengthKb, long totalLengthKb);

    void onFinish(File file);

    void onFailed(String errMsg);
}
