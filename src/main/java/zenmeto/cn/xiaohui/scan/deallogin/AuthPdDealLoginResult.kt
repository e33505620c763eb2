/*
 * Logs in with a scanned key by posting the key, business type, business id and user token. Any
 * outcome is reported through the inherited success and failure handlers. `doPost` always returns
 * true, whether it starts the request or fails at once.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import android.text.TextUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class AuthPdDealLoginResult(var key: String, var businessType: String, var pId: String, var businessSubType: String, attachActivity: ScanLoginLoadingActivity) : CommonDealLoginResult(attachActivity) {
    override fun doPost(): Boolean {
        val userService = UserService.getInstance()
        // With no token, no request is sent and the failure is reported immediately.
        if (TextUtils.isEmpty(userService.currentUserToken)) {
            doLoginFail("登录失败,请稍后再试")
            return true
        }
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["key"] = key
        params["business_type"] = businessType
        // The sub type is only sent when it equals "37"; for any other value it is left out.
        if ("37" == businessSubType) {
            params["business_sub_type"] = businessSubType
        }
        params["business_id"] = pId
        // The subscription is stored in the attached activity's `compositeDisposable`, and
        // `onTerminateDetach` drops references once the stream ends.
        attachActivity.compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(attachActivity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .load(PersonalCardDataSourceImpl().authPdLogin(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ pojo -> if (pojo.code == 0) doLoginSuccess() else doLoginFail(pojo.message) }, { doLoginFail("登录失败,请稍后再试") }))
        return true
    }
}
