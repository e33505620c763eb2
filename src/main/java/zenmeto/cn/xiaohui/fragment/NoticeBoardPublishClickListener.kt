/*
 * Stateless singleton click handler that routes to the notice board publish screen through
 * ARouter.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

internal object NoticeBoardPublishClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Navigation proceeds only when isFastClick returns true.
        if(!FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/noticeboard/NoticeBoardPublishActivity").navigation()
    }
}
