package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyOutputBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The usage-tracking service: one call uploads a batch of recorded events as a JSON body.
 */
public interface DataAnalystModel {
    @POST("/track/apply")
    Observable<TrackApplyOutputBean> apply(@Body TrackApplyInputBean inputBean);
}
