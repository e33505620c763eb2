/*
 * Account security screen, reachable through the /setting/security route or goActivity, with
 * entries for changing the password and the mobile number. Both entries branch on whether the
 * current user has a mobile number. Without one, they go straight to the modify-password or
 * bind-phone route. With one, they first open the shared phone validation route, passing a title,
 * a hint and a valid_type of 5 for password or 2 for mobile. The mobile entry does nothing for
 * enterprise users. The shown mobile number is refreshed in onResume, so it updates after
 * returning from those screens.
 */
package zenmeto.cn.xiaohui.user.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.route.RouteProxy

@Route(path = "/setting/security")
class AccountSecurityActivity : BaseNeedLoginBizActivity() {


    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            // Opens the screen by class with a plain intent rather than through the route path.
            val intent = Intent(context, AccountSecurityActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val userService = UserService.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)
        setupViews()
    }

    private fun setupViews(){
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.account_sercurity_title)
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            this@AccountSecurityActivity.finish()
        }
        // 密码修改
        findViewById<ConstraintLayout>(R.id.clPassword).setOnClickListener { openPasswordSetting() }
        // 手机号设置（企业用户无权限）
        findViewById<ConstraintLayout>(R.id.clMobile).setOnClickListener {
            openMobileSetting()
        }
    }

    private fun openMobileSetting() {
        // Enterprise users get no response from this entry; only non-enterprise accounts continue.
        if (!userService.getCurrentUser().isEnterprise) {
            // A null or empty mobile leaves nothing to verify, so binding opens directly.
            if (TextUtils.isEmpty(userService.currentUser.mobile)) {
                // 未绑定手机号则直接进绑定页面
                RouteProxy.navigate("/setting/bind_phone")
            } else {
                ARouter.getInstance().build("/setting/phone_validate")
                    .withString("toolbar_title", Cxt.getStr(R.string.change_user_mobile))
                    .withString("valid_hint", Cxt.getStr(R.string.validate_user_mobile))
                    .withString("valid_type", "2")
                    .navigation()
            }
        }
    }

    private fun openPasswordSetting() {
        val user = userService.currentUser
        val mobile = user.mobile
        // Same branching as the mobile entry, but without the enterprise check, so every user can
        // reach it.
        if (mobile.isNullOrEmpty()) {
            // 未绑定手机号则直接进更新密码页面
            RouteProxy.navigate("/setting/modify_pwd")
        } else {
            ARouter.getInstance().build("/setting/phone_validate")
                .withString("toolbar_title", Cxt.getStr(R.string.resetpwd))
                .withString("valid_hint", Cxt.getStr(R.string.validate_mobile_hint))
                .withString("valid_type", "5")
                .navigation()
        }
    }

    override fun onResume() {
        super.onResume()
        // A null mobile is shown as empty text.
        findViewById<TextView>(R.id.tvMobile).text = userService.currentUser.mobile ?: ""
    }
}
