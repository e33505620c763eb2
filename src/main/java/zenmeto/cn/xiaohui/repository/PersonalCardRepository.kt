/*
 * Wraps three personal-card server calls (refreshing the QR code id, checking a QR code and saving
 * the user's card) as RxJava Observables. Each method builds a ChatServerRequest with its path and
 * parameters inside Observable.unsafeCreate, so nothing is sent until subscription, and each
 * subscription fires a fresh request through get(). The success callback parses the response text
 * into the method's result class, then emits it and completes. A parse exception or the fail
 * callback ends the stream with onError instead. The refresh and save calls read the current
 * user's token from the UserService the repository holds.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.model.RefreshQrCodeResultPojo
import zenmeto.com.xhbizlib.model.UpdateMyPersonalCardPojo
import zenmeto.com.xhbizlib.model.ValidateQrCodeResultPojo

/**
 * 个人名片接口相关
 */
class PersonalCardRepository @JvmOverloads constructor(
        val context: Context
) {
    /**
     * Fetched once per repository, but the token itself is read inside each request lambda, so it
     * reflects the user signed in at subscription time.
     */
    private val userService = UserService.getInstance()

    /**
     * 刷新二维码id
     * /business/user/card/qrcode/refresh
     */
    fun refreshQrCodeUuid(): Observable<RefreshQrCodeResultPojo> {
        // The lambda runs on every subscribe, so two subscribers trigger two refresh requests;
        // unsafeCreate passes the subscriber straight to this lambda.
        val result = Observable.unsafeCreate<RefreshQrCodeResultPojo> { observer ->
            ChatServerRequest.build().url("/business/user/card/qrcode/refresh")
            .param("token", userService.currentUserToken)
            .success(ReqCallback { response: JsonRestResponse ->
                try {
                    // Deserialises the whole response text; any exception thrown here is routed to
                    // the catch below rather than escaping the callback.
                    val resultPojo = GsonUtil.gsonToBean(response.toString(), RefreshQrCodeResultPojo::class.java)
                    observer.onNext(resultPojo)
                    // onComplete follows the single onNext, so a subscriber sees exactly one value
                    // per successful response.
                    observer.onComplete()
                } catch (e: Exception) {
                    LogUtils.v(TAG, "[refreshQrCodeUuid] onError RefreshQrCodeResultPojo parse error")
                    // Only the localized message is carried forward; the original exception and
                    // its stack trace are not attached to the emitted Throwable.
                    observer.onError(Throwable(e.localizedMessage))
                }
            }).fail(ReqCallback { response: JsonRestResponse ->
                LogUtils.v(TAG, "[refreshQrCodeUuid] onError: response = $response")
                // The error carries a fixed message; the server response itself reaches only the
                // log line above.
                observer.onError(Throwable("refreshQrCodeUuid, onError"))
            })
            .get()
        }
        return result
    }

    /**
     * 二维码验证
     * /business/user/card/qrcode/check
     * @param qrId 二维码id
     */
    fun validateQrCode(
        host: String,
        userName: String,
        qrId: String): Observable<ValidateQrCodeResultPojo> {
        // Unlike the other two calls, this one targets the caller-supplied host and sends no
        // token, identifying the check only by QR id and IM user name.
        val result = Observable.unsafeCreate<ValidateQrCodeResultPojo> { observer ->
            ChatServerRequest.build(host).url("/business/user/card/qrcode/check")
                .param("qrid", qrId)
                .param("im_username", userName)
                .success(ReqCallback { response: JsonRestResponse ->
                    try {
                        val resultPojo = GsonUtil.gsonToBean(response.toString(), ValidateQrCodeResultPojo::class.java)
                        observer.onNext(resultPojo)
                        observer.onComplete()
                    } catch (e: Exception) {
                        LogUtils.v(TAG, "[validateQrCode] onError ValidateQrCodeResultPojo parse error")
                        observer.onError(Throwable(e.localizedMessage))
                    }
                }).fail(ReqCallback { response: JsonRestResponse ->
                    LogUtils.v(TAG, "[validateQrCode] onError: response = $response")
                    // Here the error text comes from the failed response, unlike the fixed
                    // messages used by the refresh and save calls.
                    observer.onError(Throwable(response.message()))
                })
                .get()
        }
        return result
    }

    /**
     * 更新我的个人名片信息
     * /business/user/card/save
     */
    fun updateMyPersonalCard(
            backgroundUrl: String,
            name: String,
            mobile: String,
            email: String,
            introduction: String,
            companyName: String,
            position: String,
            location: String,
            publicCompany: Boolean,
            publicMobile: Boolean,
            publicEmail: Boolean,
            publicPosition: Boolean,
            publicLocation: Boolean,
            publicNickname: Boolean,
            publicBranch: Boolean

    ): Observable<UpdateMyPersonalCardPojo> {
        // Sends the token plus all fifteen card fields on every save, the seven Boolean visibility
        // flags included; companyName goes out under the key "company".
        val result = Observable.unsafeCreate<UpdateMyPersonalCardPojo> { observer ->
            ChatServerRequest.build().url("/business/user/card/save")
                    .param("token", userService.currentUserToken)
                    .param("background_url", backgroundUrl)
                    .param("name", name)
                    .param("mobile", mobile)
                    .param("email", email)
                    .param("introduction", introduction)
                    .param("company", companyName)
                    .param("position", position)
                    .param("location", location)
                    .param("public_company", publicCompany)
                    .param("public_mobile", publicMobile)
                    .param("public_email", publicEmail)
                    .param("public_position", publicPosition)
                    .param("public_location", publicLocation)
                    .param("public_nickname", publicNickname)
                    .param("public_branch", publicBranch)
                    .success(ReqCallback { response: JsonRestResponse ->
                        try {
                            val resultPojo = GsonUtil.gsonToBean(response.toString(), UpdateMyPersonalCardPojo::class.java)
                            observer.onNext(resultPojo)
                            observer.onComplete()
                        } catch (e: Exception) {
                            LogUtils.v(TAG, "[updateMyPersonalCard] onError UpdateMyPersonalCardPojo parse error")
                            observer.onError(Throwable(e.localizedMessage))
                        }
                    }).fail(ReqCallback { response: JsonRestResponse ->
                        LogUtils.v(TAG, "[updateMyPersonalCard] onError: response = $response")
                        observer.onError(Throwable("updateMyPersonalCard, onError"))
                    })
                    .get()
        }
        return result
    }

    companion object {
        private const val TAG = "PersonalCardRepository"

        @JvmStatic
        operator fun get(context: Context): PersonalCardRepository {
            return PersonalCardRepository(context)
        }
    }
}
