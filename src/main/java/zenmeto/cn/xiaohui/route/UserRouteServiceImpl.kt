/*
 * Exposes the signed-in user's data and the current chat server's addresses to other modules
 * through the UserRouteService contract, registered with ARouter under a service path. Most
 * getters read the ChatServerService, UserService or SkinService singletons at call time and turn
 * a missing value into an empty string or zero. The chat-server address getters try the current
 * server first, then the server record found through getChatServerId. The action methods hand work
 * to UserApiService; logout then closes activities on the main thread, and gotoPromote builds a
 * wrapped webview route for RouteProxy.
 */
package zenmeto.cn.xiaohui.route

import zenmeto.cn.xiaohui.xhnetlib.ServerAddress
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.route.UserRouteService

import java.net.URLEncoder

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.guide.GuideUtils
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AppManager
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.org.jitsi.meet.mysdk.CallingRequest

@Route(path = "/service/user")
class UserRouteServiceImpl : UserRouteService{

    companion object {
        private const val TAG = "UserRouteServiceImpl"
    }


    /**
     * Nothing to prepare, because every method reads the singletons each time it is called.
     */
    override fun init(context: Context?) {
    }

    /**
     * Tries three sources in turn and stops at the first non-empty one: the current server's API,
     * then the record for the user's chat server id, then the all-domain list. If all three are
     * empty, the result is "".
     */
    override fun getChatServerApi(): String {
        var result = ChatServerService.getInstance()?.currentChatServerApi ?:""
        if(result.isEmpty()){
            result = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.chatServerApi?:""

        }
        if(result.isEmpty()){
            result = ChatServerService.getInstance()?.currentChatServerApiFromAllDomainList ?:""
        }
        return result
    }

    /**
     * Has only two tiers, unlike getChatServerApi: the current server, then the record for the
     * user's chat server id. Empty if neither has a value.
     */
    override fun getChameleonApi(): String {
        var result = ChatServerService.getInstance()?.currentChatServer?.chameleonApi ?:""
        if(result.isEmpty()){
            result = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.chameleonApi ?:""
        }
        return result
    }

    override fun getSpaceServerApi(): String {
        return ChatServerService.getInstance().spaceApi
    }

    /**
     * Gives 0 when there is no user or no instance, so the fallback lookups in this class then ask
     * for server 0.
     */
    override fun getChatServerId(): Long {
        return UserService.getInstance()?.currentUser?.chatServerId ?:0
    }

    override fun getImUserId(): String {
        return UserService.getInstance()?.currentUser?.imUser ?: ""
    }

    /**
     * This getter and the two below give "" when the skin's home theme lacks that icon, so callers
     * can test for emptiness.
     */
    override fun getHomeTodoDefaultIcon(): String {
        val homeTodo = SkinService.getSkinEntity().homeTheme.home_todo
        return homeTodo ?: ""
    }

    override fun getHomeDiligenceDefaultIcon(): String {
        val home_ttxs = SkinService.getSkinEntity().homeTheme.home_ttxs
        return home_ttxs ?: ""
    }

    override fun getHomeNoticeBoardDefaultIcon(): String {
        val home_company_alarm = SkinService.getSkinEntity().homeTheme.home_company_alarm
        return home_company_alarm ?: ""
    }

    override fun getAppThemeColor(): String {
        return SkinService.getSkinEntity().titleBarColor
    }

    override fun isSalableVersionEnable(): Boolean {
        val user = UserService.getInstance().currentUser
        return user.isSalableVersionEnable
    }

    override fun getCurrentUserToken(): String {
        return UserService.getInstance()?.currentUserToken ?: ""
    }

    /**
     * Uses the same two-tier fallback as getChameleonApi, and so does getCloudPrintApi below.
     */
    override fun getOfficeAgentApi(): String {
        var result = ChatServerService.getInstance()?.currentChatServer?.officeAgentApi ?:""
        if(result.isNullOrEmpty()){
            result = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.officeAgentApi ?:""
        }
        return result
    }

    override fun getCloudPrintApi(): String {
        var result = ChatServerService.getInstance()?.currentChatServer?.cloudPrintApi ?:""
        if(result.isNullOrEmpty()){
            result = ChatServerService.getInstance()?.getChatServer(getChatServerId())?.cloudPrintApi ?:""
        }
        return result
    }
    /**
     * The logout request starts first. The activity close is only queued afterwards, carrying
     * RESULT_OK and a RESULT extra of LOGOUT.
     */
    override fun logout() {
        UserApiService.getInstance().logout()
        // called on the thread that got the answer (RxNetworkTransformer): the activity stack is the main thread's
        XiaohuiApp.getApp().postMain {
            AppManager.getInstance().finishAllActivity(
                Activity.RESULT_OK,
                Intent().putExtra("RESULT", "LOGOUT"),
                MainActivity::class.java
            )
        }
    }

    override fun refreshToken() {
        UserApiService.getInstance().refreshToken()
    }

    override fun getCompanyName(): String? {
        return ChatServerService.getInstance().companyName
    }

    /**
     * Runs only after the promote call succeeds with a salerNo. The page address is built, then
     * encoded again as the url parameter of the webview scheme, which WebviewRouteInterceptor
     * unwraps.
     */
    override fun gotoPromote() {
        UserApiService.getInstance().getPromoteQrCode(UserApiService.PromoteSucCall {
                salerNo ->
            val routePath =  "/h5/promotion/index.html"

            val currentUser = UserService.getInstance().currentUser
            val host = "https://promo.service.example$routePath"

            // Each text value is URL-encoded, so a salerNo of "A 1" becomes "A+1". A null salerNo,
            // token or avatar becomes the text "null" through the string template. need_toolbar
            // and need_nav are always false.
            val url = String.format("$host?salerNo=%s&chatserverId=%s&token=%s&need_toolbar=%s&need_nav=%s&avatar=%s" ,URLEncoder.encode("$salerNo", "UTF-8"), currentUser.chatServerId, URLEncoder.encode("${currentUser.token}", "UTF-8"),false,false,URLEncoder.encode("${currentUser.avatarURL}", "UTF-8"))

            // The prefix matches what WebviewRouteInterceptor intercepts, so this navigation opens
            // the in-app webview.
            val urlNew = String.format("xiaohui://schemas.zenmeto.cn/h5/webview?url=%s", URLEncoder.encode(url, "UTF-8"))
            RouteProxy.navigate(urlNew)
        }, object : BizFailListener {
            // Only the message is shown; the failure code is ignored.
            override fun callback(code: Int, message: String?) {
                ToastUtil.getInstance().showToast(message)
            }
        })
    }

    override fun showHostGuide() {
        GuideUtils.checkNeedShowGuide(5)
    }

    /**
     * True when a meeting is using the camera. Otherwise the result depends on whether a call is
     * active and using the camera.
     */
    override fun checkMeetingAndVideoCallCameraStatus(): Boolean {
        return if(MeetingContext.isInMeeting() && MeetingContext.UsingCameraStatus()){
            true
        }else{
           return CallingRequest.isCallingNow() && AudioVideoCallContext.isUserCamera()
        }
    }
    /**
     * This and the next three getters pass a fixed host through ServerAddress.of rather than
     * returning it as is.
     */
    override fun getBaiduAdsApi(): String {
        return ServerAddress.of("https://ads.service.example/")
    }

    override fun getDomainUrl(): String {
        return ServerAddress.of("https://www.service.example")
    }

    override fun getHotNewsApi(): String {
        return ServerAddress.of("https://news.service.example/")
    }

    override fun getRemoteControlApi(): String {
        return ServerAddress.of("https://remote.service.example/")
    }


}
