package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.bean.BusinessSmsSendBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Chat-server service of the MVVM demo screen: sends a text message to a mobile number.
 */
public interface DemoModule {
    @GET("/business/sms/send")
    Observable<BusinessSmsSendBean> smsSend(@Query("mobile") String mobile, @Query("content") String content);
}
