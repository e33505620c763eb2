/*
 * Contract for a clock-in screen. The presenter runs a timer, loads the clock-in config and
 * today's history, drives AMap location and a geofence, and sends clock-ins. The view gets a
 * callback for each result: timer ticks, config and history success or failure, each location fix,
 * four geofence states and the clock-in outcome.
 */
package zenmeto.cn.xiaohui.presenter

import com.amap.api.location.AMapLocation
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel

interface ClockInProtocol {

    interface View: BaseView {

        fun onTimerUpdate()

        fun onLoadConfigSuccess()

        fun onLoadConfigFailed(msg: String)

        fun onLoadClockInHistorySuccess(result: List<ClockInHistoryViewModel>)

        fun onLoadClockInHistoryFailed(errorMsg: String)

        fun onLocationReturned(aMapLocation: AMapLocation)

        /**
         * One of four geofence status callbacks: inside the fence, outside it, location turned
         * off, or location failed.
         */
        fun updateGeoFenceStatusForBeingInside()

        fun updateGeoFenceStatusForBeingOutside()

        fun updateGeoFenceStatusForLocClose()

        fun updateGeoFenceStatusForLocFail()

        fun onClockInSuccess()

        fun onClockInFailure(msg: String)
    }

    interface Presenter: BasePresenter {
        fun startTimer()
        fun loadTodayClockInHistory()
        fun loadClockInConfig()
        fun startLocation()
        fun stopLocation()
        fun initFence()

        fun addFence()
        fun retryFence()
        fun removeFence()
        fun destroyFence()
        fun checkFenceWorkStatus()
        /**
         * The nullable Boolean allows a third answer besides inside and outside; the
         * implementation decides when it is null.
         */
        fun isInsideClockInRange() : Boolean?

        fun destroyLocationClient()

        fun clockIn()

        /**
         * remark defaults to null, so callers can leave it out.
         */
        fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String? =null)
    }
}
