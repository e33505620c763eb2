/*
 * Java-callable forwarder to PermissionFragment; its REQUEST_CODE equals
 * PermissionUtils.REQUEST_CODE, 222, the value the fragment checks.
 */
package com.lanvalor.xhcommonlib.permission

import android.app.Activity

/**
 * 申请权限工具类
 */
object PermissionRequestInFragmentUtils {
    const val REQUEST_CODE = 222
    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionRequest: OnPermissionRequest, onPermissionResult: OnPermissionResult) {
        PermissionFragment.requestPermission(activity, onPermissionRequest, onPermissionResult)
    }
}
