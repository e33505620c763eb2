/*
 * Routes a clicked link to a handler: links containing the current chat server's meeting address
 * go to the video meeting handler, and all others go to the default web handler.
 */
package zenmeto.cn.xiaohui.im.processor

import android.app.Activity

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.system.ChatServerService

class UrlClickProcessorFactory {
    companion object {
        private const val MEETING_CODE_PARAM = "meetingCode"

        @JvmStatic
        fun handleClickEvent(activity: Activity?, url: String): Disposable? {
            // This fallback address is used only when ChatServerService has no instance.
            var meetingApi = "https://meeting.example"
            if (ChatServerService.getInstance() != null) {
                meetingApi = ChatServerService.getInstance().currentChatServer.meetingApi
            }
            // This is a plain substring test, so the meeting address may appear anywhere in the
            // url.
            if (url.contains(meetingApi)) {
                return VideoMeetingUrlClickProcessor().onProcess(activity, url)
            } else {
                return DefaultUrlClickProcessor().onProcess(activity, url)
            }
        }
    }


}
