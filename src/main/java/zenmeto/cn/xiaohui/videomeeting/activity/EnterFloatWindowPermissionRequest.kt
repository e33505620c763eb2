/*
 * Permission request step that calls StartActivityFromBackPermissionUtils.openOpsSettings with the
 * given fragment, the same action as the inline variant.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.app.Fragment
import com.lanvalor.xhcommonlib.permission.OnPermissionRequest
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils

class EnterFloatWindowPermissionRequest : OnPermissionRequest {
    override fun permissionRequest(fragment: Fragment) {
        StartActivityFromBackPermissionUtils.openOpsSettings(fragment)
    }
}
