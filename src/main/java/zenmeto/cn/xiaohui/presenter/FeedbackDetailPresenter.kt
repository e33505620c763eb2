/*
 * Loads one feedback record and turns it into a UserFeedbackDetailViewModel ready for display. The
 * response's numeric status and type are mapped to label text and a color resource, and the
 * creation time is formatted as a date. Five fixed rows of app and device info are also built. The
 * view then gets loadFeedbackDetailSuccess or loadFeedbackDetailFailed, with loading shown from
 * subscription until either one.
 */
package zenmeto.cn.xiaohui.presenter

import com.blankj.utilcode.util.TimeUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserFeedbackDetailViewModel
import zenmeto.cn.xiaohui.bean.feedback.FeedbackDetailInfoPojo
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackDetailPresenter constructor(view: FeedBackDetailProtocol.View) :
        BasePresenterImpl<FeedBackDetailProtocol.View>(view), FeedBackDetailProtocol.Presenter {
    private val chatServerDataSource =ChatServerDataSourceImpl().instance

    override fun loadFeedbackDetail(params: Map<String, Any>) {
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(chatServerDataSource.getFeedbackDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Statuses 1 to 4 each get their own label, and any other value, including 0,
                    // falls to the else label.
                    val status=when(it.feedbackStatus){
                        1->{
                            "未解决"
                        }
                        2->{
                            "解决中"
                        }
                        3->{
                            "已解决"
                        }
                        4->{
                            "拒绝"
                        }
                        else->{
                            "未知"
                        }
                    }

                    // Only statuses 1 and 2 get distinct colors, while 3, 4 and unknown values all
                    // share color_999999. For example, status 2 shows its label in color_FAA000.
                    val statusColor=when(it.feedbackStatus){
                        1->{
                            R.color.color_4178FF
                        }
                        2->{
                            R.color.color_FAA000
                        }
                        3->{
                            R.color.color_999999
                        }
                        4->{
                            R.color.color_999999
                        }
                        else->{
                            R.color.color_999999
                        }
                    }

                    val description = it.description

                    // Info rows appear in this fixed order. The type, version, brand and system
                    // rows copy response fields, while the enterprise row always uses a literal
                    // constant.
                    val appInfoList=ArrayList<FeedbackDetailInfoPojo>()
                    appInfoList.add(FeedbackDetailInfoPojo("所属类型",it.categoryContent))
                    appInfoList.add(FeedbackDetailInfoPojo("小慧版本",it.app_version))
                    appInfoList.add(FeedbackDetailInfoPojo("手机品牌",it.brand_name))
                    appInfoList.add(FeedbackDetailInfoPojo("系统版本",it.os_version))
                    appInfoList.add(FeedbackDetailInfoPojo("所属企业","示例科技"))

                    // The creation time in milliseconds is formatted as yyyy/MM/dd. A feedbackType
                    // of 1 selects the first label, and every other value selects the second.
                    UserFeedbackDetailViewModel(
                            TimeUtils.millis2String(it.feedbackCreateTime, "yyyy/MM/dd"),
                            if (it.feedbackType == 1) "问题反馈" else "投诉建议",
                            status,
                            statusColor,
                            description,
                            it.attachments,
                            it.progresses,
                            appInfoList
                    )
                }
                .subscribe(object : RxSubscriber<UserFeedbackDetailViewModel>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        // Tracked in compositeDisposable with the presenter's other subscriptions.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(result: UserFeedbackDetailViewModel) {
                        view.loadFeedbackDetailSuccess(result)
                        view.dismissLoading()
                    }

                    override fun onError(code: Int, msg: String) {
                        view.loadFeedbackDetailFailed(msg)
                        view.dismissLoading()
                    }
                })


    }
}
