/*
 * Drives registration: it resolves a chat server from a company domain, sends an SMS code, fetches
 * a key to encrypt the password, submits the registration, then logs in with the returned IM
 * credentials and opens MainActivity. getChatServerInfo must succeed first, because its callback
 * sets dataSource, chatServerInfo and existDomain, which every later step reads. getPasswordKey
 * stores mobile, code and name in fields so that submitRegister and toMain can use them after the
 * asynchronous key request returns. Each network call subscribes on the IO scheduler, is observed
 * on the main thread and adds its Disposable to the inherited compositeDisposable.
 */
package zenmeto.cn.xiaohui.main.register

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import core.support.runOnUiThread
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.register.RegisterBean
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.repository.api.RegisterApiImpl
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class RegisterPresenter(view: RegisterProtocol.View) : BasePresenterImpl<RegisterProtocol.View>(view), RegisterProtocol.Presenter {

    companion object {
        const val TAG = "RegisterPresenter"

        const val LAST_ACCOUNT_KEY_NAME = "lastAccountKey"

        /**
         * Fixed values in the register request: PLATFORM_TYPE_CODE is sent as platform_type and
         * REGISTER_TYPE_CODE as type; REGISTER_TYPE_CODE is also the type passed to smsSend.
         */
        const val PLATFORM_TYPE_CODE = "1"
        const val REGISTER_TYPE_CODE = "11"
        /**
         * Parameter names of the map built in submitRegister.
         */
        const val KEY_PLATFORM_TYPE = "platform_type"
        const val KEY_MOBILE = "mobile"
        const val KEY_TYPE = "type"
        const val KEY_CODE = "code"
        const val KEY_NICK_NAME = "nick_name"
        const val KEY_PASSWORD = "password"
        const val DOMAIN_HISTORY_KEY = "domainHistory"
    }


    /**
     * Assigned only in the getChatServerInfo callback; reading it earlier throws
     * UninitializedPropertyAccessException, which the existDomain checks in getPasswordKey and
     * submitRegister prevent.
     */
    lateinit var dataSource: RegisterApiImpl
    var chatServerInfo: ChatServerInfo? = null

    /**
     * Set to true once a chat server has been resolved and never set back to false in this class,
     * so a later lookup replaces dataSource without clearing the flag.
     */
    private var existDomain = false
    /**
     * Set by getPasswordKey and read later by submitRegister and toMain, after the asynchronous
     * calls return.
     */
    private lateinit var code: String
    private lateinit var mobile: String
    private lateinit var name: String


    /**
     * Holds the last registered mobile under LAST_ACCOUNT_KEY_NAME after a successful login.
     */
    private val keyValueDao = KeyValueDao.getDao(DOMAIN_HISTORY_KEY)


    /**
     * The mobile parameter is only forwarded to sendSms; it does not set the mobile field.
     */
    override fun getChatServerInfo(domain: String, mobile: String) {
        view.intervalTime()

        // On failure only the message is toasted, and dataSource, chatServerInfo and existDomain
        // keep their previous values.
        ChatServerService.getInstance().getRegisterChatServerInfo(domain, object : ChatServerService.ServerListener {
            override fun callback(info: ChatServerInfo) {
                LogUtils.i(TAG, "callback: $info")

                chatServerInfo = info

                dataSource = RegisterApiImpl(info.chatServerApi)

                existDomain = true

                // The SMS is sent automatically once the server is known, so the code request goes
                // to the newly resolved server.
                sendSms(mobile)

            }
        }, BizFailListener{ code, msg ->
            ToastUtil.getInstance().showToast(msg)
        })

    }

    /**
     * 发送短信
     */
    fun sendSms(mobile: String) {

        // Failures reach the view through showRegisterTip in onError below.
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .load(dataSource.smsSend(mobile, REGISTER_TYPE_CODE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                        // Code -9999 is replaced by the generic request-error string; any other
                        // code shows the server's message unchanged.
                        if (code == -9999) {
                            view.showRegisterTip(context.getString(R.string.sys_request_error))
                        } else {
                            view.showRegisterTip(msg)
                        }
                    }

                    override fun onNext(baseBean: BasePojo) {
                        view.dismissLoading()
                    }


                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }

                })
    }

    /**
     * 获取密码密钥
     */
    override fun getPasswordKey(pwd: String, mobile: String, code: String, name: String) {

        // Without a resolved server dataSource is uninitialized, so the user is asked to get the
        // company code first.
        if (!existDomain) {
            view.showRegisterTip(context.getString(R.string.register_enterprises_code_get_please))
            return
        }

        view.showLoading("")
        // Saved before the request because onNext runs later, and submitRegister and toMain read
        // these fields rather than the parameters.
        this.code = code
        this.mobile = mobile
        this.name = name

        // 获取密钥，用于加密密码
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .load(dataSource.getPasswordKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RegisterKeyBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                        view.showRegisterTip(msg)
                    }

                    override fun onNext(baseBean: RegisterKeyBean) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onNext:   $baseBean.key")
                        // A null key ends the flow with a request-error tip; the loading indicator
                        // is already dismissed above.
                        val key = baseBean.key ?: run {
                            view.showRegisterTip(context.getString(R.string.sys_request_error))
                            return
                        }

                        // The plain password is encrypted with the server-provided key;
                        // onEncryptedPassword treats an empty result as an encryption failure.
                        val encryptedPassword = OcRsaCipherUtil.encrypt(pwd, key, true, null)

                        onEncryptedPassword(encryptedPassword)
                    }


                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }

                })
    }

    private fun onEncryptedPassword(encryptedPassword: String) {
        // An empty ciphertext stops the flow with the RSA-error tip, and no registration is sent.
        if (TextUtils.isEmpty(encryptedPassword)) {
            view.showRegisterTip(context.getString(R.string.register_enterprises_pwd_rsa_error))
        } else {
            submitRegister(encryptedPassword)
        }
    }

    private fun submitRegister(encryptedPassword: String) {

        // Repeats the existDomain check of getPasswordKey before dataSource is used.
        if (!existDomain) {
            view.showRegisterTip(context.getString(R.string.register_enterprises_code_get_please))
            return
        }


        // Example: mobile m, code 1234 and name Tom give platform_type=1, mobile=m, type=11,
        // code=1234, password=the ciphertext, nick_name=Tom.
        val mapHttpParams = hashMapOf<String, String>().apply {
            put(KEY_PLATFORM_TYPE, PLATFORM_TYPE_CODE)
            put(KEY_MOBILE, this@RegisterPresenter.mobile)
            put(KEY_TYPE, REGISTER_TYPE_CODE)
            put(KEY_CODE, this@RegisterPresenter.code)
            put(KEY_PASSWORD, encryptedPassword)
            put(KEY_NICK_NAME, this@RegisterPresenter.name)
        }

        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .load(dataSource.register(mapHttpParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RegisterBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                        view.showRegisterTip(msg)
                    }

                    // The loading indicator is not dismissed here; it stays until onComplete or
                    // until the login started by toMain reports back.
                    override fun onNext(baseBean: RegisterBean) {
                        LogUtils.i(TAG, "onNext:   $baseBean")
                        toMain(baseBean.im_user_name, baseBean.im_user_pwd)
                    }


                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }

                })
    }

    /**
     * 登录
     *
     * 登录采用注册的返回数据的名称和密码
     *
     **/
    fun toMain(imUserName: String?, imUserPwd: String?) {

        // 选择的集团信息
        val selectedEnterprises = chatServerInfo

        // chatServerInfo is set only in the getChatServerInfo callback, so null means no server
        // was resolved.
        if (selectedEnterprises == null) {
            view.showRegisterTip(context.getString(R.string.sys_request_error))
            return
        }

        val chatServerId: Long? = selectedEnterprises.chatServerId

        // If the server has no id, no login is attempted and no tip is shown.
        chatServerId?.let {
            UserApiService.getInstance().associatedLogin(selectedEnterprises.chatServerApi, it, imUserName, imUserName, imUserPwd, chatServerId, selectedEnterprises.companyName, object : UserApiService.LoginListener {
                override fun callback(user: User) {
                    LogUtils.i("SelectEnterprisesPresenter", "callback: $user")

                    // Only the dismissal is posted to the UI thread; saving the account and
                    // starting MainActivity run on whichever thread delivers the callback.
                    context.runOnUiThread {
                        view.dismissLoading()
                    }


                    // 保存账号
                    if (mobile.isNotBlank()) {
                        // mobile is the field set in getPasswordKey; a blank value is not stored,
                        // which keeps any account saved earlier.
                        keyValueDao.save(LAST_ACCOUNT_KEY_NAME, mobile)
                    }

                    val intent = Intent(context, MainActivity::class.java)
                    // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainActivity in
                    // the task instead of stacking a new instance over them.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(intent)
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    // The tip is shown for every failure; code 501 also toasts the server message,
                    // and 502 toasts the associate_account_delete string.
                    view.showRegisterTip(msg as String)
                    view.dismissLoading()

                    when (code) {
                        501 -> ToastUtils.showShort(msg)
                        502 -> ToastUtils.showShort(Cxt.getStr(R.string.associate_account_delete))
                    }

                    LogUtils.i(TAG, "associatedLogin BizFailListener: $msg")
                }

            })
        }

    }


}
