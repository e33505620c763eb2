/*
 * Drives the floating window's download progress UI from a progress-reporting response body.
 * onPreExecute stores the content length, and each update then posts its work to the progress
 * container's UI thread. That work either advances the bar or, once done, sets it to 100 and opens
 * the file from the meeting cache path. Errors also post to the UI thread: they show a toast, hide
 * the progress container and show the unknown-file panel.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils

class DownloadNetFileListener(internal val listener:FloatWindowViewInitListener,internal val fileName:String):ProgressResponseBody.ProgressListener {
    /**
     * This stays 0 until onPreExecute runs. It also stays 0 or below when the length is unknown,
     * and in that case update uses the stepping branch.
     */
    internal var totalSize = 0L
    override fun onPreExecute(contentLength: Long) {
        totalSize = contentLength
    }

    override fun update(totalBytes: Long, done: Boolean) {
        listener.progressContainer.post (object :Runnable {
            override fun run() {
                if (done){
                    // Opening the file assumes the download was saved under fileName in the
                    // meeting cache directory.
                    listener.downloadProgressBar.progress = 100
                    val path = EnvironmentUtils.getMeetingCachePath(listener.appContext)
                    listener.openLocalFile(fileName, path)
                }else{
                    listener.progressContainer.visibility = View.VISIBLE
                    var progress = listener.downloadProgressBar.progress
                    // With a known size the value is proportional: 512 of 2048 bytes gives 25.
                    // With an unknown size the bar moves up 5 per update while it is at 95 or
                    // less, so it stops at 100.
                    if (totalSize > 0) {
                        progress = (totalBytes * 100 / totalSize).toInt()
                    } else if (progress <= 95) {
                        progress += 5
                    }
                    listener.downloadProgressBar.progress = progress
                }
            }

        })

    }

    override fun onError(msg: String) {
        listener.progressContainer.post(object : Runnable {
            override fun run() {
                ToastUtils.showShort(R.string.meeting_open_file_error)
                listener.progressContainer.visibility = View.GONE
                listener.showUnknownFilePanel()
            }

        })


    }
}
