/*
 * Defines the contract between the clock-in screen and its presenter. The view receives location
 * fixes, geofence status changes, config load results and clock-in outcomes. The presenter exposes
 * single-fix location requests, the fence lifecycle, config loading and clock-in submission.
 */
package zenmeto.cn.xiaohui.presenter

import com.amap.api.location.AMapLocation
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface LocationDetailProtocol {

    interface View : BaseView{

        /**
         * isClockInAction returns the flag that was passed to startLocation, so the view can tell
         * a clock-in fix from a plain refresh.
         */
        fun onLocationReturned(aMapLocation: AMapLocation,isClockInAction:Boolean)

        /**
         * Longitude comes first; the radius is the fence radius truncated to an Int.
         */
        fun drawFenceCircle(longitude: Double, latitude: Double,radius:Int)

        fun updateGeoFenceStatusForBeingInside()

        fun updateGeoFenceStatusForBeingOutside()

        fun updateGeoFenceStatusForLocFail()

        fun onLoadConfigSuccess()

        fun onLoadConfigFailed(msg: String)

        fun onClockInSuccess()

        fun onClockInFailure(msg: String)
    }

    interface Presenter : BasePresenter{

        fun clockIn()

        fun startLocation(isClockInAction:Boolean)

        fun stopLocation()

        fun destroyLocationClient()

        fun initFence()

        fun addFence()

        fun removeFence()

        fun destroyFence()

        fun retryFence()

        fun loadClockInConfig()

        fun isInsideClockInRange(): Boolean

        /**
         * The remark defaults to null and is only sent with out-of-office clock-ins.
         */
        fun postClockInInfoToServer(longitude:Double,latitude:Double,address:String,remark:String? = null)
    }

}
