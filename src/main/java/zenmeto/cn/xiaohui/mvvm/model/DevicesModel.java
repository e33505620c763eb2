/*
 * Declares a Retrofit service whose six POST calls each send their input bean as the JSON body and
 * return an RxJava Observable of the parsed answer. The list and check calls get beans of their
 * own; add, clean-add and finish get back only the base code and message.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * The device-login endpoints: the devices an account has logged in on, and the remote wipe
 * ("login clean") requests against them.
 */
public interface DevicesModel {
    @POST("/api/app/login/list")
    Observable<LoginListBean> getLoginList(@Body LoginListInputBean inputBean);

    /**
     * Registers a login of this device; the answer carries no data beyond the base code and
     * message.
     */
    @POST("/api/app/login/add")
    Observable<BasePojo> postLoginAdd(@Body LoginAddInputBean inputBean);

    @POST("/api/app/login/clean/add")
    Observable<BasePojo> postLoginCleanAdd(@Body LoginCleanAddInputBean inputBean);

    @POST("/api/app/login/clean/list")
    Observable<LoginCleanListBean> getLoginCleanList(@Body LoginCleanListInputBean inputBean);

    /**
     * Reports clean requests as done; like the other add calls, only the base code and message
     * come back.
     */
    @POST("/api/app/login/clean/finish")
    Observable<BasePojo> postLoginCleanFinish(@Body LoginCleanFinishInputBean inputBean);

    @POST("/api/app/login/clean/check")
    Observable<LoginCleanCheckBean> getLoginCleanCheck(@Body LoginCleanCheckInputBean inputBean);
}
