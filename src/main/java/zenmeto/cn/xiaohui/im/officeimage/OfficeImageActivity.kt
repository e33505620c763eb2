/*
 * Previews a file or image attachment from a stored chat message, with screenshots blocked and an
 * optional watermark. initData loads the chat record by the id in the intent, parses it, and shows
 * name, size, sender and time. Unless something already exists at the office agent path, it asks
 * the presenter to fetch the file and shows a progress bar. The presenter then calls showProgress
 * and finally onFinish, which stores the local file, its extension and its path. The preview
 * button reads that state to display the file, and leaving by back or closeActivity deletes the
 * downloaded copy.
 */
package zenmeto.cn.xiaohui.im.officeimage

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.Watermark

import java.io.File

import kotlinx.android.synthetic.main.activity_office_image.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseTitleMvpActivity
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.cof.util.FileUtil
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil
import zenmeto.cn.xiaohui.im.smack.IMImageContent
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.utils.PhotoViewPro

class OfficeImageActivity : BaseTitleMvpActivity<OfficeImageProtocol.Presenter>(), OfficeImageProtocol.View {

    private var fileContent: SIMFileContent? = null
    private var imageContent: IMImageContent? = null
    private var targetUserName: String? = null
    private var targetNickName: String? = null
    private var tailNum: String? = null
    private var isReceive: Boolean = false
    /**
     * Set only by onFinish; the preview button shows nothing while it is null.
     */
    private var localFile: File? = null
    /**
     * Extension including the dot, for example ".gif" for a path ending in photo.gif; it decides
     * between the GIF view and the photo view.
     */
    private var extName: String? = null
    /**
     * Path of the downloaded copy, deleted on exit; it stays empty until a download finishes.
     */
    private var cachePath = ""

    override fun initPresenter(): OfficeImageProtocol.Presenter {
        return OfficeImagePresenter(this)
    }

    override fun getContentView(): View {
        return initContentView(getString(R.string.user_im_file_preview), R.layout.activity_office_image, true)
    }

