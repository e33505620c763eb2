/*
 * Presenter for a geofenced clock-in screen. On construction it loads today's attendance records,
 * and only when there are none does it load the attendance config (point and radius). It then
 * builds a circular fence around that point and starts a once-per-second check that rebuilds the
 * fence until a fence broadcast arrives. Enter and leave broadcasts set the shared
 * insideClockInRange flag, which postClockInInfoToServer reads to choose an in-office or
 * out-of-office request. clockIn only asks the location client for one fix, which goes to the
 * view; fence setup must follow the order shown in retryFence, and every Rx subscription is added
 * to compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class VisitLocationPresenter(view: VisitLocationProtocol.View, auto: Boolean) : BasePresenterImpl<VisitLocationProtocol.View>(view), VisitLocationProtocol.Presenter {
    /**
     * Null until the config's onNext sets them; addFence refuses to add a fence while either is
     * null, zero or negative.
     */
    private var latitudeInConfig: Double? = null
    private var longitudeInConfig: Double? = null
    /**
     * Null means no enter or leave broadcast yet: the timer keeps retrying and nothing is posted.
     * True after event 1, false after event 2; event 3 leaves it unchanged.
     */
    private var insideClockInRange: Boolean? = null

    /**
     * Used until config arrives and whenever the config radius is null; a config radius of 300
     * becomes 300.0F.
     */
    private var radiusInConfig: Float = 250.0F
    /**
     * Passed as toClockin to loadClockInConfig, so a location fix starts automatically the first
     * time a usable config arrives.
     */
    private var autoClockIn = auto
    private val attendanceDataSource: AttendanceDataSourceImpl = AttendanceDataSourceImpl()

    //定时进行围栏状态检查
    override fun checkFenceWorkStatus() {
        // First tick after 2 s, then every 1 s. A tick only calls retryFence while the flag is
        // null, so rebuilding stops once a broadcast sets it. The interval itself keeps ticking
        // and is only ended through compositeDisposable, and the empty error handler ignores
        // errors.
        Observable.interval(2000, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (insideClockInRange == null) {
                        retryFence()
                    }
                }, {
                }).addTo(compositeDisposable)
    }

    /**
     * 打卡
     */
    override fun clockIn() {
        // Only requests a location; the fix reaches the view through onLocationReturned, and
        // nothing is sent to the server from here.
        startLocation()
    }

    /**
     * 定位相关
     */

    private var locationClient: AMapLocationClient? = AMapLocationClient(XiaohuiApp.getApp().applicationContext)
    /**
     * Forwards each fix as is, without checking its error state.
     */
    private var locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation) {
            view.onLocationReturned(location)
        }
    }
    /**
     * Once-location with latest gives one fix per startLocation call, and isNeedAddress asks for
     * the address in that fix.
     */
    private var locationOption: AMapLocationClientOption = AMapLocationClientOption().apply {
        this.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        this.isOnceLocation = true
        this.isOnceLocationLatest = true
        this.isNeedAddress = true
    }

    /**
     * This works only because the result arrives asynchronously. geoFenceReceiver, retryFenceCount
     * and geoFenceClient are declared below this block and are initialized after it runs, before
     * any callback fires.
     */
    init {
        loadTodayClockInHistory()
    }

    /**
     * The option and listener are set again on every call, so starting after stopLocation works;
     * after destroyLocationClient the client is null and this does nothing.
     */
    override fun startLocation() {
        locationClient?.setLocationOption(locationOption)
        locationClient?.setLocationListener(locationListener)
        locationClient?.startLocation()
    }

    override fun stopLocation() {
        locationClient?.stopLocation()
    }

    /**
     * No client is created again, so any later startLocation or stopLocation does nothing.
     */
    override fun destroyLocationClient() {
        locationClient?.onDestroy()
        locationClient = null
    }

    /**
     * 围栏相关
     */
    private var geoFenceReceiver: BroadcastReceiver? = null
    /**
     * Reset to 0 by every fence broadcast and raised by one on each retryFence.
     */
    var retryFenceCount: Int = 0
    override fun initFence() {
        // Each call makes a new receiver, so the previous one has to be unregistered first, as
        // retryFence does through destroyFence.
        geoFenceReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only the action that createPendingIntent uses below is handled; a missing
                // "event" extra yields 0, which matches no branch.
                val action = intent?.action ?: ""
                if (action == "com.example.geofence.round") {
                    val bundle = intent?.extras
                    val status = bundle?.getInt("event") ?: 0
                    when (status) {
                        //进入
                        1 -> {
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingInside()
                            insideClockInRange = true
                        }
                        //离开
                        2 -> {
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingOutside()
                            insideClockInRange = false
                        }
                        //停留
                        3 -> {
                            retryFenceCount = 0
                            view.updateGeoFenceStatusForBeingInside()
                        }
                    }
                }
            }
        }

        val filter = IntentFilter()
        filter.addAction("com.example.geofence.round")
        geoFenceReceiver?.let {
            // From Android 13 registering at runtime needs an export flag; NOT_EXPORTED restricts
            // the receiver to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(it, filter)
            }
        }

        //对围栏的操作
        if (geoFenceClient == null) {
            geoFenceClient = GeoFenceClient(context.applicationContext)
        }
        // The client is made on the first initFence and reused after that, so addFence must run
        // after this to reach it.
        geoFenceClient?.createPendingIntent("com.example.geofence.round")
        //对围栏设置监听
        geoFenceClient?.setGeoFenceListener(object : GeoFenceListener {
            /**
             * 创建时回调函数
             * @param geoFenceList 围栏的信息
             * @param errorCode
             * @param customId 表示围栏中的customId，用来区分添加围栏操作
             */
            override fun onGeoFenceCreateFinished(geoFenceList: MutableList<GeoFence>?, errorCode: Int, customId: String?) {
                LogUtils.v(TAG, "onGeoFenceCreateFinished!!!")
            }
        })

        // 激活围栏（进入，离开，停留围栏动作)
        geoFenceClient?.setActivateAction(7)
    }

    /**
     * Null until the first initFence, so removeFence and addFence called before then do nothing.
     */
    private var geoFenceClient: GeoFenceClient? = null

    /**
     * 增加围栏
     */
    override fun addFence() {
        // Both guards only log and return. Latitude 0.0 or any negative value counts as
        // unconfigured, and no fence is added.
        if (longitudeInConfig == null || latitudeInConfig == null) {
            LogUtils.v(TAG, "[addFence] 经纬度未定义~~")
            return
        }
        if (longitudeInConfig!! <= 0 || latitudeInConfig!! <= 0) {
            LogUtils.v(TAG, "[addFence] 经纬度未配置好~~")
            return
        }

        val point = DPoint()
        point.latitude = latitudeInConfig!!
        point.longitude = longitudeInConfig!!
        // The same custom ID is used every time; both callers run removeFence before this so
        // fences do not pile up.
        geoFenceClient?.addGeoFence(point, radiusInConfig, CUSTOM_ID_KEY)

    }

    /**
     * 移除围栏
     */
    override fun removeFence() {
        // Takes no fence argument, clearing the fences this client holds.
        geoFenceClient?.removeGeoFence()
    }

    override fun destroyFence() {
        // unregisterReceiver throws when the receiver is not registered, for example on the first
        // retry before any initFence. The throw is swallowed so retryFence can always call this.
        try {
            context.unregisterReceiver(geoFenceReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Order matters: clear fences on the client, drop the old receiver, register the new
     * receiver and set up the client, then add the fence to that client.
     */
    override fun retryFence() {
        LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count : $retryFenceCount")
        // Stops after 1500 attempts; with the one-second timer that is about 25 minutes. Only a
        // fence broadcast resets the count.
        if (retryFenceCount >= 1500) {
            LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count >= 1500")
            return
        }
        removeFence()
        destroyFence()
        initFence()
        addFence()
        // Raised after the rebuild, so the log line above shows the count before this attempt.
        retryFenceCount++
    }

    override fun loadClockInConfig(toClockin: Boolean) {
        val userToken = UserService.getInstance().currentUserToken
        // onNext may run more than once for this load, as the fenceStarted guard allows. Each run
        // rebuilds the fence, but only the first starts the timer and the optional clock-in.
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(context)
                .readCacheThenNetwork(CONFIG_CACHE_KEY)
                .writeCache(CONFIG_CACHE_KEY)
                .errorToastShown(false)
                .build()
        enhancer.load(attendanceDataSource.loadAttendanceConfig(userToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<AttendanceConfigPojo>() {
                    private var fenceStarted = false

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.v(TAG, "loadClockInConfig onError: $msg")
                        view.showToastMsg(msg)
                    }

                    override fun onNext(result: AttendanceConfigPojo) {
                        radiusInConfig = result.radius?.toFloat() ?: 250.0F
                        longitudeInConfig = result.longitude
                        latitudeInConfig = result.latitude
                        // Zero or negative coordinates give only a toast, with no fence, timer or
                        // auto clock-in.
                        if (longitudeInConfig!! <= 0 || latitudeInConfig!! <= 0) {
                            view.showToastMsg("经纬度未配置好，请联系技术后台同事")
                        } else {
                            //重构围栏，进行打卡状态检查
                            removeFence()
                            addFence()
                            if (!fenceStarted) {
                                fenceStarted = true
                                checkFenceWorkStatus()
                                if (toClockin) {
                                    clockIn()
                                }
                            }
                        }

                    }
                })
    }

    override fun isInsideClockInRange(): Boolean? {
        return insideClockInRange

    }

    override fun loadTodayClockInHistory() {
        val date = Date()
        val cal = Calendar.getInstance()
        cal.time = date
        // The current instant in epoch seconds, with milliseconds truncated: 123456789 ms becomes
        // 123456.
        val dateInSeconds = cal.timeInMillis / 1000
        val userToken = UserService.getInstance().currentUserToken
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
        enhancer.loadData(attendanceDataSource.loadAttendanceHistoryByDate(userToken, dateInSeconds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<AttendanceRecordPojo>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onNext(list: List<AttendanceRecordPojo>) {
                        // Only an empty list moves on, telling the view onClocked(true) and
                        // loading config. A non-empty list stops here, so no fence or timer is set
                        // up.
                        if (list.isEmpty()) {
                            view.onClocked(true)
                            loadClockInConfig(autoClockIn)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Falls back to toString when the throwable has no message.
                        view.showToastMsg(e.message ?: e.toString())
                    }

                })
    }

    companion object {
        const val TAG = "VisitLocationPresenter"
        /**
         * Custom ID given to every addGeoFence call.
         */
        const val CUSTOM_ID_KEY = "CLOCK_IN_CUSTOM_ID"
        /**
         * The same key is used for reading and writing the cached config.
         */
        const val CONFIG_CACHE_KEY = "KEY_OF_CLOCK_IN_CONFIG"
    }

    override fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String?) {
        val userToken = UserService.getInstance().currentUserToken

        // A null state only logs here; the also block below is then skipped, so nothing is posted.
        if (isInsideClockInRange() == null) {
            Log.e(TAG, "围栏信息未初始化!")
        }

        isInsideClockInRange()?.also {
            // True sends a regular clock-in. False sends the out-of-office request with the fixed
            // value 2 and the remark, or an empty string when it is null.
            val observable: Observable<BasePojo> = if (it) {
                attendanceDataSource.clockIn(userToken, longitude, latitude, address)
            } else {
                attendanceDataSource.clockInOutOfOffice(userToken, longitude, latitude, address, 2, remark
                        ?: "")
            }
            RxRetrofitEnhancer.Builder.newBuilder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .build()
                    .load(observable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : RxSubscriber<BasePojo>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            compositeDisposable.add(d)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            Log.e(TAG, "围栏信息未初始化!")
                        }

                        override fun onNext(t: BasePojo) {
                            Log.e(TAG, "打卡成功")
                        }

                        override fun onError(code: Int, msg: String) {
                            Log.e(TAG, "围栏信息未初始化!")
                        }

                    })
        }
    }
}
