/*
 * Drives the screen where the current user edits a personal business card: text fields, one toggle
 * per field choosing whether it is shown publicly, the avatar, and a preview view (vPersonalCard)
 * that follows some edits live. On start the activity asks the presenter for card data, either
 * from the network or from the launching intent. When that data arrives it fills the form, stores
 * the data on the presenter and only then attaches the edit listeners, which write every change
 * back into that same view model. Avatar, nickname and email changes come back through
 * onActivityResult, and the confirm button asks the presenter to submit the view model.
 */
package zenmeto.cn.xiaohui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.URLUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.select.SelectExtension
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import kotlinx.android.synthetic.main.activity_new_edit_personal_card.*
import me.jessyan.art.utils.ArtUtils
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.IMailCheck
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.activity.NoticeShareMailActivity
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.PersonalCardBgViewModel
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialog
import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialogListener
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.presenter.EditPersonalCardPresenter
import zenmeto.cn.xiaohui.presenter.EditPersonalCardProtocol
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.CropActivity
import zenmeto.cn.xiaohui.user.EditUserNicknameActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.wallet.UserNameInputFilter
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import kotlin.math.abs

/**
 * MVP view for the card editor; the presenter owns the PersonalCardViewModel, and this class only
 * reads and mutates it after the fetch has succeeded.
 */
class EditPersonalCardActivity : BaseXiaoHuiMvpActivity<EditPersonalCardProtocol.Presenter>(), EditPersonalCardProtocol.View {

