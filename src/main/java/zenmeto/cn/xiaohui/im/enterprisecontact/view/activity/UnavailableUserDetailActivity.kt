/*
 * Shows a screen with a nickname and a back control. goActivity stores the nickname in the Intent
 * under NICK_NAME_KEY, and initView reads it back into the text view.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class UnavailableUserDetailActivity : BaseNeedLoginBizActivity() {

    /**
     * The property is lazy, so the intent is read only on first use; a missing extra becomes an
     * empty string rather than null.
     */
    private val nickName by lazy {
        intent.getStringExtra(NICK_NAME_KEY) ?:""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, because findViewById finds views only in the inflated
        // layout.
        setContentView(R.layout.activity_unavailble_user_detail)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvNickName).text = nickName
        findViewById<LinearLayout>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
    }

    companion object {

        const val NICK_NAME_KEY = "KEY_OF_NICK_NAME"
        @JvmStatic
        fun goActivity(context: Context,nickName:String) {
            val intent = Intent(context, UnavailableUserDetailActivity::class.java)
            intent.putExtra(NICK_NAME_KEY,nickName)
            context.startActivity(intent)
        }
    }
}
