/*
 * Java-callable entry that hands a request to PermissionFragment; REQUEST_CODE is the value the
 * fragment's onActivityResult requires.
 */
package com.lanvalor.xhcommonlib.permission

import android.app.Activity

object PermissionUtils {
    const val REQUEST_CODE = 222
    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionRequest: OnPermissionRequest, onPermissionResult: OnPermissionResult) {
        PermissionFragment.requestPermission(activity, onPermissionRequest, onPermissionResult)
    }
}
