/*
 * Declares two Retrofit GET endpoints under /chatserver that return RxJava Observables: one looks
 * up a single component by code, company name, domain and id, and the other lists a company's
 * components by its numeric id.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.bean.CompanyComponentBean;
import zenmeto.cn.xiaohui.mvvm.bean.ComponentApiBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SmartCloudBossModel {
    @GET("/chatserver/component")
    Observable<ComponentApiBean> getComponentApi(@Query("code") String code, @Query("companyName") String companyName, @Query("domain") String domain, @Query("id") int id);

    @GET("/chatserver/companyComponent")
    Observable<CompanyComponentBean> getComponentList(@Query("companyId") long companyId);

}
