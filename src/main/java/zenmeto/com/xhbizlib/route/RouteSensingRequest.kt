/*
 * ARouter provider contract for getting an auth token: a string map is sent as the request body,
 * and an Observable emits a wrapped string.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import retrofit2.http.Body

interface RouteSensingRequest : IProvider {
    fun getAuthToken(@Body params: Map<String, String>): Observable<BaseDataPojo<String>>
}
