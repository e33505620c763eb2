/*
 * Runs a caller's permission request from a fragment with no layout and reports back once a
 * matching activity result arrives. The companion stores both callbacks statically and commits the
 * fragment. onActivityCreated then passes the fragment to the request callback. A result carrying
 * PermissionUtils.REQUEST_CODE triggers, 500 ms later, the result check, the clearing of both
 * callbacks and the fragment's removal.
 */
package com.lanvalor.xhcommonlib.permission

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import zenmeto.cn.xiaohui.utils.LogUtils

/**
 * 用于申请权限并回调结果的无界面 Fragment
 */
class PermissionFragment : Fragment() {

    companion object {
        const val TAG = "MultiPermissionFragment"
        /**
         * Held statically until a result arrives, so a second request made before then replaces
         * the first one's callbacks.
         */
        private var pendingResult: OnPermissionResult? = null
        private var pendingRequest: OnPermissionRequest? = null

        fun requestPermission(activity: Activity, onPermissionRequest: OnPermissionRequest, onPermissionResult: OnPermissionResult) {
            pendingResult = onPermissionResult
            pendingRequest = onPermissionRequest
            val fragment = PermissionFragment()
            val manager = activity.fragmentManager
            manager.beginTransaction().add(fragment, activity.localClassName).commitAllowingStateLoss()

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pendingRequest?.permissionRequest(this)
        LogUtils.v(TAG, "PermissionFragment：requestPermission")

    }


    /**
     * 权限申请返回后的回调方法
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            Handler(Looper.getMainLooper()).postDelayed({
                // If the fragment has been detached by the time the delay ends, nothing runs and
                // both callbacks stay set.
                if(activity!=null) {
                    pendingResult?.permissionResultCheck()
                    pendingResult = null
                    pendingRequest = null
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                }
            }, 500)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
