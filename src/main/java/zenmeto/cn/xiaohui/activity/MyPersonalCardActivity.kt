/*
 * Shows a personal card screen. initData sets up the views, then asks the presenter to load the
 * card; the presenter answers through onLoadingMyPersonalCardSucceed or
 * onLoadingMyPersonalCardFailure. A successful load fills the card view and QR image, binds the
 * action clicks and posts UpdateUserInfoEvent. Sharing, saving, editing and QR reset all read the
 * presenter's myPersonalCardViewModel, so they only have data once a load has completed. Coming
 * back from the edit screen with RESULT_OK loads the card again with a null id.
 */
package zenmeto.cn.xiaohui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.ViewToImageUtil
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.UpdateUserInfoEvent
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.presenter.MyPersonalCardPresenter
import zenmeto.cn.xiaohui.presenter.MyPersonalCardProtocol
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.view.PersonalCardNewItem
import zenmeto.com.utils.XHMailBizUtils

import org.greenrobot.eventbus.EventBus

/**
 * Description:我的名片
 */
@Route(path = "/profile/personal_card")
class MyPersonalCardActivity : BaseXiaoHuiMvpActivity<MyPersonalCardProtocol.Presenter>(), MyPersonalCardProtocol.View {

    companion object {
        /**
         * goActivity(context, cardId) stores the id under this key and cardId reads it back; a
         * present value switches the screen to view-only mode.
         */
        const val CARD_ID_EXTRA_KEY = "KEY_FOR_PERSONAL_CARD_ID"
        @JvmStatic
        fun goActivity(context: Context) {
            context.startActivity(Intent(context, MyPersonalCardActivity::class.java).also {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so the flag is added only in that case.
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }

        @JvmStatic
        fun goActivity(context: Context, cardId: String) {
            context.startActivity(Intent(context, MyPersonalCardActivity::class.java).also {
                it.putExtra(CARD_ID_EXTRA_KEY, cardId)
            })
        }
    }

    /**
     * Null when the intent carries no id, which initView treats as the user's own card. It is read
     * once on first access.
     */
    private val cardId by lazy {
        intent?.getStringExtra(CARD_ID_EXTRA_KEY)
    }

    //分享弹窗
    private val shareDialog by lazy {
        // Codes in the order the dialog lists them. Code 1 is included only when the current user
        // has isCompanyNoticeAddEnable.
        val types = if (UserService.getInstance().currentUser.isCompanyNoticeAddEnable) {
            arrayOf(0, 1, 3, 2, 7)
        } else {
            arrayOf(0, 3, 2, 7)
        }
        // The dialog is built lazily on first show, so these fields are a snapshot of the view
        // model at that moment; the email share reads the current view model instead.
        val shareData = ZenmeToCommonShareDialog.ShareDataBean().apply {
            this.orders = types
            this.title = "您好，这是我的名片"
            this.desc = presenter.myPersonalCardViewModel?.name
            this.source = presenter.myPersonalCardViewModel?.companyName
            this.imgUrl = presenter.myPersonalCardViewModel?.avatarUrl ?: ""
            this.url = presenter.myPersonalCardViewModel?.shareUrl ?: ""
            this.department = presenter.myPersonalCardViewModel?.branches ?: ""
        }
        ZenmeToCommonShareDialog.Builder()
                .addShareType(shareData)
                .setShareNoticeBoardType(6)
                .setItemClickListener(object : OnClickByTypeCallBack {
                    // Code 0 opens the conversation picker, 2 and 3 share to a WeChat chat and the
                    // WeChat timeline, and 7 opens an email share. Any other code does nothing in
                    // this handler.
                    override fun onClick(which: Int) {
                        when (which) {
                            0 -> {
                                val intent = Intent(getContext(), ShareConversationListActivity::class.java)
                                intent.putExtra("extra_operation_code", 10)
                                // The cast passes null when no card has loaded. A non-null view
                                // model that is not Serializable would throw ClassCastException
                                // here.
                                intent.putExtra("OPERATION_SEND_PERSONAL_CARD_KEY", presenter.myPersonalCardViewModel as Serializable?)
                                startActivity(intent)
                            }
                            2 -> {
                                // WeChat availability is checked before anything loads. The avatar
                                // bitmap loads asynchronously and the share is sent only from
                                // onResourceReady, so a failed image load sends nothing. An empty
                                // string is loaded when there is no avatar URL.
                                if (AbstractCommonWebActivity.isWeChatIsAvailable(this@MyPersonalCardActivity)) {
                                    GlideApp.with(this@MyPersonalCardActivity).asBitmap().load(presenter.myPersonalCardViewModel?.avatarUrl
                                            ?: "")
                                            .into(object : SimpleTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    shareToWeChat(SendMessageToWX.Req.WXSceneSession, resource)
                                                }
                                            })
                                } else {
                                    showToast(getString(R.string.wechat_notinstall))
                                }
                            }
                            3 -> {
                                if (AbstractCommonWebActivity.isWeChatIsAvailable(this@MyPersonalCardActivity)) {
                                    GlideApp.with(this@MyPersonalCardActivity).asBitmap().load(presenter.myPersonalCardViewModel?.avatarUrl
                                            ?: "")
                                            .into(object : SimpleTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, resource)
                                                }
                                            })
                                } else {
                                    showToast(getString(R.string.wechat_notinstall))
                                }
                            }
                            7 -> {
                                // Only the title comes from the snapshot. Name, company and link
                                // are read from the view model at click time and default to empty
                                // text.
                                val title = shareData.title
                                val desc = presenter.myPersonalCardViewModel?.name ?: ""
                                val companyName = presenter.myPersonalCardViewModel?.companyName ?: ""
                                val shareUrl = presenter.myPersonalCardViewModel?.shareUrl ?: ""
                                val chatServerId = ChatServerService.getInstance().currentChatServer.chatServerId
                                // The body is HTML-style text joined with <br/>. A null name or
                                // company is printed as empty text.
                                XHMailBizUtils.shareEmail(this@MyPersonalCardActivity, chatServerId, UserService.getInstance().currentUser.imUser, "$title<br/>姓名：$desc<br/>公司：$companyName<br/>$shareUrl")
                            }
                        }
                    }

                }).build()
    }

    /**
     * The presenter holds this activity as its view for the load and reset callbacks.
     */
    override fun initPresenter(): MyPersonalCardProtocol.Presenter = MyPersonalCardPresenter(this)

    /**
     * initView runs first, so button visibility and the reset dialog exist before any presenter
     * callback arrives.
     */
    override fun initData() {
        initView()
        presenter.loadMyPersonalCard(cardId)
    }

    /**
     * Created in initView, so it stays null until initData has run.
     */
    private var resetQrCodeDialog: CommonConfirmDialog? = null

    fun initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init()
        resetQrCodeDialog = CommonConfirmDialog()
                .apply {
                    title = "是否重置二维码"
                    content = "重置后你将会获得新的二维码，而此前的二维码均将失效"
                    negativeStr = Cxt.getStr(R.string.cancel)
                    positiveStr = Cxt.getStr(R.string.ok)
                    // The dialog reports a boolean, and only true asks the presenter to reset the
                    // QR code.
                    clickCallBack = {
                        if (it) {
                            presenter.resetQrCode()
                        }
                    }
                }
        // Back is bound right away. The other actions get their listeners only after a successful
        // load.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        listOf(
                findViewById<ImageView>(R.id.ivSave),
                findViewById<TextView>(R.id.tvSave),
                findViewById<ImageView>(R.id.ivShare),
                findViewById<TextView>(R.id.tvShare),
                findViewById<ImageView>(R.id.ivReset),
                findViewById<TextView>(R.id.tvReset),
                findViewById<ImageView>(R.id.ivEdit),
                findViewById<TextView>(R.id.tvEdit)
        ).also {
            // With no card id, all eight save, share, reset and edit controls are shown. When an
            // id was passed, they are all GONE.
            if (cardId == null) {
                SkinService.getSkinEntity()
                it.forEach { view ->
                    view.visibility = View.VISIBLE
                }
            } else {
                it.forEach { view ->
                    view.visibility = View.GONE
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onLoadingMyPersonalCardSucceed(viewModel: PersonalCardViewModel) {
        // Fills the card layout from the loaded view model.
        findViewById<PersonalCardNewItem>(R.id.vPersonalCard).setViewModel(viewModel)
        val currentChatServer = ChatServerService.getInstance().currentChatServer
        val domain: String? = currentChatServer.domain
        // Glide loads the QR image from the view model's URL into ivQrCode.
        Glide.with(this).load(viewModel.qrCodeUrl).into(this.findViewById(R.id.ivQrCode))
        // setOnClickListener replaces any earlier listener, so binding again after each successful
        // load does not stack handlers.
        bindClickListeners()
        EventBus.getDefault().post(UpdateUserInfoEvent())
    }

    /**
     * Only a toast is shown. Listeners stay unbound, so save, share and reset do nothing until a
     * load succeeds.
     */
    override fun onLoadingMyPersonalCardFailure(errMsg: String) {
        ToastUtil.getInstance().showToast(errMsg)
    }

    /**
     * 绑定点击事件监听器
     */
    private fun bindClickListeners() {
        // Both the ivEditing and ivEdit icons open the edit screen. ivEditing is not in initView's
        // visibility list, so its visibility is left as the layout sets it.
        findViewById<ImageView>(R.id.ivEditing).setOnClickListener {
            goEditCard()
        }
        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            goEditCard()
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            savePictureIntoDevice()
        }
        findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            savePictureIntoDevice()
        }
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            showShareDialog()
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            showShareDialog()
        }
        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            showResetQrCodeDialog()
        }
        findViewById<ImageView>(R.id.ivReset).setOnClickListener {
            showResetQrCodeDialog()
        }
    }

    /**
     * 前往编辑名片页面
     */
    private fun goEditCard() {
        // Does nothing when no card has loaded. Request code 1000 is the value onActivityResult
        // checks to reload.
        presenter.myPersonalCardViewModel?.also {
            EditPersonalCardActivity.goActivityForResult(this, 1000, it)
        }
    }

    /**
     * 保存图片到手机里
     */
    private fun savePictureIntoDevice() {
        // The container is invalidated and then rendered to an image with a #efefef background.
        findViewById<LinearLayout>(R.id.llPersonalCardContainer).invalidate()
        ViewToImageUtil.generateImage(findViewById<LinearLayout>(R.id.llPersonalCardContainer), 0, CommonUtils.parseColor("#efefef"), object : ViewToImageUtil.OnImageSavedCallback {
            // The success toast appears whenever the callback fires, even if path is null.
            override fun onFinishCallback(path: String?) {
                ToastUtil.getInstance().showToast("保存名片成功!")
            }
        })
    }

    /**
     * 分享展示弹窗
     */
    private fun showShareDialog() {
        // On first call, the lazy property builds the dialog from the view model as it is at that
        // moment. The dialog is shown with an empty tag.
        shareDialog.show(supportFragmentManager, "")
    }

    /**
     * 展示重置二维码弹窗
     */
    private fun showResetQrCodeDialog() {
        // The safe call skips showing when initView has not created the dialog yet.
        resetQrCodeDialog?.show(supportFragmentManager, "qrCodeResetDialog")
    }

    /**
     * Sends a WeChat web-page message whose link is shareUrl and whose description is two lines.
     * For example, name "A" and a null company give "姓名:A\n公司:". The API object is created and
     * registered on every call.
     */
    private fun shareToWeChat(scene: Int, bitmap: Bitmap?) {
        val intro = StringBuilder("姓名:")
        intro.append(presenter.myPersonalCardViewModel?.name ?: "")
        intro.append("\n公司:")
        intro.append(presenter.myPersonalCardViewModel?.companyName ?: "")
        val shareMsg = intro.toString()
        val shareUrl = presenter.myPersonalCardViewModel?.shareUrl ?: ""
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        msgApi.registerApp("YOUR_WX_APP_ID")
        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareUrl//    分享地址
        val wxMediaMessage = WXMediaMessage(webPage)
        wxMediaMessage.title = "您好,这是我的名片"
        // The thumbnail is scaled to 120×120. A null bitmap falls back to the launcher icon at the
        // same size.
        val thumb = bitmap?.let { Bitmap.createScaledBitmap(it, 120, 120, true) }
                ?: Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher), 120, 120, true)
        wxMediaMessage.description = shareMsg
        wxMediaMessage.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        // The transaction id is "webpage" followed by the current time in milliseconds.
        req.transaction = createTransactionId("webpage")
        req.message = wxMediaMessage
        // scene is WXSceneSession for a chat or WXSceneTimeline for the timeline, taken from the
        // caller.
        req.scene = scene
        msgApi.sendReq(req)
    }

    /**
     * Maps codes 0, 2 and 3 to the same actions as the share dialog, but without the WeChat
     * availability check.
     */
    private fun shareCard(type: Int) {
        when (type) {
            0 -> {
                val intent = Intent(getContext(), ShareConversationListActivity::class.java)
                intent.putExtra("extra_operation_code", 10)
                intent.putExtra("OPERATION_SEND_PERSONAL_CARD_KEY", presenter.myPersonalCardViewModel as Serializable?)
                startActivity(intent)
            }
            2 -> {
                GlideApp.with(this).asBitmap().load(presenter.myPersonalCardViewModel?.avatarUrl
                        ?: "")
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                shareToWeChat(SendMessageToWX.Req.WXSceneSession, resource)
                            }
                        })
            }
            3 -> {
                GlideApp.with(this).asBitmap().load(presenter.myPersonalCardViewModel?.avatarUrl
                        ?: "")
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, resource)
                            }
                        })
            }
        }
    }

    /**
     * A blank type yields only the millisecond timestamp, and any other type gets the timestamp
     * appended.
     */
    private fun createTransactionId(type: String): String {
        return if (type.isBlank()) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Only the edit screen's request code 1000 with RESULT_OK is handled. The reload passes null
     * rather than cardId, and UpdateUserInfoEvent is posted right away, before the reload answers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            presenter.loadMyPersonalCard(null)
            EventBus.getDefault().post(UpdateUserInfoEvent())
        }
    }

    /**
     * Layout inflated by the base activity. It must contain every view id looked up above.
     */
    override fun getLayoutId() = R.layout.activity_new_my_personal_card
}
