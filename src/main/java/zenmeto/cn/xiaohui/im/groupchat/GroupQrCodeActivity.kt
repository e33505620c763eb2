/*
 * Shows a group chat's join QR code next to a merged member avatar, using intent extras and the
 * current user's chatServerId. The QR URL is built once in onCreate and kept in qrCodeUrl.
 * Choosing a validity time rewrites only its trailing t parameter and redraws the bitmap. The
 * shown code can be saved to the public Pictures folder, sent to WeChat, or written to the app's
 * own Pictures folder and forwarded to a conversation. A forward that comes back under request
 * code 24 with RESULT_OK closes the screen.
 */
package zenmeto.cn.xiaohui.im.groupchat

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ImageTextToast
import com.blankj.utilcode.util.ToastUtils
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URISyntaxException

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupQrCodeShareDialog
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupQrCodeTimeSelectDialog
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.QRCode
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.WXShareUtils

/**
 * ARouter opens this screen by this path; callers supply targetAtDomain, groupName, imRoomName and
 * isNeedCheck as extras.
 */
@Route(path = "/im/groupchat/GroupQrCodeActivity")
class GroupQrCodeActivity: BaseNeedLoginBizActivity() {
    private lateinit var rootView: View
    /**
     * Lazy so the intent is read only when first used; a missing extra becomes an empty string,
     * which still flows into the URL and the shared file name.
     */
    private val targetAtDomain: String by lazy {
        intent.getStringExtra("targetAtDomain") ?: ""
    }
    private val groupName: String by lazy {
        intent.getStringExtra("groupName") ?: ""
    }
    private val imRoomName: String by lazy {
        intent.getStringExtra("imRoomName") ?: ""
    }
    private var shareDialog: GroupQrCodeShareDialog? = null
    private var validTimeSelectDialog: GroupQrCodeTimeSelectDialog? = null
    private val qrCodeType = 32
    /**
     * Read once when the activity object is constructed, before onCreate runs.
     */
    private val chatServerId = UserService.getInstance().currentUser.chatServerId
    private val baseUrl = "https://qrcode.example/transit?"
    /**
     * Text encoded in the QR image; updateValidTime cuts it at the last "&t=", so t must remain
     * the final parameter appended.
     */
    private var qrCodeUrl = ""
    private var savedPicPath = ""
    /**
     * Defaults to true when the extra is absent, and is written into the URL as the rs parameter.
     */
    private val needCheck by lazy {
        intent.getBooleanExtra("isNeedCheck", true)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_group_qr_code, null, false)
        setContentView(rootView)
        // Runs before initEvents so qrCodeUrl and the QR view are filled before any tap can reach
        // updateValidTime or a capture.
        refreshQrCode()
        initEvents()
        initExtra()
    }

    /**
     * Parameters are appended in a fixed order ending with t. If appendUri throws, qrCodeUrl keeps
     * its previous value (empty on first run) and a code is still drawn from it.
     */
    private fun refreshQrCode() {
        try {
            var url = StringUtils.appendUri(baseUrl, "T=$qrCodeType")//二维码类型
            url = StringUtils.appendUri(url, "r=$imRoomName")//群聊roomName
            url = StringUtils.appendUri(url, "csId=$chatServerId")//chatServerId
            // The name goes URL-encoded, as the scanners decode it; a raw "%" would leave no code to show
            url = StringUtils.appendUri(url, "rn=${StringUtils.encodeURLToUTF8(groupName)}")//群聊昵称
            url = StringUtils.appendUri(url, "rs=$needCheck")//群聊是否需要申请加入
            qrCodeUrl = StringUtils.appendUri(url, "t=9999999999999")//有效时间
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.tvGroupName).text = groupName
        val userAtDomain = UserService.getInstance().currentUser.userAtDomain
        findViewById<SImageView>(R.id.sivUserAvatar).setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setLayoutManager(WeChatLayoutManager(this))
                .loadMergedImage(targetAtDomain, object : ImageLoader.AllUrlsLoader {
                    override fun getUrls(): Array<String> {
                        return IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain, targetAtDomain)
                    }
                })
        // The bitmap side is 256 dp converted to pixels; ivQrCode is the view later captured by
        // save and forward.
        val qrcode = QRCode.createQRCode(qrCodeUrl, XiaohuiApp.getApp().dp2pixel(256))
        findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(qrcode)
    }

    private fun initEvents() {
        findViewById<View>(R.id.llBack).clickWithTrigger{
            finish()
        }
        findViewById<View>(R.id.tvQrCodeValidTime).clickWithTrigger{
            showValidTimeDialog()
        }
        findViewById<View>(R.id.tvGroupQrCodeSave).clickWithTrigger{
            saveQrCodeToAlbum()
        }
        findViewById<View>(R.id.tvGroupQrCodeShare).clickWithTrigger{
            showShareDialog()
        }
    }

    private fun showShareDialog() {
        // The dialog and its listener are built on the first tap only; later taps show the same
        // instance again.
        if(shareDialog == null) {
            shareDialog = GroupQrCodeShareDialog()
            shareDialog?.setShareClickListener(object : GroupQrCodeShareDialog.GroupQrCodeShareClickListener {
                override fun onShareClick() {
                    shareQrCode()
                }
                override fun onShareWxClick(isShareToFriend: Boolean) {
                    // The WeChat path captures the clGroupQrCode container, unlike save and
                    // forward, which capture only ivQrCode.
                    WXShareUtils.shareGroupQrCodeToWx(this@GroupQrCodeActivity, isShareToFriend, captureView(findViewById<ConstraintLayout>(R.id.clGroupQrCode)))
                }
            })
        }
        shareDialog?.show(supportFragmentManager, "ShareQrCodeDialog")
    }

    private fun showValidTimeDialog() {
        if(validTimeSelectDialog == null) {
            validTimeSelectDialog = GroupQrCodeTimeSelectDialog().apply {
                // The dialog reports a label, shown in tvQrCodeValidTime, and a Long that becomes
                // the new t value.
                mCallBack = { modeStr: String, long: Long ->
                    findViewById<TextView>(R.id.tvQrCodeValidTime).text = modeStr
                    updateValidTime(long)
                }
            }
        }
        validTimeSelectDialog?.show(supportFragmentManager, "ValidTimeDialog")
    }

    private fun updateValidTime(long: Long) {
        try {
            // Example: "...&rs=true&t=9999999999999" with long 5000 is cut before "&t=", then
            // "t=5000" is appended. This requires qrCodeUrl to contain "&t=".
            val urlWithoutTime = qrCodeUrl.substring(0,qrCodeUrl.lastIndexOf("&t="))
            qrCodeUrl = StringUtils.appendUri(urlWithoutTime, "t=$long")
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        val qrcode = QRCode.createQRCode(qrCodeUrl, XiaohuiApp.getApp().dp2pixel(256))
        findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(qrcode)
    }

    private fun saveQrCodeToAlbum() {
        // Saves into the shared public Pictures directory, unlike saveQrCodeToFile, which uses the
        // app-specific one.
        val sdCardDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
        if (!sdCardDir.exists()) {
            sdCardDir.mkdir()
        }
        val bitmap = captureView(findViewById<ImageView>(R.id.ivQrCode))
        if(bitmap == null) {
            ToastUtils.showLong(R.string.saveimg_suc_failt)
            return
        }
        // The millisecond prefix gives each save a new file name, so earlier saved codes are kept.
        val picFile = File(sdCardDir, System.currentTimeMillis().toString() + "groupcode.png")
        try {
            // use closes the stream even when writing fails; a false result from compress is
            // turned into IOException so both failures share the toast-and-return path.
            FileOutputStream(picFile).use { fos ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw IOException("compress failed")
                }
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showLong(R.string.saveimg_suc_failt)
            return
        }
        // Asks the media scanner to index the new file so it appears in the gallery.
        Cxt.get().sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + picFile.absolutePath)))
        ImageTextToast.show(this, Cxt.getStr(R.string.group_qr_code_save_album_toast), Cxt.getRes().getDrawable(R.drawable.icon_save_album_success))
    }

    private fun saveQrCodeToFile(): ImageItem {
        // If external storage is unavailable, or the capture or write below fails, an empty
        // ImageItem is returned and nothing is forwarded.
        val appDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return ImageItem()
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val bitmap = captureView(findViewById<ImageView>(R.id.ivQrCode))
        if(bitmap == null) {
            ToastUtils.showLong(R.string.saveimg_suc_failt)
            return ImageItem()
        }
        // The name depends only on targetAtDomain, so each share for the same group replaces the
        // previous file after deleting it.
        val picFile = File(appDir, targetAtDomain + "_groupcode.png")
        if(picFile.exists()) {
            picFile.delete()
        }
        try {
            picFile.createNewFile()
            FileOutputStream(picFile).use { fos ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw IOException("compress failed")
                }
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showLong(R.string.saveimg_suc_failt)
            return ImageItem()
        }
        // The returned item describes the written PNG for the forward screen; savedPicPath is set
        // from inside apply.
        return ImageItem().apply {
            this.path = picFile.path
            this.size = picFile.length()
            this.width = bitmap.width
            this.height = bitmap.height
            this.mimeType = "image/png"
            this.name = targetAtDomain + "_groupcode.png"
            this.uri = Uri.fromFile(picFile)
            this.addTime = System.currentTimeMillis()
            savedPicPath = picFile.path
        }
    }

    /**
     * Measures with UNSPECIFIED specs, builds the drawing cache and returns that bitmap, which can
     * be null; callers check for null. Drawing cache stays enabled on the view afterwards.
     */
    private fun captureView(childView: View): Bitmap? {
        childView.isDrawingCacheEnabled = true
        childView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED))
        childView.buildDrawingCache()
        return childView.drawingCache
    }

    private fun shareQrCode() {
        val imageItemList = ArrayList<ImageItem>()
        // An item whose path is null (a failed or skipped write) makes the function return without
        // opening the forward screen.
        imageItemList.add(saveQrCodeToFile().takeIf { it.path != null } ?: return)
        forwardImages(imageItemList)
    }

    private fun forwardImages(imageItems: List<ImageItem>) {
        // 24: request code checked in onActivityResult
        ShareConversationListActivity.startNewImageForward(this, imageItems, 24)
    }

    private fun initExtra() {

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a sent forward (RESULT_OK) shows the forward-success toast and closes the
            // screen; backing out of the forward screen leaves this screen open.
            24 -> if (resultCode == RESULT_OK) {
                ToastUtils.showShort(Cxt.getStr(R.string.forward_success))
                finish()
            }
        }
    }
}
