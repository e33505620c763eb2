/*
 * Static entry points for the mail module: the server URL and the signed-in user are stored in
 * CacheDoubleUtils under the keys "server_url" and "mail_user_info", and read back by
 * getServerUrl, getUserInfo and RealInit. The lazily created singleton only holds an in-memory
 * list of mail boxes. getAppThemeColor asks a service reached through ARouter for a color and
 * falls back to a fixed one.
 */
package zenmeto.cn.powerbabe.mail;

import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.lang.reflect.Method;
import java.util.List;

import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.UserInfo;
import zenmeto.cn.powerbabe.mail.ui.activity.MyMailActivity;

public class MailApp {
    private static MailApp instance;
    private static final UserInfo defaultUserInfo = new UserInfo("1","1");
    private MailApp() {
    }
    public static MailApp getInstance() {
        // The lock is taken only while instance is still null, so only the first calls
        // synchronize.
        if (instance == null) {
            synchronized (MailApp.class) {
                if (instance == null)
                    instance = new MailApp();
            }
        }
        return instance;
    }
    public static void setServerUrl(String serverUrl){
        CacheDoubleUtils.getInstance().put("server_url",serverUrl);
    }
    public static void startMyMail(Context context){
        Intent intent = new Intent(context, MyMailActivity.class);
        context.startActivity(intent);
    }
    public static void updateUserInfo(String serverId,String imUserName){
        UserInfo userInfo = new UserInfo();
        userInfo.setChatServerId(serverId);
        userInfo.setImUserName(imUserName);
        updateUserInfo(userInfo);
    }
    public static void updateUserInfo(UserInfo userInfo){
        CacheDoubleUtils.getInstance().put("mail_user_info",userInfo);
    }
    /**
     * True only when the stored user has both a non-empty chat server id and a non-empty IM user
     * name; with nothing stored, a fresh UserInfo is checked instead.
     */
    public static boolean RealInit(){
        UserInfo userInfo = (UserInfo) CacheDoubleUtils.getInstance().getSerializable("mail_user_info",new UserInfo());
        if (!TextUtils.isEmpty(userInfo.getChatServerId()) && !TextUtils.isEmpty(userInfo.getImUserName())) {
            return true;
        }
        return false;
    }
    public static void cleanUserInfo() {
        // Overwrites the stored user with a freshly constructed UserInfo rather than removing the
        // key.
        CacheDoubleUtils.getInstance().put("mail_user_info",new UserInfo());
    }
    public static UserInfo getUserInfo(){
        return (UserInfo) CacheDoubleUtils.getInstance().getSerializable("mail_user_info",new UserInfo());
    }
    public static String getServerUrl(){
        return CacheDoubleUtils.getInstance().getString("server_url",ServerAddress.of("http://mail.example/"));
    }
    /**
     * Joins the stored base URL and url with one slash between them when each side has at most
     * one: base "a/" with "/b" drops the base's slash to give "a/b", and base "a" with "b" inserts
     * one to give "a/b". url must not be null.
     */
    public static String getServerUrl(String url){
        String serverUrl =  CacheDoubleUtils.getInstance().getString("server_url",ServerAddress.of("http://mail.example/"));
        if (serverUrl.endsWith("/")) {
            if (url.startsWith("/")) {
                return serverUrl.substring(0,serverUrl.length()-1) + url;
            }
            return serverUrl + url;
        } else {
            if (url.startsWith("/")) {
                return serverUrl + url;
            }
            return serverUrl + "/" + url;
        }
    }
    /**
     * Uses the first method named getAppThemeColor declared on the service's own class
     * (getDeclaredMethods skips inherited ones), calls it with no arguments and parses its String
     * result. A missing method, a null service or any thrown exception ends in the fixed fallback
     * color.
     */
    public static int getAppThemeColor() {
        try {
            Object service = ARouter.getInstance().build("/service/user").navigation();
            Method getAppThemeColor = null;
            Method[] methods = service.getClass().getDeclaredMethods();
            for (Method method : methods) {
                if ("getAppThemeColor".equals(method.getName())) {
                    getAppThemeColor = method;
                    break;
                }
            }
            if (getAppThemeColor != null) {
                getAppThemeColor.setAccessible(true);
                String indiviualColor = (String) getAppThemeColor.invoke(service);
                return CommonUtils.parseColor(indiviualColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xFF5C7AFF;
    }

    /**
     * Kept in memory on the singleton only; null until set and after clearMailBoxCacheList.
     */
    private List<MailBox> mailBoxCache;

    public void setMailBoxCacheList(List<MailBox> mailBoxCache){
        this.mailBoxCache = mailBoxCache;
    }
    public List<MailBox> getMailBoxCacheList(){
        return mailBoxCache;
    }

    public void clearMailBoxCacheList(){
        this.mailBoxCache = null;
    }
}
