/*
 * Reports an install to the HotTub statistics endpoint with one POST carrying the platform type,
 * the app version, the current user's token and the chat server id. feekback is the only entry
 * point, and getInstance creates the object on first use.
 */
package zenmeto.cn.xiaohui.system;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;

public class InstallFeekbackService {
    private static InstallFeekbackService instance;

    private String logTag = InstallFeekbackService.class.getName();

    public static InstallFeekbackService getInstance(){
        if(instance == null){
            synchronized (InstallFeekbackService.class){
                instance = new InstallFeekbackService();
            }
        }
        return instance;
    }

    /**
     * Without a user token the request still goes out, with an empty token and chat server id 0.
     * Any exception thrown while building or starting the request is logged and not passed on to
     * the caller.
     */
    public void feekback(){
        try{
            String token = "";
            long chatServerId = 0L;
            // The chat server id is looked up only when a token exists, so a logged-out install
            // never queries ChatServerService.
            if(!TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())){
                token = UserService.getInstance().getCurrentUserToken();
                chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
            }
            HotTubRestRequest.build()
                    .url("/hottub/stat/version/install/feedback")
                    .param("platform_type", "1")
                    .param("app_version", "3.48.0223")
                    .param("token", token)
                    .param("chatserver_id", chatServerId)
                    .post();
        }catch (Exception ex){
            Log.e(logTag, ex.getMessage() , ex);
        }
    }
}
