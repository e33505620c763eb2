/*
 * Retrofit service with two POST calls on the central server's smsconfig path, each returning an
 * RxJava Observable of the answer bean.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeOutputBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The central server's SMS notice subscription of a chat-server user. The input beans go as JSON
 * bodies.
 */
public interface SmsSettingsModel {
    /**
     * The save input extends the query input, so it carries chatserver_id and im_user_name plus
     * mobile and subscribe; a refused save comes back with a toast text to show.
     */
    @POST("/hottub/chatserver/user/smsconfig/saveOrUpdateSmsSubri")
    Observable<SmsConfigSaveSubscribeOutputBean> saveOrUpdateSmsSubri(@Body SmsConfigSaveSubscribeInputBean inputBean);

    @POST("/hottub/chatserver/user/smsconfig/getSubscribeByImUserName")
    Observable<SmsConfigSubscribeOutputBean> getSubscribeByImUserName(@Body SmsConfigSubscribeInputBean inputBean);
}
