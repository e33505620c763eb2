/*
 * Sends a user-dynamic feedback record to the chat server through an eagerly created singleton.
 * feekback attaches the current user token plus the type, sub-type and business id, then posts
 * them. Any exception is logged and not rethrown, so callers get no success or failure signal.
 */
package zenmeto.cn.xiaohui.user;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

public class UserDynamicService {

    private  static final UserDynamicService instance = new UserDynamicService();
    private String tag = UserDynamicService.class.getName();

    private UserDynamicService() {
    }

    public static UserDynamicService getInstance() {
        return instance;
    }

    public static int TYPE_ONE = 1;

    public static int TYPE_TWO =2 ;

    public static  int TYPE_THREE = 3 ;

    public static int TYPE_FOUR =4 ;

    public void  feekback(String id, int type, int subType){

        try{
            // The token is read on each call, so it belongs to whichever user is current at that
            // moment.
            String token = UserService.getInstance().getCurrentUserToken();

            ChatServerRequest.build()
                    .url("/business/user/dynamic/feedback")
                    .param("token",token)
                    .param("type",type)
                    .param("sub_type",subType)
                    .param("business_id",id)
                    .post();
        }
        catch (Exception ex){
            Log.e(tag,ex.getMessage(),ex);
        }
    }
}
