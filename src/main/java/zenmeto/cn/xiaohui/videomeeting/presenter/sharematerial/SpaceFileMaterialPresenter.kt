/*
 * Fetches lists of space files from the share-material service, searches them, and shares or
 * unshares single files, passing each result to the view. Every callback-based service call is
 * wrapped in an Observable that runs on the io scheduler and delivers to the main thread. Listing
 * tags each item with the requested pub value, while search tags hits with 3 and may prepend one
 * built folder entry. Share and unshare set the item's addShare flag from the outcome and ask the
 * view to redraw that position. Every subscription goes into the base composite disposable, and
 * search subscriptions are also tracked separately so cancelSearch can drop them before the next
 * search.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.json.JSONObject

class SpaceFileMaterialPresenter(view: SpaceFileMaterialProtocol.View) :
    BasePresenterImpl<SpaceFileMaterialProtocol.View>(view),SpaceFileMaterialProtocol.Presenter{
    companion object {
        const val TAG = "SpaceFileMaterialPresenter"
    }

    // search requests, kept apart so that a new search can cancel the running ones
    private val disposables = mutableListOf<Disposable>()

    /**
     * Resolved once on first use and then cached, even when it is null. Only the share paths read
     * it; the other requests call getShareMaterialService each time.
     */
    private val materialService by lazy { getShareMaterialService() }

    /**
     * May return null. Each caller then skips its request, apart from the share observable, which
     * reads the cached copy.
     */
    fun getShareMaterialService(): IShareMaterial? {
        return MeetingService.getInstance().shareMaterialService
    }

    /**
     * When the service is null, nothing is requested and the view gets no call. Any failure shows
     * an empty list. The last showData argument is true only for parCode "0" with pub 1: ("0", 1)
     * gives true, while ("0", 2) or ("5", 1) gives false.
     */
    override fun loadDataByCode(parCode: String, pub: Int) {
        getShareMaterialService()?.let { service ->
            val disposable: Disposable = Observable.unsafeCreate<List<SpaceFileMaterialInfo>> { observer ->
                service.getMyShareFileListV2(parCode, pub,object :
                    ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // A list is emitted only when the response body is non-null and holds a
                        // "data" array. Otherwise control falls through to the error below,
                        // carrying the callback message.
                        data?.let {
                            val responseJson = JSONConstructor.builder(it).build()
                            val array = responseJson.optJSONArray("data")
                            array?.let { data ->
                                val dataList = GsonUtil.jsonToList(
                                    data.toString(),
                                    SpaceFileMaterialInfo::class.java
                                )
                                // Each item records the pub value it was loaded under, so later
                                // code can tell which list it came from.
                                dataList.forEach { info-> info.fileLocalType = pub }
                                observer.onNext(dataList)
                                observer.onComplete()
                                // Leaves onSuccess so that the error line below is not reached
                                // after the stream has completed.
                                return
                            }

                        }
                        // Reached when data is null or has no "data" array, which also covers a
                        // well-formed reply without a list.
                        observer.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        observer.onError(Throwable(errMessage))
                    }

                })
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    getView().showData((list as ArrayList<SpaceFileMaterialInfo>), pub, parCode == "0" && pub == 1)
            }, { _ ->
                getView().showData(ArrayList(),  pub, parCode == "0" && pub == 1)
            })
            // Held by the base presenter's composite, so tearing the presenter down cancels a
            // pending load.
            getCompositeDisposable().add(disposable)
        }
    }

    /**
     * Only the latest search can reach showSearchFileData, because earlier ones are cancelled
     * first. Any failure shows an empty result list.
     */
    override fun searchMyFile(keyWord: String) {
        val service = getShareMaterialService()
        // Runs before the new disposable is created and tracked, so the new search is not
        // cancelled along with the old ones.
        cancelSearch()
        val disposable: Disposable = Observable.unsafeCreate<List<SpaceFileMaterialInfo>> { observer ->
            service?.searchShareFileByKeyWord(keyWord, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    data?.let {
                        val responseJson = JSONConstructor.builder(it).build()
                        val array = responseJson.optJSONArray("data")
                        array?.let { data ->
                            val dataList = GsonUtil.jsonToList(
                                data.toString(),
                                SpaceFileMaterialInfo::class.java
                            )
                            // Search hits get type 3, apart from the pub values that
                            // loadDataByCode assigns.
                            dataList.forEach { info -> info.fileLocalType = 3 }
                            // the public folder is listed first when the keyword matches its name
                            if ("公共文件".contains(keyWord)) {
                                // A built entry with parCode and fileCode "0", marked as a folder,
                                // with viewType 2 and fileLocalType 2, placed at index 0.
                                val info = SpaceFileMaterialInfo()
                                info.parCode = "0"
                                info.fileCode = "0"
                                info.isFolder = true
                                info.viewType = 2
                                info.fileLocalType = 2
                                dataList.add(0, info)
                            }
                            observer.onNext(dataList)
                            observer.onComplete()
                            return
                        }

                    }
                    observer.onError(Throwable(message))
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    observer.onError(Throwable(errMessage))
                }

            })
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
            getView().showSearchFileData((list as ArrayList<SpaceFileMaterialInfo>))
        }, { _ ->
            getView().showSearchFileData(ArrayList())
        })
        // Kept in both places: the list lets cancelSearch find it, and the composite cancels it on
        // teardown.
        disposables.add(disposable)
        getCompositeDisposable().add(disposable)

    }

    /**
     * Disposes only the live ones, since finished ones need nothing. delete then takes every
     * tracked search out of the composite without disposing it a second time. An empty list does
     * nothing.
     */
    override fun cancelSearch() {
        disposables.filter { !it.isDisposed }.forEach {
            it.dispose()
        }
        disposables.forEach { getCompositeDisposable().delete(it) }
        disposables.clear()
    }

    /**
     * Loading is always dismissed, and the position is always redrawn. addShare becomes true on
     * success and false on failure.
     */
    override fun shareMyFile(spaceFileInfo: SpaceFileMaterialInfo, position: Int) {
        val service = materialService
        service?.let {
            getView().showLoading("")
            // Uses the default shareToPresenter = false.
            val disposable = createShareObservable(spaceFileInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getView().dismissLoading()
                    getView().showToastMsg("共享成功")
                    spaceFileInfo.addShare = true
                    getView().notifyItemChanged(position)
                }, { throwable: Throwable ->
                    getView().dismissLoading()
                    getView().showToastMsg("共享失败")
                    spaceFileInfo.addShare = false
                    getView().notifyItemChanged(position)
                })
            getCompositeDisposable().add(disposable)
        }
    }

    /**
     * Counts as success only when the callback code and the "code" field in the body are both 0.
     * On failure addShare goes back to true.
     */
    override fun unShareMyFile(spaceFileInfo: SpaceFileMaterialInfo, position: Int) {
        val service = getShareMaterialService()
        service?.let {
            getView().showLoading("")
            val disposable = Observable.unsafeCreate<Boolean> { observer ->
                service.removeMyShareFileFromShareList(
                    spaceFileInfo.id.toString(),
                    object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String?, data: String?) {
                            // The outer code comes from the callback. The inner one is read from
                            // the JSON body and defaults to -1, so a body without "code" counts as
                            // a failure.
                            if (code ==0){
                                val jsonObject = JSONConstructor.builder(data).build()
                                val code = jsonObject.optInt("code",-1)
                                val message = jsonObject.optString("message")
                                if(code  == 0){
                                    observer.onNext(true)
                                    observer.onComplete()
                                }else {
                                    observer.onError(Throwable(message))
                                }
                            }else {
                                observer.onError(Throwable(message))
                            }

                        }

                        override fun onError(errCode: Int, errMessage: String?) {
                            observer.onError(Throwable(errMessage))
                        }

                    })
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ _ ->
                getView().dismissLoading()
                getView().showToastMsg("取消共享成功")
                spaceFileInfo.addShare = false
                getView().notifyItemChanged(position)
            }, { throwable ->
                getView().dismissLoading()
                getView().showToastMsg("取消共享失败")
                spaceFileInfo.addShare = true
                getView().notifyItemChanged(position)
            })
            getCompositeDisposable().add(disposable)
        }
    }

    /**
     * Sends the same request as shareMyFile, but with shareToPresenter true. It shows no loading
     * and reports through shareMaterialCallback, and it redraws the position in both outcomes.
     */
    override fun shareMaterialToPresenter(data: SpaceFileMaterialInfo, position: Int) {
        val disposable = createShareObservable(data, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                data.addShare = true
                getView().shareMaterialCallback(true, "切换成功")
                getView().notifyItemChanged(position)
            }, { _ ->
                data.addShare = false
                getView().shareMaterialCallback(false, "切换失败")
                getView().notifyItemChanged(position)

            })
        getCompositeDisposable().add(disposable)
    }

    /**
     * Returns a cold Observable: nothing is sent until a caller subscribes, and the caller picks
     * the schedulers. It emits true and completes only when both codes are 0. Otherwise it errors
     * with the body message or the callback message.
     */
    private fun createShareObservable(info: SpaceFileMaterialInfo, shareToPresenter: Boolean = false): Observable<Boolean> {
        return Observable.unsafeCreate<Boolean> { observer ->
            getLazyShareMaterial()?.sendMyShareFileToShareList(info.id.toString(),shareToPresenter, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code ==0){
                        val jsonObject: JSONObject = JSONConstructor
                            .builder(data).build()
                        // Defaults to -1, so a missing field fails the check below.
                        val code = jsonObject.optInt("code", -1);
                        val message = jsonObject.optString("message");
                        if (code == 0) {
                            observer.onNext(true);
                            observer.onComplete();
                        } else {
                            observer.onError(Throwable(message));
                        }
                    }else {
                        observer.onError(Throwable(message));
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    observer.onError(Throwable(errMessage))
                }


            })
        }
    }

    /**
     * Returns the cached lazy service rather than asking MeetingService again.
     */
    private fun getLazyShareMaterial() = materialService
}
