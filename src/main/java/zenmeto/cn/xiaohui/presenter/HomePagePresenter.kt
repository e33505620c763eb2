/*
 * Drives the home screen's network-backed content: a popup limited to once a day and loaded by
 * code, the slide menu panel, the offset between server and device clocks, and the update
 * changelog popup. Each load subscribes to a repository Observable with an RxSubscriber and
 * forwards success or failure to the MainActivityProtocol view. Popup and slide-menu subscriptions
 * are added to compositeDisposable. Two key-value stores hold local state: one keeps per-popup
 * timestamps of the last showing, and "system" keeps the cached update description.
 * loadChameleonPopup applies the once-a-day check before fetchChameleonPopup goes to the network.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Calendar
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.repository.ServerTimeRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.UpdateService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.TimeUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonPopupViewModel
import zenmeto.com.xhbizlib.model.ServerTimePojo
import zenmeto.com.xhbizlib.network.RxSubscriber

class HomePagePresenter(view: MainActivityProtocol.View) : BasePresenterImpl<MainActivityProtocol.View>(view),
        MainActivityProtocol.Presenter {

    companion object {
        const val tag = "HomePagePresenter"
        /**
         * Name of the key-value store that holds, for each popup code, the time that popup was
         * last shown.
         */
        const val popupDaoName = "chameleonPopDao"
        const val serverTimeKey = "KEY_OF_APPCC_SERVER_TIME"
    }

    private val panelsRepository = ResourcePanelsRepository(context)
    private val serverTimeRepository = ServerTimeRepository(context)

    private val systemDao = KeyValueDao.getDao("system")
    private val popupDao = KeyValueDao.getDao(popupDaoName)

    /**
     * Builds one key per popup code, so each popup has its own daily limit. For example, code "A1"
     * gives "KEY_OF_CHAMELEON_POP_UP_A1".
     */
    private fun buildPopupKey(popupCode: String): String = "KEY_OF_CHAMELEON_POP_UP_$popupCode"

    override fun loadChameleonPopup(popupCode: String?) {
        if (popupCode.isNullOrEmpty()) {
            LogUtils.v(tag, "loadChameleonPopup popup code is null or empty, return !")
            return
        }

        val currentTimeCalendar: Calendar = Calendar.getInstance()
        val currentYear = currentTimeCalendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based (January is 0) and is passed to TimeUtil unchanged.
        val currentMonth = currentTimeCalendar[Calendar.MONTH]
        val currentDay = currentTimeCalendar[Calendar.DAY_OF_MONTH]
        val theFirstSecondOfToday: Long = TimeUtil.getFirstSecondOfDay(currentYear, currentMonth, currentDay)
        val lastPopUpTimeFromCache = popupDao.getLong(buildPopupKey(popupCode))
        LogUtils.v(tag, "currentYear: " + currentYear + ", currentMonth: " + currentMonth + ", currentDay: " + currentDay + ", theFirstSecondOfToday: " + theFirstSecondOfToday)
        LogUtils.v(tag, "The first second of toady is $theFirstSecondOfToday, the last popup time from cache is $lastPopUpTimeFromCache , need pop up : ${theFirstSecondOfToday >= lastPopUpTimeFromCache}")

        // A stored stamp later than today's first second means the popup was already shown today.
        // A showing at 09:00 today returns here, while a showing yesterday falls through to a
        // fetch.
        if (theFirstSecondOfToday < lastPopUpTimeFromCache) {
            LogUtils.v(tag, "the popup window $popupCode has been appeared already, no need to toast!")
            return
        }

        //从网络加载配置好的窗口
        fetchChameleonPopup(popupCode)
    }

    private fun fetchChameleonPopup(popupCode: String) {
        panelsRepository.loadPopupByCode(popupCode)
                .map {
                    return@map ChameleonPopupViewModel.transformPojoToViewModel(it, popupCode)
                }
                .subscribe(object : RxSubscriber<ChameleonPopupViewModel>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        LogUtils.v(tag, "loadChameleonPopup start: popupCode = $popupCode")
                        // Registered so this request can be disposed along with the presenter's
                        // other subscriptions.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(popupViewModel: ChameleonPopupViewModel) {
                        LogUtils.v(tag, "loadChameleonPopup 成功!")
                        view.onLoadChameleonPopupSuccess(popupViewModel)
                        // The timestamp is written only after the view has received the popup, so
                        // a failed fetch leaves the old stamp and the next call tries again the
                        // same day.
                        popupDao.save(buildPopupKey(popupCode), System.currentTimeMillis())
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.v(tag, "loadChameleonPopup 失败: msg = $msg")
                        view.onLoadChameleonPopupFailed(msg)
                    }
                })
    }

    /**
     * This subscription is not added to compositeDisposable. The try/catch only covers exceptions
     * thrown while building or subscribing, because stream errors go to onError.
     */
    override fun loadAppccServerTime() {
        try {
            serverTimeRepository.loadServerTimeForNetwork()
                    .subscribe(object : RxSubscriber<ServerTimePojo>() {
                        override fun onError(code: Int, msg: String) {
                            LogUtils.i("[SERVER_TIME]", "在一进入APP时，timeDiff请求失败，msg: $msg")
                        }

                        override fun onNext(serverTimeResponse: ServerTimePojo) {
                            // A null server time caches nothing, leaving any earlier diff and time
                            // in place.
                            if (serverTimeResponse.time != null) {
                                val timeMillis = System.currentTimeMillis()
                                // The offset is device time minus server time. A device time of
                                // 1,000,500 and a server time of 1,000,000 give 500, which is
                                // positive when the device clock runs ahead.
                                val timeDiff = timeMillis - serverTimeResponse.time!!
                                LogUtils.i("[SERVER_TIME]", "在一进入APP时，timeDiff 请求成功，timeDiff: $timeDiff")
                                serverTimeRepository.setServerTimeDiffIntoCache(timeDiff)
                                serverTimeRepository.setServerTimeIntoCache(serverTimeResponse.time!!)
                            }
                        }
                    })
        } catch (e: Exception) {
            LogUtils.e(tag, e.toString())
        }
    }

    override fun loadChameleonSlideMenuData() {
        panelsRepository.loadHomePageSlideMenu()
                .subscribe(object : RxSubscriber<PanelPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onNext(slideBottomViewModelList: PanelPojo) {
                        view.onLoadChameleonSlideMenuDataSuccess(slideBottomViewModelList)
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.v("loadSlideMenu", "loadSlideMenu onError: $msg")
                        view.onLoadChameleonSlideMenuDataFailed(msg)
                    }
                })
    }

    override fun handleShowingUpdatePopupWindow() {
        observeUpdateChangeLog()
                .subscribe(object : RxSubscriber<String>() {
                    override fun onNext(result: String) {
                        view.showUpdatePopupWindow(result)
                    }

                    override fun onError(code: Int, msg: String) {
                        // A failed lookup still opens the popup with the default message, so the
                        // update prompt appears on either path.
                        view.showUpdatePopupWindow("你有新版本需要更新")
                    }
                })
    }

    private fun observeUpdateChangeLog(): Observable<String> {
        // Emits exactly one string and completes, synchronously on the subscribing thread. A null
        // or empty cached description is replaced by the default text.
        return Observable.unsafeCreate { observer ->
            val updateService: UpdateService = UpdateService.getInstance()
            // The cache key comes from UpdateService, so the description read here depends on the
            // version key it currently reports.
            val changeLogKey: String = updateService.getVersionKeyForUpdateDescription()
            val changedLogFromCache: String? = systemDao[changeLogKey]
            if (changedLogFromCache.isNullOrEmpty()) {
                observer.onNext("你有新版本需要更新")
            } else {
                observer.onNext(changedLogFromCache)
            }
            observer.onComplete()
        }
    }
}