    private var selectExtension: SelectExtension<PersonalCardBgViewModel>? = null
    /**
     * Built once in initData and reused on every avatar-row tap; it offers album picking or a
     * presenter-generated random avatar.
     */
    private var uploadUserAvatarOptionDialog: UploadUserAvatarOptionDialog? = null
    /**
     * Set only after an avatar change so that the "resetQrCode" flag is carried by the final
     * setResult in onSubmitMyPersonalCardSucceed; it stays null if the avatar was not touched.
     */
    private var resultIntent: Intent? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_new_edit_personal_card
    }

    override fun initPresenter(): EditPersonalCardProtocol.Presenter {
        return EditPersonalCardPresenter(this)
    }

    /**
     * Sets up chrome, tinting and the avatar dialog, then starts the data fetch; form listeners
     * are deliberately not attached here.
     */
    override fun initData() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .init()
        // Fades the toolbar in as the app bar collapses. The offset arrives as zero or negative,
        // so abs() is used.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val threshold = DensityUtil.dp2px(TOOLBAR_THRESHOLD_DP)
            // Below the threshold alpha rises linearly to at most 0.7 of opaque: with a threshold
            // of 200 px and an offset of -100, 100 * 0.7 / 200 * 255 = 89.25, truncated to 89;
            // just under 200 px it is about 178, and from 200 px on it is 255.
            val alpha = if (abs(verticalOffset) >= threshold) 0xff
            else (abs(verticalOffset) * 0.7f / threshold * 255).toInt()

            LogUtils.v(TAG, "[toolbar color] 1. recycler view onScroll " +
                    ", threshold: $threshold" +
                    " , verticalOffset: ${verticalOffset}" +
                    " , alpha: $alpha")

            updateToolbarColor(alpha)
        })
        ivBack.setOnClickListener {
            finish()
        }
        // The confirm button's background is tinted with the skin's title bar colour only when it
        // is a GradientDrawable; any other background type is left as it is.
        tvConfirm.background?.let {
            if (it is GradientDrawable) {
                it.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
            }
        }
        uploadUserAvatarOptionDialog = UploadUserAvatarOptionDialog.build(this, object : UploadUserAvatarOptionDialogListener {
            override fun onSelectAlbumClicked() {
                openAlbum()
            }

            override fun onSelectRandomAvatarClicked() {
                presenter.setRandomAvatar()
            }
        })

        // one checked-state drawable shared by all option backgrounds
        val gradientDrawable = (resources.getDrawable(R.drawable.bg_white_radius_dp4_border_10c5b7, null).mutate() as GradientDrawable).apply {
            // mutate() gives this drawable its own state, so tinting it does not change other
            // users of the same resource.
            setColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        }

        // Each toggle gets its own StateListDrawable: the checked state shows the tinted shared
        // drawable, and the unchecked state gets a freshly loaded grey rounded background.
        val nicknameDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), gradientDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        }

        val companyDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), gradientDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        }

        val branchDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), gradientDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        }

        val titleDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), gradientDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        }

        val remarkDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), gradientDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        }

        val emailDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), gradientDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        }

        val addressDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), gradientDrawable)
            addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable)
        }
        // The backgrounds only reflect isChecked; the checked states themselves are set in
        // onFetchPersonalCardDataFromNetworkOrIntentSucceed.
        tvPublicInfoOptionNickName.background = nicknameDrawable
        tvPublicInfoOptionCompany.background = companyDrawable
        tvPublicInfoOptionBranch.background = branchDrawable
        tvPublicInfoOptionTitle.background = titleDrawable
        tvPublicInfoOptionEmail.background = emailDrawable
        tvPublicInfoOptionAddress.background = addressDrawable
        // The result comes back through onFetchPersonalCardDataFromNetworkOrIntentSucceed or
        // onFetchPersonalCardDataFromNetworkOrIntentFailed.
        presenter.fetchPersonalCardDataFromNetworkOrIntent(intent)
    }

    /**
     * Base RGB for the toolbar fade; updateToolbarColor combines it with the scroll-derived alpha.
     */
    private val toolBarRgbColorArray by lazy {
        intArrayOf(0x00, 0xc4, 0xb6)
    }

    private fun toolBarRgbColors() = toolBarRgbColorArray

    /**
     * Called from the app bar offset listener; alpha is expected in 0..255 as computed there.
     */
    private fun updateToolbarColor(alpha: Int) {
        // The same colour from toolBarRgbColorArray, at the given alpha, is applied to the toolbar,
        // status bar and root layout.
        val color = Color.argb(alpha, toolBarRgbColors()[0], toolBarRgbColors()[1], toolBarRgbColors()[2])
        clToolbar.setBackgroundColor(color)
        // On devices below API 23 the status bar colour is left unchanged while the toolbar and
        // root still fade.
        setStatusBarColor(color)
        coordinatorLayout.setBackgroundColor(color)
    }

    private fun setStatusBarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(this, color)
        }
    }

    /**
     * Any image picker can answer ACTION_PICK; its Uri comes back under REQUEST_PICK_IMAGE and is
     * then sent to cropping.
     */
    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }

    /**
     * Receives both remote URLs from the random-avatar path and the local cropped-file path from
     * REQUEST_CROP, so avatarUrl may be a file path.
     */
    override fun onSettingAvatarUrlSuccess(avatarUrl: String) {
        // The random-avatar request emits "" when it fails or has no URL; the shown avatar is kept.
        if (avatarUrl.isEmpty()) return
        // Persists the new avatar for the current user, using an empty id if none is available,
        // then posts UpdateUserAvatarEvent so other screens can refresh.
        val userService = UserService.getInstance()
        userService.saveAvatarUrl(userService.getCurrentUserId() ?: "", avatarUrl)
        EventBus.getDefault().post(UpdateUserAvatarEvent())
        // Both branches use CircleCrop; only the placeholder and error images depend on the user's
        // head-shape setting.
        var optionsAvatar: RequestOptions
        if (UserService.getInstance().getCurrentUser().isUserHeadShape) {
            optionsAvatar = bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_avatar)//加载成功之前占位图
                    .error(R.drawable.default_avatar)//加载错误之后的错误图
                    .placeholder(R.drawable.default_avatar)
        } else {
            optionsAvatar = bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_rounded_avator)//加载成功之前占位图
                    .error(R.drawable.default_rounded_avator)//加载错误之后的错误图
                    .placeholder(R.drawable.default_rounded_avator)
        }

        GlideApp.with(this)
                .load(avatarUrl)
                .apply(optionsAvatar)//它里面的参数是上面那一串代码
                .into(ivUserAvatar)
        // Replaces any earlier result intent, so repeated avatar changes still leave a single
        // intent with resetQrCode = true.
        resultIntent = Intent()
        resultIntent?.putExtra("resetQrCode", true)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    override fun onSettingAvatarFailure(errMsg: String) {
        LogUtils.v(TAG, "onSettingAvatarFailure, onError: " + errMsg)
    }

    /**
     * Runs once, at the end of a successful fetch, so every listener captures the view model that
     * the presenter holds at that moment.
     */
    private fun initViewListener() {
        val viewModel = presenter.getPersonalCardViewModel()
        // Submission is only wired here, so if the fetch fails the confirm button does nothing.
        tvConfirm.setOnClickListener {
            presenter.submitPersonalCard()
        }
        // Each toggle flips its own checked state and copies the new value into the matching
        // public* flag; Title maps to publicPosition and Address to publicLocation.
        tvPublicInfoOptionCompany.setOnClickListener {
            tvPublicInfoOptionCompany.setChecked(!tvPublicInfoOptionCompany.isChecked)

            viewModel.publicCompany = tvPublicInfoOptionCompany.isChecked
        }

        tvPublicInfoOptionTitle.setOnClickListener {
            tvPublicInfoOptionTitle.setChecked(!tvPublicInfoOptionTitle.isChecked)

            viewModel.publicPosition = tvPublicInfoOptionTitle.isChecked
        }

        tvPublicInfoOptionNickName.setOnClickListener {
            tvPublicInfoOptionNickName.setChecked(!tvPublicInfoOptionNickName.isChecked)

            viewModel.publicNickName = tvPublicInfoOptionNickName.isChecked
        }

        tvPublicInfoOptionEmail.setOnClickListener {
            tvPublicInfoOptionEmail.setChecked(!tvPublicInfoOptionEmail.isChecked)

            viewModel.publicEmail = tvPublicInfoOptionEmail.isChecked
        }

        tvPublicInfoOptionAddress.setOnClickListener {
            tvPublicInfoOptionAddress.setChecked(!tvPublicInfoOptionAddress.isChecked)

            viewModel.publicLocation = tvPublicInfoOptionAddress.isChecked
        }
        tvPublicInfoOptionBranch.setOnClickListener {
            tvPublicInfoOptionBranch.setChecked(!tvPublicInfoOptionBranch.isChecked)

            viewModel.publicBranch = tvPublicInfoOptionBranch.isChecked
        }
        // Each watcher copies the full text into the view model after every change; only the title
        // and email watchers also refresh the preview card.
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.name = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etCompanyName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.companyName = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.position = s.toString()
                vPersonalCard.updateJobPosition(viewModel.position)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.mobile = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        LogUtils.v(TAG, "mail api : ${ChatServerService.getInstance().getCurrentChatServer().getMailApi() ?: ""}")
        // With an http or https mail API, email is chosen through the mail module and typing is
        // disabled; otherwise the field is editable and the picker is hidden.
        if (URLUtil.isNetworkUrl(ChatServerService.getInstance().getCurrentChatServer().getMailApi() ?: "")) {
            tvSelectEmail.visibility = View.VISIBLE
            etEmail.isEnabled = false
        } else {
            tvSelectEmail.visibility = View.GONE
            etEmail.isEnabled = true
        }
        tvSelectEmail.setTextColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        // Looks up the user's default mailbox on the current chat server before choosing where to
        // go.
        tvSelectEmail.setOnClickListener {
            MailPresenter(ArtUtils.obtainAppComponentFromContext(this)).checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServer().chatServerId, UserService.getInstance().getCurrentUser().imUser, object : IMailCheck {
                override fun setData(mail: Mail?) {
                    // No default mailbox sends the user to the mail setup route with showType 1,
                    // and nothing is returned to this screen; with one, the share screen is opened
                    // for a result under REQUEST_SELECT_EMAIL.
                    if (mail == null) {
                        ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 1).navigation()
                    } else {
                        val intent = Intent(this@EditPersonalCardActivity, NoticeShareMailActivity::class.java)
                        intent.putExtra("needBack", true)
                        startActivityForResult(intent, REQUEST_SELECT_EMAIL)
                    }
                }
            })
        }

        // Also fires when onActivityResult sets a picked address, so picked emails reach the view
        // model and the preview the same way typed ones do.
        etEmail.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                viewModel.email = s.toString()
                vPersonalCard.setEmailAddress(viewModel.email)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.location = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etRemark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.introduction = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Both the nickname field and its row open the nickname editor, passing the current text
        // of etName; its result is handled under request code 701.
        etNickName.setOnClickListener {
            EditUserNicknameActivity.goActivityForResult(this, etName.text.toString())
        }
        clNickName.setOnClickListener {
            EditUserNicknameActivity.goActivityForResult(this, etName.text.toString())
        }
        // The dialog's two choices lead to openAlbum or presenter.setRandomAvatar, and both paths
        // end in onSettingAvatarUrlSuccess.
        llAvatarItem.setOnClickListener {
            uploadUserAvatarOptionDialog?.show()
        }
        // Replaces any filters already on etName, so the name field keeps only this one.
        val filter = UserNameInputFilter()
        etName.filters = arrayOf(filter)
    }

    /**
     * Calls the integral service, then returns RESULT_OK, attaching resultIntent only when an
     * avatar change created it, and closes the screen.
     */
    override fun onSubmitMyPersonalCardSucceed() {
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1503")
        if (resultIntent == null) {
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun onSubmitMyPersonalCardFailure(errMsg: String) {
        ToastUtil.getInstance().showToast("更新名片信息失败: $errMsg")
    }

    /**
     * Passes the picked image Uri on to CropActivity as the "avatar_path" extra; the cropped path
     * returns under REQUEST_CROP.
     */
    private fun cropPickedImage(originalPathIntent: Intent) {
        val originalPath = originalPathIntent.data
        val intent = Intent(mContext, CropActivity::class.java)
        intent.putExtra("avatar_path", originalPath)
        startActivityForResult(intent, REQUEST_CROP)
    }

    /**
     * Results other than RESULT_OK, including cancelled picks and crops, are ignored entirely.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // nickname edited
                701 -> {
                    // Reads the nicknames back from UserService, not from the returned intent; the
                    // preview shows only the first one and the field shows all of them, and both
                    // fall back to "".
                    val nickNames = UserService.getInstance().getCurrentUser().allNickNames
                            ?: ""
                    val firstNickName = UserService.getInstance().getCurrentUser().nicknames.firstOrNull()
                            ?: ""
                    vPersonalCard.updateNickName(firstNickName)
                    etNickName.text = nickNames
                    // This setResult has no intent; a later successful submit replaces the result
                    // again.
                    setResult(Activity.RESULT_OK)
                }
                // A null data intent, meaning no image was chosen, skips cropping.
                REQUEST_PICK_IMAGE -> data?.let { cropPickedImage(it) }
                REQUEST_CROP -> {
                    val avatarPath = data?.getStringExtra("avatar_path")
                    // An empty or missing crop path returns early, so the current avatar and the
                    // result stay unchanged.
                    if (avatarPath.isNullOrEmpty()) return
                    onSettingAvatarUrlSuccess(avatarPath ?: "")
                }
                REQUEST_SELECT_EMAIL -> {
                    // A missing "email" extra clears the field to ""; the etEmail watcher then
                    // clears viewModel.email too.
                    val email = data?.getStringExtra("email") ?: ""
                    etEmail.setText(email)
                }
            }
        }
    }

    /**
     * 编辑名片页面, 初始化数据
     */
    override fun onFetchPersonalCardDataFromNetworkOrIntentSucceed(data: PersonalCardViewModel) {
        // Must come before initViewListener, which reads the view model back from the presenter.
        presenter.setPersonalCardViewModel(data)
        // The preview is switched to display-all mode before the data is bound to it.
        vPersonalCard.isDisplayAllMode = true
        vPersonalCard.setViewModel(data)
        // This first load always uses the rounded placeholder, whatever the user's head-shape
        // setting.
        val optionsAvatar = bitmapTransform(CircleCrop())
                .placeholder(R.drawable.default_rounded_avator)//加载成功之前占位图
                .error(R.drawable.default_rounded_avator)//加载错误之后的错误图
                .placeholder(R.drawable.default_rounded_avator)
        GlideApp.with(this)
                .load(data.avatarUrl)
                .apply(optionsAvatar)//它里面的参数是上面那一串代码
                .into(ivUserAvatar)
        // Blank or null values leave the field's current text in place. These setText calls run
        // before the watchers exist, so filling the form does not write back into the view model.
        if (!data.name.isNullOrBlank()) {
            etName.setText(data.name)
        }
        if (!data.companyName.isNullOrBlank()) {
            etCompanyName.setText(data.companyName)
        }
        if (!data.position.isNullOrBlank()) {
            etTitle.setText(data.position)
        }
        if (!data.mobile.isNullOrBlank()) {
            etMobile.setText(data.mobile)
        }
        if (!data.email.isNullOrBlank()) {
            etEmail.setText(data.email)
        }
        if (!data.location.isNullOrBlank()) {
            etAddress.setText(data.location)
        }
        if (!data.introduction.isNullOrBlank()) {
            etRemark.setText(data.introduction)
        }
        // The check is on nickName, but the field shows allNickNames.
        if (!data.nickName.isNullOrBlank()) {
            etNickName.text = data.allNickNames
        }
        // Branches are shown as text only; no edit listener is attached for them.
        if (!data.branches.isNullOrBlank()) {
            etBranch.text = data.branches
        }
        // Toggles are set before their click listeners exist, so these assignments only fix the
        // initial state.
        tvPublicInfoOptionCompany.setChecked(data.publicCompany)
        tvPublicInfoOptionTitle.setChecked(data.publicPosition)
        tvPublicInfoOptionNickName.setChecked(data.publicNickName)
        tvPublicInfoOptionEmail.setChecked(data.publicEmail)
        tvPublicInfoOptionAddress.setChecked(data.publicLocation)
        tvPublicInfoOptionBranch.setChecked(data.publicBranch)
        // Listeners are attached only on success, so after a failed fetch the form stays inert.
        initViewListener()
    }

    /**
     * Only a toast is shown; the screen stays open with no listeners attached.
     */
    override fun onFetchPersonalCardDataFromNetworkOrIntentFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }

    companion object {

        /**
         * Collapse distance in dp at which the toolbar becomes fully opaque; it is converted to
         * pixels on every offset change.
         */
        const val TOOLBAR_THRESHOLD_DP: Float = 85f

        const val TAG = "EditPersonalCardAct"

        /*
        Intent Payload keys
         */
        //EXTRA_PERSONAL_CARD => Serializable(PersonalCardViewModel)
        const val EXTRA_PERSONAL_CARD = "EDIT_PERSONAL_CARD_KEY"

        const val REQUEST_CODE_RESERVED = 1000
        /**
         * Request codes 1, 2, 1001 and the literal 701 used for the nickname result are all
         * distinct, which lets onActivityResult route by requestCode alone.
         */
        const val REQUEST_PICK_IMAGE = 1
        const val REQUEST_CROP = 2
        const val REQUEST_SELECT_EMAIL = 1001
        private const val EXTRA_USER_EMAIL = "EDIT_USER_EMAIL"

        @JvmStatic
        fun goActivityForResult(context: Activity, requestCode: Int, viewModel: PersonalCardViewModel?) {
            val intent = Intent(context, EditPersonalCardActivity::class.java)
            if (viewModel != null) {
                intent.putExtra(EXTRA_PERSONAL_CARD, viewModel as Serializable)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }
}
