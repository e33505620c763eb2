/*
 * Renames the recordings in the /DCIM/ScreenRecorder folder of external storage by putting an
 * underscore before each extension, then asks the media scanner to refresh. execRecordVideo drives
 * the pass. renameFilesWithSuffix renames each file and scans both its old and new paths. A final
 * scan of the whole folder runs only when something was renamed. The Boolean result tells whether
 * at least one file changed.
 */
package com.lanvalor.xhcommonlib.recordhandle

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import java.io.File
import zenmeto.cn.xiaohui.utils.LogUtils

class XiaoMiRecordVideoHandle : RecordVideoHandle {

    companion object {
        const val TAG = "XiaoMiRecordVideoHandle"

        const val SCREEN_RECORDER_DIR = "/DCIM/ScreenRecorder"
    }

    override fun execRecordVideo(context: Context): Boolean {
        val screenRecordPath = Environment.getExternalStorageDirectory().absolutePath+ SCREEN_RECORDER_DIR
        val isRenameAtLeastOneFile = renameFilesWithSuffix(context, screenRecordPath)
        if (isRenameAtLeastOneFile) {
            broadcastMediaScan(context, screenRecordPath)
        }
        return isRenameAtLeastOneFile
    }


    /**
     * 重命名指定文件夹中尚未以“_扩展名”结尾的文件，在扩展名前加上“_”。
     *
     * @param dirPath
     * ，目标文件夹的路径。
     * @return 至少对一个文件执行了重命名，返回 true。
     */
    private fun renameFilesWithSuffix(context: Context, dirPath: String): Boolean {
        val dir = File(dirPath)
        val files = dir.listFiles()
        // listFiles returns null when the path is missing or is not a directory; an existing empty
        // folder yields an empty array and ends with false below.
        if (files == null) {
            LogUtils.v(TAG, "directory is empty")
            return false
        }
        var countRenamedFile = 0
        for (file in files) {
            if (file.isFile) {
                val fileName = file.name
                // Names without a dot are left alone.
                if (fileName.lastIndexOf('.') > -1) {
                    val ext = fileName.substring(fileName.lastIndexOf('.'))
                    // Makes the pass repeatable: "rec.mp4" becomes "rec_.mp4", and on the next run
                    // "rec_.mp4" already ends with "_.mp4" and is skipped.
                    if (!fileName.endsWith("_$ext")) {
                        val newFileName = file.parent + File.separator +
                                fileName.substring(0, fileName.lastIndexOf('.')) + "_" + ext
                        // Both paths are scanned, so the media library drops the old entry and
                        // adds the renamed file.
                        if (file.renameTo(File(newFileName))) {
                            // Counted only when renameTo succeeds; a failed rename leaves the file
                            // as it was and sends no scan.
                            countRenamedFile++
                            broadcastMediaScan(context, file.path)
                            broadcastMediaScan(context, newFileName)
                        }
                    }
                }
            }
        }
        return countRenamedFile > 0
    }


    /**
     * 出现录屏文件被重命名之后，需要发送系统广播刷新媒体库。
     */
    private fun broadcastMediaScan(context: Context, path: String) {
        // An empty path sends no broadcast.
        if (!TextUtils.isEmpty(path)) {
            val mMediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // The broadcast carries the URI of the given path, a renamed file's or the directory's.
            val contentUri = Uri.fromFile(File(path))
            mMediaScanIntent.data = contentUri
            context.sendBroadcast(mMediaScanIntent)
        }
    }
}
