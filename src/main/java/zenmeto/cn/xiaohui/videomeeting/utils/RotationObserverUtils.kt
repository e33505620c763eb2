/*
 * Watches the system auto-rotate setting and updates the activity's requested orientation whenever
 * it changes. It holds the activity only through a weak reference. startObserver registers for
 * changes and stopObserver unregisters them, so the two calls must be paired. While auto-rotate is
 * on, the orientation follows the sensor unless some fragment is visible, in which case it is
 * locked. A helper also dismisses visible dialog fragments.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import java.lang.ref.WeakReference

/**
 * Handler() binds to the constructing thread's Looper, so onChange runs on that thread.
 */
class RotationObserverUtils(currentActivity: Activity) : ContentObserver(Handler()) {
    private val activityRef: WeakReference<Activity> = WeakReference<Activity>(currentActivity)
    var mResolver:ContentResolver? = null
    /**
     * Auto-rotate state read once at construction. onChange does not refresh it.
     */
    var currentScreenStatus = false
    init {
        mResolver = activityRef.get()?.contentResolver
        currentScreenStatus = isAutoRotateEnabled()
    }
    /**
     * The activity is looked up again on each change. If it has been collected, the null-safe
     * calls make this do nothing.
     */
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        if (isAutoRotateEnabled()) {//允许自动旋转屏幕所显示的方向模式
            if(hasVisibleFragment(activityRef.get())){
                activityRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            }else{
                activityRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        } else {
            activityRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    }

    public fun startObserver() {
        // Observes only the exact ACCELEROMETER_ROTATION URI, because notifyForDescendants is
        // false.
        mResolver?.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                this
        )
    }

    public fun stopObserver() {
        mResolver?.unregisterContentObserver(this)
    }


    private fun isAutoRotateEnabled(): Boolean {
        // A missing setting reads as 0, so only a stored value of 1 counts as enabled.
        return Settings.System.getInt(
                activityRef.get()?.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION, 0
        ) == 1
    }

    /**
     * Returns true as soon as any fragment in the support fragment manager is visible. A null
     * activity or one that is not an AppCompatActivity gives false.
     */
    private fun hasVisibleFragment(activity: Activity?):Boolean{
        activity?.let { act->
            if(act is AppCompatActivity){
                act.supportFragmentManager?.let {
                    it.fragments?.let {fragmentList->
                        for (f in fragmentList){
                            if (f.isVisible){
                                return true
                            }

                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Dismisses only visible fragments that are DialogFragments. Other visible fragments are left
     * untouched.
     */
    fun hideAllShowDialogFragment(activity: Activity?){
        activity?.let { act->
            if(act is AppCompatActivity){
                act.supportFragmentManager?.let {
                    it.fragments?.let {fragmentList->
                        for (f in fragmentList){
                            if (f.isVisible){
                                (f as? DialogFragment)?.let {
                                    it.dismiss()
                                }
                            }

                        }
                    }
                }
            }
        }
    }
}
