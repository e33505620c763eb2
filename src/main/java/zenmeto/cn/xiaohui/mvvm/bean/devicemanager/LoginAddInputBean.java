/*
 * Builds the body of a device-login add request. getNewBean resolves the user service through
 * ARouter at "/service/user" and takes the chat server id and IM user id from it. It then adds the
 * device id, the Build.MODEL string, the IP address and app type "3". Only im_user_name has a
 * getter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginAddInputBean extends BasePojo {
    private long chatserver_id;
    private String im_user_name;
    private String app_type;
    private String device_id;
    private String device_name;
    private String ip;

    public static LoginAddInputBean getNewBean(Context mContext){
        LoginAddInputBean loginAddInputBean = new LoginAddInputBean();
        // The route must resolve to a UserRouteService, since the cast result is used directly on
        // the next two calls.
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginAddInputBean.setChatserver_id(userRouteService.getChatServerId());
        loginAddInputBean.setDevice_id(DeviceUtil.getDeviceId(mContext));
        loginAddInputBean.setIm_user_name(userRouteService.getImUserId());
        // app_type is sent as the string "3", while LoginCleanCheckInputBean holds the same 3 as
        // an int.
        loginAddInputBean.setApp_type(String.valueOf(3));
        loginAddInputBean.setDevice_name(Build.MODEL);//设置设备名称
        loginAddInputBean.setIp(AndroidUtils.getIPAddress(mContext));//设置ip
        return loginAddInputBean;
    }

    public void setChatserver_id(long chatserver_id) {
        this.chatserver_id = chatserver_id;
    }

    public void setIm_user_name(String im_user_name) {
        this.im_user_name = im_user_name;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIm_user_name(){
        return im_user_name;
    }
}