    override fun initData() {
        setViewTopRoundWhite()
        //chatHistoryId
        val chatHistoryId = intent.getLongExtra(CHAT_HISTORY_ID_KEY, 0)
        targetUserName = intent.getStringExtra("targetUserName")
        targetNickName = intent.getStringExtra("targetNickName")
        tailNum = intent.getStringExtra("tail_num")
        isReceive = intent.getBooleanExtra("IS_RECEIVE", false)
        // A missing extra reads as 0, so 0 is treated as no record and the screen closes.
        if (chatHistoryId == 0L) {
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        val chatHistory = IMChatDataDao.getInstance().getById(chatHistoryId)
        if (chatHistory == null) {
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }

        // Blocks screenshots and display on non-secure screens, applied only once a valid record
        // has been found.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val message = XMPPMessageParser.transform(chatHistory)
        when (val content = message.content) {
            is SIMFileContent -> {
                fileContent = content
                val fileName: String? = fileContent?.fileName
                val size = fileContent?.size
                var fileDescription: String? = size?.let { FileUtil.getFormatSize(it) }
                // The group name is read under the extra key "groupRickName" and is used only when
                // the message has no sender nickname.
                groupNickName = intent.getStringExtra("groupRickName") ?: ""
                // The sender nickname takes priority over the group name; for example, a size text
                // "1.2MB" from sender X gives "1.2MB来自 X".
                fileDescription = if (!TextUtils.isEmpty(message.targetUserNickName)) {
                    fileDescription + "来自 " + message.targetUserNickName
                } else if (!TextUtils.isEmpty(groupNickName)) {
                    fileDescription + "来自 " + groupNickName
                } else
                    fileDescription
                showFileInfo(
                    fileName,
                    fileDescription,
                    DateUtils.getDateTime(message.createTime)
                )
                // The fetch and the progress bar start only when nothing exists yet at the office
                // agent path; the file name is passed as the second argument.
                if (isFileDownloaded().not()) {
                    fileContent?.fileUrl?.let { fileUrl ->
                        fileName?.let {
                            presenter.getFileKey(fileUrl, it)
                        }
                    }
                    progressBar.visibility = View.VISIBLE
                }
            }
            is IMImageContent -> {
                imageContent = content
                // For images, the localized picture label is passed as the file name, both to
                // showFileInfo, which also picks the type icon from it, and to the fetch request.
                val pictureTypeName = getString(R.string.group_search_type_picture)
                showFileInfo(
                    pictureTypeName,
                    if (!TextUtils.isEmpty(message.targetUserNickName)) "来自 " + message.targetUserNickName else "",
                    DateUtils.getDateTime(message.createTime)
                )
                if (isFileDownloaded().not()) {
                    imageContent?.imageURL?.let { url ->
                        pictureTypeName?.let {
                            presenter.getFileKey(url, it)
                        }
                    }
                    progressBar.visibility = View.VISIBLE
                }
            }
            else -> {
                displayToast(getString(R.string.office_file_error))
                finish()
            }
        }

        setupPreviewButton()
    }

    private fun setupPreviewButton() {
        // Works only after onFinish has set localFile. It hides the info block and the button,
        // shows the preview container, and draws the watermark first.
        btnPreview.setOnClickListener {
            if (localFile != null) {
                val currentUser = UserService.getInstance().currentUser

                fileShowWatermark()

                rl_fileContainer.visibility = View.GONE
                btnPreview.visibility = View.GONE
                flWebView.visibility = View.VISIBLE
                // The extension match is exact and case-sensitive, so ".GIF" goes to the photo
                // view.
                if (!TextUtils.isEmpty(extName) && extName == GIF_EXT) {
                    imgGif.visibility = View.VISIBLE
                    Glide.with(this)
                        .asGif()
                        .load(localFile)
                        .into(imgGif)
                } else {
                    officePhotoView.visibility = View.VISIBLE
                    officePhotoView.setImage(localFile)
                }
            } else {
                displayToast(getString(R.string.user_im_group_file_error))
            }
        }
    }

    /**
     * An empty description or time hides its row; an empty name keeps the layout's text, but the
     * type icon is still looked up from the name.
     */
    private fun showFileInfo(fileName: String?, description: String?, time: String?) {
        if (!TextUtils.isEmpty(fileName)) {
            tvFileName.text = fileName
        }
        if (TextUtils.isEmpty(description)) {
            tvFileDescription.visibility = View.GONE
        } else {
            tvFileDescription.text = description
        }
        if (TextUtils.isEmpty(time)) {
            tvFileTime.visibility = View.GONE
        } else {
            tvFileTime.text = time
        }

        Glide.with(this)
            .load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), fileName))
            .into(ivFileTypeIcon)
    }

    /**
     * True only when FileOfficeUtil.agentPath is non-empty and a file or directory exists there.
     */
    private fun isFileDownloaded(): Boolean {
        val path = FileOfficeUtil.agentPath
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val localPath = File(path)
        return localPath.exists()
    }

    override fun showProgress(progress: Int) {
        progressBar.progress = progress
    }

    private var groupNickName: String = ""
    override fun onFinish(path: File) {
        localFile = path
        val absolutePath = path.absolutePath
        cachePath = absolutePath
        // Takes everything from the last dot onward, for example "/cache/report.pdf" gives ".pdf".
        extName = absolutePath.substring(absolutePath.lastIndexOf("."))

        displayToast(getString(R.string.office_file_download_finish))
        progressBar.visibility = View.GONE
    }

    override fun showToastMsg(msg: String) {
        displayToast(msg)
    }

    /**
     * Back and closeActivity both delete the cached copy, so the preview file is not kept after
     * leaving.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        LogUtils.i(TAG, "onBackPressed  : ")
        FileOfficeUtil.deleteFile(cachePath)
    }

    override fun closeActivity() {
        LogUtils.i(TAG, "dispatchKeyEvent  : ")
        FileOfficeUtil.deleteFile(cachePath)
        super.closeActivity()
    }

    /**
     * 文件预览显示水印
     */
    fun fileShowWatermark() {
        val currentUser = UserService.getInstance().getCurrentUser()
        if (currentUser.isWatermarkOfficeFileDisplay) { //开关是开
            // The prefix puts alpha 0x1A (26 of 255) before the stored RGB, for example "FF0000"
            // becomes "#1AFF0000". A value that does not parse falls back to the alpha_20_333333
            // color resource below.
            var alpha = "#1A" + currentUser.isWatermarkOfficeFileColor //水印透明度XX + 水印颜色#000000
            var colorIndex = currentUser.isWatermarkOfficeFiletype  //水印内容的索引 1：姓名 2：姓名 3：公司 4：自定义
            var isMobile = currentUser.isWatermarkOfficeFileMobile  //水印是否后缀手机号
            var content = currentUser.isWatermarkOfficeFileContent  //自定义水印内容
            var titleStr: String? = content


            //判断类型显示的内容
            when (colorIndex) {
                // Type 1 shows the chat partner's nickname when receiving and the current user's
                // real name otherwise, with tailNum from the intent appended when the mobile flag
                // is set.
                1 -> { //姓名
                    titleStr = if (isMobile) {
                        if (isReceive) {
                            targetNickName + tailNum
                        } else currentUser.trueName + tailNum
                    } else {
                        if (isReceive) {
                            targetNickName
                        } else currentUser.trueName
                    }
                }
                2 -> {

                    // Type 2 always uses the current user's name and appends the last four
                    // characters of the mobile number, or the whole number if it is shorter.
                    titleStr = if (isMobile) {
                        currentUser.trueName + currentUser.mobile.takeLast(4)
                    } else {
                        currentUser.trueName
                    }
                }
                3 -> { //公司
                    titleStr = currentUser.companyName
                }
                // Type 4 keeps the custom content assigned above; any unknown type gives an empty
                // watermark text.
                4 -> {

                }
                else -> titleStr = ""
            }

            val color: Int = try {
                Color.parseColor(alpha)
            } catch (e: IllegalArgumentException) {
                resources.getColor(R.color.alpha_20_333333)
            }

            // The watermark is drawn over flWebView, the container made visible for the preview.
            Watermark.getInstance()
                .show(
                    this,
                    flWebView,
                    titleStr,
                    color,
                    -40,
                    18
                )
        }
    }

    companion object {
        const val TAG = "OfficeImageActivity"
        const val CHAT_HISTORY_ID_KEY = "chatHistoryId"
        const val GIF_EXT = ".gif"
    }

}
