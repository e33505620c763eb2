/*
 * Drives a location-based clock-in screen. It loads a clock-in config (center coordinates and
 * radius) and turns it into one circular geofence whose enter, leave and stay events arrive as
 * broadcasts and update both the view and a shared in-range flag. One-shot location fixes are
 * passed to the view, and submitting a clock-in chooses the normal or out-of-office request from
 * that flag. initFence must run before addFence so that the fence client and receiver exist. A
 * location-failure broadcast tears the fence down and rebuilds it, up to a retry cap.
 */
package zenmeto.cn.xiaohui.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class LocationDetailPresenter(view:LocationDetailProtocol.View) : BasePresenterImpl<LocationDetailProtocol.View>(view),LocationDetailProtocol.Presenter{
    private var locationClient: AMapLocationClient? = null
    /**
     * Configured once in init and applied again on every startLocation call.
     */
    private var locationOption: AMapLocationClientOption = AMapLocationClientOption()
    private val attendanceDataSource:AttendanceDataSourceImpl = AttendanceDataSourceImpl()
    /**
     * Defaults to 250 until a config arrives; it is passed to addGeoFence and drawn as an Int.
     */
    private var fenceRadius = 250f
    private var geoFenceClient: GeoFenceClient? = null
    private var fenceReceiver: BroadcastReceiver? = null
    /**
     * Counts back-to-back fence rebuilds after location failures; any enter, leave or stay
     * broadcast resets it to 0.
     */
    var retryFenceCount = 0
    /**
     * Both coordinates stay null until the config loads, and addFence refuses to build a fence
     * until both are set and positive.
     */
    private var longitudeInConfig: Double? = null
    private var latitudeInConfig: Double? = null
    /**
     * Set true by STATUS_IN and false by STATUS_OUT; other statuses leave it alone. Because it
     * starts false, a clock-in sent before any fence event uses the out-of-office request.
     */
    private var isInsideRange: Boolean = false

    init {
        // The client is built from the application context.
        locationClient = AMapLocationClient(context.applicationContext)
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Each startLocation call asks for a single fix, not continuous updates.
        locationOption.isOnceLocation = true // 单次定位
        locationOption.isOnceLocationLatest = true
        locationOption.isNeedAddress = true // 设置返回地址信息
    }

    override fun clockIn() {
        startLocation(true)
    }

    /**
     * The listener is replaced on every call, so the flag it captures comes from the latest call;
     * clockIn is the same as startLocation(true).
     */
    override fun startLocation(isClockInAction:Boolean){
        locationClient?.setLocationOption(locationOption)
        locationClient?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                view.onLocationReturned(aMapLocation,isClockInAction)
            }
        })
        locationClient?.startLocation()
    }

    override fun stopLocation(){
        locationClient?.stopLocation()
    }

    override fun destroyLocationClient(){
        locationClient?.onDestroy()
        // Clearing the reference makes later start and stop calls no-ops through the safe calls.
        locationClient = null
    }


    override fun initFence() {
        // This action string must match both the intent filter below and the pending intent
        // created on the fence client, or fence events never reach this receiver.
        fenceReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action ?: ""
                if (action == "com.example.geofence.round") {
                    val bundle = intent?.extras
                    // When the extras are missing, the status falls back to 0.
                    val status = bundle?.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS) ?: 0
                    when (status) {
                        GeoFence.STATUS_IN ->{//进入
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingInside()
                            isInsideRange = true
                        }

                        GeoFence.STATUS_OUT ->{//离开
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingOutside()
                            isInsideRange = false
                        }
                        // Staying inside resets the retries and shows the inside state, but it
                        // does not set isInsideRange.
                        GeoFence.STATUS_STAYED ->{//进入后停留
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingInside()
                        }

                        // A location failure does not reset the counter; retryFence increments it.
                        GeoFence.STATUS_LOCFAIL ->{//定位失败
                            view.updateGeoFenceStatusForLocFail()
                            retryFence()
                        }
                    }
                }
            }

        }
        // 注册广播，监听围栏action
        val filter = IntentFilter()
        // 圆形围栏回调
        filter.addAction("com.example.geofence.round")
        fenceReceiver?.let {
            // API 33 and above take an export flag, and NOT_EXPORTED stops other apps from
            // delivering this action here; older versions use the overload without a flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(it, filter)
            }
        }

        // 创建地理围栏客户端
        geoFenceClient = GeoFenceClient(context.applicationContext)
        // Fence events are delivered as broadcasts carrying the round-fence action that the
        // receiver filters on.
        geoFenceClient?.createPendingIntent("com.example.geofence.round")
        // The create callback only logs, so a failed fence creation is not reported to the view.
        geoFenceClient?.setGeoFenceListener(object : GeoFenceListener {
            override fun onGeoFenceCreateFinished(geoFenceList: MutableList<GeoFence>?, errorCode: Int, customId: String?) {
                LogUtils.v(TAG, "onGeoFenceCreateFinished!!!")
            }
        })
        //设置希望侦测的围栏触发行为，可以设置进入、离开、停留
        geoFenceClient?.setActivateAction(GeoFenceClient.GEOFENCE_IN
                or GeoFenceClient.GEOFENCE_OUT or GeoFenceClient.GEOFENCE_STAYED)

    }

    /**
     * Builds the fence from the stored config and does nothing if initFence has not created the
     * client. For example, a latitude of 0.0 or any negative coordinate counts as not configured,
     * and the method returns without adding a fence.
     */
    override fun addFence() {

        val latitude = latitudeInConfig
        val longitude = longitudeInConfig
        if (latitude == null || longitude == null){
            LogUtils.v(TAG,"[addFence] 经纬度未定义~~")
            return
        }else if (latitude <= 0 || longitude <= 0){
            LogUtils.v(TAG,"[addFence] 经纬度未配置好~~")
            return
        }
        val centerPoint = DPoint().apply {
            setLatitude(latitude)
            setLongitude(longitude)

        }
        // The fence is added with a fixed custom id.
        geoFenceClient?.addGeoFence(centerPoint,fenceRadius,"CLOCK_IN_CUSTOM_ID")
    }

    override fun removeFence() {
        // Removes the client's current fences so that re-adding does not stack a second circle.
        geoFenceClient?.removeGeoFence()
    }

    /**
     * unregisterReceiver throws if the receiver was never registered or is null, for example when
     * this runs before initFence; that exception is swallowed.
     */
    override fun destroyFence(){
        try {
            context.unregisterReceiver(fenceReceiver)
        } catch (e: Exception) {

        }
    }

    /**
     * The rebuild order matters: remove the fence, unregister the old receiver, register a new
     * receiver and client, then re-add the fence from the stored coordinates. For example, after
     * 1500 failures with no enter, leave or stay event in between, no further rebuilds happen
     * until one of those events resets the counter.
     */
    override fun retryFence() {
        LogUtils.v(TAG,"[CLOCK IN] 重连围栏 retry count : $retryFenceCount")
        if (retryFenceCount >= 1500){
            LogUtils.v(TAG,"[CLOCK IN] 重连围栏 retry count >= 1500")
            return
        }
        removeFence()
        destroyFence()
        initFence()
        addFence()
        retryFenceCount++
    }


    /**
     * Without a user token the config is never requested, so no fence is created.
     */
    override fun loadClockInConfig(){
        val userToken = UserService.getInstance().currentUserToken
        if (TextUtils.isEmpty(userToken)){
            return
        }
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .readCacheThenNetwork("KEY_OF_CLOCK_IN_CONFIG")
                .writeCache("KEY_OF_CLOCK_IN_CONFIG")
                .errorToastShown(false)
                .build()
                .load(attendanceDataSource.loadAttendanceConfig(userToken)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<AttendanceConfigPojo>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The subscription is tracked in compositeDisposable together with the
                        // presenter's other requests.
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    override fun onNext(t: AttendanceConfigPojo) {
                        view.dismissLoading()
                        // A null radius falls back to 250f; a radius of 300 becomes 300f and is
                        // drawn as 300.
                        fenceRadius = t.radius?.toFloat() ?: 250f
                        // The coordinates are stored before they are validated, so the guard in
                        // addFence also rejects bad values during later retries.
                        longitudeInConfig = t.longitude
                        latitudeInConfig = t.latitude
                        if (t.longitude <= 0 || t.latitude <= 0) {
                            view.onLoadConfigFailed("经纬度未配置好，请联系技术后台同事")
                            return
                        }
                        LogUtils.v(TAG,"loadClockInConfig onNext: $t")
                        // Removing before adding makes a reloaded config replace the earlier fence
                        // instead of adding another.
                        removeFence()
                        addFence()
                        view.onLoadConfigSuccess()
                        // Longitude comes before latitude here, matching the View signature.
                        view.drawFenceCircle(t.longitude, t.latitude,fenceRadius.toInt())
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.v(TAG,"loadClockInConfig onError: $msg")
                        view.onLoadConfigFailed(msg)
                    }
                })
    }

    override fun isInsideClockInRange(): Boolean {
        return isInsideRange
    }

    override fun postClockInInfoToServer(longitude: Double, latitude: Double,address:String,remark:String?){
        val userToken = UserService.getInstance().currentUserToken
        // In range sends the plain clock-in request; otherwise the out-of-office request is sent
        // with the fixed value 2 and a missing remark becomes "".
        val observable: Observable<BasePojo> = if (isInsideRange){
            attendanceDataSource.clockIn(userToken,longitude,latitude,address)
        }else{
            attendanceDataSource.clockInOutOfOffice(userToken,longitude,latitude,address,2,remark ?: "")
        }

        RxRetrofitEnhancer.Builder
                .newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .build()
                .load(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    // The response body is ignored; success is reported only when the stream
                    // completes.
                    override fun onNext(t: BasePojo) {
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.onClockInSuccess()
                    }

                    // The error message is passed to the view unchanged.
                    override fun onError(code: Int, msg: String) {
                        view.onClockInFailure(msg)
                    }
                })
    }

    companion object {
        const val TAG = "LocationDetailPresenter"
    }
}
