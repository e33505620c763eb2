/*
 * Handles the open-slide-menu command by opening the slide menu on the topmost activity when that
 * activity is MainActivity; the route is consumed either way, and other routes continue.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.lanvalor.xhcommonlib.utils.TopActivityUtils

import zenmeto.cn.xiaohui.main.MainActivity

class SlideMenuRoutePretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val uriString = postcard?.uri.toString()
        if (uriString.startsWith("xiaohui://schemas.zenmeto.cn/command/open_slide_menu")) {
            val activity = TopActivityUtils.getTopActivity()
            (activity as? MainActivity)?.openSlideMenu()
            return false // 接管后不再进行后续跳转流程
        }
        return true
    }
}
