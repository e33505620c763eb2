/*
 * Serves as the protocol's view for an activity it doesn't own. It creates VisitLocationPresenter
 * and starts its geofence when constructed. Presenter callbacks update two flags, geoFenceInside
 * and clocked, and location fixes arrive through onLocationReturned. Clock-in data goes to the
 * server only when both flags are true. The loading and toast callbacks do nothing here.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import android.app.Activity
import android.content.Context

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ToastUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.presenter.VisitLocationPresenter
import zenmeto.cn.xiaohui.presenter.VisitLocationProtocol
import zenmeto.cn.xiaohui.utils.LogUtils

class VisitLocationResult(activity: Activity) : VisitLocationProtocol.View {
    var attachActivity: Activity
    private var geoFenceInside = false
    private var clocked = false
    private val presenter: VisitLocationPresenter

    init {
        attachActivity = activity
        // The fence is started right away, so fence callbacks can begin updating geoFenceInside
        // before the first location arrives.
        presenter = VisitLocationPresenter(this,true)
        presenter.initFence()
    }

    override fun onLocationReturned(aMapLocation: AMapLocation) {
        // An AMap error code of 0 means the fix succeeded; any other code is logged and shown as a
        // location error.
        if (aMapLocation.getErrorCode() == 0) {
            LogUtils.v(TAG, aMapLocation.toStr())
            // A zero or negative coordinate is treated as a failed fix, so nothing is posted.
            if (aMapLocation.getLatitude() <= 0 || aMapLocation.getLongitude() <= 0) {
                ToastUtils.showLong("定位失败,打卡失败")
                return
            }
            val lon = aMapLocation.getLongitude()
            val lat = aMapLocation.getLatitude()
            val address = aMapLocation.getAddress()
            // A fix inside the fence still posts nothing until onClocked(true) has been received;
            // both flags start false.
            if (geoFenceInside && clocked) {
                presenter.postClockInInfoToServer(lon, lat, address, null)
            }
        } else {
            LogUtils.v(
                TAG,
                "[CLOCK_IN] error code = " + aMapLocation.getErrorCode() + ", error info = " + aMapLocation.getErrorInfo()
            )
            ToastUtil.getInstance().showToast(attachActivity.getString(R.string.visit_location_error))
        }
    }

    override fun updateGeoFenceStatusForBeingInside() {
        geoFenceInside = true
    }

    override fun updateGeoFenceStatusForBeingOutside() {
        geoFenceInside = false
    }

    override fun showLoading(loadingMsg: String) {

    }

    override fun dismissLoading() {

    }

    override fun onClocked(clocked: Boolean) {
        this.clocked = clocked
    }

    override fun getContext(): Context {
        return attachActivity
    }

    override fun showToastMsg(msg: String) {

    }

    /**
     * Only stops the fence, location updates and the presenter's requests; the activity itself is
     * not finished here.
     */
    override fun finishActivity() {
        presenter.destroyFence()
        presenter.stopLocation()
        presenter.clear()
    }

    companion object {
        const val TAG = "VisitLocationResult"
    }
}
