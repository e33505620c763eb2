/*
 * Static entry that forwards a production code and an event code to the integral tool route
 * service found through ARouter.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.launcher.ARouter

class IntegralInfo {
    companion object {
        fun go(productionCode: String, eventCode: String) {
            (ARouter.getInstance().build("/integral/tool_route").navigation() as? IntegralToolRouteService)!!.doRequest(productionCode, eventCode)
        }
    }
}
