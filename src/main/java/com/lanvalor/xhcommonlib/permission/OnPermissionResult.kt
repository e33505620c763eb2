package com.lanvalor.xhcommonlib.permission

/**
 * 权限申请结果回调
 */
interface OnPermissionResult {

    /**
     * Called by PermissionFragment when the settings screen it opened returns; check the
     * permission again here.
     */
    fun permissionResultCheck()

}
