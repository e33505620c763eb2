/*
 * Process-wide singleton that forwards alias, account, topic, accept-time and pause or resume
 * requests to MiPushClient, always with the application context and a null final argument.
 */
package zenmeto.cn.xiaohui.xiaomipush;

import com.xiaomi.mipush.sdk.MiPushClient;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class XiaomiPushService {
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    private static volatile XiaomiPushService instance;

    public static XiaomiPushService getInstance() {
        if (instance == null) {
            // The second null check under the class lock stops two threads that both saw null from
            // creating two instances.
            synchronized(XiaomiPushService.class) {
                if (instance == null) {
                    instance = new XiaomiPushService();
                }
            }
        }
        return instance;
    }

    public void setAlias(String alias){
        MiPushClient.setAlias(XiaohuiApp.getApp().getApplicationContext(),alias,null);
    }

    public void unsetAlas(String alias) {
        MiPushClient.unsetAlias(XiaohuiApp.getApp().getApplicationContext(),alias,null);
    }

    public void unsetAccount(String userId) {
        MiPushClient.unsetUserAccount(XiaohuiApp.getApp().getApplicationContext(),userId,null);
    }

    public void setUserAccount(String userId){
        MiPushClient.setUserAccount(XiaohuiApp.getApp().getApplicationContext(),userId,null);
    }

    public void subscribe(String topic){
        MiPushClient.subscribe(XiaohuiApp.getApp().getApplicationContext(),topic,null);
    }

    public void unsubscribe(String topic){
        MiPushClient.unsubscribe(XiaohuiApp.getApp().getApplicationContext(),topic,null);
    }

    /**
     * Hours and minutes of the daily window for receiving pushes, passed to the SDK unchanged.
     */
    public void setAcceptTime(int fromHour,int fromMin,int endHour,int endMin){
        MiPushClient.setAcceptTime(XiaohuiApp.getApp().getApplicationContext(),fromHour,fromMin,endHour,endMin,null);
    }

    public void pausePush(){
        MiPushClient.pausePush(XiaohuiApp.getApp().getApplicationContext(),null);
    }

    public void resumePush(){
        MiPushClient.resumePush(XiaohuiApp.getApp().getApplicationContext(),null);
    }
}
