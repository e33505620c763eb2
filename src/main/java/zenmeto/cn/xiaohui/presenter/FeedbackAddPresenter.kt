/*
 * Submits a user feedback form with attachments and keeps an unsent draft of its text in
 * SharedPreferences through SPUtils, under a key built once from the current user.
 * submitUserFeedBack sends the request on an io thread and reports loading, success or failure to
 * the view on the main thread. It clears the stored draft only after a success.
 * showSaveDraftDialog asks on exit whether to keep the text, and draft reads back whatever was
 * last stored under the key.
 */
package zenmeto.cn.xiaohui.presenter

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackAddPresenter constructor(view: FeedBackAddProtocol.View) :
    BasePresenterImpl<FeedBackAddProtocol.View>(view),FeedBackAddProtocol.Presenter {


    private val chatServerDataSource=ChatServerDataSourceImpl().instance

    /**
     * The user is read once, at construction. The draft key is built from it with no separator
     * before the suffix, so chatServerId 7 and imUser u1 give 7_u1feedback_add.
     */
    private val user=UserService.getInstance().currentUser

    // Per-user key under which the unsent feedback draft is cached
    private val draftCacheKey:String = "${user.chatServerId}_${user.imUser}"+"feedback_add"


    override fun submitUserFeedBack(param: Map<String, Any>, partData: List<MultipartBody.Part>) {
        // Error toasts are turned off, so failures reach the view only through onError below.
        val enhance = RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()

        // The param map goes through Utils.getRequestBodyMap, and its result is sent together with
        // partData in one submitFeedback call.
        Utils.getRequestBodyMap(param).let {
            enhance.load(chatServerDataSource.submitFeedback(it,partData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    RxSubscriber< BasePojo>(){

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        // Adding the subscription to compositeDisposable tracks it alongside the
                        // presenter's other subscriptions.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(result: BasePojo) {
                        view.submitSuccess()
                        view.dismissLoading()
                        // The draft is overwritten with an empty string rather than removed, so a
                        // later read of draft gives that empty value.
                        SPUtils.getInstance().put(draftCacheKey, "")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.submitFailed(msg)
                        view.dismissLoading()
                    }

                })
        }
    }

    override fun showSaveDraftDialog(activity: AppCompatActivity, content: String?) {
        val dialog = CommonConfirmDialog()
        dialog.title = Cxt.getStr(R.string.notice_draft_tip_title)
        dialog.content = Cxt.getStr(R.string.notice_draft_tip)
        // Either choice finishes the activity. A true result saves content as the draft and
        // dismisses the dialog, while false blanks the stored draft.
        dialog.clickCallBack = {
            if (it){
                SPUtils.getInstance().put(draftCacheKey, content)
                dialog.dismiss()
            }else{
                SPUtils.getInstance().put(draftCacheKey,"")
            }
            activity.finish()
        }
        dialog.show(activity.supportFragmentManager,"draftDialog")
    }

    override val draft: String get() {
        return SPUtils.getInstance().getString(draftCacheKey)
    }

}
