/*
 * Forces an activity's screen orientation from the device's orientation sensor while holding the
 * activity only through a weak reference. The constructor chosen sets the behaviour. The
 * one-argument form snaps to portrait or to sensor landscape near fixed angles, and uses two flags
 * so each change is requested once until the other orientation is taken. The two-argument form
 * hands rotation to the system sensor, or locks or unspecifies it. Callers start and stop
 * listening with enable, disable or setOrientationLock, and release drops the listener and the
 * activity reference.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.provider.Settings
import android.view.OrientationEventListener
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

/**
 * Both constructors build the listener but do not enable it, so no readings arrive until enable or
 * setOrientationLock(false) is called.
 */
open class VideoMeetingSensorHelper {
    private var portraitLocked = false
    private var landscapeLocked = false
    /**
     * The tolerance in degrees around each target angle. For example, 5 or 355 counts as portrait,
     * 85 or 265 counts as landscape, and 45 falls in neither band, so nothing changes. The bounds
     * themselves, such as exactly 10 or 80, are excluded.
     */
    private val angleThreshold = 10
    private val activityRef: WeakReference<Activity>
    private var orientationListener: OrientationEventListener? = null

    constructor(activity:Activity) {
        activityRef = WeakReference(activity)
        orientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                // When auto-rotate is off, readings are ignored here and the orientation last
                // requested stays as it is.
                if(!isAutoRotateEnabled){
                    return
                }
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return
                }
                // The angle is recorded before the band checks, so it also updates in the dead
                // zones and when a dialog blocks the change.
                currentRotation = orientation
                //竖屏
                if(orientation<angleThreshold||orientation>360-angleThreshold){
                    // The flag stops portrait from being requested again on every sensor event.
                    // Taking landscape clears it.
                    if(!portraitLocked){
                        // While a fragment is visible the request is skipped and the flag stays
                        // false, so the next reading in the band retries.
                        if(isShowDialogOrDialogFragment(activityRef.get())){
                            return
                        }
                        val activity = activityRef.get()
                        // If the activity has been collected, nothing is set and the flags stay as
                        // they were.
                        activity?.let {
                            //强制竖屏
                            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            portraitLocked = true
                            landscapeLocked = false
                            return
                        }
                    }
                }else if((orientation>90-angleThreshold&&orientation<90+angleThreshold)||(orientation>270-angleThreshold&&orientation<270+angleThreshold)){
                    if(!landscapeLocked){
                        if(isShowDialogOrDialogFragment(activityRef.get())){
                            return
                        }
                        val activity = activityRef.get()
                        activity?.let {
                            //强制横屏
                            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            landscapeLocked = true
                            portraitLocked = false
                        }
                    }
                }

            }
        }
    }

    /**
     * newVersion is never read; passing it only selects this behaviour.
     */
    constructor(activity: Activity, newVersion: Boolean) {
        activityRef = WeakReference(activity)
        orientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                val currentActivity = activityRef.get()
                if (!isAutoRotateEnabled) {//Settings.System.ACCELEROMETER_ROTATION = 0，则自动旋转关闭
                    // LOCKED keeps whatever rotation is current while auto-rotate is off.
                    currentActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    return
                }
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {//-1 手机平放时，检测不到有效的角度
                    currentActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    return
                }
                // This is requested on every valid reading, so the sensor decides the orientation
                // again each time.
                currentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }

        }
    }

    fun disable() {
        orientationListener!!.disable()
    }

    fun enable() {
        orientationListener!!.enable()
    }

    /**
     * true stops listening, so the current forced orientation stays; false resumes listening.
     */
    fun setOrientationLock(orientationLock: Boolean) {
        if (orientationLock) {
            disable()
        } else {
            enable()
        }
    }

    /**
     * After release, the listener is null and the reference is empty.
     */
    fun release() {
        orientationListener?.disable()
        orientationListener = null
        activityRef.clear()
    }

    /**
     * 当前设备是否打开了自动旋转选项
     */
    protected val isAutoRotateEnabled: Boolean
        get() {
            val activity = activityRef.get()
            // The setting is read on every call. If it is missing, the default of 0 counts as
            // disabled.
            return Settings.System.getInt(activity!!.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1 //1：启用自动旋转  0：禁用自动旋转
        }

    /**
     * Any visible top-level fragment in the support fragment manager counts as an open dialog. The
     * activity must be an AppCompatActivity.
     */
    fun isShowDialogOrDialogFragment(activity: Activity?):Boolean{
        val appCompatActivity = activity as AppCompatActivity?
        val fragmentManager = appCompatActivity!!.supportFragmentManager
        for (fragment in fragmentManager.fragments) {
            if(fragment.isVisible){
                return true
            }
        }
        return false
    }

    companion object {
        private val unknownOrientation = -2

        /**
         * This is shared by all instances and starts at 0. Only the listeners inside this class
         * write it.
         */
        var currentRotation = 0
            private set
    }

}
