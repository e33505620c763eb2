/*
 * Handles a clicked meeting link. It pulls a meeting code from the url, and with no code it opens
 * the meeting summary route. With a code, it asks the chat server to accept the meeting on the io
 * scheduler. Then, on the main thread, it opens the meeting detail screen as a non-master
 * participant, using the returned meeting id. Request errors fall back to treating the link as an
 * ordinary web page.
 */
package zenmeto.cn.xiaohui.im.processor

import android.app.Activity

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest

import org.json.JSONObject

class VideoMeetingUrlClickProcessor : IWebUrlClickProcessor {

    override fun onProcess(activity: Activity?, url: String): Disposable? {
        val meetingCode = if (url.contains("meetingCode")) {
            // Keeps the text after the first "meetingCode=" up to the next '&', so
            // ".../join?meetingCode=123&x=1" gives "123". If the url has "meetingCode" without
            // "=", substringAfter returns the whole url, so the code becomes the url's text before
            // its first '&'.
            with(url.substringAfter("meetingCode=").split("&")){
                if (isNotEmpty()) this[0] else ""
            }
        } else {
            ""
        }

        if (meetingCode.isEmpty()) {
            ARouter.getInstance().build("/meeting/summary").navigation()
            return null
        } else {
             // The returned Disposable lets the caller cancel the pending accept request's
             // subscription.
             return Observable.unsafeCreate(ObservableSource<String> { emitter ->
                        ChatServerRequest.build()
                                .url("/business/user/meeting/accept")
                                .param("token", UserService.getInstance().currentUserToken)
                                .param("meetingCode", meetingCode)
                                .success {
                                    val message = it.message()
                                    val json = JSONObject(it.body)
                                    val errorCode = it.code()
                                    // Only a response code of exactly 0 counts as success, and the
                                    // meeting id is read from the "meeting_id" field of the body.
                                    if (errorCode != null && errorCode == 0) {
                                        emitter.onNext(json.optString("meeting_id"))
                                        emitter.onComplete()
                                    } else {
                                        emitter.onError(Throwable(message))
                                    }
                                }
                                .fail { jsonRestResponse -> emitter.onError(Throwable(jsonRestResponse.message())) }
                                .get()
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                                                .withString("meetingId", it)
                                                .withBoolean("isMaster", false)
                                                .navigation()
                                    },
                                    {
                                        // A non-zero code or a failed request ends here, and the
                                        // same url is then opened by the default web handler.
                                        DefaultUrlClickProcessor().onProcess(activity, url)
                                    }
                            )
        }
    }
}
