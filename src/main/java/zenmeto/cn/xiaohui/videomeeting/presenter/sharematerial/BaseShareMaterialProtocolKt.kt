/*
 * Turns one IShareMaterial request into an Observable<Boolean>: when isSend is false it calls
 * fristOpenDesktopMaterial, and when true it calls sendShareMaterial, both with outerId. Either
 * way the request runs only when subscribed. Success needs both the callback code and the JSON
 * body's "code" to be 0, and then true is emitted followed by completion. Any other outcome ends
 * in onError, carrying the message from the body or the callback. If shareMaterial is null,
 * nothing is called and the stream neither emits nor terminates.
 */
@file:JvmName("BaseShareMaterialProtocolKt")

package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial

fun getMaterialPresenterObservable(shareMaterial: IShareMaterial?, outerId: String, isSend: Boolean): Observable<Boolean> {
    return Observable.create { emitter: ObservableEmitter<Boolean> ->
        if (!isSend) {
            shareMaterial?.fristOpenDesktopMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    // Two-level check: a callback code of 0 only means the call went through, and
                    // the body's own code decides the result.
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        // Defaults to -1 so a body without "code" counts as failure; this local
                        // shadows the callback's code.
                        val code = json.optInt("code", -1)
                        val responseMsg = json.optString("message")
                        if (code == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(responseMsg))
                        }
                    } else {
                        emitter.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    // Only this branch logs the error before forwarding it.
                    Log.e("SwitchDesktopPresenter", errMessage)
                    emitter.onError(Throwable(errMessage))
                }
            })
        } else {
            shareMaterial?.sendShareMaterial(outerId, object : ICallback<String>{
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val responseJson = JSONConstructor.builder(data).build()
                        val responseCode = responseJson.optInt("code", -1)
                        val responseMsg = responseJson.optString("message")
                        if (responseCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(responseMsg))
                        }
                    } else {
                        emitter.onError(Throwable(message))
                    }
                }
                override fun onError(errCode: Int, errMessage: String?) {
                    emitter.onError(Throwable(errMessage))
                }

            })
        }
    }
}
