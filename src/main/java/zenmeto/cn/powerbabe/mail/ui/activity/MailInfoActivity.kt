/*
 * Shows one mail account's title, nickname, signature, avatar and default flag, and lets the user
 * change them or delete the account. The Mail comes from the intent extra "data", or from saved
 * state under the same key after recreation. Nickname and signature edits go through
 * MailInfoInputModifyActivity for a result, and avatar picks go through ChooserUtils and then the
 * presenter upload. Default toggling and deletion are sent to MailPresenter with a Message aimed
 * at this activity, and handleMessage applies each outcome by its what code. The mail field is the
 * shared state that these handlers read and update.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.IMailCheck
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.utils.ChooserUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import java.io.File

class MailInfoActivity : BaseMyActivity<MailPresenter>() {
    private var deleteConfirmDialog: CommonConfirmDialog? = null

    private var mail: Mail? = null

    /**
     * Built on first use by showLoading or hideLoading; both use this one instance, so dismiss
     * closes the popup that show opened.
     */
    private val modifyingPopup: LoadingPopupView by lazy {
        XPopup.Builder(this)
            .asLoading(Cxt.getStr(R.string.mail_modifying))
    }

    /**
     * Writes mail under the key initData reads, so a recreated screen keeps the nickname,
     * signature and avatar edited here rather than the intent's original copy.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("data", mail)
    }

    /**
     * The persistable overload writes the same key, so either save path restores the same way.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putSerializable("data", mail)
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_mail_mine
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Saved state takes priority over the intent; the nullable cast lets a missing entry
            // leave mail null.
            mail = savedInstanceState.getSerializable("data") as Mail?
        } else {
            // The non-null cast requires the launching intent to carry a Mail under "data".
            mail = intent.getSerializableExtra("data") as Mail
        }
        findViewById<TextView>(R.id.tvTitle).text = mail?.mailAccount ?: ""
        findViewById<TextView>(R.id.tvNickName).text =
            if (TextUtils.isEmpty(mail?.name)) Cxt.getStr(R.string.mail_mine_nickname_hint) else mail?.name
        findViewById<TextView>(R.id.tvSignature).text = mail?.signature
        if (TextUtils.isEmpty(mail?.headImg)) {
            findViewById<SuperTextView>(R.id.ivAvatar).setText(mail?.mailAccount?.substring(0, 2))
        } else {
            findViewById<SuperTextView>(R.id.ivAvatar).setUrlImage(mail?.headImg)
        }
        // A null mail or missing flag leaves the switch unchecked.
        findViewById<Switch>(R.id.switchMailDefault).isChecked = mail?.defaultMailAccount ?: false
        initEvent()
    }

    companion object {
        /**
         * Both request codes are only used to route results in onActivityResult.
         */
        private const val REQUEST_EDIT_INFO = 257
        private const val REQUEST_CHOOSE_IMG = 259
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger { finish() }
        findViewById<SuperTextView>(R.id.ivAvatar).clickWithTrigger {
            ChooserUtils.startChooseImg(
                this,
                false,
                REQUEST_CHOOSE_IMG
            )
        }
        // Passes the displayed text, which is the hint string when the name is empty; the
        // USER_NICK_NAME extra tells the editor which field is being edited.
        findViewById<TextView>(R.id.tvNickName).clickWithTrigger {
            val intent = Intent(this, MailInfoInputModifyActivity::class.java)
            intent.putExtra("MAIL_ID", mail?.id)
            intent.putExtra("USER_NICK_NAME", findViewById<TextView>(R.id.tvNickName).text.toString())
            startActivityForResult(intent, REQUEST_EDIT_INFO)
        }
        // Uses the same request code as the nickname edit; onActivityResult tells them apart by
        // which extra comes back.
        findViewById<LinearLayout>(R.id.llMailSignature).clickWithTrigger {
            val intent = Intent(this, MailInfoInputModifyActivity::class.java)
            intent.putExtra("MAIL_ID", mail?.id)
            intent.putExtra("USER_SIGNATURE", findViewById<TextView>(R.id.tvSignature).text.toString())
            startActivityForResult(intent, REQUEST_EDIT_INFO)
        }
        // Opened without a result, and the id goes under "mailId" rather than "MAIL_ID".
        findViewById<LinearLayout>(R.id.llMailServer).clickWithTrigger {
            val intent = Intent(this, MailSerSettingActivity::class.java)
            intent.putExtra("mailId", mail?.id)
            ArtUtils.startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.llMailDefault).clickWithTrigger { toggleDefaultMail() }
        findViewById<TextView>(R.id.tvMailDelete).clickWithTrigger { showDeleteConfirmDialog() }
    }

    override fun obtainPresenter(): MailPresenter? {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))
    }

    /**
     * First asks the presenter for the user's current default mail; only if it is another account
     * (or none) does it request the opposite of the switch's present state. The switch itself
     * changes only when MODIFY_DEFAULT_MAIL_SUCCESS arrives.
     */
    private fun toggleDefaultMail() {
        mPresenter?.checkUserDefaultEmail(
            mail?.chatserverId?.toLong(),
            mail?.imUserName,
            object : IMailCheck {
                override fun setData(mail: Mail?) {
                    // Matching by mailAccount means this account is already the default, so a
                    // message is shown and nothing is sent.
                    if (mail != null && this@MailInfoActivity.mail?.mailAccount == mail.mailAccount) {
                        ArtUtils.makeText(
                            applicationContext,
                            Cxt.getStr(R.string.mail_box_modify_cant_nick_name)
                        )
                    } else {
                        mPresenter?.setDefaultMail(
                            Message.obtain(this@MailInfoActivity),
                            this@MailInfoActivity.mail?.id,
                            this@MailInfoActivity.mail?.chatserverId.toString(),
                            this@MailInfoActivity.mail?.imUserName,
                            this@MailInfoActivity.mail?.mailAccount,
                            this@MailInfoActivity.mail?.mailPassword,
                            !findViewById<Switch>(R.id.switchMailDefault).isChecked
                        )
                    }
                }
            })
    }

    private fun showDeleteConfirmDialog() {
        // The dialog is built once and reused; its callback reads the mail field at click time,
        // not at creation.
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = CommonConfirmDialog().apply {
                title = Cxt.getStr(R.string.mail_box_delete_title_hint)
                content = Cxt.getStr(R.string.mail_box_delete_hint)
                negativeStr = Cxt.getStr(R.string.mail_box_delete_negative)
                positiveStr = Cxt.getStr(R.string.mail_box_delete_positive)
                // Only the positive choice deletes; the outcome returns as DELETE_MAIL.
                clickCallBack = { select: Boolean ->
                    if (select) mPresenter?.deleteByIds(Message.obtain(this@MailInfoActivity), mail?.id)
                }
            }
        }
        deleteConfirmDialog!!.show(supportFragmentManager, "DeleteConfirmDialog")
    }

    /**
     * For an edit with RESULT_OK, each returned extra updates both its view and the mail copy, and
     * the success toast shows even if neither extra is present; a cancelled edit changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_EDIT_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("USER_NICK_NAME")?.let {
                    findViewById<TextView>(R.id.tvNickName).text =
                        if (TextUtils.isEmpty(it)) Cxt.getStr(R.string.mail_mine_nickname_hint) else it
                    // An empty nickname is stored in mail.name as the empty string, while the view
                    // shows the hint text.
                    mail?.name = it
                }
                data?.getStringExtra("USER_SIGNATURE")?.let {
                    findViewById<TextView>(R.id.tvSignature).text = it
                    mail?.signature = it
                }
                ArtUtils.makeText(applicationContext, Cxt.getStr(R.string.mail_box_modify_success))
            }
        } else if (requestCode == REQUEST_CHOOSE_IMG) {
            // The upload starts only when the chooser yields an image; the avatar view changes
            // later, on MODIFY_MAIL_AVATAR_SUCCESS.
            ChooserUtils.parserImgResult(resultCode, data)?.let {
                mPresenter?.updateIcon(Message.obtain(this), mail?.id, File(it.path))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called around presenter requests; shows the shared lazy popup.
     */
    override fun showLoading() {
        getLoadingPopup().show()
    }

    override fun hideLoading() {
        getLoadingPopup().dismiss()
    }

    override fun showMessage(message: String) {
        ArtUtils.makeText(applicationContext, message)
    }

    override fun handleMessage(message: Message) {
        // The codes in message.what come from the presenter; MODIFY_MAIL_AVATAR_FAIL only shows its
        // text.
        when (message.what) {
            // default mail switched
            MailPresenter.MODIFY_DEFAULT_MAIL_SUCCESS -> {
                ArtUtils.makeText(applicationContext, message.str)
                // Flips the local flag instead of reading it from the reply, and needs mail to be
                // non-null; e.g. false becomes true, and the switch is then checked.
                mail?.defaultMailAccount = !mail!!.defaultMailAccount
                findViewById<Switch>(R.id.switchMailDefault).isChecked = mail?.defaultMailAccount ?: false
            }
            // mailbox deleted
            MailPresenter.DELETE_MAIL -> {
                ArtUtils.makeText(applicationContext, message.str)
                // Closes the screen without setting a result.
                finish()
            }
            // avatar updated
            MailPresenter.MODIFY_MAIL_AVATAR_SUCCESS -> {
                ArtUtils.makeText(applicationContext, message.str)
                // The presenter sends back the updated Mail in message.obj, and it replaces the
                // local copy.
                mail = message.obj as Mail
                // Clears the previous URL image and drawable before loading the new headImg.
                findViewById<SuperTextView>(R.id.ivAvatar).setUrlImage(null)
                findViewById<SuperTextView>(R.id.ivAvatar).setDrawable(null)
                findViewById<SuperTextView>(R.id.ivAvatar).setUrlImage(mail?.headImg)
            }
            MailPresenter.MODIFY_MAIL_AVATAR_FAIL -> ArtUtils.makeText(applicationContext, message.str)
        }
    }

    /**
     * Hands the single lazy popup to both showLoading and hideLoading.
     */
    private fun getLoadingPopup(): BasePopupView = modifyingPopup
}
