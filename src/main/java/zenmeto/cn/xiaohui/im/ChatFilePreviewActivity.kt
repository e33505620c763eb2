/*
 * Shows the file attached to one chat-history record and handles its download, sharing and
 * watermark. onCreate loads the record by the id extra, turns it into a message through
 * XMPPMessageParser and keeps its SIMFileContent in fileContent. It closes the screen if the id is
 * missing, the record is absent or the content is not a file. The other intent extras are stored
 * in fields that later drive the download tip and the watermark text. The overrides answer the
 * base preview activity's questions about URL, size, name and local path, all from fileContent.
 */
package zenmeto.cn.xiaohui.im

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.getFileNameWithoutSuffix
import com.lanvalor.xhcommonlib.widget.Watermark
import java.io.File
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.cof.util.FileUtil
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

/**
 * 对聊天中发送和接收的文件进行预览
 */
class ChatFilePreviewActivity : AbstractFilePreviewActivity() {

    private var chattingAtDomain: String? = null  //使用@domain拼接
    private var targetUserName: String? = null
    private var targetNickName: String? = null
    private var isReceive: Boolean = false
    private var tipContent: String? = null
    private var isTipSent: Boolean = false
    private var groupRickName: String = ""
    private var tailNum: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // An id of 0 means the extra was never supplied. That case is rejected on the next check.
        val chatHistoryId = intent.getLongExtra(EXTRA_CHAT_HISTORY_ID, 0L)
        tipContent= intent.getStringExtra(EXTRA_TIP_CONTENT)

