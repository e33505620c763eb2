/*
 * Resolves a XiaozhiMessagePojo in two network steps: isAuthMasterLogin sends the token to
 * getAuthToken, and getBindXiaozhi passes the returned string to getXiaozhiBindRelationShip. Both
 * requests run on the io scheduler and deliver on the Android main thread. Every request error
 * ends in callBack with null, so callers treat null as no result.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.content.Context
import android.text.TextUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class AuthPdUtils {
    companion object {
        fun isAuthMasterLogin(context: Context,imUserName:String,token:String,callBack:CallBack<XiaozhiMessagePojo>) {
            // A null or empty token returns at once and callBack is never invoked, so callers get
            // no answer at all in that case.
            if(TextUtils.isEmpty(token))return
            val param = HashMap<String,String>()
            param["token"] = token
            param["xiaohui"] = imUserName
            // The chat server id and API come from the current user and chat server singletons,
            // read at the time of the call.
            param["chatserverId"] = UserService.getInstance().currentUser.chatServerId.toString()
            param["chatserverUri"] = ChatServerService.getInstance().currentChatServerApi
            RxRetrofitEnhancer.Builder(context).errorToastShown(false).build().loadRemoteSensingData(RemoteSensingLandingDataSourceImpl().getAuthToken(param))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<String>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                        }

                        override fun onError(e: Throwable) {
                            callBack.onCallBack(null)
                        }

                        override fun onError(code: Int, msg: String) {
                            callBack.onCallBack(null)
                        }

                        // Success of the first request does not call back directly; the returned
                        // string is passed on, and the outcome comes from the second request.
                        override fun onNext(t: String) {
                            getBindXiaozhi(context,t,callBack)
                        }

                    })
        }
        private fun getBindXiaozhi(context: Context, s: String,back:CallBack<XiaozhiMessagePojo>) {
            // Becomes true once an item has been reported to back; onComplete reports
            // null while it is still false.
            var ref  = false
            RxRetrofitEnhancer.Builder(context).errorToastShown(false).build().loadRemoteSensingData(RemoteSensingLandingDataSourceImpl().getXiaozhiBindRelationShip(s))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<XiaozhiMessagePojo>() {
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            back.onCallBack(null)
                        }

                        override fun onError(code: Int, msg: String) {
                            println(msg)
                            back.onCallBack(null)
                        }

                        // Example: a stream that completes with no item leaves ref false and
                        // reports null, while after onNext has reported, completion adds no second
                        // call.
                        override fun onComplete() {
                            if(!ref){
                                back.onCallBack(null)
                            }
                        }

                        // Only code 0 passes the pojo on, and any other code, such as 1, reports
                        // null; both branches set ref so that onComplete stays silent.
                        override fun onNext(t: XiaozhiMessagePojo) {
                            if(t.code == 0){
                                ref = true
                                back.onCallBack(t)
                            }else{
                                ref = true
                                back.onCallBack(null)
                            }
                        }

                    })
        }
    }

}
