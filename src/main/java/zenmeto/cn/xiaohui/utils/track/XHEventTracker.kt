/*
 * Sends usage statistics for the signed-in user to the chat server as POST requests, one method
 * per kind of report. Most of these requests attach the current user token, which is read from
 * UserService at the moment the request is built. Chat activity counts are staged in fields
 * through the chainable setters, and reportChatData then sends them, zeroing them only when the
 * server answers successfully. Device details are gathered from DeviceUtils right before their
 * report is built. Call reports turn epoch-millisecond bounds into formatted text, and the
 * active-time report goes out as JSON.
 */
package zenmeto.cn.xiaohui.utils.track

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import me.jessyan.art.utils.DeviceUtils
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.route.IXHEventTracker

@Route(path = "/function/event_track")
class XHEventTracker : IXHEventTracker {

    // 聊天一天内容
    private var messageForwardTime: Int = 0
    /**
     * Together with messageForwardTime, these counts keep the value the setter last gave them
     * until a successful chat report resets all three to zero.
     */
    private var fileForwardTime: Int = 0
    private var fileDownloadTime: Int = 0

    // 商用设备数据上报
    private var deviceType: Int = 0
    /**
     * These are filled only by reportDeviceInfo just before sending, and until its first call they
     * hold these defaults.
     */
    private var deviceBrandName: String = ""
    private var deviceModel: String = ""
    private var osType: Int = 0
    private var osVersion: String = ""
    private var pushStatus: Int = 0

    // 通话数据
    private var startTimeMillis: Long = 0
    private var endTimeMillis: Long = 0

    /**
     * The getter fills an empty token from the current user's token and caches it, so later reads
     * skip UserService while the field stays non-empty.
     */
    private var token = ""
        get() {
            if (field.isEmpty()) {
                field = UserService.getInstance().currentUserToken
            }
            return field
        }

    /**
     * Stores the given token and falls back to the current user's token when it is empty; it
     * returns this so it can be chained with the counter setters.
     */
    fun token(token: String): XHEventTracker {
        this.token = token
        if (token.isEmpty()) this.token = UserService.getInstance().currentUserToken
        return this
    }


    /**
     * Overwrites rather than adds to the stored count, and fileForward and fileDownLoad behave the
     * same way.
     */
    fun messageForward(time: Int): XHEventTracker {
        this.messageForwardTime = time
        return this
    }

    fun fileForward(time: Int): XHEventTracker {
        this.fileForwardTime = time
        return this
    }

    fun fileDownLoad(time: Int): XHEventTracker {
        this.fileDownloadTime = time
        return this
    }


    /**
     * 聊天数据数据上报
     * 接口地址  POST   /business/user/statistics/report/chat
     */
    override fun reportChatData(callback: () -> Unit, failureCallBack: () -> Unit) {
        // The token sent here comes straight from UserService, not from the token property.
        ChatServerRequest.build()
            .url("/business/user/statistics/report/chat")
            .param("token", UserService.getInstance().currentUserToken)
            .param("message_forward", this@XHEventTracker.messageForwardTime)
            .param("file_forward", this@XHEventTracker.fileForwardTime)
            .param("file_download", this@XHEventTracker.fileDownloadTime)
            .successOnMainThread(false)
            .success(object : ReqCallback {
                override fun callback(jsonRestResponse: JsonRestResponse) {
                    // Zeroing happens only on success, so after a failure counts such as 3, 1 and
                    // 2 stay staged, and the next call sends them again.
                    this@XHEventTracker.messageForwardTime = 0
                    this@XHEventTracker.fileForwardTime = 0
                    this@XHEventTracker.fileDownloadTime = 0
                    callback.invoke()
                }
            })
            .failOnMainThread(false)
            .fail(object : ReqCallback {
                override fun callback(jsonRestResponse: JsonRestResponse) {
                    failureCallBack.invoke()
                }
            }).post()

    }

    /**
     * 商用设备上报
     * /business/user/statistics/report/device
     */
    override fun reportDeviceInfo() {
        // Every field is re-read on each call, so the report reflects the current notification
        // setting and OS version.
        deviceType = DeviceUtils.getDeviceType()
        deviceBrandName = DeviceUtils.getDeviceBrandName()
        deviceModel = DeviceUtils.getSystemDevice()
        // osType is always sent as 1 by this code.
        osType = 1
        osVersion = DeviceUtils.getSystemVersion()
        // push_status is 1 when the app's notifications are enabled and 0 otherwise.
        pushStatus = if (DeviceUtils.isNotificationEnabled(XiaohuiApp.getApp())) 1 else 0

        ChatServerRequest.build().url("/business/user/statistics/report/device")
            .param("token", UserService.getInstance().currentUserToken)
            .param("device_brand_type", deviceType)
            .param("device_brand_name", deviceBrandName)
            .param("device_model", deviceModel)
            .param("os_type", osType)
            .param("os_version", osVersion)
            .param("push_status", pushStatus)
            .success(object : ReqCallback {
                override fun callback(jsonRestResponse: JsonRestResponse) {
                    // Both outcomes are only logged, and the caller is not notified.
                    LogUtils.d(
                        XHEventTracker::class.java.simpleName,
                        jsonRestResponse.toString()
                    )
                }
            })
            .fail(object : ReqCallback {
                override fun callback(jsonRestResponse: JsonRestResponse) {
                    LogUtils.e(
                        XHEventTracker::class.java.simpleName,
                        jsonRestResponse.toString()
                    )
                }
            })
            .post()

    }

    /**
     * 通话上报
     * /business/user/statistics/report/call
     */
    override fun reportCallEnd(isAudio: Boolean, startTime: Long, endTime: Long) {
        // A new formatter is made on each call, so no instance is shared between threads; because
        // no time zone is set, it formats in the device's default zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        ChatServerRequest.build()
            .url("/business/user/statistics/report/call")
            .param("token", UserService.getInstance().currentUserToken)
            .param("type", if (isAudio) 1 else 2)
            .param("begin", dateFormat.format(startTime))
            .param("end", dateFormat.format(endTime))
            .success(object : ReqCallback {
                // The response is ignored on both success and failure.
                override fun callback(jsonRestResponse: JsonRestResponse) {

                }
            })
            .fail(object : ReqCallback {
                override fun callback(jsonRestResponse: JsonRestResponse) {

                }
            })
            .post()

    }

    //上报应用在活跃的时间
    fun reportActiveTime(callback: () -> Unit) {
        // This request is posted as JSON and identifies the user by the IM user rather than the
        // token, and catalog is always 2.
        ChatServerRequest.build().url("/outer/business/use/notify")
            .contentType(JsonRestRequest.JSON_TYPE)
            .param("powerBabe", UserService.getInstance().currentUser.getImUser())
            .param("catalog", 2)
            .success(object : ReqCallback {
                // The same callback runs after success and after failure, so the caller learns
                // only that the request finished.
                override fun callback(jsonRestResponse: JsonRestResponse) {
                    callback.invoke()
                }
            })
            .fail(object : ReqCallback {
                override fun callback(jsonRestResponse: JsonRestResponse) {
                    callback.invoke()
                }
            }).post()
    }

    override fun init(context: Context?) {

    }

    override fun report() {

    }

    companion object {

        @JvmStatic
        val INSTANCE: XHEventTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            XHEventTracker()
        }
    }


}
