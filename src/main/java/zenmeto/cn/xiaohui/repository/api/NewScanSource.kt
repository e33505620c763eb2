/*
 * Declares the endpoints for a scanned code and for cancelling it. Both post the same
 * CommonScanRequestData, but only scanning returns a data payload.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.repository.bean.CommonScanRequestData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.NewScanPojo
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface NewScanSource {
    @POST("/connection/scan")
    fun scanCode(@Body request: CommonScanRequestData): Observable<BaseDataPojo<NewScanPojo>>

    @POST("/connection/cancel")
    fun scanCancel(@Body request: CommonScanRequestData): Observable<BasePojo>
}
