/*
 * Loads meetings in states "3,4" page by page from ChatServerDataSource through
 * RxRetrofitEnhancer, and deletes meetings through VideoMeetingService. pageIndex is the shared
 * state: refreshLoadMeeting resets it to 1, and each page that arrives moves it forward. A
 * successful delete triggers a refresh, so the list starts again from the first page.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSource
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class VideoMeetingStateEndPresenter(view: VideoMeetingStateEndListProtocol.View) : BasePresenterImpl<VideoMeetingStateEndListProtocol.View>(view), VideoMeetingStateEndListProtocol.Presenter
{
    val dataSource: ChatServerDataSource
    companion object{
        const val TAG = "VideoMeetingStateEndPresenter"
        const val PAGE_SIZE = 20
    }

    init{
        dataSource = ChatServerDataSourceImpl().instance

    }

    // This is the next page to request, starting at 1. It moves forward only after a page arrives,
    // so after an error the next loadMeetings asks for the same page again.
    var pageIndex = 1
    override fun refreshLoadMeeting() {
        pageIndex = 1
        loadMeetings()
    }

    override fun loadMeetings() {
        val map = HashMap<String, String>()
        map["token"] = UserService.getInstance().getCurrentUserToken()
        map["states"] = "3,4"
        map["page_num"] = "$pageIndex"
        map["page_size"] = "$PAGE_SIZE"
        view.showLoading("")
        // Error toasts are turned off for this request. The network work runs on the io scheduler,
        // and the callbacks run on the Android main thread, where the view is updated.
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(dataSource.meetingList(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<List<VideoMeetingBean>>() {
                    override fun onError(code: Int, msg: String) {
                        Lmsg.i(TAG,"onError")
                        // A failure still hands the view an empty list. Its append flag is false
                        // only while pageIndex is 1.
                        view.setMeetingList(mutableListOf(),pageIndex != 1)

                    }

                    override fun onNext(t: List<VideoMeetingBean>) {
                        Lmsg.i(TAG,"onNext")
                        // For example, the first load sends page_num 1 with append false and then
                        // sets pageIndex to 2, so the next loadMeetings sends page_num 2 with
                        // append true.
                        view.setMeetingList(t as MutableList<VideoMeetingBean>,pageIndex != 1)
                        pageIndex++
                    }

                    override fun onComplete() {
                        super.onComplete()
                        Lmsg.i(TAG,"onComplete")
                        view.dismissLoading()
                    }

                })
    }

    override fun deleteMeetingsByIds(ids: List<String>) {
        // An empty id list returns before any dialog is shown or request is sent. The
        // LoadingDialog is closed in both the success callback and the failure callback.
        if (CommonUtils.isListEmpty(ids)) {
            return
        }
        val loadingDialog = LoadingDialog(view.getContext())
        loadingDialog.show()
        VideoMeetingService.getInstance().deleteVideoMeetingDesktops(ids, object : BizIgnoreResultListener {
            override fun callback() {
                CommonUtils.dimissDialog(loadingDialog)
                view.showToastMsg("删除成功")
                refreshLoadMeeting()
            }
        }, object : BizFailListener {
            override fun callback(code: Int, errorMsg: String) {
                view.showToastMsg(errorMsg)
                CommonUtils.dimissDialog(loadingDialog)
            }
        })
    }
}
