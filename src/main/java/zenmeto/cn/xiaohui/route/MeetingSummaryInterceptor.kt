/*
 * Intercepts ARouter routes to the cloud account URI whose "type" query parameter is
 * video_meeting, and sends them into a meeting flow. A caller with neither a user token nor an
 * initialised chat server API is passed on: any LoginActivity is finished first, and the postcard
 * is tagged with the LoadingActivity name. Otherwise a meeting code and API URL taken from the
 * query decide between two targets. The meeting-accept request runs on an IO thread and, on the
 * main thread, opens the video meeting detail page by meeting id. Any other case opens the meeting
 * summary page. Routes that do not match continue untouched.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import android.text.TextUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.main.LoadingActivity
import zenmeto.cn.xiaohui.main.LoginActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.route.RouteProxy

import org.json.JSONObject

@Interceptor(priority = 6)
public class  MeetingSummaryInterceptor: IInterceptor {
    companion object {
        const val LOG_TAG = "MeetingInterceptor"
        const val VIDEO_MEETING_TYPE="video_meeting"
        const val MEETING_CODE_PARAM="meeting_code"
        const val MEETING_API_PARAM="meeting_api"
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard gives the string "null" here, so neither check matches and the route
        // continues.
        val postcardUri=  postcard?.uri.toString()
        LogUtils.v(LOG_TAG, "MeetingSummaryInterceptor , priority : 6 , process.  postcardUri: $postcardUri")
        val isAccountUri =  postcardUri.startsWith("xiaohui://schemas.zenmeto.cn/cloud/account",false)
        // A missing type parameter becomes "", which never equals video_meeting.
        val isVideoMeetingType= (postcard?.uri?.getQueryParameter("type")?:"")== VIDEO_MEETING_TYPE //并且 路由的中type参数为video_meeting
        if (isAccountUri && isVideoMeetingType) {
            val chatServerService = ChatServerService.getInstance()
            val api = chatServerService.isInitedApi
            val userService = UserService.getInstance()
            // The postcard is passed on only when both the token and the initialised API are
            // missing. With no token but an initialised API, the flow reaches requestMeetingInfo,
            // which then interrupts.
            if (TextUtils.isEmpty(userService.currentUserToken) && !api) {
                if (ActivityUtils.isActivityExistsInStack(LoginActivity::class.java)) {
                    ActivityUtils.finishActivity(LoginActivity::class.java)
                }
                // The tag travels with the postcard to whatever reads it after this interceptor
                // continues.
                postcard?.tag = LoadingActivity::class.simpleName
                callback?.onContinue(postcard)
                return
            }
            val codeStr = postcard?.uri?.getQueryParameter(MEETING_CODE_PARAM)
            val apiStr=postcard?.uri?.getQueryParameter(MEETING_API_PARAM)
            // This default applies only when ChatServerService.getInstance() returns null.
            var apiUrl="https://meeting.example"
            if(ChatServerService.getInstance()!=null){
                val chatServer= ChatServerService.getInstance().currentChatServer
                apiUrl=chatServer.meetingApi
            }
            if (!(codeStr.isNullOrEmpty()) && !(apiStr.isNullOrEmpty()) &&apiStr.contains(apiUrl)) {
                requestMeetingInfo(codeStr,callback)
            }else {
                LogUtils.v(LOG_TAG, "路由或参数都匹配，进行拦截")
                // A missing code, a missing API or an API from another server all open the summary
                // page instead.
                RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/meeting/summary")
                callback?.onInterrupt(null)
            }



        } else {
            LogUtils.v(LOG_TAG, "路由或参数都不匹配，不拦截")
            callback?.onContinue(postcard)
        }
    }
    override  fun init(context: Context?) {
        LogUtils.v(LOG_TAG, "MeetingSummaryInterceptor has initialized , priority 6")
    }

    /**
     * The request runs on Schedulers.io(), and both result handlers run on the main thread. Each
     * handler ends by interrupting the original route.
     */
    private fun requestMeetingInfo(codeStr: String, callback: InterceptorCallback?):Disposable {
        return Observable.unsafeCreate<String> { observableEmitter ->
            val userService = UserService.getInstance()
            // Returning without emitting means neither subscriber handler runs, so this is the
            // only callback for this case.
            if (TextUtils.isEmpty(userService.currentUserToken)) {
                callback?.onInterrupt(null)
                return@unsafeCreate
            }
            ChatServerRequest.build()
                .url("/business/user/meeting/accept")
                .param("token", UserService.getInstance().currentUserToken)
                .param("meetingCode", codeStr)
                .success(ReqCallback {
                    val msg=it.message()
                    val code = it.code()
                    // Only a non-null code of 0 counts as success. A null or non-zero code fails
                    // with the server message.
                    if (code == null || code.toInt() != 0) {
                        observableEmitter.onError(Throwable(msg))
                    }else{
                        val meetingJson=JSONObject(it.body)
                        // optString yields "" when meeting_id is absent, and that empty id is
                        // still navigated with.
                        observableEmitter.onNext(meetingJson.optString("meeting_id"))
                        observableEmitter.onComplete()
                    }
                }).fail(ReqCallback {
                    observableEmitter.onError(Throwable(it.message()))
                })
                .get()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", it)
                .withBoolean("isMaster", false)
                .navigation()
            // The original account route is interrupted because the detail page has already been
            // opened.
            callback?.onInterrupt(null)
        },{
            // Business-code errors and request failures both end here, with one toast and an
            // interrupt.
            ToastUtil.getInstance().showToast("视频会议信息不存在")
            callback?.onInterrupt(null)
        })
    }

}
