/*
 * Drives the desktop switcher dialog: it loads the list of shareable desktops, remembers the one
 * the user picks, and asks the meeting's share material service to show it. The service is reached
 * through the hosting meeting activity's presenter on every access. Each request is wrapped in an
 * Observable whose work runs on the io scheduler and whose result reaches the view on the main
 * thread. Subscriptions go into compositeDisposable. The expected order is loadData, then
 * selectShareDesktop, then sendShareDesktop.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class SwitchDesktopPresenter(view: SwitchDesktopProtocol.View) : BasePresenterImpl<SwitchDesktopProtocol.View>(view), SwitchDesktopProtocol.Presenter {
    companion object {
        const val TAG = "SwitchDesktopPresenter"
    }

    /**
     * Only set by selectShareDesktop; sendShareDesktop refuses to send while it is null.
     */
    private var selectedDesktop: DesktopSwitcherInfo? = null

    /**
     * Recomputed on each read: the view's context must be an XhMeetingActivity whose presenter is
     * an XhMeetingPresenter, otherwise the cast throws ClassCastException rather than returning
     * null.
     */
    val shareMaterialService: IShareMaterial?
        get() {
            val activity = view.getContext() as XhMeetingActivity

            val presenter = activity.presenter as XhMeetingPresenter

            return presenter.getShareMaterialService()
        }

    val meetingOperationService: IMeetingOperator?
        get() {
            val activity = view.getContext() as XhMeetingActivity

            val presenter = activity.presenter as XhMeetingPresenter

            return presenter.getMeetingOperationService()
        }

    override fun loadData() {
        // With no service, nothing is requested and showData is never called, so the view keeps
        // whatever list it already had.
        shareMaterialService?.let { service ->
            //加载显示可以投屏的桌面
            compositeDisposable.add(Observable.unsafeCreate(ObservableSource<List<DesktopSwitcherInfo>> { emitter ->
                service.getShareDesktopList(object : ICallback<String?> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // Success needs a non-null body with a "data" JSON array. A null body or a
                        // missing array falls through to onError, which the subscriber turns into
                        // an empty list.
                        data?.run {
                            val jsonObject = JSONConstructor.builder(this).build()
                            jsonObject.optJSONArray("data")?.let { array ->
                                val list = GsonUtil.jsonToList(array.toString(), DesktopSwitcherInfo::class.java)
                                emitter.onNext(list)
                                emitter.onComplete()
                                // Leaves onSuccess so the onError call below runs only on the
                                // failure paths.
                                return
                            }

                        }

                        emitter.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                })
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<DesktopSwitcherInfo>> {
                        view.showData(it)
                    }, Consumer<Throwable> {
                        // Any failure, whether from the transport or a malformed body, shows an
                        // empty list instead of an error message.
                        view.showData(listOf())
                    }))

        }
    }

    override fun selectShareDesktop(desktopSwitcherInfo: DesktopSwitcherInfo?) {
        // Passing null clears the selection, so a following send shows the prompt toast.
        this.selectedDesktop = desktopSwitcherInfo
    }

    override fun sendShareDesktop() {
        if (selectedDesktop == null) {
            view.showToastMsg("请先选择桌面")
        } else {
            send2Present(selectedDesktop!!)
        }
    }

    private fun send2Present(info: DesktopSwitcherInfo) {
        // Read once so that both branches below use the same service instance instead of calling
        // the getter again.
        val shareMaterialService = shareMaterialService
        compositeDisposable.add(Observable.unsafeCreate(ObservableSource<Boolean> {
            val id = info.outerId
            // share decides the request: false opens the desktop material with
            // fristOpenDesktopMaterial, and true switches to it with sendShareMaterial. Both use
            // outerId. If the service is null, the safe call skips the request, nothing is emitted
            // and no toast appears.
            if (!info.share) {
                shareMaterialService?.fristOpenDesktopMaterial(id, object : ICallback<String?> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val jsonObject = JSONConstructor.builder(data).build()
                            // Both the callback code and the body's "code" must be 0. A missing
                            // "code" defaults to -1 and fails, with the body's message as the
                            // error text.
                            val resultCode = jsonObject.optInt("code", -1)

                            val resultMessage = jsonObject.optString("message")

                            if (resultCode == 0) {
                                it.onNext(true)
                                it.onComplete()
                            } else {
                                it.onError(Throwable(resultMessage))
                            }
                        } else {
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        Log.e(TAG, errMessage)
                        it.onError(Throwable(errMessage))
                    }

                })
            } else {
                shareMaterialService?.sendShareMaterial(id, object : ICallback<String?> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val jsonObject = JSONConstructor.builder(data).build()
                            val resultCode = jsonObject.optInt("code", -1)

                            val resultMessage = jsonObject.optString("message")

                            if (resultCode == 0) {
                                it.onNext(true)
                                it.onComplete()
                            } else {
                                it.onError(Throwable(resultMessage))
                            }
                        } else {
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> {
                    // The dialog closes only on success; after a failure it stays open so the user
                    // can try again.
                    view.showToastMsg("切换成功")
                    view.dismissDialog()
                }, Consumer<Throwable> {
                    view.showToastMsg("切换失败")
                })
        )

    }

    override fun isDisplaying(desktopSwitcherInfo: DesktopSwitcherInfo): Boolean {
        //判断是否正在显示
        var shareMaterialService = shareMaterialService
        // Without a service no desktop can be showing, so the answer is false.
        shareMaterialService ?: return false

        return try {
            val openingShareMaterial = shareMaterialService.getOpeningShareMaterial();
            // A desktop counts as showing when the opening material's "id" equals its outerId. Any
            // exception thrown while reading the opening material is treated as not showing.
            openingShareMaterial?.optString("id") == desktopSwitcherInfo.outerId
        } catch (e: Exception) {
            false
        }
    }
}
