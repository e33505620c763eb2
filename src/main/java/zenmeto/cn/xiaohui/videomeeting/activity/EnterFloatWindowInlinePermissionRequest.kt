/*
 * Permission request step that calls openOpsSettings with the given fragment;
 * EnterFloatWindowPermissionResult uses it when background start is not allowed.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.app.Fragment
import com.lanvalor.xhcommonlib.permission.OnPermissionRequest
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils

class EnterFloatWindowInlinePermissionRequest : OnPermissionRequest {
    override fun permissionRequest(fragment: Fragment) {
        StartActivityFromBackPermissionUtils.openOpsSettings(fragment)
    }

}
