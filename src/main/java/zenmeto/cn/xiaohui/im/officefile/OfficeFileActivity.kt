/*
 * Previews an office file attached to a chat message. onCreate loads the message by its
 * "chatHistoryId" extra, parses it and requires SIMFileContent; otherwise it shows an error toast
 * and finishes. If no local copy exists at FileOfficeUtil.agentPath, it creates an
 * OfficeFilePresenter and requests a file key, and the progress bar follows showProgress until
 * onFinish. The window is secured against capture, a watermark built from the current user's
 * settings is drawn before display, and the downloaded copy is deleted on both back paths.
 */
package zenmeto.cn.xiaohui.im.officefile

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.lanvalor.xhcommonlib.utils.getFileNameWithoutSuffix
import com.lanvalor.xhcommonlib.widget.Watermark

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.cof.util.FileUtil
import zenmeto.cn.xiaohui.im.AbstractFilePreviewActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils

class OfficeFileActivity : AbstractFilePreviewActivity(), OfficeFileProtocol.View {
    /**
     * These intent extras mainly feed the watermark text for type 1, where receive decides whose
     * name is shown.
     */
    private var chattingDomain: String? = null
    private var targetUserName: String? = null
    private var targetNickName: String? = null
    private var tailNum: String? = null
    private var receive = false
    private var tipContent: String? = null

    private lateinit var presenter: OfficeFilePresenter
    /**
     * Stays empty until onFinish stores the download path, which both back handlers then delete.
     */
    private var downloadedPath = "";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // A missing extra defaults to 0, which is treated the same as a bad id.
        val id = intent.getLongExtra("chatHistoryId", 0)
        tipContent = intent.getStringExtra("tip_content_a")
        if (id == 0L) {
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        val chatMessage = IMChatDataDao.getInstance().getById(id)
        if (chatMessage == null) {
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        // FLAG_SECURE keeps the previewed content out of screenshots and screen recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        hideActions = true
        val xmppMessage = XMPPMessageParser.transform(chatMessage)
        if (xmppMessage.content is SIMFileContent) {
            fileContent = xmppMessage.content as SIMFileContent?
            chattingDomain = intent.getStringExtra("chattingAtDomain")
            targetUserName = intent.getStringExtra("targetUserName")
            targetNickName = intent.getStringExtra("targetNickName")
            tailNum = intent.getStringExtra("tail_num")
            receive = java.lang.Boolean.valueOf(intent.getBooleanExtra("IS_RECEIVE", false))
            val fileName = fileContent?.fileName
            val formatSize: String? = fileContent?.size?.let { FileUtil.getFormatSize(it) }
            // The second line is the formatted size, with "来自 " and the sender's nickname appended
            // only when that nickname is non-empty.
            displayFileName(fileName, if (TextUtils.isEmpty(xmppMessage.targetUserNickName)) formatSize else formatSize + "来自 " + xmppMessage.targetUserNickName, DateUtils.getDateTime(xmppMessage.createTime))
            // A download starts only when showVideo finds no existing file at the agent path.
            if (!showVideo()) {
                if (fileContent != null) {
                    // The presenter gets this activity as its view, so progress and completion
                    // come back through showProgress and onFinish.
                    presenter = OfficeFilePresenter(this, fileContent!!, this)
                }
                if (fileContent?.fileUrl!=null){
                    presenter.getFileKey(fileContent!!.fileUrl!!)
                }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
        } else {
            displayToast(getString(R.string.office_file_error))
            finish()
        }
    }

    /**
     * Returns the file name without its suffix, or "" when the name is absent or the suffix helper
     * returns null.
     */
    override fun getActualFileName(): String {
        return if (fileContent?.fileName != null) {
            fileContent!!.fileName!!.getFileNameWithoutSuffix()
                    ?: ""
        } else {
            ""
        }
    }

    override fun getFileUrl(): String? {
        return fileContent?.fileUrl
    }

    override fun getFileSize(): Long {
        // -1 signals an unknown size.
        return fileContent?.size ?: -1
    }

    override fun getLocalPath(): String? {
        return FileOfficeUtil.agentPath
    }

    /**
     * Only checks that the path is non-empty; unlike showVideo, it does not check that the file is
     * on disk.
     */
    override fun isLocalFileExists(): Boolean {
        val agentPath = FileOfficeUtil.agentPath
        return !TextUtils.isEmpty(FileOfficeUtil.agentPath)
    }

    /**
     * True only when agentPath is non-empty and a file exists there.
     */
    private fun showVideo(): Boolean {
        val agentPath = FileOfficeUtil.agentPath
        return if (TextUtils.isEmpty(agentPath)) {
            false
        } else File(agentPath).exists()
    }

    override fun showProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
    }

    override fun onFinish(path: String) {
        downloadedPath = path;
        displayToast(getString(R.string.office_file_download_finish))
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun showToastMsg(msg: String) {
        displayToast(msg)
    }

    /**
     * onBackPressed and onBeforeBack both delete downloadedPath, so the local copy is removed
     * whichever back path fires.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        LogUtils.i(TAG, "onBackPressed  : ")
        FileOfficeUtil.deleteFile(downloadedPath)
    }

    override fun onBeforeBack() {
        LogUtils.i(TAG, "dispatchKeyEvent  : ")
        FileOfficeUtil.deleteFile(downloadedPath)
    }

    /**
     * Runs only when the user's watermark display flag is set. The stored color value is prefixed
     * with "#1A", an alpha of 26/255, so a value of 333333 becomes #1A333333. If parseColor
     * rejects the result, a fixed 20% gray resource is used instead.
     */
    override fun onBeforeDisplay() {
        val user = UserService.getInstance().currentUser
        if (user.isWatermarkOfficeFileDisplay) {
            val alph = user.isWatermarkOfficeFileColor
            val alpha = "#1A$alph"
            val type = user.isWatermarkOfficeFiletype
            val isMobile = user.isWatermarkOfficeFileMobile
            val content = user.isWatermarkOfficeFileContent
            // watermark text by type: 1 name (+ tail number), 2 name (+ last four mobile digits), 3 company, 4 custom content
            val textContent = when (type) {
                2 -> {
                    if (isMobile) user.trueName + user.mobile.takeLast(4) else user.trueName
                }
                3 -> user.companyName
                4 -> content
                // When the file was received, the other party's nickname replaces the current
                // user's name; with the mobile flag, tailNum is appended in both cases.
                1 -> {
                    if (isMobile) {
                        (if (receive) targetNickName + tailNum else user.trueName + tailNum)
                    } else {
                        (if (receive) targetNickName else user.trueName)
                    }
                }
                else -> ""
            }
            val color: Int
            color = try {
                Color.parseColor(alpha)
            } catch (e: IllegalArgumentException) {
                resources.getColor(R.color.alpha_20_333333)
            }
            // The watermark is drawn over the fl_WebView container holding the preview.
            Watermark.getInstance().show(this,
                    findViewById<FrameLayout>(R.id.fl_WebView),
                    textContent,
                    color,
                    -40, 18)
        }
    }

    /**
     * Stops the base class screenshot listener whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        stopScreenShotListen()
    }


    companion object {

        const val TAG = "OfficeFileActivity"
    }
}
