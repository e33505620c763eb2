/*
 * Sends the network requests behind the add-authorization screen and passes each result to the
 * view. It fetches an H5 link or a temporary account, or submits a new authorization, either for a
 * single pdid or as a temporary-account grant. Every request builds a string map, loads it through
 * RxRetrofitEnhancer with its own error toast turned off, and subscribes on the IO scheduler while
 * observing on the main thread. On subscribe, each request adds its Disposable to
 * compositeDisposable and shows a loading indicator. Both add methods send their response through
 * handleAddResult, which treats code 0 as success.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import zenmeto.cn.xiaohui.cloudaccount.xzauth.PdParame
import zenmeto.cn.xiaohui.repository.api.AuthPdDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.model.PowerDeviceH5LinkPojo
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class AddAuthXzPresenter (view: AddAuthXzProtocol.View) : BasePresenterImpl<AddAuthXzProtocol.View>(view), AddAuthXzProtocol.Presenter {

    private val personalCardDataSource = PersonalCardDataSourceImpl()

    private val authPdDataSource = AuthPdDataSourceImpl()

    override fun getH5Link() {

        val map = HashMap<String, String>()
        // The token here is read from the current user, while both add methods take the token as a
        // parameter.
        map["token"] = UserService.getInstance().getCurrentUserToken()

        // Loader toasts are turned off, so every onError below decides what the user sees.
        val oCloudRxRetrofitLoader = RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()

        // With the ?. chain, nothing is sent and no callback fires if build() returns null.
        oCloudRxRetrofitLoader?.load(authPdDataSource.instance.getH5Link(map))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<PowerDeviceH5LinkPojo>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Registers the request in the presenter's compositeDisposable before the
                    // loading indicator appears.
                    compositeDisposable.add(d)
                    view.showLoading("正在加载...")
                }

                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    view.showToastMsg(msg)
                }

                override fun onNext(t: PowerDeviceH5LinkPojo) {
                    view.dismissLoading()
                    // A null or empty link counts as a failure and shows a toast instead of
                    // calling setH5Link.
                    if (!TextUtils.isEmpty(t.link)) {
                        view.setH5Link(t.link)
                    } else {
                        view.showToastMsg("获取链接失败！")
                    }
                }

            })
    }

    override fun getTempAccount() {
        val map = HashMap<String, String>()
        map["token"] = UserService.getInstance().getCurrentUserToken()

        val oCloudRxRetrofitLoader = RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()

        oCloudRxRetrofitLoader?.load(authPdDataSource.instance.getTempAccount(map))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<PowerDeviceTempAccountPojo>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                    view.showLoading("正在加载...")
                }

                // No toast here: a network failure quietly falls back to the local account.
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    view.setLocalAccount()
                }

                override fun onNext(t: PowerDeviceTempAccountPojo) {
                    view.dismissLoading()
                    // Any non-zero code takes the same fallback as a network error, so the view
                    // always gets either setTempAccount or setLocalAccount.
                    if (t.code == 0) {
                        view.setTempAccount(t)
                    } else {
                        view.setLocalAccount()
                    }
                }

            })
    }

    override fun addAccountPd(token: String, pdid: String, pd_name: String, need_check: Boolean, subject: String, remark: String?) {
        val map = HashMap<String, String>()
        map["token"] = token
        map["pdid"] = pdid
        map["pd_name"] = pd_name
        // Booleans are sent as the strings "true" or "false".
        map["need_check"] = need_check.toString()
        map["subject"] = subject
        // A null remark leaves the key out of the map rather than sending it empty.
        remark?.let {
            map["remark"] = remark
        }


        val oCloudRxRetrofitLoader = RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()

        oCloudRxRetrofitLoader?.load(personalCardDataSource.powerdeviceAdd(map))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<PowerDeviceAddResultPojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                    view.showLoading("正在加载...")
                }

                // Unlike the fetch calls, the message toast is shown before the loading indicator
                // is dismissed.
                override fun onError(code: Int, msg: String) {
                    view.showToastMsg(msg)
                    view.dismissLoading()

                }

                override fun onNext(t: PowerDeviceAddResultPojo) {
                    view.dismissLoading()
                    handleAddResult(t)
                }

                // Adds nothing beyond the base class behavior.
                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    override fun addTempAccountPd(token: String, type: Int, subject: String, remark: String, expired: Long,
                                  desktop_ids: String?, desktop_group_ids: String?, thirdparty_ids: String?,
                                  desktop_file_ids: String?, desktop_play_ids: String?, ssh_ids: String?,
                                  vnc_ids: String?, meeting_ids: String?, grant_chat: Boolean, grant_gift: Boolean,
                                  grant_space: Boolean, im_user_names: String?, pdids: List<PdParame>?,
                                  account: String?, password: String?, loginCount: String?, loginLink: String?) {

        // remark is required here, while addAccountPd accepts null.
        val map = HashMap<String, String>()
        map["token"] = token
        map["type"] = type.toString()
        map["subject"] = subject
        map["remark"] = remark
        map["expired"] = expired.toString()

        // Each id string is sent only when it is non-null; a null value omits that key.
        desktop_ids?.let {
            map["desktop_ids"] = desktop_ids
        }
        desktop_group_ids?.let {
            map["desktop_group_ids"] = desktop_group_ids
        }
        thirdparty_ids?.let {
            map["thirdparty_ids"] = thirdparty_ids
        }
        desktop_file_ids?.let {
            map["desktop_file_ids"] = desktop_file_ids
        }
        desktop_play_ids?.let {
            map["desktop_play_ids"] = desktop_play_ids
        }
        ssh_ids?.let {
            map["ssh_ids"] = ssh_ids
        }
        vnc_ids?.let {
            map["vnc_ids"] = vnc_ids
        }
        meeting_ids?.let {
            map["meeting_ids"] = meeting_ids
        }

        // The three grant flags are always sent, whatever the type.
        map["grant_chat"] = grant_chat.toString()
        map["grant_gift"] = grant_gift.toString()
        map["grant_space"] = grant_space.toString()

        // type decides which credentials go out. With type 1, account and password must be
        // non-null, or !! throws NullPointerException. Any other type requires loginLink to be
        // non-null, and it may add login_count.
        if (type == 1) {
            im_user_names?.let {
                map["im_user_names"] = im_user_names
            }
            // pdids goes out as a single JSON string under "pds", and only when
            // CommonUtils.isListEmpty reports it non-empty.
            if (!CommonUtils.isListEmpty(pdids)) {
                map["pds"] = GsonUtil.gsonString(pdids!!)
            }
            map["account"] = account!!
            map["password"] = password!!
        } else {
            loginCount?.let {
                map["login_count"] = loginCount
            }
            map["login_link"] = loginLink!!
        }
        // allow_share is always "true"; no parameter controls it.
        map["allow_share"] = true.toString()


        val oCloudRxRetrofitLoader = RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()

        oCloudRxRetrofitLoader?.load(personalCardDataSource.powerdeviceAddWithTemp(map))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : RxSubscriber<PowerDeviceAddResultPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        view.showLoading("正在加载...")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.showToastMsg(msg)
                        view.dismissLoading()
                    }

                    override fun onNext(t: PowerDeviceAddResultPojo) {
                        view.dismissLoading()
                        if(type == 1 && t.code == 0){
                            // Only type 1 notifies the authorized user, with expired shown as
                            // month, day and time; this runs only when the result code is 0.
                            view.sendMsg2AuthUser(t.uuid, t.powerdeviceId, subject, DateFormatUtil.format("MM月dd HH:mm", expired))
                        }
                        // Runs for every type and every code, after the possible message to the
                        // authorized user.
                        handleAddResult(t)
                    }

                })
    }

    /**
     * Shows a success or failure toast based on the response code. Only code 0 calls
     * showAddSuccess; any other code leaves the screen as it was. The result's message is not
     * shown.
     */
    private fun handleAddResult(pojo: PowerDeviceAddResultPojo) {
        if (pojo.code == 0) {

            view.showToastMsg("添加授权成功")
            view.showAddSuccess()
        } else {
            view.showToastMsg("添加授权失败")
        }
    }


}
