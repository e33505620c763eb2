/*
 * Loads the user's projection-screen materials and lets each one be added to or removed from the
 * shared list, using the share-material service taken from MeetingService on every call. Each
 * method wraps a callback-style service call in an Observable that subscribes on the io scheduler
 * and observes on the Android main thread, so all view updates happen on the main thread.
 * Subscriptions are added to the presenter's composite disposable. If the service is null, a
 * method does nothing at all, and no loading indicator is shown.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import java.util.Collections

class ProjectionScreenMaterialPresenter(view: ProjectionScreenMaterialProtocol.View) : BasePresenterImpl<ProjectionScreenMaterialProtocol.View>(view), ProjectionScreenMaterialProtocol.Presenter {


    /**
     * Reads the response body's "data" array as the material list; every failure path ends in the
     * error consumer, which shows an empty list, so the view never receives the error text.
     */
    override fun loadData() {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService
        if (shareMaterialService != null) {

            val subscribe = Observable.unsafeCreate<MutableList<ProjectionScreenMaterialInfo>> {
                shareMaterialService.getMyShareProjectScreenList(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // A null body fails with the callback's own message.
                        if(data != null){
                            val jsonObjReq = JSONConstructor.builder(data).build()
                            // optJSONArray gives null when "data" is absent or not an array; the
                            // body's "message" is then preferred over the callback message as the
                            // error text.
                            val jsonArray = jsonObjReq.optJSONArray("data")
                            if(jsonArray != null){
                                val lists = GsonUtil.jsonToList(jsonArray.toString(),ProjectionScreenMaterialInfo::class.java)
                                it.onNext(lists)
                                it.onComplete()
                            }else{
                                val responseMsg = jsonObjReq.optString("message")
                                if(StringUtils.isNotBlank(responseMsg)){
                                    it.onError(Throwable(responseMsg))
                                }else{
                                    it.onError(Throwable(message))
                                }
                            }
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // Runs on the main thread, so the view can be updated directly.
                getView().showData(it)
            }, Consumer {
                // Any failure, including a body without "data", clears the list shown by the view
                // instead of keeping the old one.
                getView().showData(Collections.emptyList())
            })
            getCompositeDisposable().add(subscribe)

        }
    }

    /**
     * Success needs two checks: the callback code must be 0, and the body's "code" must be 0. A
     * missing "code" reads as -1, so a body such as {"message":"x"} fails with the error text "x".
     */
    override fun share(materialInfo: ProjectionScreenMaterialInfo, position: Int) {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService
        if(shareMaterialService!= null){
            // Both consumers dismiss this indicator, so it is closed whether the request succeeds
            // or fails.
            getView().showLoading("")
            val subscribe = Observable.unsafeCreate<Boolean>{
                shareMaterialService.sendMyShareProjectScreenToShareList(materialInfo.id.toString(),object : ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if(code == 0){
                            val jsonObjReq = JSONConstructor.builder(data).build()
                            val errorCode =   jsonObjReq.optInt("code",-1)
                            val responseMsg = jsonObjReq.optString("message")
                            if(errorCode == 0){
                                it.onNext(true)
                                it.onComplete()
                            }else{
                                it.onError(Throwable(responseMsg))
                            }
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }

                })
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                getView().dismissLoading()
                getView().showToastMsg("共享成功")
                // The item is changed in place and only its row is redrawn, so position must still
                // point at this item in the view's list.
                materialInfo.addShare = true
                getView().notifyItemChanged(position)
            }, Consumer {
                getView().dismissLoading()
                getView().showToastMsg("共享失败")
                // On failure the item is marked not shared whatever its earlier state was.
                materialInfo.addShare = false
                getView().notifyItemChanged(position)
            })
            getCompositeDisposable().add(subscribe)
        }
    }

    /**
     * Same two-level code check as share, with the opposite outcome: success clears addShare, and
     * failure sets it back to true.
     */
    override fun unShare(materialInfo: ProjectionScreenMaterialInfo, position: Int) {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService
        if(shareMaterialService!= null){
            getView().showLoading("")
            val subscribe = Observable.unsafeCreate<Boolean>{
                shareMaterialService.removeMyShareProjectScreenFromShareList(materialInfo.id.toString(),object : ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if(code == 0){
                            val jsonObjReq = JSONConstructor.builder(data).build()
                            val errorCode =   jsonObjReq.optInt("code",-1)
                            val responseMsg = jsonObjReq.optString("message")
                            if(errorCode == 0){
                                it.onNext(true)
                                it.onComplete()
                            }else{
                                it.onError(Throwable(responseMsg))
                            }
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }

                })
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                getView().dismissLoading()
                getView().showToastMsg("取消共享成功")
                // Only this row is redrawn; position must still match materialInfo.
                materialInfo.addShare = false
                getView().notifyItemChanged(position)
            }, Consumer {
                getView().dismissLoading()
                getView().showToastMsg("取消共享失败")
                materialInfo.addShare = true
                getView().notifyItemChanged(position)
            })
            getCompositeDisposable().add(subscribe)
        }
    }
}
