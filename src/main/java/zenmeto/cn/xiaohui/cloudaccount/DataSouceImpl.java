/*
 * Sends the meeting QR requests that list, fetch, share, open and close desks or files on the chat
 * server, and lists QR scans from a separate meeting API. Each chat-server call carries the
 * current user's token and hands its outcome to the listeners passed in. Where the code checks the
 * response code, 0 goes to the success listener; any other code, like a transport failure, goes to
 * the failure listener with the response's code and message. The single instance holds no state
 * besides itself.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.bean.VideoMeetingDeskInfo;
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.ServiceBridge;

public class DataSouceImpl {

    private static final String TAG = "DataSouceImpl";
    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully constructed object.
     */
    private static volatile DataSouceImpl instance;

    /**
     * Double-checked locking. The unlocked first check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DataSouceImpl getInstance() {
        if (instance == null) {
            synchronized (DataSouceImpl.class) {
                if (instance == null) {
                    instance = new DataSouceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * filePath is sent as file_id. file_type is added only when type passes
     * StringUtils.isNotBlank, otherwise the parameter is left out entirely.
     */
    public void sharefile4qr(long cloudSubjectId, String userName, long chatServerId,String filePath, String type,
                             BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().
                url("/business/user/meeting/sharefile4qr").
                param("token", UserService.getInstance().getCurrentUserToken()).
                param("subject_id", cloudSubjectId).
                param("im_user_name", userName).
                param("chatserver_id", chatServerId).
                param("file_id", filePath);
        if(StringUtils.isNotBlank(type)){
            requestWrapper.param("file_type",type);
        }
        requestWrapper.logTag(TAG).
                success(jsonRestResponse -> {
                    // Only code 0 counts as success here, as in openDeskOrFile and
                    // closeDeskOrFile.
                    if(jsonRestResponse.code() == 0){
                        handleSharefile4qrReq(bizIgnoreResultListener, jsonRestResponse);
                    }else{
                        // A reply that arrives with a non-zero code goes to the same failure
                        // listener as a failed request, so the caller sees a single failure path.
                        handleSharefile4qrFailReq(bizFailListener, jsonRestResponse);
                    }
                }).
                fail(jsonRestResponse -> {
                    handleSharefile4qrFailReq(bizFailListener, jsonRestResponse);
                }).post();
    }

    /**
     * The response body is not read. The listener is only told that the share succeeded.
     */
    private static void handleSharefile4qrReq(BizIgnoreResultListener bizIgnoreResultListener, JsonRestResponse jsonRestResponse) {
        bizIgnoreResultListener.callback();
    }
    /**
     * Used by both the non-zero-code branch and the transport failure. It passes the response's
     * code and message through as they are.
     */
    private static void handleSharefile4qrFailReq(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        bizFailListener.callback(jsonRestResponse.code(),jsonRestResponse.message());
    }

    /**
     * Unlike share, open and close, the typed success callback is handed straight to the request
     * with no code check here. Parsing into VideoMeetingScanInfo and any handling of a non-zero
     * code rest with that callback. Only transport failures are turned into fail(code, message).
     */
    public void getVideoMeetingScans(long cloudSubjectId, String userName, long chatServerId, AbstractReqCallBackWithBean<VideoMeetingScanInfo> success,
                                     ReqCallBackFail fail){
        ChatServerRequest.build().
                url("/business/user/meeting/list4qr").
                param("token", UserService.getInstance().getCurrentUserToken()).
                param("subject_id", cloudSubjectId).
                param("im_user_name", userName).
                param("chatserver_id", chatServerId).
                logTag(TAG).success(success).fail(response -> fail.callback(response.code(), response.message())).post();
    }

    /**
     * Sends qrXDuuid as id and userName as im_user_name. No subject or chat-server id is sent, so
     * the item is addressed by id and type alone.
     */
    public void openDeskOrFile(long type, String userName, String qrXDuuid, BizIgnoreResultListener bizIgnoreResultListener,
                               ReqCallBackFail fail){
        ChatServerRequest.build().
                url("/business/user/meeting/share4qr").
                param("token", UserService.getInstance().getCurrentUserToken()).
                param("type", type).
                param("im_user_name", userName).
                param("id", qrXDuuid).
                logTag(TAG).success(jsonRestResponse -> {
                    handleOpenDeskResult(bizIgnoreResultListener, fail, jsonRestResponse);
                }).fail(response -> fail.callback(response.code(), response.message())).post();
    }

    /**
     * A code of 0 calls the success listener. Any other code goes to fail with the server's code
     * and message, so fail also receives business errors and not only network errors.
     */
    private static void handleOpenDeskResult(BizIgnoreResultListener bizIgnoreResultListener, ReqCallBackFail fail, JsonRestResponse jsonRestResponse) {
        if(jsonRestResponse.code() == 0){
            bizIgnoreResultListener.callback();
        }else{
            fail.callback(jsonRestResponse.code(), jsonRestResponse.message());
        }
    }

    /**
     * Besides the token, only type and id are posted. No user name or subject is sent.
     */
    public void closeDeskOrFile(long type, String qrXDuuid, BizIgnoreResultListener bizIgnoreResultListener, ReqCallBackFail fail){
        ChatServerRequest.build().
                url("/business/user/meeting/close4qr").
                param("token", UserService.getInstance().getCurrentUserToken()).
                param("type", type).
                param("id", qrXDuuid).
                logTag(TAG).success(jsonRestResponse -> {
                    handleCloseDeskResult(bizIgnoreResultListener, fail, jsonRestResponse);
                }).fail(response -> fail.callback(response.code(), response.message())).post();
    }

    private static void handleCloseDeskResult(BizIgnoreResultListener bizIgnoreResultListener, ReqCallBackFail fail, JsonRestResponse jsonRestResponse) {
        if(jsonRestResponse.code() == 0){
            bizIgnoreResultListener.callback();
        }else{
            fail.callback(jsonRestResponse.code(), jsonRestResponse.message());
        }
    }

    /**
     * Adds catalog and business_id to the same identity parameters as the scan list. As there, the
     * typed success callback gets the reply with no code check here.
     */
    public void getVideoMeetingScan(long cloudSubjectId, String userName, long chatServerId,int catalog,String business_id,
                                                  AbstractReqCallBackWithBean<VideoMeetingDeskInfo> success, ReqCallBackFail fail){
        ChatServerRequest.build().
                url("/business/user/meeting/get4qr").
                param("token", UserService.getInstance().getCurrentUserToken()).
                param("subject_id", cloudSubjectId).
                param("im_user_name", userName).
                param("chatserver_id", chatServerId).
                param("catalog",catalog).
                param("business_id",business_id).
                logTag(TAG).success(success).fail(response -> fail.callback(response.code(), response.message())).post();
    }


    /**
     * Does not use ChatServerRequest. It posts a form to the current chat server's meeting API and
     * sends no user token. The callback receives the reply as a String.
     */
    public  void getMeetingScanList(int chatserverId ,long subjectId, String userName, String domain, String type, String apiDomain,
                                            int all,ICallback<String> callback){
        // A blank meeting API on the current chat server falls back to a fixed default base
        // address, and the path is then appended to whichever base is used.
        String baseUrl=StringUtils.isBlank(ChatServerService.getInstance().getCurrentChatServer().getMeetingApi())?"https://meeting.vendor.example":ChatServerService.getInstance().getCurrentChatServer().getMeetingApi();
        String url=baseUrl+"/meeting/subject/qrscan/list";
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Every value is sent as a string. Numbers are converted with +"" (for example, all=1
        // becomes "1"). domain and apiDomain are sent under the names refUserName and parCode.
        Map<String, String> params=new HashMap<>();
        params.put("chatserverId",chatserverId+"");
        params.put("subjectId",subjectId+"");
        params.put("userName",userName);
        params.put("refUserName",domain);
        params.put("type",type);
        params.put("parCode",apiDomain);
        params.put("all",all+"");
        ServiceBridge.getInstance().getNetworkManager().postForm(url,headers,params,callback);

    }

}
