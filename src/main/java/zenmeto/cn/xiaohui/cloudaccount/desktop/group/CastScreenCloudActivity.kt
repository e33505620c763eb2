/*
 * An activity on the login-requiring base activity that does nothing on creation except set its
 * layout.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.os.Bundle
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class CastScreenCloudActivity : BaseNeedLoginBizActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cast_screen_cloud)
    }
}
