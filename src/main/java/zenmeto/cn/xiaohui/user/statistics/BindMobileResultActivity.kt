/*
 * Shows the result screen after a bound mobile number change. Callers start it through goActivity
 * with a success flag, which travels as an intent extra and is read back lazily once the
 * activity's intent is available. onCreate uses that one flag to pick the icon and both tip texts,
 * makes the finish row close the screen, and tints the toolbar with the current skin's title bar
 * colour.
 */
package zenmeto.cn.xiaohui.user.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class BindMobileResultActivity : BaseNeedLoginBizActivity() {

    companion object {
        const val resultExtraKey = "KEY_OF_RESULT"
        @JvmStatic
        fun goActivity(context: Context,isSuccess : Boolean){
            val intent = Intent(context, BindMobileResultActivity::class.java)
            intent.putExtra(resultExtraKey , isSuccess)
            context.startActivity(intent)
        }
    }


    /**
     * The extra is read lazily because the intent does not exist while fields are being
     * initialised. If the activity is launched without the extra, the default true shows the
     * success screen.
     */
    private val isSuccessLazy = lazy {
        intent.getBooleanExtra(resultExtraKey , true)
    }

    private val isSuccess by isSuccessLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_mobile_result)

        findViewById<LinearLayout>(R.id.tvFinish).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivImage).setImageResource(if (isSuccess) R.drawable.icon_big_tick else R.drawable.item_big_cross)
        findViewById<TextView>(R.id.tvTip1).apply {
            text = if (isSuccess) "修改成功" else "修改失败"
        }

        findViewById<TextView>(R.id.tvTip2).apply {
            text = if (isSuccess) "绑定手机号已修改\n下次请使用新手机号登录" else "手机验证码错误"
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The skin's title bar colour is held as a string, so it is parsed on every onCreate.
        toolbar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
    }
}
