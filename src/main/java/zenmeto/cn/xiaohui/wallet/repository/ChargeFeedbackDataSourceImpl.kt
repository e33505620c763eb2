/*
 * Implements the feedback data source by delegating every call to a Retrofit proxy obtained from
 * RetrofitServiceGenerator. It keeps no state of its own, and each method asks createApi for the
 * proxy at call time. Requests, responses and threading are whatever the proxy and the caller's
 * stream setup produce. ChargeFeedbackRepository uses it to supply the raw observables that it
 * then wraps.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDataPojo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class ChargeFeedbackDataSourceImpl : ChargeFeedbackDataSource {

    /**
     * Called at the start of every method, so any configuration held by RetrofitServiceGenerator
     * is read per request.
     */
    private fun createApi(): ChargeFeedbackDataSource {
        return RetrofitServiceGenerator.createChatServerApi(ChargeFeedbackDataSource::class.java)
    }

    override fun commitFeedback(body: Map<String, String>): Observable<ChargeFeedbackDataPojo> {
        return createApi().commitFeedback(body)
    }

    override fun getFeedbackList(token: String, pageNum: Int, pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>> {
        return createApi().getFeedbackList(token, pageNum, pageSize)
    }

    override fun getNdbFeedbackList(token: String, type: Int, pageNum: Int, pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>> {
        return createApi().getNdbFeedbackList(token, type, pageNum, pageSize)
    }

    override fun getNdbFeedbackDetail(token: String, id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>> {
        return createApi().getNdbFeedbackDetail(token, id)
    }

    /**
     * Passes the already-built RequestBody map and file parts through unchanged; building them is
     * left to the caller.
     */
    override fun commitNdbFeedback(params: Map<String, RequestBody>, parts: List<MultipartBody.Part>): Observable<ChargeFeedbackDataPojo> {
        return createApi().commitNdbFeedback(params, parts)
    }

    /**
     * Arguments are forwarded in the same order, so pageIndex lands in the page_num query.
     */
    override fun getNdbBillList(token: String, type: Int, pageIndex: Int, pageSize: Int): Observable<BasePagerDataPojo<NdbBillListBo>> {
        return createApi().getNdbBillList(token, type, pageIndex, pageSize)
    }

    override fun getFeedbackDetail(token: String, id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>> {
        return createApi().getFeedbackDetail(token, id)
    }
}
