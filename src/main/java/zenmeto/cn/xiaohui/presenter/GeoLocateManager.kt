/*
 * Wraps one AMap location client as an RxJava Observable that emits each location callback, either
 * once or repeatedly, with address info requested. Each subscription sets high-accuracy options on
 * the shared client, registers a listener that forwards results to the observer, and starts
 * locating. Disposing the subscription stops the client and removes that listener. stopLocation
 * stops and destroys the client outright.
 */
package zenmeto.cn.xiaohui.presenter

import android.annotation.SuppressLint
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import io.reactivex.Observable

/**
 * 高德地图定位
 */
class GeoLocateManager(val context: Context) {
    /**
     * One client serves every Observable built here, so each new subscription replaces the
     * previous option set and listener on it.
     */
    private val locationClient: AMapLocationClient = AMapLocationClient(context.applicationContext)

    /**
     * 如何结束动态定位？
     */
    @SuppressLint("CheckResult")
    fun startLocationObservable(startContinuously: Boolean): Observable<AMapLocation> {
        // The stream never completes or errors by itself; fixes keep arriving until the
        // subscription is disposed or stopLocation is called.
        return Observable.create { observer ->
            val locationListener = AMapLocationListener { aMapLocation ->
                observer.onNext(aMapLocation)
            }

            val locationOption: AMapLocationClientOption = AMapLocationClientOption()
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // Continuous mode asks for a fix every 2000 ms; otherwise a single fix is requested,
            // preferring the latest one.
            if (startContinuously) {
                locationOption.setInterval(2000)
            } else {
                locationOption.setOnceLocation(true)
                locationOption.setOnceLocationLatest(true)
            }
            locationOption.setNeedAddress(true)
            locationClient.setLocationOption(locationOption)


            locationClient.setLocationListener(locationListener)
            // Runs on dispose, so unsubscribing is what stops a continuous stream.
            observer.setCancellable {
                locationClient.stopLocation()
                locationClient.unRegisterLocationListener(locationListener)
            }
            // Started only after the listener is registered, so the first fix has a receiver.
            locationClient.startLocation()
        }
    }

    private fun applyOptions(locationOption: AMapLocationClientOption) {
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式；设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式；设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式(不支持室内环境的定位);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置是否返回地址信息
        locationOption.isNeedAddress = true
        //设置是否优先使用gps
        locationOption.isGpsFirst = true
        //设置是否使用缓存策略
        locationOption.isLocationCacheEnable = true
        locationOption.isSensorEnable = true
    }

    /**
     * Calls onDestroy on the shared client as well as stopping it; the field is a val and is never
     * rebuilt.
     */
    fun stopLocation() {
        locationClient.stopLocation()
        locationClient.onDestroy()
    }
}
