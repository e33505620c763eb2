/*
 * Handles a tapped link that may point to a meeting. It pulls the meetingCode query value out of
 * the URL. With no code it opens the meeting summary route and returns null. Otherwise it asks the
 * chat server to accept the meeting on an IO thread, then opens the meeting detail screen on the
 * main thread with the returned meeting id. The returned Disposable lets the caller cancel that
 * pending request, and any failure falls back to the caller's link listener or a toast.
 */
package zenmeto.cn.xiaohui.cof.util

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import org.json.JSONObject

class CheckGotoMeetingDetail {
    companion object{
        @JvmStatic
        fun checkGo(listener : CustomClickUrlSpan.OnLinkClickListener?, widget: View, url:String): Disposable? {
            val meetingCode = if (url.contains("meetingCode")) {
                // For example, "a?meetingCode=M12&x=1" gives "M12". A code at the end of the URL
                // has no '&', so split returns it whole.
                val temp = url.substringAfter("meetingCode=").split("&")
                if (temp.isNotEmpty()){
                    temp[0]
                }else{
                    ""
                }
            }else{
                ""
            }
            // Without a meeting code, open the meeting summary page
            if (meetingCode.isEmpty()){
                ARouter.getInstance().build("/meeting/summary").navigation()
            }else{
                // unsafeCreate wraps the callback-based request. The success callback emits the
                // meeting id only when the response code is 0, while a missing or non-zero code
                // and the fail callback both end in onError.
                return Observable.unsafeCreate(ObservableSource<String> { subscriber ->
                    ChatServerRequest.build().url("/business/user/meeting/accept")
                            .param("token", UserService.getInstance().currentUserToken)
                            .param("meetingCode", meetingCode)
                            .success { json ->
                                val msg = json.message()
                                val data = JSONObject(json.body)
                                val code = json.code()
                                if (code != null && code == 0) {
                                    subscriber.onNext(data.optString("meeting_id"))
                                    subscriber.onComplete()
                                } else {
                                    subscriber.onError(Throwable(msg))
                                }
                            }.fail { json ->
                                subscriber.onError(Throwable(json.message()))
                            }.get()
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<String> {
                            ARouter.getInstance()
                                    .build("/meeting/VideoMeetingStarterDetailActivtiy")
                                    .withString("meetingId", it)
                                    .withBoolean("isMaster", false)
                                    .navigation()
                        }, Consumer {
                            if (listener != null) {
                                listener.onLinkClick(widget, url)
                            } else {
                                ToastUtil.getInstance().showToast("视频会议信息不存在")
                            }
                        })
            }
            // Reached only on the summary branch, so a null result means no request was started.
            return null
        }
    }
}
