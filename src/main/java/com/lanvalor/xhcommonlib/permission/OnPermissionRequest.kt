/*
 * Callback that lets the caller start a permission request from the given fragment.
 */
package com.lanvalor.xhcommonlib.permission

import android.app.Fragment

/**
 * 权限申请接口
 */
interface OnPermissionRequest {

    fun permissionRequest(fragment: Fragment)

}
