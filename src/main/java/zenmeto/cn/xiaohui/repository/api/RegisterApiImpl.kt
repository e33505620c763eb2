/*
 * Sends SMS, password-key and registration calls through a RegisterDataSource proxy built for the
 * host this instance holds.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.bean.register.RegisterBean
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class RegisterApiImpl(var host: String) : RegisterDataSource{
    /**
     * host is read on every call, so reassigning it redirects all later requests without creating
     * a new RegisterApiImpl.
     */
    private fun createRegisterApi(): RegisterDataSource {
        return RetrofitServiceGenerator.create(RegisterDataSource::class.java,host)
    }

    override fun smsSend(mobile: String, type: String): Observable<BasePojo> {
      return  createRegisterApi().smsSend(mobile,type)
    }

    override fun getPasswordKey(): Observable<RegisterKeyBean> {
        return  createRegisterApi().getPasswordKey()

    }

    override fun register(queryMap: Map<String, String>): Observable<RegisterBean> {
        return  createRegisterApi().register(queryMap)
    }

}
