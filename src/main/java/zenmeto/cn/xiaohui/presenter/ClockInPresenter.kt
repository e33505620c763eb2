/*
 * Runs the attendance clock-in screen's logic: it keeps a one-second UI timer, loads the geofence
 * config and today's history over the network, and reports geofence and location results to the
 * view. loadClockInConfig stores the fence centre and radius, rebuilds the fence and starts a poll
 * that calls retryFence while no fence broadcast has set insideClockInRange. A broadcast receiver
 * turns each fence event into a view update and into that tri-state flag. postClockInInfoToServer
 * then reads the flag to choose the in-range or out-of-office endpoint. Nothing is sent while the
 * flag is still null.
 */
package zenmeto.cn.xiaohui.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.adapter.ClockInStatus
import zenmeto.cn.xiaohui.adapter.ClockInStatusTransformer
import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class ClockInPresenter(view: ClockInProtocol.View) : BasePresenterImpl<ClockInProtocol.View>(view), ClockInProtocol.Presenter {
    /**
     * Stays null until the first IN or OUT fence broadcast. While it is null, the poll keeps
     * retrying and postClockInInfoToServer sends nothing.
     */
    private var insideClockInRange: Boolean? = null

    companion object {
        const val TAG = "ClockInPresenter"

        const val CUSTOM_ID_KEY = "CLOCK_IN_CUSTOM_ID"

        const val CONFIG_CACHE_KEY = "KEY_OF_CLOCK_IN_CONFIG"
    }

    private val dataSource = AttendanceDataSourceImpl()
    /**
     * Built with the application context. After destroyLocationClient sets it to null,
     * startLocation and stopLocation do nothing because of the safe calls.
     */
    private var locationClient: AMapLocationClient? = AMapLocationClient(context.applicationContext)
    private var locationListener: AMapLocationListener? = null
    private var locationOption: AMapLocationClientOption? = null
    private var fenceReceiver: BroadcastReceiver? = null
    private var errorCodeDeny = 12 // 收到该定位错误码时按定位关闭处理
    private var geoFenceClient: GeoFenceClient? = null
    /**
     * Used as the fence radius when the fence is added. loadClockInConfig replaces it with the
     * config radius, or with 250 again when that radius is null.
     */
    private var radiusInConfig: Float = 250f
    /**
     * Null until the config arrives. addFence refuses to add a fence while this or
     * latitudeInConfig is null.
     */
    private var longitudeInConfig: Double? = null
    private var latitudeInConfig: Double? = null
    /**
     * Kept apart from compositeDisposable so that checkFenceWorkStatus can cancel the previous
     * poll before it starts a new one.
     */
    private var fencePollDisposable: Disposable? = null
    /**
     * Incremented once per retryFence call and reset to 0 by IN, OUT and STAYED events. Once it
     * reaches 1500, retryFence stops rebuilding the fence.
     */
    var retryFenceCount = 0

    init {
        // Every location fix goes straight to the view. The presenter does nothing else with the
        // fix.
        this.locationListener = AMapLocationListener { aMapLocation -> view.onLocationReturned(aMapLocation) }
        // Each startLocation call asks for a single high-accuracy fix, using the latest cached fix
        // if one exists, with the address filled in.
        this.locationOption = AMapLocationClientOption().apply {
            this.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            this.isOnceLocation = true
            this.isOnceLocationLatest = true
            this.isNeedAddress = true
        }
    }

    override fun startTimer() {
        // Emits at once and then every second until compositeDisposable is cleared.
        val disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onTimerUpdate()
                }, {
                })
        disposable.addTo(compositeDisposable)
    }

    override fun checkFenceWorkStatus() {
        // Without this dispose, each successful config load would stack another poller.
        fencePollDisposable?.dispose()
        // First tick comes after 2 s, then one every second. While no IN or OUT event has arrived,
        // each tick calls retryFence, so there is at most one rebuild per second. After the flag
        // is set, ticks still run but do nothing.
        val disposable = Observable.interval(2000, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (insideClockInRange == null) {
                        LogUtils.v(TAG, "网络有点慢，重新连接定位围栏信息...")
                        retryFence()
                    }
                }, {
                })
        fencePollDisposable = disposable
        disposable.addTo(compositeDisposable)
    }

    override fun clockIn() {
        // Clock-in only requests a location fix. The result reaches the view through
        // locationListener.
        this.startLocation()
    }

    override fun startLocation() {
        // The option and listener are applied again before every start, so a new request always
        // uses the single-fix settings.
        this.locationClient?.setLocationOption(locationOption)
        this.locationClient?.setLocationListener(locationListener)
        this.locationClient?.startLocation()
    }

    override fun stopLocation() {
        this.locationClient?.stopLocation()
    }

    override fun destroyLocationClient() {
        // Must be last in the client's lifecycle: the field is nulled, and later location calls
        // are silently skipped.
        this.locationClient?.onDestroy()
        this.locationClient = null
    }


    override fun initFence() {
        // Receives the broadcasts sent through the pending intent created below with the same
        // action string. The string must match in all three places.
        this.fenceReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action ?: ""
                if (action == "com.example.geofence.round") {
                    val extras: Bundle? = intent?.extras
                    val event = extras?.getInt("event") ?: 0
                    // The error code is checked before the event. A matching code reports location
                    // as closed, whatever the event says. Missing extras read as 0.
                    if ((extras?.getInt("location_errorcode") ?: 0) == errorCodeDeny) {
                        view.updateGeoFenceStatusForLocClose()
                        return
                    }
                    when (event) {
                        // IN and OUT are the only events that set insideClockInRange. This ends
                        // the poll's retries and decides which clock-in endpoint is used.
                        GeoFence.STATUS_IN -> {
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingInside()
                            this@ClockInPresenter.insideClockInRange = true
                            view.dismissLoading()
                        }
                        GeoFence.STATUS_OUT-> {
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingOutside()
                            this@ClockInPresenter.insideClockInRange = false
                            view.dismissLoading()
                        }
                        // Shown as inside, but insideClockInRange is left unchanged.
                        GeoFence.STATUS_STAYED -> {
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingInside()
                            view.dismissLoading()
                        }
                        // Loading stays visible and the retry counter keeps its value, so the poll
                        // goes on retrying if the flag is still null.
                        GeoFence.STATUS_LOCFAIL -> {
                            view.updateGeoFenceStatusForLocFail()
                        }
                    }
                }
            }
        }


        val fenceFilter = IntentFilter()
        fenceFilter.addAction("com.example.geofence.round")
        this.fenceReceiver?.also {
            // From API 33 the flags overload exists. RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(it, fenceFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(it, fenceFilter)
            }
        }

        // A new client is created on each initFence call. retryFence removes the old client's
        // fences before this replaces it.
        this.geoFenceClient = GeoFenceClient(context.applicationContext)
        this.geoFenceClient?.createPendingIntent("com.example.geofence.round")
        this.geoFenceClient?.setGeoFenceListener(object : GeoFenceListener {
            override fun onGeoFenceCreateFinished(geoFenceList: MutableList<GeoFence>?, errorCode: Int, customId: String?) {
                LogUtils.v(TAG, "onGeoFenceCreateFinished!!!")
            }
        })
        // The fence reports enter, exit and stay transitions.
        this.geoFenceClient?.setActivateAction(GeoFenceClient.GEOFENCE_IN or GeoFenceClient.GEOFENCE_OUT or GeoFenceClient.GEOFENCE_STAYED)
    }

    /**
     * Needs a loaded config whose coordinates are both greater than zero. For example, a latitude
     * of 0.0 only logs a message, and no fence is added.
     */
    override fun addFence() {
        val latitude = latitudeInConfig
        val longitude = longitudeInConfig
        if (latitude == null || longitude == null) {
            LogUtils.v(TAG, "[addFence] 经纬度未定义~~")
            return
        }
        if (latitude <= 0 || longitude <= 0) {
            LogUtils.v(TAG, "[addFence] 经纬度未配置好~~")
            return
        }
        val centerPoint = DPoint()

        centerPoint.latitude = latitude
        centerPoint.longitude = longitude
        // CUSTOM_ID_KEY is passed as the fence's custom id, and the create callback receives it
        // back.
        this.geoFenceClient?.addGeoFence(centerPoint, radiusInConfig, CUSTOM_ID_KEY)
    }

    override fun removeFence() {
        this.geoFenceClient?.removeGeoFence()
    }

    override fun destroyFence() {
        try {
            // Any exception is swallowed, for example when the receiver was never registered. So
            // this may be called before initFence or twice in a row.
            this.context.unregisterReceiver(this.fenceReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Order matters: remove the fence from the old client, unregister the old receiver, register a
     * new receiver and client, then add the fence to the new client.
     */
    override fun retryFence() {
        LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count : ${retryFenceCount}")
        if (retryFenceCount >= 1500) {
            LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count >= 1500")
            return;
        }
        this.removeFence()
        this.destroyFence()
        this.initFence()
        this.addFence()
        retryFenceCount++
    }

    override fun loadTodayClockInHistory() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()

        // Current time in epoch seconds, not midnight. For example, 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        val today = calendar.timeInMillis / 1000
        val currentUserToken = UserService.getInstance().currentUserToken

        // Network only, with no cache write and no error toast. The view handles failures itself.
        val enhancer = RxRetrofitEnhancer.Builder
                .newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()

        val observable = dataSource.loadAttendanceHistoryByDate(currentUserToken, today)

        val disposable = enhancer
                .loadData(observable)
                .map { it.map {
                    // For Absence records the shown time comes from contrastTime instead of
                    // punchTime. Null strings become "".
                    val success = ClockInStatusTransformer.transformStatusFromCode(it .status)
                    var timeStr = it.punchTime ?: ""
                    if (success == ClockInStatus.Absence) {
                        timeStr = it.contrastTime ?: ""
                    }
                    return@map ClockInHistoryViewModel(timeStr, it.address ?: "", success, it.remark ?: "", false, false)
                } }
                .map {
                    // Flags the ends of the list for the view. A single record gets both flags,
                    // and an empty list passes through unchanged.
                    it.firstOrNull()?.apply {
                        this.isFirstRecord = true
                    }
                    it.lastOrNull()?.apply {
                        this.isLastRecord = true
                    }
                    return@map it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onLoadClockInHistorySuccess(it)
                    view.dismissLoading()
                }, {
                    // An empty list is pushed first so the view clears old rows before showing the
                    // error.
                    view.onLoadClockInHistorySuccess(listOf())
                    view.onLoadClockInHistoryFailed(it.localizedMessage ?: "")
                    view.dismissLoading()

                }, {

                }, {
                    // The fourth callback is onSubscribe, so loading appears before the request
                    // starts.
                    view.showLoading("")
                })
        disposable.addTo(compositeDisposable)

    }

    override fun loadClockInConfig() {
        val currentUserToken = UserService.getInstance().currentUserToken

        val enhancer = RxRetrofitEnhancer.Builder
                .newBuilder(context)
                .readCacheThenNetwork(CONFIG_CACHE_KEY)
                .writeCache(CONFIG_CACHE_KEY)
                .errorToastShown(false)
                .build()

        val observable = dataSource.loadAttendanceConfig(currentUserToken)
        enhancer.load(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<AttendanceConfigPojo>() {
                    override fun onNext(result: AttendanceConfigPojo) {
                        // The fields are stored before validation, so addFence's own checks still
                        // guard later retries.
                        this@ClockInPresenter.radiusInConfig = result.radius?.toFloat() ?: 250f
                        this@ClockInPresenter.longitudeInConfig = result.longitude
                        this@ClockInPresenter.latitudeInConfig = result.latitude
                        // When the coordinates fail this check, no fence is added and no poll
                        // starts.
                        if (result.longitude!! <= 0 || result.latitude!! <= 0) {
                            view.onLoadConfigFailed("经纬度未配置好，请联系技术后台同事")
                            return
                        }
                        LogUtils.v(TAG, "loadClockInConfig onNext: ${result}")
                        // The old fence is removed first, so only the fence from the latest config
                        // remains.
                        removeFence()
                        addFence()
                        // Each successful config result restarts the polling interval.
                        checkFenceWorkStatus()
                        view.onLoadConfigSuccess()
                    }

                    override fun onError(code: Int, msg: String) {
                        // onNext does not dismiss loading. On success, the fence receiver
                        // dismisses it when an IN, OUT or STAYED event arrives.
                        view.dismissLoading()
                        LogUtils.v(TAG, "loadClockInConfig onError: ${msg}")
                        view.onLoadConfigFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Added to compositeDisposable so the request is disposed together with
                        // the presenter's other subscriptions.
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }
                })
    }

    /**
     * Returns true when inside, false when outside, and null while no IN or OUT event has arrived.
     */
    override fun isInsideClockInRange(): Boolean? {
        return insideClockInRange
    }

    override fun postClockInInfoToServer(latitude: Double, longitude: Double, address: String, remark: String?) {
        val currentUserToken = UserService.getInstance().currentUserToken
        // A null state is only logged. The when below then yields null, so nothing is sent and no
        // view callback fires.
        if (this.isInsideClockInRange() == null) {
            LogUtils.v(TAG, "围栏信息未初始化!")
        }
        val observable = when (this.isInsideClockInRange()) {
            true -> dataSource.clockIn(currentUserToken, latitude, longitude, address)
            // A null remark is sent as an empty string.
            false -> dataSource.clockInOutOfOffice(currentUserToken, latitude, longitude, address, 2, remark ?: "")
            else -> null
        } ?: return

        val enhancer = RxRetrofitEnhancer.Builder
                .newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .build()

        enhancer.load(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {
                    // Success is reported from onComplete, not from the emitted value.
                    override fun onNext(t: BasePojo) {
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onClockInFailure(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.onClockInSuccess()
                    }
                })
    }
}
