/*
 * Presenter for the user's desktop materials: it lists them, adds one to or removes one from the
 * share list, and switches the shared material. Each action wraps an IShareMaterial callback in an
 * Observable, runs it on the io scheduler, delivers results on the main thread and registers the
 * subscription with the presenter's composite disposable. Share and unshare outcomes are written
 * into the item's addShare flag, and the row at the given position is refreshed, so the list
 * reflects the result even on failure.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

/**
 * The view is handed to BasePresenterImpl and reached later through getView().
 */
class DesktopMaterialPresenter(view: DesktopMaterialProtocol.View) : BasePresenterImpl<DesktopMaterialProtocol.View>(view), DesktopMaterialProtocol.Presenter {
    companion object {
        const val TAG = "DesktopMaterialPresenter"
    }

    /**
     * Resolved from MeetingService on the first getMaterialService() call and then kept; loadData
     * and unShareMyDesktop bypass it and fetch the service anew each time.
     */
    private val materialServiceLazy = lazy { getShareMaterialService() }

    fun getShareMaterialService(): IShareMaterial? {
        return MeetingService.getInstance().shareMaterialService
    }

    /**
     * Does nothing when no share-material service is available; otherwise it requests the list and
     * hands it to the view.
     */
    override fun loadData() {
        getShareMaterialService()?.let { service ->
            Observable.unsafeCreate<List<DesktopMaterialInfo>> { observer ->
                service.getMyShareDesktopList(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // Parsing order: a "data" array wins and is emitted as the list; otherwise
                        // a non-blank "message" becomes the error; otherwise, or with null data,
                        // the callback's message is used. For example, {"message":"no rights"}
                        // fails with "no rights", while {"data":[]} emits an empty list.
                        data?.let {
                            val json = JSONConstructor.builder(data).build()
                            val jsonArray = json.optJSONArray("data")
                            jsonArray?.let {
                                val desktops = GsonUtil.jsonToList(jsonArray.toString(), DesktopMaterialInfo::class.java)
                                observer.onNext(desktops)
                                observer.onComplete()
                                // Returns from onSuccess so the fallback error below is not also
                                // sent after completion.
                                return
                            }

                            val msg = json.optString("message")
                            if (StringUtils.isNotBlank(msg)) {
                                observer.onError(Throwable(msg))
                                return
                            }
                        }
                        observer.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        observer.onError(Throwable(errMessage))
                    }

                })
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data ->
                        getView().showData(data)
                    }, {
                        // Failures are not shown to the user; the view just gets an empty list.
                        getView().showData(Collections.emptyList())
                    }).apply {
                        getCompositeDisposable().add(this)
                    }
        }

    }

    /**
     * Adds the item to the share list without switching (isSwitch false), showing a loading dialog
     * until the request finishes.
     */
    override fun shareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int) {
        getMaterialService()?.let {
            getView().showLoading("")
            getShareDesktopMaterialObservable(desktopMaterialInfo, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        getView().dismissLoading()
                        getView().showToastMsg("共享成功")
                        desktopMaterialInfo.addShare  = true
                        getView().notifyItemChanged(position)
                    }, {
                        getView().dismissLoading()
                        getView().showToastMsg("共享失败")
                        // Failure forces addShare to false regardless of its previous value, then
                        // the row is redrawn.
                        desktopMaterialInfo.addShare =false
                        getView().notifyItemChanged(position)
                    }).apply {
                        getCompositeDisposable().add(this)
                    }
        }
    }

    /**
     * Removes the item by its id as a string; the request is built inline with the same two-level
     * code check as getShareDesktopMaterialObservable.
     */
    override fun unShareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int) {
        getShareMaterialService()?.let {
            getView().showLoading("")
            Observable.unsafeCreate<Boolean> { emitter ->
                it.removeMyShareDesktopFromShareList(desktopMaterialInfo.id.toString(), object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val json = JSONConstructor.builder(data).build()
                            val code = json.optInt("code", -1)
                            val responseMsg = json.optString("message")
                            if (code == 0) {
                                emitter.onNext(true)
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable(responseMsg))
                            }
                        } else {
                            emitter.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                })
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        getView().dismissLoading()
                        getView().showToastMsg("取消共享成功")
                        desktopMaterialInfo.addShare = false
                        getView().notifyItemChanged(position)
                    }, {
                        getView().dismissLoading()
                        getView().showToastMsg("取消共享失败")
                        // A failed removal sets addShare to true, so the row stays shown as
                        // shared.
                        desktopMaterialInfo.addShare = true
                        getView().notifyItemChanged(position)
                    }).apply {
                        getCompositeDisposable().add(this)
                    }

        }
    }

    /**
     * Switches the shared material (isSwitch true) without a loading dialog and reports through
     * shareMaterialCallback instead of a toast; the row is refreshed in both cases.
     */
    override fun shareMaterialToPresenter(data: DesktopMaterialInfo, position: Int) {
        getShareDesktopMaterialObservable(data, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.addShare = true
                    getView().shareMaterialCallback(true, "切换成功")
                    getView().notifyItemChanged(position)
                }, {
                    data.addShare = false
                    getView().shareMaterialCallback(false, "切换失败")
                    getView().notifyItemChanged(position)
                }).apply {
                    getCompositeDisposable().add(this)
                }
    }


    /**
     * Built with unsafeCreate, so the lambda gets the downstream observer directly and nothing
     * runs until subscription; isSwitch is passed through to sendMyShareDesktopToShareList. With
     * no service, the observable stays silent and never terminates.
     */
    private fun getShareDesktopMaterialObservable(desktopMaterialInfo: DesktopMaterialInfo, isSwitch: Boolean): Observable<Boolean> {
        return Observable.unsafeCreate { emitter ->
            getMaterialService()?.let {
                it.sendMyShareDesktopToShareList(desktopMaterialInfo.id.toString(), isSwitch, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val json = JSONConstructor.builder(data).build()
                            // The body code defaults to -1, so a missing field is treated as
                            // failure; a non-zero callback code fails with the callback message
                            // instead.
                            val code = json.optInt("code", -1)
                            val responseMsg = json.optString("message")
                            if (code == 0) {
                                emitter.onNext(true)
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable(responseMsg))
                            }
                        } else {
                            emitter.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                })
            }
        }
    }

    private fun getMaterialService(): IShareMaterial? {
        return materialServiceLazy.value
    }
}
