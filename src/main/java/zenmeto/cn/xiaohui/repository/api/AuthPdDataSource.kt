/*
 * Declares two POST endpoints, each sending a caller-built String-to-String map as the request
 * body through @Body and returning an Observable of its own response model.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.PowerDeviceH5LinkPojo
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthPdDataSource {

    @POST("/business/user/gettmp")
    fun getTempAccount(@Body params: Map<String, String>): Observable<PowerDeviceTempAccountPojo>

    @POST("/business/user/powerdevice/link")
    fun getH5Link(@Body params: Map<String, String>): Observable<PowerDeviceH5LinkPojo>
}
