/*
 * Asks the meeting operator to remove a participant and reports the outcome to the view. The
 * operator is reached through the presenter of the hosting XhMeetingActivity. kickSomeone wraps
 * the operator's callback in a one-shot observable that runs on an IO thread and emits a single
 * true or an error. The view then hears success or failure on the main thread, and the
 * subscription is kept in the base presenter's composite disposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class AudiencePresenter(view : AudienceProtocol.View):BasePresenterImpl<AudienceProtocol.View>(view),AudienceProtocol.Presenter{

    companion object {
        const val TAG = "AudiencePresenter"
    }

    @Suppress("UNCHECKED_CAST")
    private fun getMeetingOperator(): IMeetingOperator? {
        val context = getView().getContext()
        return if(context is XhMeetingActivity){
            val p = context.presenter
            (p as? XhMeetingPresenter)?.getMeetingOperationService()
        } else{
            null
        }
    }

    override fun kickSomeone(userName: String) {
        // Looked up on the calling thread, before subscribeOn moves the request itself onto the IO
        // scheduler.
        val iMeetingOperation=getMeetingOperator()
        val disposable = Observable.unsafeCreate(object :ObservableSource<Boolean>{
            override fun subscribe(observer: Observer<in Boolean>) {
                if(iMeetingOperation!=null){
                    iMeetingOperation.kickSomeone(userName, object :ICallback<String>{
                        override fun onSuccess(code: Int, message: String, data: String) {
                           Log.e("MembersPresenter","message:" + message)
                            // Success needs two checks: the callback code must be 0, and the JSON
                            // in data must also carry code 0. A missing "code" reads as -1 and
                            // fails. For example, callback code 0 with data
                            // {"code":3,"message":"busy"} ends in an error carrying "busy".
                            if (code == 0) {
                                val jsonConstructor = JSONConstructor.builder(data)
                                val json = jsonConstructor.build()
                                val resultCode = json.optInt("code", -1)
                                val resultMessage = json.optString("message")
                                if (resultCode == 0) {
                                    observer.onNext(true)
                                    observer.onComplete()
                                } else {
                                    observer.onError(Throwable(resultMessage))
                                }
                            } else {
                                observer.onError(Throwable(message))
                            }
                        }

                        override fun onError(errCode: Int, errMessage: String) {
                            observer.onError(Throwable(errMessage))
                        }

                    })
                } else {
                    // This path, an operator error and a non-zero code all reach kickSomeoneFail
                    // the same way; the error text is not passed to the view.
                    observer.onError(Throwable("no meeting operator"))
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            getView().kickSomeoneSucc()
        }, {
            getView().kickSomeoneFail()
        })
        // Tracked in the base presenter's composite disposable alongside its other subscriptions.
        getCompositeDisposable().add(disposable)
    }
}
