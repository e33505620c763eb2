/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): the overlay ("draw over other apps")
 * permission. checkPermission asks the system; requestPermission opens the system's overlay
 * setting for this app through a headless fragment and answers with the state found on return.
 */
package com.lzf.easyfloat.permission

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {
    private const val FRAGMENT_TAG = "easyfloat.permission"
    internal const val REQUEST_CODE = 199

    /**
     * Below Android 6.0 this stub always reports the permission as granted, and requestPermission
     * opens only the standard overlay settings page, unlike EasyFloat, which checks the permission
     * and opens vendor-specific settings pages on several vendor ROMs.
     */
    @JvmStatic
    fun checkPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult) {
        if (checkPermission(activity)) {
            onPermissionResult.permissionResult(true)
            return
        }
        val fragment = PermissionFragment()
        fragment.onResult = onPermissionResult
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
    }
}

@Suppress("DEPRECATION")
class PermissionFragment : Fragment() {
    internal var onResult: OnPermissionResult? = null

    override fun onActivityCreated(savedInstanceState: android.os.Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) return
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        startActivityForResult(intent, PermissionUtils.REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PermissionUtils.REQUEST_CODE) return
        val granted = PermissionUtils.checkPermission(activity)
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        onResult?.permissionResult(granted)
        onResult = null
    }
}
