/*
 * Previews a file named by the intent extras "filePath" and optional "fileName", answering the
 * AbstractFilePreviewActivity queries for local path, URL, size and display name. If filePath
 * points at an existing file, its absolute path is kept in localPath and the file counts as local.
 * Otherwise the base class's downloadingFile is used. The window is marked secure,
 * stopScreenShotListen is called on pause and sharing is refused. Before display, a watermark
 * built from the current user's settings is drawn over the fl_WebView frame.
 */
package zenmeto.cn.xiaohui.nfjg

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.widget.Watermark

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractFilePreviewActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils

@Route(path = "/nfjg/CommonFilePreviewActivity")
class CommonFilePreviewActivity : AbstractFilePreviewActivity() {

    companion object {

        private const val TAG = "CommonFilePreviewActivity"

    }

    private var filePath: String? = null//文件下载地址

    private var actualFileName = ""//文件名(带扩展名)
    private var localPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needReload = false
        // The "fileName" extra wins, so localPath is only filled when that extra is absent. With
        // no fileName and an existing "/sdcard/a.pdf", the result is "a.pdf" and localPath is set.
        // With a missing file or no filePath, the result is "".
        val fileName = intent.run {
            filePath = getStringExtra("filePath")

            //优先使用传过来的fileName
            getStringExtra("fileName") ?: filePath?.let { path ->
                val file = File(path)
                if (file.exists() && file.isFile) {
                    localPath = file.absolutePath
                    file.name
                } else ""
            } ?: ""
        }

        // FLAG_SECURE blocks screenshots and blanks the window in the recent-apps view.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        displayFileName(fileName)
    }

    /**
     * A file found at start-up takes precedence over the downloaded copy, and an empty string is
     * returned when neither is known.
     */
    override fun getLocalPath(): String {
        if (localPath.isNotEmpty())
            return localPath
        return downloadingFile ?: ""
    }

    /**
     * A path found at start-up is trusted without checking the disk again, while a downloaded path
     * must still exist.
     */
    override fun isLocalFileExists(): Boolean {
        if (localPath.isNotEmpty())
            return true
        val localFile = downloadingFile ?: ""
        return if (localFile.isNotEmpty() && File(localFile).absoluteFile.exists()) {
            true
        } else false
    }

    override fun getFileUrl(): String {
        return if (filePath.isNullOrEmpty()) "" else filePath!!
    }

    /**
     * Returns -1 when filePath is missing or does not name an existing local file, so a remote URL
     * gives -1.
     */
    override fun getFileSize(): Long {
        return if (filePath.isNullOrEmpty()) -1 else {
            val file = File(filePath!!)
            if (file.exists()) file.length() else -1
        }
    }

    override fun getActualFileName(): String {
        return actualFileName
    }

    override fun downloadFinished(isSuccess: Boolean) {
        super.downloadFinished(isSuccess)
        LogUtils.v("[file preview]", "downloadFinished, isSuccess: $isSuccess")
    }

    override fun onPause() {
        super.onPause()
        stopScreenShotListen()
    }

    override fun onBeforeDisplay() {
        with(UserService.getInstance().currentUser) {
            if (isWatermarkCommonFileDisplay()) {
                // "#1A" adds a low alpha byte in front of the configured hex, so "333333" becomes
                // "#1A333333". A malformed value makes parseColor throw, and the fallback colour
                // below is used instead.
                val watermarkColor = "#1A" + isWatermarkCommonFileColor()
                val watermarkType = isWatermarkCommonFiletype()
                val isShowMobile = isWatermarkCommonFileMobile()
                // Type 1 gives the name plus the full mobile number when enabled. Type 2 adds only
                // the last four digits. Type 3 uses the company name, type 4 uses custom text, and
                // any other type gives empty text.
                val watermarkContent = when (watermarkType) {
                    1 -> { //姓名
                        if (isShowMobile) {
                            getTrueName() + getMobile()
                        } else {
                            getTrueName()
                        }
                    }
                    2 -> { //姓名加手机尾号
                        if (isShowMobile) {
                            // takeLast(4) returns the whole number if it has fewer than four
                            // characters.
                            getTrueName() + getMobile().takeLast(4)
                        } else {
                            getTrueName()
                        }
                    }
                    3 -> { //公司名
                        getCompanyName()
                    }
                    4 -> {  //自定义
                        isWatermarkCommonFileContent()
                    }
                    else -> ""
                }
                val color = try {
                    Color.parseColor(watermarkColor)
                } catch (e: IllegalArgumentException) {
                    resources.getColor(R.color.alpha_20_333333)
                }
                Watermark.getInstance().show(this@CommonFilePreviewActivity, findViewById<FrameLayout>(R.id.fl_WebView), watermarkContent, color, -40, 18)
            }
        }

    }

    override fun canShareFile(): Boolean {
        return false
    }

}
