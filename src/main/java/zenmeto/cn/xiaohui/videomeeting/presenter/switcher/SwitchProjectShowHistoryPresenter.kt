/*
 * Lets the user pick one of the currently displayed desktops or space files and switch the
 * meeting's projected content to it. loadData feeds the view the list held by the MeetingContext
 * singleton. selectShareDeskTop and selectShareFile record the pick in one shared field. sendShare
 * reads that field and sends the item's id through the share-material service, which it reaches
 * via the hosting activity's XhMeetingPresenter. The send runs on the io scheduler, and its result
 * is reported to the view on the main thread.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Objects

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class SwitchProjectShowHistoryPresenter(view:SwitchProjectShowHistoryProtocol.View):BasePresenterImpl<SwitchProjectShowHistoryProtocol.View>(view),SwitchProjectShowHistoryProtocol.Presenter{
    /**
     * Holds the latest pick from either select method, so a desktop pick replaces a file pick and
     * the reverse. Selecting null clears it, and sendShare then shows a prompt instead of sending.
     */
    private var selectedShare: Serializable? =null
    override fun loadData() {
        // A missing context and a null list both lead to the view getting an empty list.
        val displayingDesktopInfoList = MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList
        displayingDesktopInfoList?.let {
            view.showData(it)
        }?:view.showData(emptyList())
    }

    override fun sendShare() {
        selectedShare?.let {
            sendSelectedShare(it)
        }?:view.showToastMsg("请先选择投屏")
    }

    /**
     * Requires the view's context to be an XhMeetingActivity whose presenter is an
     * XhMeetingPresenter; otherwise the casts throw ClassCastException.
     */
    fun getShareMaterialService():IShareMaterial? {
        return (view.getContext() as XhMeetingActivity).presenter.let {
            (it as XhMeetingPresenter).getShareMaterialService()
        }
    }
    private fun sendSelectedShare(serializable: Serializable) {
  // Resolved on the calling thread, before subscribeOn moves the send onto the io scheduler.
  val shareMaterialService = getShareMaterialService()
        val disposable = Observable.unsafeCreate<Boolean> {
            // Only the two displayable types are dispatched, and each sends its own id.
            if (serializable is DisplayingSpaceFileInfo){
                shareMaterialService?.sendShareMaterial(serializable.id,object :ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, d: String?) {
                        // Success needs two checks: transport code 0, then a JSON "code" of 0 in
                        // the body. A missing code reads as -1 and counts as failure. For example,
                        // code 0 with body {"code":3,"message":"x"} ends in onError("x").
                        if (code == 0){
                            val data = JSONConstructor.builder(d).build();
                            var statusCode= data.optInt("code",-1)
                            var msg= data.optString("message")
                            if (statusCode == 0){
                                it.onNext(true)
                                it.onComplete()
                            }else{
                                it.onError(Throwable(msg))
                            }
                        }else{
                            // A non-zero transport code fails with the callback's own message
                            // rather than the body's.
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }else if (serializable is DisplayingDesktopInfo){
                // Handled exactly like the space-file branch above.
                shareMaterialService?.sendShareMaterial(serializable.id,object :ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, d: String?) {
                        if (code == 0){
                            val data = JSONConstructor.builder(d).build();
                            var statusCode= data.optInt("code",-1)
                            var msg= data.optString("message")
                            if (statusCode == 0){
                                it.onNext(true)
                                it.onComplete()
                            }else{
                                it.onError(Throwable(msg))
                            }
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Consumer<Boolean>{
                    // On the main thread, a success toast is shown and the dialog is closed.
                    override fun accept(it: Boolean) {
                        view.showToastMsg("切换成功")
                        view.dismissDialog()

                    }
                },object :Consumer<Throwable>{
                    // A failure only shows a toast, and the dialog stays open.
                    override fun accept(it: Throwable) {
                        view.showToastMsg("切换失败")

                    }
                })
        // Added to the inherited compositeDisposable so it is disposed along with the presenter's
        // other subscriptions.
        compositeDisposable.add(disposable)
    }

    override fun selectShareDeskTop(switcherInfo: DisplayingDesktopInfo?) {
        selectedShare = switcherInfo
    }

    override fun selectShareFile(switcherInfo: DisplayingSpaceFileInfo?) {
        selectedShare = switcherInfo
    }

    /**
     * Returns true only when the service's currently opened material has this id. A null service
     * or any exception while reading it yields false.
     */
    override fun isDisplaying(switcherInfo: String): Boolean {
        return getShareMaterialService()?.let {
            try {
                Objects.equals(it.openingShareMaterial.optString("id"), switcherInfo)
            }catch (e:Exception){
                false
            }

        }?:false

    }

    companion object {
        /**
         * The log tag's text differs from the class name.
         */
        const val TAG = "SwitchDesktopPresenter"
    }
}
