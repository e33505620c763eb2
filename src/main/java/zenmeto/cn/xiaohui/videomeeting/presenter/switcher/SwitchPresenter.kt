/*
 * Switches what the meeting presents by asking the share-material service to share a given id or
 * user name, then updates the view with a loading indicator, toasts and dialog dismissal. Each of
 * the four methods follows the same order: fetch the service, show loading, wrap the service
 * callback in an Observable, start it on the io scheduler, handle the result on the main thread,
 * and register the subscription with the composite disposable. The two-level result check
 * (callback code, then the JSON "code" field) is repeated in each method.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class SwitchPresenter(view: SwitchProtocol.View) : BasePresenterImpl<SwitchProtocol.View>(view), SwitchProtocol.Presenter{

    companion object {
        const val TAG = "SwitchPresenter"
    }

    /**
     * Recomputed on every read: it walks from the view's context to the meeting activity's
     * presenter and returns that presenter's service, so it can be null.
     */
    val shareMaterialService : IShareMaterial?
        get() {
            // Both as-casts throw ClassCastException if the view is not hosted in
            // XhMeetingActivity or its presenter is not an XhMeetingPresenter.
            val context= getView().getContext() as XhMeetingActivity
            val presenter=context.presenter as XhMeetingPresenter
            return presenter.getShareMaterialService()
        }

    override fun sendDesktop2Present(outerId: String) {
        val material = shareMaterialService
        getView().showLoading("")
       // unsafeCreate hands the downstream Observer straight to the lambda, so the callback below
       // calls onNext, onComplete and onError on it directly.
       val disposable= Observable.unsafeCreate<Boolean> {emitter ->
           material?.sendShareMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        // Success needs both the callback code and the response body's "code" to
                        // be 0. A missing "code" defaults to -1 and counts as failure, so data
                        // {"message":"busy"} ends in onError with "busy".
                        val optInt = json.optInt("code", -1)
                        val msg = json.optString("message")
                        if (optInt == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(msg))
                        }
                    } else {
                        // A non-zero callback code fails with the callback's own message, not the
                        // body's.
                        emitter.onError(Throwable(message))
                    }
                }

                // Transport-level failures carry only the message; errCode is not passed on.
                override fun onError(errCode: Int, errMessage: String?) {
                    emitter.onError(Throwable(errMessage))
                }
            })
        }.subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe({
                    getView().dismissLoading()
                   getView().showToastMsg("切换成功")
                   getView().dismissDialog()
               },{
                getView().dismissLoading()
                   getView().showToastMsg("切换失败")
               })
        // The subscription is registered through getCompositeDisposable() together with the presenter's other
        // subscriptions.
        getCompositeDisposable().add(disposable)
    }

    /**
     * Same flow as sendDesktop2Present; only the success lambda's order differs, showing the toast
     * before dismissing loading.
     */
    override fun sendFile2Present(outerId: String) {
        val material = shareMaterialService
        getView().showLoading("")
        val disposable=  Observable.unsafeCreate<Boolean> {
            emitter ->
            material?.sendShareMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        val optInt = json.optInt("code", -1)
                        val msg = json.optString("message")
                        if (optInt == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(msg))
                        }
                    } else {
                        emitter.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    emitter.onError(Throwable(errMessage))
                }
            })
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getView().showToastMsg("切换成功")
                    getView().dismissLoading()
                    getView().dismissDialog()
                },{
                    getView().dismissLoading()
                    getView().showToastMsg("切换失败")
                })
        getCompositeDisposable().add(disposable)
    }

    /**
     * Shares a live stream identified by user name; unlike the other methods it shows no toast on
     * success and surfaces the server's own error text on failure.
     */
    override fun sendLive2Present(userName: String) {
        val material = shareMaterialService
        getView().showLoading("")
        val disposable=Observable.unsafeCreate<Boolean> {
            emitter ->
            material?.sendShareMaterial(userName, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        val optInt = json.optInt("code", -1)
                        val msg = json.optString("message")
                        if (optInt == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            // Body-level and callback-level rejections become XiaohuiException,
                            // while transport errors in onError below stay plain Throwable; the
                            // error lambda treats both the same.
                            emitter.onError(XiaohuiException(msg))
                        }
                    } else {
                        emitter.onError(XiaohuiException(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    emitter.onError(Throwable(errMessage))
                }
            })
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getView().dismissLoading()
                    getView().dismissDialog()
                    LogUtils.v(TAG,"live shared");
                },{
                    getView().dismissLoading()
                    // The error is logged with its stack trace before deciding whether anything is
                    // shown to the user.
                    Log.e(TAG,it.message,it)
                    var message=it.message;
                    // A toast is shown only when the message is non-blank, so an error with a null
                    // or empty message just dismisses loading silently.
                    if(StringUtils.isNotBlank(message)){
                        getView().showToastMsg(message!!)
                    }
                })
        getCompositeDisposable().add(disposable)
    }

  /**
   * Same request and result check as sendDesktop2Present, used for screen sharing.
   */
  override  fun sendScreen2Share(outerId :String){
      val material = shareMaterialService
      getView().showLoading("")
      val disposable=
              Observable.unsafeCreate<Boolean> {
                  emitter ->
                  material?.sendShareMaterial(outerId, object : ICallback<String> {
                      override fun onSuccess(code: Int, message: String?, data: String?) {
                          if (code == 0) {
                              val json = JSONConstructor.builder(data).build()
                              val optInt = json.optInt("code", -1)
                              val msg = json.optString("message")
                              if (optInt == 0) {
                                  emitter.onNext(true)
                                  emitter.onComplete()
                              } else {
                                  emitter.onError(Throwable(msg))
                              }
                          } else {
                              emitter.onError(Throwable(message))
                          }
                      }

                      override fun onError(errCode: Int, errMessage: String?) {
                          emitter.onError(Throwable(errMessage))
                      }
                  })
              }.subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe({
                          getView().showToastMsg("切换成功")
                          getView().dismissLoading()
                          getView().dismissDialog()
                      },{
                          getView().showToastMsg("切换失败")
                          getView().dismissLoading()
                      })
      // Adding the subscription lets it be disposed together with the presenter's other
      // subscriptions.
      getCompositeDisposable().add(disposable)
  }
}
