/*
 * Provides Rx transformers that check the status code of each BasePojo or BaseDataPojo response
 * and either pass it on, unwrap its data, or turn it into an RxThrowable error. By default, codes
 * 0 and 200 are success. Code 112 refreshes the token but still lets the response through, and the
 * other codes from 110 to 119 log the user out through the routed user service and fail with a
 * fixed message. Any other code fails with the server's message. transformSchedule only changes
 * threads, so callers compose it alongside one of the code-checking transformers.
 */
package zenmeto.com.xhbizlib.network

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.route.UserRouteService
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * Rx网络请求统一处理逻辑
 */
class RxNetworkTransformer {

    companion object {
        private const val LOG_TAG = "RxNetworkTransformer"

        /**
         * Re-emits the response itself rather than its data. For example, code 115 logs out and
         * errors with LOGOUT_MESSAGE, while code 112 refreshes the token and still delivers the
         * response.
         */
        fun <T : BasePojo> process(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.flatMap { t ->
                    when (t.code) {
                        CODE_ZERO, CODE_OK ->
                            Observable.just(t)
                        // This branch must stay above the range branch. 112 lies inside 110..119,
                        // and when takes the first match, so moving it down would log the user out
                        // instead of refreshing.
                        CODE_TOKEN_EXPIRED -> {
                            // The refresh runs synchronously inside flatMap before the item is
                            // emitted. The current response is delivered unchanged and is not
                            // retried.
                            refreshUserToken()
                            Observable.just(t)
                        }
                        in CODE_RANGE_MIN..CODE_RANGE_MAX -> {
                            logoutWithReason(t.code, t.message)
                            Observable.error(RxThrowable(t.code, LOGOUT_MESSAGE))
                        }
                        else ->
                            Observable.error(RxThrowable(t.code, t.message))
                    }
                }
            }
        }

