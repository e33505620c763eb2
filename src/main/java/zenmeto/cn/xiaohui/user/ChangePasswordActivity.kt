/*
 * Lets the logged-in user set a new password. On open it requests an RSA key from the current chat
 * server and stores it in rsaKye. When Complete is tapped, the entered password is encrypted with
 * that key and sent with the valid code from the extras and the user's mobile. On success the user
 * is logged out and the screen closes, so the key request must finish before encryption can work.
 */
package zenmeto.cn.xiaohui.user

import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.activity_change_password.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

@Route(path = "/setting/modify_pwd")
class ChangePasswordActivity : BaseNeedLoginBizActivity() {
    private val validCode by lazy { intent.extras?.getString("valid_code", "") ?: "" }
    /**
     * rsaKye is set only by the key callback; using it before that throws inside encryptPassword's
     * try, which ends in the error toast.
     */
    private lateinit var rsaKye: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        toolbar_back.setOnClickListener { finish() }
        btnComplete.setOnClickListener {
            // An empty new password stops here, before any encryption or request.
            if (TextUtils.isEmpty(newPwdInput?.text)) {
                displayToast(R.string.user_update_psw_error_new_password_empty)
                return@setOnClickListener
            }
            encryptPassword(newPwdInput?.text.toString())
        }

        fetchPasswordKey()
    }

    private fun updatePassword(password: String) {
        val mobile: String = UserService.getInstance().currentUser.mobile
        UserApiService.getInstance().updatePassword(
            validCode,
            password,
            mobile,
            BizIgnoreResultListener {
                displayToast(R.string.update_pwd_successful)
                // The session is ended with logout before the screen is closed.
                logout()
                finish()
            },
            BizFailListener { bizResultCode: Int, msg: String -> handleBizError(bizResultCode, msg) }
        )
    }

    private fun fetchPasswordKey() {
        val chatServer = ChatServerService.getInstance().currentChatServer
        UserApiService.getInstance().getPasswordKey(
            chatServer,
            object : UserApiService.UpdateAvatarSucCall {
                override fun callback(key: String) {
                    rsaKye = key
                }
            },
            BizFailListener { bizResultCode, msg -> ToastUtil.getInstance().showToast(msg) }
        )
    }

    private fun encryptPassword(password: String) {
        var psw: String? = null
        try {
            // Any exception, including an unset key, leaves psw null.
            psw = OcRsaCipherUtil.encrypt(password, rsaKye, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null or empty ciphertext shows a toast, and no update request is sent.
        if (psw.isNullOrEmpty()) {
            ToastUtil.getInstance().showToast("密码加密出错")
            return
        }
        updatePassword(psw)
    }
}
