/*
 * Fetches the feedback list and deletes feedback entries through the chat server data source, then
 * reports each result back to the view. Both requests go through an RxRetrofitEnhancer built with
 * error toasts off. Each runs on an io thread and delivers on the main thread. For the list, every
 * returned record becomes a FeedbackItemViewModel with display strings and a color resource before
 * the view sees it. Both calls show loading on subscribe, add their subscription to
 * compositeDisposable and dismiss loading on success or error.
 */
package zenmeto.cn.xiaohui.presenter

import com.blankj.utilcode.util.TimeUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.FeedbackItemViewModel
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSource
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackListPresenter(view: FeedBackListProtocol.View): BasePresenterImpl<FeedBackListProtocol.View>(view),FeedBackListProtocol.Presenter{
    /**
     * Taken from the instance property of a new ChatServerDataSourceImpl and shared by both
     * requests.
     */
    private val chatServerDataSource: ChatServerDataSource = ChatServerDataSourceImpl().instance

    override fun loadFeedbackListData(params : Map<String, Any>){
        RxRetrofitEnhancer.Builder(context).errorToastShown(false)
                .build()
                .load(chatServerDataSource.getFeedbackList(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // This map sits after observeOn, so the conversion loop runs on the main
                    // thread. It yields one item per record, in the server's order.
                    val list = arrayListOf<FeedbackItemViewModel>()
                    for (pojo in it.data) {

                        val feedbackId = pojo.feedbackId
                        // The millisecond timestamp is rendered with slashes as year/month/day, so
                        // only the calendar day is shown.
                        val feedbackCreateTime = TimeUtils.millis2String(pojo.feedbackCreateTime, "yyyy/MM/dd")
                        // Only type 1 gets the first label. Every other value, including
                        // unexpected ones, falls back to the second.
                        val feedbackType = if (pojo.feedbackType == 1) {
                            "问题反馈"
                        } else {
                            "投诉建议"
                        }
                        // Statuses 1 to 4 map to fixed labels. Any other code shows the unknown
                        // label instead of failing.
                        val feedbackStatus = when (pojo.feedbackStatus) {
                            1 -> "未解决"
                            2 -> "解决中"
                            3 -> "已解决"
                            4 -> "拒绝"
                            else -> "未知"
                        }
                        // Only statuses 1 and 2 get their own color resources. Status 3, status 4
                        // and unknown codes share the fallback color.
                        val feedbackStatusTextColor = when (pojo.feedbackStatus) {
                            1 -> R.color.color_4178FF
                            2 -> R.color.color_FAA000
                            else -> R.color.color_999999
                        }

                        val description = pojo.description
                        // Fetched from the view once per record and stored in each item, so every
                        // row can call back into the listener the view supplies.
                        val adapterListener = view.getAdapterListener()
                        list.add(FeedbackItemViewModel(feedbackId,feedbackCreateTime, feedbackType, feedbackStatus,feedbackStatusTextColor,description,adapterListener))

                    }
                    list
                }
                .subscribe(object : RxSubscriber<List<FeedbackItemViewModel>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }

                    override fun onNext(result: List<FeedbackItemViewModel>) {
                        // An empty list is reported as a failure with an empty message, so the
                        // view's failure callback must also cover the no-data case.
                        if (result.isNotEmpty()){
                            view.onFeedbackDataSuccess(result)
                        }else{
                            view.onFeedbackDataFailed("")
                        }
                        view.dismissLoading()
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onFeedbackDataFailed(msg)
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Any BasePojo response counts as success because its contents are not inspected. Only errors
     * routed to onError reach onDeleteFeedbackFailed.
     */
    override fun deleteFeedbackData(params : Map<String, Any>){
        RxRetrofitEnhancer.Builder(context).errorToastShown(false)
                .build()
                .load(chatServerDataSource.deleteFeedback(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }

                    override fun onNext(result: BasePojo) {
                        view.onDeleteFeedbackSuccess()
                        view.dismissLoading()
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onDeleteFeedbackFailed(msg)
                        view.dismissLoading()
                    }
                })
    }
}