        /**
         * Same decisions as process, but every RxThrowable also carries the whole response, so
         * error handlers can read its other fields.
         */
        fun <T : BasePojo> processWithExtra(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.flatMap { t ->
                    when (t.code) {
                        CODE_ZERO, CODE_OK ->
                            Observable.just(t)
                        CODE_TOKEN_EXPIRED -> {
                            refreshUserToken()
                            Observable.just(t)
                        }
                        in CODE_RANGE_MIN..CODE_RANGE_MAX -> {
                            logoutWithReason(t.code, t.message)
                            Observable.error(RxThrowable(t.code, LOGOUT_MESSAGE, t))
                        }
                        else ->
                            Observable.error(RxThrowable(t.code, t.message, t))
                    }

                }
            }
        }

        /**
         * flatMap with just emits each item unchanged and in order. This lets a call site keep the
         * same compose shape without any code check.
         */
        fun <T> passThrough(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.flatMap { t ->
                    Observable.just(t)
                }
            }
        }

        /**
         * Emits only the data field. On success or 112 with null data, it returns
         * Observable.empty, so that response produces no onNext. Non-logout errors substitute an
         * empty string for a null message and do not attach the response.
         */
        fun <T> processData(): ObservableTransformer<BaseDataPojo<T>, T> {
            return ObservableTransformer { upstream ->
                upstream.flatMap { t ->
                    when (t.code) {
                        CODE_ZERO, CODE_OK ->
                            if (t.data == null)
                                Observable.empty()
                            else
                                Observable.just(t.data)
                        CODE_TOKEN_EXPIRED -> {
                            refreshUserToken()
                            if (t.data == null)
                                Observable.empty()
                            else
                                Observable.just(t.data)
                        }
                        in CODE_RANGE_MIN..CODE_RANGE_MAX -> {
                            logoutWithReason(t.code, t.message)
                            Observable.error(RxThrowable(t.code, LOGOUT_MESSAGE, t))
                        }
                        else ->
                            Observable.error(RxThrowable(t.code, t.message ?: ""))
                    }
                }
            }
        }

        /**
         * Behaves the same as processData branch for branch. Listing 200 before 0 changes nothing,
         * because both codes lead to the same branch.
         */
        @Deprecated("用processDataWithDefinedSuccessfulCode 更有扩展性!")
        fun <T> processRemoteSensingData(): ObservableTransformer<BaseDataPojo<T>, T> {
            return ObservableTransformer { upstream ->
                upstream.flatMap { t ->
                    when (t.code) {
                        CODE_OK, CODE_ZERO ->
                            //成功
                            if (t.data == null)
                                Observable.empty()
                            else
                                Observable.just(t.data)
                        CODE_TOKEN_EXPIRED -> {
                            //token过期
                            refreshUserToken()
                            if (t.data == null)
                                Observable.empty()
                            else
                                Observable.just(t.data)
                        }
                        in CODE_RANGE_MIN..CODE_RANGE_MAX -> {
                            //账号失效
                            logoutWithReason(t.code, t.message)
                            Observable.error(RxThrowable(t.code, LOGOUT_MESSAGE, t))
                        }
                        else ->
                            //异常
                            Observable.error(RxThrowable(t.code, t.message ?: ""))
                    }
                }
            }
        }

        /**
         * 定义successfulCode
         * @param codes 定义多个success Code
         */
        fun <T> processDataWithDefinedSuccessfulCode(codes: IntArray): ObservableTransformer<BaseDataPojo<T>, T> {
            // The caller's codes replace 0 and 200 and are checked before any other rule. A listed
            // 112 or 110..119 code therefore counts as success, with no refresh or logout. With
            // codes [1], a code-1 response yields its data, while a code-200 response becomes an
            // error.
            return ObservableTransformer { upstream ->
                upstream.flatMap { t ->
                    if (codes.contains(t.code)) {
                        //定义的成功code
                        if (t.data == null)
                            Observable.empty<T>()
                        else
                            Observable.just(t.data)
                    } else if (t.code == CODE_TOKEN_EXPIRED) {
                        //token过期
                        if (t.data == null) {
                            // Unlike the other transformers, a 112 response with null data
                            // completes empty here without refreshing the token. Only non-null
                            // data triggers refreshUserToken.
                            Observable.empty<T>()
                        } else {
                            refreshUserToken()
                            Observable.just(t.data)
                        }
                    } else {
                        //其他
                        when (t.code) {
                            in CODE_RANGE_MIN..CODE_RANGE_MAX -> {
                                //账号失效
                                logoutWithReason(t.code, t.message)
                                Observable.error(RxThrowable(t.code, LOGOUT_MESSAGE, t))
                            }
                            else ->
                                //异常
                                Observable.error(RxThrowable(t.code, t.message ?: ""))
                        }
                    }
                }
            }
        }

        /**
         * subscribeOn moves the upstream work onto the IO scheduler, and observeOn delivers
         * results on the Android main thread.
         */
        fun <T> transformSchedule(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        private fun logoutWithReason(logoutCode: Int, logoutMessage: String?) {
            // The cast uses as?, so if the route does not resolve to a UserRouteService, the
            // logout is skipped. The caller still receives the error.
            LogUtils.e(LOG_TAG, "logout reason: code=" + logoutCode + " message=" + logoutMessage)
            (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.logout()
        }

        /**
         * Looks up the route service on every call. It does nothing when the result is not a
         * UserRouteService.
         */
        private fun refreshUserToken() {
            (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.refreshToken()
        }

        /**
         * These are the success codes for every transformer except
         * processDataWithDefinedSuccessfulCode.
         */
        private const val CODE_ZERO = 0
        private const val CODE_OK = 200

        private const val CODE_TOKEN_EXPIRED = 112  //token过期

        /**
         * Both bounds are inclusive through Kotlin's .. range, so codes 110 and 119 both trigger
         * logout.
         */
        private const val CODE_RANGE_MIN = 110
        private const val CODE_RANGE_MAX = 119

        /**
         * The fixed user-facing text placed in logout errors in place of the server's message.
         */
        private const val LOGOUT_MESSAGE = "你的账号已在别处登录或登录信息已失效，请重新登录"

        private const val CODE_UNAUTHORIZED = 401
    }

}
