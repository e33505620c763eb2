/*
 * Keeps one shared proximity-sensor setup that can turn the screen off while the device is held
 * close, and offers static helpers that wake the screen and dismiss the keyguard. Calls must run
 * in order: resistActivity fetches the sensor and power services and builds the wake lock and
 * listener, startRegister registers the listener and takes the lock, and stopRegister or
 * destroyRegister undo that. destroyRegister also drops every reference, so resistActivity must
 * run again before another startRegister. The static helpers share no state with the instance.
 */
package zenmeto.cn.xiaohui.videomeeting.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

import java.lang.ref.SoftReference;

public class SensorEventImpl {
    private PowerManager powerManager;
    private SensorManager sensorManager;
    private Sensor sensor;
    private PowerManager.WakeLock wakeLock;
    private LocalListener listener;
    private SoftReference<Activity> activityRef;
    /**
     * Built lazily by newInstance and kept for the process, so every caller works on the same
     * sensor and wake lock.
     */
    private static SensorEventImpl instance;

    public static SensorEventImpl newInstance() {
        if (instance == null)
            instance = new SensorEventImpl();
        return instance;
    }

    public void resistActivity(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // While held, this wake lock lets the platform switch the screen off when the proximity
        // sensor reports something near, and back on when it moves away.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                SensorEventImpl.class.toString());
        // With reference counting off, one release frees the lock however many times startRegister
        // acquired it.
        wakeLock.setReferenceCounted(false);

        listener = new LocalListener();
    }

    public void startRegister() {
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // The timeout is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, after which the platform
        // drops the lock even if stopRegister is never called.
        wakeLock.acquire(24 * 60 * 60 * 1000L);
    }

    public void stopRegister() {
        // Any exception is swallowed, so calling this before resistActivity or when the lock is
        // not held passes silently.
        try {
            sensorManager.unregisterListener(listener);
            this.wakeLock.release();
        } catch (Exception e) {
        }
    }

    public void destroyRegister() {
        this.stopRegister();
        this.wakeLock = null;
        this.powerManager = null;
        this.sensorManager = null;
        this.sensor = null;
        if (null != activityRef)
            activityRef.clear();
        activityRef = null;
        this.listener = null;
    }

    /**
     * Both callbacks do nothing with the readings; the screen switching comes from the proximity
     * wake lock.
     */
    static class LocalListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    public static void wakeUpAndUnlock(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = powerManager.isScreenOn();
        Log.d("WakeScreen0", "screenOn: " + screenOn);
        // A bright wake lock with ACQUIRE_CAUSES_WAKEUP is taken only when the screen is off, to
        // turn it on.
        if (!screenOn) {
            PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    SensorEventImpl.class.toString());
            mWakeLock.acquire(10000);
            mWakeLock.release();
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context
                .KEYGUARD_SERVICE);
        // Disabling this keyguard lock dismisses the lock screen for as long as it stays disabled.
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        keyguardLock.disableKeyguard();
    }

    public static void unWakeUpAndUnlock(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                SensorEventImpl.class.toString());
        mWakeLock.setReferenceCounted(false);
        mWakeLock.release();
    }
}
