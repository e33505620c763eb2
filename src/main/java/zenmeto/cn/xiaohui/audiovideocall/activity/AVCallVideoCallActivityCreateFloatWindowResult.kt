/*
 * Forwards the window-creation outcome to the activity as its alert-window permission result. The
 * msg and view arguments are ignored.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.View

/**
 * 开启悬浮窗之后的回调，一般在这个回调中处理逻辑
 */
class AVCallVideoCallActivityCreateFloatWindowResult (private val parent: AVCallVideoCallActivityCreateFloatWindow) : (Boolean, String?, View?) -> Unit {
    override fun invoke(isCreated: Boolean, msg: String?, view: View?) {
        parent.activity.handleAlertWindowPermission(isCreated);
    }
}
