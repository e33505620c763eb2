/*
 * Builds ready-to-subscribe observables for the feedback screens. Each method reads the current
 * user token, which becomes an empty string when the user service or its token is null. It then
 * calls the data source and wraps the result with RxRetrofitEnhancer. Work runs on the IO
 * scheduler and results arrive on the Android main thread, so subscribers can touch views
 * directly. Read calls suppress error toasts, while submit calls show them.
 */
package zenmeto.cn.xiaohui.wallet.repository

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDataPojo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class ChargeFeedbackRepository(val context: Context) {

    private val dataSource = ChargeFeedbackDataSourceImpl()

    /**
     * Despite its name, this requests the order-feedback list endpoint with a type filter, not the
     * top-up list. Only responses carrying code 200 count as successful.
     */
    fun getFeedbackList(type: Int, pageIndex: Int, pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false).defineSuccessfulCode(200).build()
                .load(this.dataSource.getNdbFeedbackList(token, type, pageIndex, pageSize)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses loadData instead of load, so subscribers receive the detail object itself rather than
     * the wrapper.
     */
    fun getFeedbackDetail(orderId: Int): Observable<ChargeFeedbackDetailBo> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false).build()
                .loadData(this.dataSource.getNdbFeedbackDetail(token, orderId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts to the top-up submit endpoint as a plain string body. Numbers are converted to
     * strings, so money goes out as its decimal digits, for example 1500 becomes "1500".
     */
    fun commitFeedback(method: Int, description: String, outerOrderId: String, money: Long): Observable<ChargeFeedbackDataPojo> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        val map = HashMap<String, String>().also {
            it["token"] = token
            it["description"] = description
            it["outer_order_id"] = outerOrderId
            it["method"] = method.toString()
            it["money"] = money.toString()
        }
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(true).build()
                .load(this.dataSource.commitFeedback(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Order submit with attachments. The field map is turned into RequestBody values by
     * Utils.getRequestBodyMap before upload, and the file parts are passed through as given.
     */
    fun commitNdbFeedback(method: Int, type: Int, description: String, orderId: String, money: Long, parts: List<MultipartBody.Part>): Observable<ChargeFeedbackDataPojo> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        val map = HashMap<String, Any>().also {
            it["token"] = token
            it["description"] = description
            it["order_id"] = orderId
            it["method"] = method.toString()
            it["money"] = money.toString()
            it["type"] = type.toString()
        }
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(true).build()
                .load(this.dataSource.commitNdbFeedback(Utils.getRequestBodyMap(map), parts)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Feeds SelectBillListPresenter. Error toasts are off because that presenter reports failures
     * through its own view.
     */
    fun getNdbBillList(type: Int, pageIndex: Int, pageSize: Int): Observable<BasePagerDataPojo<NdbBillListBo>> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false).defineSuccessfulCode(200).build()
                .load(this.dataSource.getNdbBillList(token, type, pageIndex, pageSize)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
