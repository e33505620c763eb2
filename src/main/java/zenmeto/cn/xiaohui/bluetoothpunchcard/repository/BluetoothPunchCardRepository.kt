/*
 * Wraps a token-authenticated request for the Bluetooth UUID list in an RxJava Observable. The
 * request is built and sent only when the Observable is subscribed. The success callback parses
 * the response into BlueToothUuidListPojo and emits it once before completing, while the failure
 * callback always ends in onError. A companion factory creates a new repository on every call.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.repository

import android.content.Context

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.Observable

import zenmeto.cn.xiaohui.bluetoothpunchcard.model.BlueToothUuidListPojo
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback

class BluetoothPunchCardRepository(val context: Context) {

    /**
     * The token is read inside the Observable's lambda, so each subscription uses whichever user
     * is current at that moment.
     */
    private val userService = UserService.getInstance()

    fun getUuidList(host: String?): Observable<BlueToothUuidListPojo> {
        // Each subscription runs this lambda again and sends a fresh request. A null host falls
        // back to the default address, and the current user's token goes in the token parameter.
        return Observable.unsafeCreate<BlueToothUuidListPojo> { observer ->
            ChatServerRequest.build(host ?: "https://oa.example")
                    .url(uuidListPath)
                    .param(tokenKey, userService.getCurrentUserToken())
                    .success(ReqCallback {
                        try {
                            // The response is turned into a string and mapped by Gson, and a
                            // malformed body throws into the catch below.
                            val pojo = GsonUtil.gsonToBean(it.toString(), BlueToothUuidListPojo::class.java)
                            // Calling onNext and then onComplete means a successful request yields
                            // exactly one item.
                            observer.onNext(pojo)
                            observer.onComplete()
                        } catch (exp: Throwable) {
                            LogUtils.v(TAG, "[loadPersonalCardBackground] onError PersonalCardBackgroundPojo parse error")
                            // Only the exception's message is passed on, so the subscriber does
                            // not see the original exception type or stack trace.
                            observer.onError(Throwable(exp.localizedMessage))
                        }
                    }).fail(ReqCallback {
                        // A failure body is parsed exactly like a success body, but a parsable
                        // error response is still reported through onError, as are unparsable
                        // bodies.
                        try {
                            val pojo = GsonUtil.gsonToBean(it.toString(), BlueToothUuidListPojo::class.java)
                            observer.onError(Throwable(it.toString()))
                        } catch (exp: Throwable) {
                            LogUtils.v(TAG, "[loadPersonalCardBackground] onError PersonalCardBackgroundPojo parse error")
                            observer.onError(Throwable(exp.localizedMessage))
                        }

                    }).get()
        }
    }

    companion object {
        private const val TAG = "PersonalCardRepository"
        /**
         * Path of the UUID list endpoint, passed to url() after the host is set.
         */
        private const val uuidListPath = "mobile/bluetooth/getuuid"
        private const val tokenKey =  "token"

        @JvmStatic
        fun get(context: Context): BluetoothPunchCardRepository {
            // Nothing is cached, so every call returns a separate instance.
            return BluetoothPunchCardRepository(context)
        }
    }
}
