/*
 * Single screen for editing either the nick name or the signature of the mail account given by the
 * MAIL_ID extra; isModifyNickName picks the mode. initData sets the title and hint and fills the
 * input with the current value for that mode. Confirming sends the typed text to the presenter's
 * updateName or updateSignature. handleMessage turns the success reply into `mail`, and
 * returnResult passes the new value back with RESULT_OK and closes the screen.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class MailInfoInputModifyActivity : BaseMyActivity<MailPresenter>() {

    /**
     * Assigned only in handleMessage, just before returnResult reads the name or signature from
     * it.
     */
    private var mail: Mail? = null
    private val userNickName by lazy {
        intent.getStringExtra(USER_NICK_NAME) ?: ""
    }
    private val userSignature by lazy {
        intent.getStringExtra(USER_SIGNATURE) ?: ""
    }
    private val mailId by lazy {
        // A missing extra becomes an empty string, which is passed to the presenter unchanged.
        intent.getStringExtra(MAIL_ID) ?: ""
    }
    // a nick name passed in means the nick name is edited, otherwise the signature
    private val isModifyNickName by lazy {
        // A missing nick-name extra selects signature mode; an empty nick name still opens the
        // nick name editor.
        intent.hasExtra(USER_NICK_NAME)
    }

    /**
     * The same keys are used for the incoming extras and for the extra in the returned result.
     */
    companion object {
        const val USER_NICK_NAME = "USER_NICK_NAME"
        const val USER_SIGNATURE = "USER_SIGNATURE"
        const val MAIL_ID = "MAIL_ID"
    }

    override
    fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_autograph
    }

    override
    fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvSubAction).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).text=Cxt.getStr(R.string.mail_server_sure)
        if(isModifyNickName){
            findViewById<TextView>(R.id.tvTitle).text=Cxt.getStr(R.string.mail_info_modify_nick_name_title)


            findViewById<EditText>(R.id.etInput).hint=Cxt.getStr(R.string.mail_setting_nick_name_input_hint)
            findViewById<EditText>(R.id.etInput).setText(userNickName)
        }else{
            findViewById<TextView>(R.id.tvTitle).text=Cxt.getStr(R.string.mail_info_modify_signature_title)

            findViewById<EditText>(R.id.etInput).hint=Cxt.getStr(R.string.mail_setting_signature_input_hint)
            findViewById<EditText>(R.id.etInput).setText(userSignature)
        }
        initEvent()

    }

    private fun initEvent() {

        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
        findViewById<TextView>(R.id.tvSubAction).clickWithTrigger {

            if(isModifyNickName){
                // The text is sent as typed, with no trimming and no empty check.
                // Message.obtain(this) addresses this activity, so the reply arrives in
                // handleMessage.
                mPresenter?.updateName(Message.obtain(this),mailId,findViewById<EditText>(R.id.etInput).text.toString())
            }else{
                mPresenter?.updateSignature(Message.obtain(this),mailId,findViewById<EditText>(R.id.etInput).text.toString())

            }
        }
    }



    override
    /**
     * Left empty, so any text the presenter delivers through showMessage is dropped without being
     * shown.
     */
    fun showMessage(message: String) {

    }

    override
    fun obtainPresenter(): MailPresenter? {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))
    }
    override fun handleMessage(message: Message) {
        // With MODIFY_MAIL_SIGNATURE_SUCCESS the whole updated Mail is in obj. With
        // MODIFY_MAIL_NICK_NAME_SUCCESS only the text in str is kept, as the name. Any other code is
        // ignored and the screen stays open.
        if (message.what == MailPresenter.MODIFY_MAIL_SIGNATURE_SUCCESS) {
            mail = message.obj as Mail
            ArtUtils.makeText(applicationContext, message.str)
            returnResult()
        } else if (message.what == MailPresenter.MODIFY_MAIL_NICK_NAME_SUCCESS) {
            // This new Mail has only its name set, which is all returnResult reads in nick-name
            // mode.
            mail = Mail();
            mail!!.name = message.str
            ArtUtils.makeText(applicationContext, message.str)
            returnResult()
        }
    }

    private fun returnResult() {
        // The intent only carries the result data; setResult does not start MailInfoActivity.
        // Exactly one extra is added, chosen by mode, and its value is null if `mail` lacks that
        // field.
        val intentResult = Intent(this, MailInfoActivity::class.java)
        if (isModifyNickName) {
            intentResult.putExtra(
                USER_NICK_NAME,
                mail?.name
            )
        } else {
            intentResult.putExtra(
                USER_SIGNATURE,
                mail?.signature
            )
        }
        // RESULT_OK is returned only through this method, so leaving with the back button gives
        // the caller no result data.
        setResult(RESULT_OK, intentResult)
        finish()
    }

}
