/*
 * Shows the user agreement, read from a bundled asset text file, in a scrollable text view, and
 * closes when the back button is tapped.
 */
package zenmeto.cn.xiaohui.activity

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import kotlinx.android.synthetic.main.activity_user_agreement.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.ResourceUtils

class UserAgreementActivity : BaseNeedLoginBizActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
        val text = ResourceUtils.getAssetText("text/user_agreement.txt")
        tvContent.text = text
        // With this movement method the TextView scrolls long text itself, so no ScrollView is
        // needed.
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        toolbar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

    }
}
