/*
 * Loads the user's video meetings from the chat server, filtered by the state codes sent in the
 * request, and turns each meeting into a view model for the summary screen; it also deletes
 * meetings. Each load runs in three steps: it gets a clock offset (from cache, then the network,
 * then a fallback), fetches the list, and maps the beans to view models. The offset is used only
 * for the minutes-until-start label of status-5 meetings. Loading is shown on subscribe, and the
 * subscription is added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.ceil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.MeetingSummaryViewModel
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.repository.ServerTimeRepository
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSource
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class MeetingSummaryPresenter(view: MeetingSummaryProtocol.View) : BasePresenterImpl<MeetingSummaryProtocol.View>(view), MeetingSummaryProtocol.Presenter {

    private val chatServerDataSource: ChatServerDataSource
    private val serverTimeRepository: ServerTimeRepository

    init {
        chatServerDataSource = ChatServerDataSourceImpl().instance
        serverTimeRepository = ServerTimeRepository(context)
    }

    override fun loadAvailableMeetings() {
        val map = hashMapOf<String, String>()
        val token = UserService.getInstance().currentUserToken
        // With no token the method returns silently: no loading indicator and no view callback.
        if (TextUtils.isEmpty(token)) {
            return
        }
        map["token"] = token
        // The available flag passed with this state set is copied into every view model built from
        // the response.
        map["states"] = "1,2,5"
        loadMeetings(map, true)
    }

    override fun loadUnAvailableMeetings() {
        val map = hashMapOf<String, String>()
        val token = UserService.getInstance().currentUserToken
        if (TextUtils.isEmpty(token)) {
            return
        }
        map["token"] = token
        // The same request with states "3,4" builds the unavailable list, marked with available =
        // false.
        map["states"] = "3,4"
        loadMeetings(map, false)
    }

    override fun deleteMeeting(ids: List<String>) {
        view.showLoading("")
        // On success a localized toast is shown before the view is told; on failure only the
        // message reaches the view and the integer code is dropped.
        VideoMeetingService.getInstance().deleteVideoMeetingDesktops(ids, {
            val string = context.resources.getString(R.string.meeting_summary_delete_success)
            ToastUtil.getInstance().showToast(string)
            view.onDeleteMeetingSucceed()
        }, { _:Int, message:String ->
            view.onDeleteMeetingFailed(message)
        })
    }

    private fun loadMeetings(params: HashMap<String, String>, available:Boolean) {
        // The flatMap writes the offset here before requestMeetingList runs, so the later map step
        // reads the fetched value and not the initial 0.
        var timeDiff = 0L
        fetchTimeDiff()
                .flatMap { theTimeDiff ->
                    timeDiff = theTimeDiff
                    requestMeetingList(params)
                }
                .map {
                    toViewModels(it, available, timeDiff)
                }
                .subscribe(object :RxSubscriber<List<MeetingSummaryViewModel>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }
                    override fun onNext(result: List<MeetingSummaryViewModel>) {
                        // An empty list goes to onLoadingMeetingsFailed with an empty message, not
                        // to onLoadingMeetingsSucceed.
                        if (result.isNotEmpty()) {
                            view.onLoadingMeetingsSucceed(result)
                        }else {
                            view.onLoadingMeetingsFailed("")
                        }
                        view.dismissLoading()
                    }
                    // Only msg is forwarded, and loading is dismissed on this path as well as in
                    // onNext.
                    override fun onError(code: Int, msg: String) {
                        view.onLoadingMeetingsFailed(msg)
                        view.dismissLoading()
                    }
                })
    }

    /**
     * The offset is device time minus server time, in milliseconds. A cached value is preferred,
     * and a cached string that does not parse as a Long counts as missing.
     */
    private fun fetchTimeDiff():Observable<Long> {
        val serverTimeDiffFromCache = serverTimeRepository.getServerTimeDiffFromCache()
        val timeDiff = serverTimeDiffFromCache?.toLongOrNull() // 备选本地保存的时间差值
        if (timeDiff != null) {
            LogUtils.v("[SERVER_TIME]", "请求视频列表时，timeDiff 在缓存中已返回, timeDiff: $timeDiff")
            return Observable.just(timeDiff)
        }
        return serverTimeRepository
                .loadServerTimeForNetwork()
                .onErrorResumeNext(TimeDiffFallbackSource.instance)
                .flatMap {
                    val time = it.time
                    return@flatMap if (time != null) {
                        // Example: device clock 1,000,000 and server time 999,000 give an offset
                        // of 1,000, which is then cached.
                        val theTimeDiff = System.currentTimeMillis() - time
                        LogUtils.v("[SERVER_TIME]", "请求视频列表时，timeDiff 在缓存中未返回，请求成功，timeDiff: $theTimeDiff")
                        serverTimeRepository.setServerTimeDiffIntoCache(theTimeDiff)
                        Observable.just(theTimeDiff)
                    } else {
                        // A null server time yields 0 without caching, so the next load queries
                        // the network again.
                        Observable.just(0L)
                    }
                }
    }

    private fun requestMeetingList(map: HashMap<String, String>):Observable<MutableList<VideoMeetingBean>> {
        // Error toasts from the enhancer are turned off because failures are reported through
        // onError. The request runs on the io scheduler, and results arrive on the main thread,
        // where the view callbacks run.
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(chatServerDataSource.meetingList(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun formatRemainingTime(meetingTime: Long, timeDiff: Long): String {
        // Moves the device clock onto server time, e.g. preStartAt - (now - offset) = 90000 ms gives
        // ceil(1.5) = 2 minutes.
        val diff = meetingTime - System.currentTimeMillis() + timeDiff
        var remainMinOfMeeting = ceil(diff / 60000F).toInt()
        // A start time already reached or passed shows as 1 minute; e.g. diff = -30000 gives
        // ceil(-0.5) = 0, which becomes 1.
        if(remainMinOfMeeting <= 0) remainMinOfMeeting = 1
        LogUtils.v("[SERVER_TIME]", "remainSecondsOfMeeting: $diff, remainMinOfMeeting: $remainMinOfMeeting")
        return "($remainMinOfMeeting" + "分钟后)"
    }


    /**
     * Null id, subject and nicknames become empty strings, and all items share the single listener
     * from the view. Only status 5 gets the remaining-time text; other items get an empty string.
     */
    private fun toViewModels(list: List<VideoMeetingBean>, available:Boolean, timeDiff: Long): List<MeetingSummaryViewModel> {
        return list.map {
            MeetingSummaryViewModel(
                    it.id ?: "", it.subject ?: "", it.stateStringColorInt, it.stateStringRes,available,
                    it.createNickName ?: "", it.hostNickName ?: "",
                    if (it.status == 5) formatRemainingTime(it.preStartAt, timeDiff) else "",
                    view.getAdapterListener())
        }
    }

}
