/*
 * Requests the app's location and storage runtime permissions each time the activity resumes,
 * until one request is denied. onCreate chooses the permission list from the device SDK and the
 * target SDK, and onResume passes that list to requestMissingPermissions. That method filters out
 * the permissions already settled and calls requestPermissions through reflection.
 * onRequestPermissionsResult then checks the outcome, calls the onMissingPermission hook for
 * subclasses, and clears permissionsGranted so that later resumes stop asking.
 */
package zenmeto.cn.xiaohui.activity

import android.Manifest
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

open class CheckPermissionsActivity : BaseNeedLoginBizActivity() {

    var needPermissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    );
    /**
     * Stays true until a request under permissionRequestCode comes back with any denial. The
     * permission dialog itself pauses and resumes the activity, so this flag keeps onResume from
     * prompting again in a loop.
     */
    private var permissionsGranted = true
    private var allowBackgroundLocation = false//允许后台定位

    companion object {
        private const val backgroundLocationPermission = "android.permission.ACCESS_BACKGROUND_LOCATION"

        private const val permissionRequestCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Background location is added to the list only on SDKs above P with a target SDK above P.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && applicationContext.applicationInfo.targetSdkVersion > Build.VERSION_CODES.P) {
            needPermissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        }
    }
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M
            && permissionsGranted
        ) {
            requestMissingPermissions(this.needPermissions)
        }
    }
    /**
     * 通过反射请求缺少的权限
     */
    private fun requestMissingPermissions(permissions: Array<String>) {
        try {
            // Runtime permissions exist only from API 23 (M); below that, or when the app targets
            // a lower SDK, nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                val missingPermissions = filterMissingPermissions(permissions)
                if (!missingPermissions.isEmpty()) {
                    val method = javaClass.getMethod(
                        "requestPermissions",
                        Array<String>::class.java,
                        Int::class.javaPrimitiveType
                    )
                    // Any reflection failure is printed and swallowed, so no dialog appears and
                    // permissionsGranted stays true.
                    method.invoke(this, missingPermissions.toTypedArray(), permissionRequestCode)
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    /**
     * 过滤出缺少的权限
     */
    private fun filterMissingPermissions(permissions: Array<String>): List<String> {
        val missingPermissions = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (permission in permissions) {
                    val methodCheck =
                        javaClass.getMethod("checkSelfPermission", String::class.java)
                    val methodShould = javaClass.getMethod(
                        "shouldShowRequestPermissionRationale",
                        String::class.java
                    )
                    val permissionState = methodCheck.invoke(
                        this, permission
                    ) as Int
                    // A permission counts as missing if it is not granted or if the system says a
                    // rationale should be shown. For example, storage that was denied once returns
                    // PERMISSION_DENIED and is kept, while fine location that is granted and needs
                    // no rationale is left out.
                    if (permissionState != PackageManager.PERMISSION_GRANTED ||
                        (methodShould.invoke(
                            this, permission
                        ) as Boolean)
                    ) {
                        // While allowBackgroundLocation is false, ACCESS_BACKGROUND_LOCATION is
                        // never added, even when it is listed in needPermissions.
                        if(allowBackgroundLocation || backgroundLocationPermission != permission){
                            missingPermissions.add(permission)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // An exception part-way through the loop keeps the permissions collected before
                // it, so the returned list may be partial.
                throwable.printStackTrace()
            }

        }
        return missingPermissions
    }

    /**
     * An empty grantResults array, as returned when the request is interrupted, counts as all
     * granted.
     */
    private fun allGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are ignored, and the hook runs before the flag is
        // cleared.
        if (requestCode == permissionRequestCode && !allGranted(grantResults)) {
            onMissingPermission()
            this.permissionsGranted = false
        }
    }

    open fun onMissingPermission(){}

    /**
     * The back key finishes the activity directly and consumes the event, so the default key
     * handling is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
