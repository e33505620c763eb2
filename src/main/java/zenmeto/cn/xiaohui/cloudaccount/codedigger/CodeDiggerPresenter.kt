/*
 * Fetches the code-digger list for the signed-in user and drives the view's loading indicator,
 * list and tip text. The request carries the user's token, runs on an IO thread and is handled on
 * the main thread. Its subscription is added to compositeDisposable. When the response has a
 * non-empty placeholder, that text is shown as a tip instead of the list.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import android.text.TextUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBaseBean
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.cn.xiaohui.repository.api.CodeDiggerApiImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class CodeDiggerPresenter(view: CodeDiggerProtocol.View) : BasePresenterImpl<CodeDiggerProtocol.View>(view),
    CodeDiggerProtocol.Presenter {

    companion object {
        const val TOKEN_KEY = "token"
        const val TAG = "CodeDiggerPresenter"
    }

    private val api = CodeDiggerApiImpl()

    override fun getCodeDiggerList() {
        // With no token the call returns before the loading indicator is shown, so nothing on
        // screen changes.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) return
        view.showLoading(context.getString(R.string.loading))
        val map = HashMap<String, String>()
        map[TOKEN_KEY] = UserService.getInstance().currentUserToken
        // Error toasts are turned off, so a failure only closes the loading indicator and is
        // logged in onError.
        RxRetrofitEnhancer.Builder(
            context
        )
                .errorToastShown(false)
                .build().load(api.getCodeDiggerList(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<CodeDiggerBaseBean<List<CodeDiggerBean?>?>>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                    }

                    override fun onNext(baseBean: CodeDiggerBaseBean<List<CodeDiggerBean?>?>) {
                        // Example: an empty placeholder with data [a, null, b] shows [a, b]; null
                        // data shows nothing; a non-empty placeholder is shown as a tip and the
                        // data is ignored.
                        if (baseBean.placeholder.isNullOrEmpty()) {
                            baseBean.data?.let {
                                view.showCodeDiggerList(it.filterNotNull())
                            }
                        } else {
                            baseBean.placeholder?.let { view.showCodeDiggerTip(it) }
                        }
                    }

                    // On success the loading indicator is closed here; on failure onError closes
                    // it instead.
                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })
    }

}