        if (chatHistoryId == 0L) {
            displayToast("预览文件错误")
            finish()
            return
        }
        val chatHistory = IMChatDataDao.getInstance().getById<ChatHistory>(chatHistoryId)
        if (chatHistory == null) {
            displayToast("预览文件错误")
            finish()
            return
        }
        val message = XMPPMessageParser.transform(chatHistory)
        val `object` = message.content
        if (`object` is SIMFileContent) {
            fileContent = `object`
            chattingAtDomain = intent.getStringExtra(EXTRA_CHATTING_AT_DOMAIN)
            targetUserName = intent.getStringExtra(EXTRA_TARGET_USER_NAME)
            targetNickName = intent.getStringExtra(EXTRA_TARGET_NICK_NAME)
            tailNum = intent.getStringExtra("tail_num")
            groupRickName = intent.getStringExtra(EXTRA_GROUP_RICK_NAME) ?: ""
            isReceive = intent.getBooleanExtra(EXTRA_IS_RECEIVE, false)
            var fileName = fileContent?.fileName
            val fSize = fileContent?.size?.toDouble() ?: 0.0
            val fInfo = FileUtil.getFormatSize(fSize)
            // The subtitle is the formatted size, followed by "来自 <nick>" only when the sender
            // nickname is non-empty.
            displayFileName(fileName, if (TextUtils.isEmpty(message.targetUserNickName)) fInfo else "${fInfo}来自 ${message.targetUserNickName}"
                    , DateUtils.getDateTime(message.createTime)
            )
        } else {
            displayToast("预览文件错误")
            finish()
        }

    }

    /**
     * Forwards the same record as a one-item list with requestCode 3. If the record can no longer
     * be found, nothing is started.
     */
    override fun share() {
        val intent = Intent(this@ChatFilePreviewActivity, ShareConversationListActivity::class.java)
        val chatHistory = IMChatDataDao.getInstance().getById<ChatHistory>(fileContent?.chatHistoryId)
        val chatHistoryList = ArrayList<ChatHistory>()
        chatHistory?.let {
            chatHistoryList.add(it)
            val bundle = Bundle()
            bundle.putSerializable("chatHistory", chatHistoryList)
            intent.putExtra("bundle", bundle)
            intent.putExtra("isFromForwarding", true)
            startActivityForResult(intent, 3)
        }

    }

    /**
     * The download item is always consumed. The saved-path toast appears only when the local file
     * already exists.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        if (item.itemId == R.id.download_file) {
            if (isLocalFileExists()) {
                displayToast("文件已保存至${fileContent?.localPath}目录")
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getLocalPath(): String? {
        return fileContent?.localPath
    }

    /**
     * An empty or null path short-circuits before a File is built.
     */
    override fun isLocalFileExists(): Boolean {
        val localPath = localPath
        return !TextUtils.isEmpty(localPath) && File(localPath).exists()
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onPreExecute(contentLength: Long) {
        val fileUrl = fileUrl
        if (!TextUtils.isEmpty(fileUrl)) {
            val breakPoint = getBreakPoint(fileUrl)
            if (breakPoint != null)
                progressBar!!.max = ((contentLength + breakPoint) / 1024).toInt()
            else
                progressBar!!.max = (contentLength / 1024).toInt()
        }
    }

    /**
     * On success the downloaded file is written back to the record first. The tip is sent only for
     * received files.
     */
    override fun downloadFinished(isSuccess: Boolean) {
        if (isSuccess) {
            fileContent?.updateIntoDb(downloadingFile)
        }
        if (isSuccess && isReceive) {
            // isTipSent limits the tip to one per activity instance, even if downloadFinished runs
            // again.
            if (!isTipSent) {
                isTipSent = true
                val user = UserService.getInstance().currentUser
                // Name priority: a non-empty tipContent wins. Failing that, a non-empty
                // groupRickName is used. Otherwise the current user's trueName is used.
                var tipMsg: String? = user.trueName
                if(TextUtils.isEmpty(tipContent)) {
                    if(!TextUtils.isEmpty(groupRickName)){
                        tipMsg=groupRickName
                    }
                }else{
                    tipMsg= tipContent
                }
                // The suffix is chosen on null, not on empty. An empty tipContent therefore uses a
                // name but still gets "下载了文件".
                tipMsg+= if (tipContent==null ) "下载了你发送的文件" else "下载了文件"
                // The file name is appended in double quotes. For example, groupRickName "Ops"
                // with no tipContent gives Ops下载了你发送的文件"report.pdf".
                val tips = "${tipMsg as String}\"${fileContent?.fileName}\""

                FileDownloadedService.getInstance().sendTips(tips
                        , if (StringUtils.isNotBlank(chattingAtDomain)) {
                    2
                } else {
                    1
                }, chattingAtDomain, targetUserName, { LogUtils.v(TAG, "$tips sendTips success!") }
                ) { errCode, errMsg -> Log.e(TAG, "sendTips failed $errCode $errMsg") }
            }
        }
    }

    override fun getFileUrl(): String? {
        if (null != fileContent) {
            return fileContent?.fileUrl
        }
        return null
    }

    /**
     * Returns 0 when there is no file content or its size is null.
     */
    override fun getFileSize(): Long {
        return if (null != fileContent) {
            fileContent?.size ?: 0L
        } else 0

    }

    /**
     * The file name without its suffix, or "" when unavailable.
     */
    override fun getActualFileName(): String {
        return if (null != fileContent) {
            fileContent?.fileName?.getFileNameWithoutSuffix() ?: ""
        } else ""
    }

    override fun canShareFile(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        stopScreenShotListen()
    }

    override fun onBeforeDisplay() {
        val currentUser = UserService.getInstance().currentUser
        // The watermark is drawn only when the current user's setting enables it.
        if (currentUser.isWatermarkCommonFileDisplay) {
            // Prefixes alpha 1A, so a six-digit colour setting becomes an #AARRGGBB string for
            // Color.parseColor.
            val WATERMARK_COMMON_FILE_COLOR = "#1A" + currentUser.isWatermarkCommonFileColor
            val watermarkCommonFiletype = currentUser.isWatermarkCommonFiletype
            //是否显示手机号
            val mobile = currentUser.isWatermarkCommonFileMobile
            var WATERMARK_COMMON_FILECONTENT = currentUser.isWatermarkCommonFileContent
            when (watermarkCommonFiletype) {
                // Type 1 uses the peer's nickname for received files and the user's own trueName
                // for sent ones. tailNum is appended when the mobile flag is set.
                1 -> { //以名字去显示
                    WATERMARK_COMMON_FILECONTENT = if (mobile) {
                        if (isReceive) {
                            //名字+手机号
                            targetNickName + tailNum
                        } else currentUser.trueName + tailNum
                    } else {
                        if (isReceive) {
                            //名字
                            targetNickName
                        } else
                            currentUser.trueName
                    }
                }
                //以真实姓名显示
                //判断是否显示手机号
                2 -> WATERMARK_COMMON_FILECONTENT = if (mobile) {
                    //姓名+手机号后四位
                    currentUser.trueName + currentUser.mobile.takeLast(4)
                } else {
                    //姓名
                    currentUser.trueName
                }
                3 -> {
                    WATERMARK_COMMON_FILECONTENT = currentUser.companyName
                }
                // Type 4 keeps the content text from the user's settings unchanged. Any type other
                // than 1 to 4 clears it.
                4 -> {
                }
                else -> WATERMARK_COMMON_FILECONTENT = ""
            }
            // A colour string that fails to parse falls back to the alpha_20_333333 resource.
            val colorInt: Int = try {
                Color.parseColor(WATERMARK_COMMON_FILE_COLOR)
            } catch (e: IllegalArgumentException) {
                this.resources.getColor(R.color.alpha_20_333333)
            }
            //文件预览界面
            Watermark.getInstance().show(this, findViewById<FrameLayout>(R.id.fl_WebView),
                    WATERMARK_COMMON_FILECONTENT, colorInt, -40, 18)
        }
    }

    companion object {

        private val TAG = ChatFilePreviewActivity::class.java.simpleName


        /**
         * Intent keys read in onCreate. The tail number is read under the literal "tail_num", not
         * a constant here.
         */
        const val EXTRA_CHAT_HISTORY_ID = "chatHistoryId"
        const val EXTRA_CHATTING_AT_DOMAIN = "chattingAtDomain"
        const val EXTRA_TARGET_USER_NAME = "targetUserName"
        const val EXTRA_TARGET_NICK_NAME = "targetNickName"
        const val EXTRA_IS_RECEIVE = "IS_RECEIVE"
        const val EXTRA_TIP_CONTENT = "tip_content_a"
        const val EXTRA_GROUP_RICK_NAME = "groupRickName"

    }


}
