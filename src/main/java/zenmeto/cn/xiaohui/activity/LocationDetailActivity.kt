/*
 * Shows a map screen for clocking in against a geofence, with all decisions delegated to the
 * presenter and its results returned through the View callbacks below. Each lifecycle call is
 * forwarded to aMapView, and the fence and location updates run only between onResume and onPause.
 * initData sets up the map, starts the fence and loads the clock-in configuration, and only a
 * successful load reveals the clock-in button. A location fix either refreshes the address labels
 * or, during a clock-in, is posted to the server, with a remark asked for first when outside
 * range. A successful clock-in returns RESULT_OK to the caller that started this screen with
 * REQUEST_CODE.
 */
package zenmeto.cn.xiaohui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.CircleOptions
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_location_detail.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialog
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialogListener
import zenmeto.cn.xiaohui.presenter.LocationDetailPresenter
import zenmeto.cn.xiaohui.presenter.LocationDetailProtocol
import zenmeto.cn.xiaohui.utils.LogUtils

class LocationDetailActivity : BaseXiaoHuiMvpActivity<LocationDetailProtocol.Presenter>(), LocationDetailProtocol.View {

    private var map: AMap? = null

    private var remarkDialog: OutOfOfficeRemarkDialog? = null


    override fun initPresenter(): LocationDetailProtocol.Presenter {
        return LocationDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The AMap MapView has to receive each Activity lifecycle call (create, resume, pause,
        // save, destroy) to render and release its resources, so every such override forwards to
        // aMapView.
        aMapView.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        aMapView.onResume()
        // Passing false marks this as a plain location request, so onLocationReturned routes the
        // fix to showAddress rather than to a clock-in.
        presenter.addFence()
        presenter.startLocation(false)
    }

    override fun onPause() {
        super.onPause()
        aMapView.onPause()
        //移除围栏
        presenter.removeFence()
        //stop 定位
        presenter.stopLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        aMapView.onSaveInstanceState(outState)
    }


    override fun initData() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_4178ff).init()
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvClockIn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.clockIn()
            }
        })
        map = aMapView.map
        // zoomBy is relative, so this raises the zoom 7 levels above whatever level the map starts
        // at.
        map?.moveCamera(CameraUpdateFactory.zoomBy(7f))
        setUpMap()
        //初始化围栏
        presenter.initFence()
        //加载考勤配置
        presenter.loadClockInConfig()
    }

    /**
     * 设置一些amap的属性
     */
    private fun setUpMap() {
        map?.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(p0: LatLng?) {
            }

        })
        // 自定义系统定位小蓝点
        map?.uiSettings?.isMyLocationButtonEnabled = true
        map?.uiSettings?.isScaleControlsEnabled = true
        map?.uiSettings?.isCompassEnabled = true
        val myLocationStyle = MyLocationStyle()
        // An alpha of 0 on both the stroke and the fill makes the accuracy circle around the
        // location dot invisible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0f) // 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色
        myLocationStyle.myLocationType(6)// 设置小蓝点的类型
        map?.setMyLocationStyle(myLocationStyle)
        map?.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    override fun onDestroy() {
        super.onDestroy()
        aMapView.onDestroy()
        // Fence and client are fully released only here; onPause merely stops them.
        presenter.destroyFence()
        presenter.destroyLocationClient()
    }


    override fun onClockInSuccess() {
        // RESULT_OK tells the caller that started this screen with REQUEST_CODE that the clock-in
        // went through.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onClockInFailure(msg: String) {
        ToastUtils.showLong(msg)
    }

    companion object {

        const val TAG = "LocationDetailActivity"

        const val REQUEST_CODE = 10099

        /**
         * An alpha of 55 out of 255 makes the fence circle about 22% opaque, so the map stays
         * visible beneath it.
         */
        val STROKE_COLOR = Color.argb(55, 63, 145, 252)
        val FILL_COLOR = Color.argb(55, 118, 212, 243)
        const val STROKE_WIDTH = 2f

        @JvmStatic
        fun goActivity(activity: Activity) {
            val intent = Intent(activity, LocationDetailActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onLocationReturned(aMapLocation: AMapLocation, isClockInAction: Boolean) {
        // An errorCode of 0 is the success case; any other code is shown to the user as a toast
        // together with its errorInfo.
        if (aMapLocation.errorCode == 0) {
            //定位成功回调信息，设置相关消息
            LogUtils.v(TAG, aMapLocation.toStr())
            // A latitude at or below zero is treated as a failed fix, and nothing is routed on.
            if (aMapLocation.latitude <= 0.00 || aMapLocation.latitude <= 0.00) {
                ToastUtils.showLong("定位失败,请稍候重试")
            } else {
                //如果是打卡操作的话,那么进行打卡操作
                if (isClockInAction) {
                    handleClockInLocation(aMapLocation)
                } else {
                    showAddress(aMapLocation)
                }
            }
        } else {
            //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            ToastUtils.showLong("""[CLOCK_IN] error code = ${aMapLocation.getErrorCode()}, error info = ${aMapLocation.getErrorInfo()}""")
            LogUtils.v("ClockInFragment", """[CLOCK_IN] error code = ${aMapLocation.getErrorCode()}, error info = ${aMapLocation.getErrorInfo()}""")
        }
    }


    /**
     * 处理打卡定位
     * @param aMapLocation
     */
    private fun handleClockInLocation(aMapLocation: AMapLocation) {
        // The location is copied into locals before the dialog opens, so a confirmed remark posts
        // this fix and not one that arrives later.
        val longitude = aMapLocation.longitude
        val latitude = aMapLocation.latitude
        val address = aMapLocation.address
        //判断是否在打卡范围之内
        if (presenter.isInsideClockInRange()) {
            presenter.postClockInInfoToServer(longitude, latitude, address, null)
        } else {
            // The field is replaced on each out-of-range clock-in, so the listener dismisses
            // whichever dialog is current.
            remarkDialog = OutOfOfficeRemarkDialog.build(this@LocationDetailActivity, object : OutOfOfficeRemarkDialogListener {
                override fun onConfirmButtonClicked(remark: String) {
                    presenter.postClockInInfoToServer(longitude, latitude, address, remark)
                    remarkDialog?.apply {
                        dismiss()
                    }
                }

                override fun onCancelButtonClicked() {
                    remarkDialog?.apply {
                        dismiss()
                    }
                }
            })
            remarkDialog?.show()
        }
    }


    private fun showAddress(aMapLocation: AMapLocation) {
        tvAddress.setText(aMapLocation.getAddress())
        // Province, city and district are joined with no separator into a single line.
        val address = aMapLocation.province + aMapLocation.city + aMapLocation.district
        tvAddress2.setText(address)
    }

    override fun updateGeoFenceStatusForLocFail() {
        tvStatus.setText("定位失败")
    }

    override fun updateGeoFenceStatusForBeingInside() {
        tvStatus.setText("在范围内")
    }

    override fun updateGeoFenceStatusForBeingOutside() {
        tvStatus.setText("在范围之外")
    }

    override fun onLoadConfigSuccess() {
        // Only here does the shown code make tvClockIn visible, so clocking in is offered only
        // after the configuration has loaded.
        tvClockIn.visibility = View.VISIBLE
    }

    override fun onLoadConfigFailed(msg: String) {
        ToastUtils.showLong("读取打卡配置失败: $msg")
    }

    override fun drawFenceCircle(longitude: Double, latitude: Double, radius: Int) {
        // LatLng takes latitude first, the reverse of this method's parameter order.
        val lng = LatLng(latitude, longitude)
        // Each call adds another circle and marker, and nothing here removes the earlier ones.
        map?.addCircle(
            CircleOptions()
                .center(lng)
                .radius(radius.toDouble())
                .strokeColor(STROKE_COLOR)
                .fillColor(FILL_COLOR)
                .strokeWidth(STROKE_WIDTH))
        map?.addMarker(MarkerOptions().position(lng))//添加一个标记在地图上
    }

    override fun getLayoutId(): Int = R.layout.activity_location_detail
}
