/*
 * Sends desktop-group sharing requests to the chat server through a single shared instance. The
 * operations are: share to a mobile number, fetch a share QR code, list current recipients, delete
 * shares, and share to a friend. Each public method builds a request carrying the current user's
 * token, sends it as a GET, and routes success or failure to a private static handler. That
 * handler turns the JSON response into a listener callback. The only state is the UserService
 * reference, and the token is read fresh on each call, so requests always use whoever is logged in
 * at that moment.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.QRCodeListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountSuccessListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享桌面组
 */
public class ShareDesktopGroupService {

    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile ShareDesktopGroupService instance;

    /**
     * Captured once when the singleton is created; the token itself is still fetched on every
     * request.
     */
    private UserService userService = UserService.getInstance();

    static public ShareDesktopGroupService getInstance(){
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if(instance == null) {
            synchronized (ShareDesktopService.class) {
                if(instance == null){
                    instance = new ShareDesktopGroupService();
                }
            }
        }
        return instance;
    }

    public void sendSharingDesktopGroupToMobile(String desktopGroupId, String mobile, long seconds, String remark, @NonNull BizIgnoreResultListener successListener, @NonNull BizFailListener failListener) {
        // Sends the duration in seconds as expire and the remark as given, then reports success
        // without reading the response body.
        ChatServerRequest.build().url("/business/user/desktop_group/share/sendfrom")
                .param("token",userService.getCurrentUserToken())
                .param("desktop_group_id",desktopGroupId)
                .param("mobile",mobile)
                .param("expire",seconds)
                .param("remark", remark)
                .success(response->onSendSuccess(successListener,response))
                .fail(response->onSendFailure(failListener,response))
                .get();
    }

    private static void onSendSuccess(@NonNull BizIgnoreResultListener callBack, JsonRestResponse result) {
        callBack.callback();
    }

    private static void onSendFailure(@NonNull BizFailListener callBack,JsonRestResponse result) {
        // Passes the server's code and message through so the caller can show or branch on them.
        callBack.callback(result.code(), result.message());
    }


    public void refreshQRCode(String desktopGroupId,long seconds,String remark,@NonNull QRCodeListener callBack,BizFailListener failListener){
        // Convenience form: it sends no qr_expire and takes no uuid/valid_until callback.
        refreshQRCode(desktopGroupId,seconds,null,remark, callBack, null,failListener);
    }

    public void refreshQRCode(String desktopGroupId, long seconds, Integer qrExpire, String remark, @NonNull QRCodeListener callBack, GetShareDeskGroupDataListener getDataCallback, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        // A null remark is sent as an empty string, so the remark parameter is always present.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop_group/share/getfrom")
                .param("token", token)
                .param("desktop_group_id", desktopGroupId)
                .param("expire", seconds)
                .param("remark", remark==null?"":remark);
        // qr_expire is added only when supplied, so the short overload's request has no such
        // parameter at all.
        if(qrExpire!=null){
            requestWrapper.param("qr_expire",qrExpire);
        }
        requestWrapper
                .success(response->handleQRCodeResponse(callBack, getDataCallback,response) )
                .fail(response-> onQRCodeFailure(failListener, response))
                .get();
    }

    /**
     * Hands the QR payload from data to the QR listener, then passes uuid and valid_until to the
     * optional data listener. Both are read with the response's opt getters, which fall back to a
     * default when a field is absent.
     */
    private static void handleQRCodeResponse(@NonNull QRCodeListener callBack, GetShareDeskGroupDataListener getDataCallback, JsonRestResponse result) {
        if(callBack != null) {
            callBack.callback(result.optString("data"));
        }
        if(getDataCallback != null) {
            getDataCallback.callBack(result.optString("uuid"),result.optLong("valid_until"));
        }
    }

    private static void onQRCodeFailure(@NonNull BizFailListener callBack, JsonRestResponse result) {
        callBack.callback(result.code(),result.message());
    }

    public void listShared(String desktopGroupId, @NonNull ListSharedCloudAccountListener callBack, @Nullable BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/share/getto")
                .param("token", token)
                .param("desktop_group_id", desktopGroupId)
                .success(response->handleSharedList(desktopGroupId, callBack,response) )
                .fail(response-> onListSharedFailure(failListener, response))
                .get();
    }

    /**
     * Turns each element of the data array into a SharedCloudAccount whose fromId is the queried
     * group id. The numeric desktop_group_id becomes a string, so 42 becomes "42". Any exception,
     * such as a missing data array or an element that is not an object, is logged and reported as
     * an empty list. The caller therefore always gets a list, and a parse failure looks the same
     * as having no shares.
     */
    private static void handleSharedList(String fromId, @NonNull ListSharedCloudAccountListener callBack, JsonRestResponse result) {
        try{
            JSONArray array = result.getJSONArray("data");
            List<SharedCloudAccount> accountList = new ArrayList<>(array.length());
            for(int i=0;i<array.length();i++){
                JSONObject sub = array.getJSONObject(i);
                SharedCloudAccount account = new SharedCloudAccount();
                account.setFromId(fromId);
                account.setId(sub.optInt("desktop_group_id")+"");
                account.setMobile(sub.optString("mobile"));
                account.setValidFrom(sub.optLong("valid_from"));
                account.setValidUntil(sub.optLong("valid_until"));
                account.setNickName(sub.optString("nickname"));
                accountList.add(account);
            }
            callBack.callback(accountList);
        }catch (Exception err){
            Log.e("desktop","error when getting data from result. ",err);
            callBack.callback(Collections.emptyList());
        }
    }

    private static void onListSharedFailure(@Nullable BizFailListener callBack, JsonRestResponse result) {
        // The failure listener is optional here; with null, a failed listing is silently dropped.
        if(callBack != null) {
            callBack.callback(result.code(),result.message());
        }
    }

    public void deleteSharedDesktops(List<String> desktopGroupIds, BizIgnoreResultListener successListener, @Nullable BizFailListener failListener) {
        // A null or empty id list returns at once, with no request and neither listener called.
        if(desktopGroupIds == null || desktopGroupIds.isEmpty()){
            return;
        }
        StringBuilder ids = new StringBuilder();
        for(String sharedId:desktopGroupIds){
            // The builder's length decides whether to add a separator, so commas go only between
            // entries. For example, ["3","7"] becomes "3,7".
            if(!TextUtils.isEmpty(ids)){
                ids.append(",");
            }
            ids.append(sharedId);
        }
        LogUtils.v("desktop",ids.toString());
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/share/deleteto")
                .param("token", token)
                .param("desktop_group_ids", ids.toString())
                .success(response->onDeleteSuccess(successListener,response) )
                .fail(response-> onDeleteFailure(failListener, response))
                .get();
    }

    private static void onDeleteSuccess(@NonNull BizIgnoreResultListener callBack, JsonRestResponse result) {
        callBack.callback();
    }

    private static void onDeleteFailure(@Nullable BizFailListener callBack, JsonRestResponse result) {
        if(callBack != null) {
            callBack.callback(result.code(),result.message());
        }
    }

    //分享给好友
    public void shareDesktopGroupByIM(String friendId,String desktopGroupId, long seconds, String remark,ShareCloudAccountSuccessListener successListener, @Nullable BizFailListener failListener){
        // Reads the token through UserService.getInstance() rather than the cached field; both
        // return the same service. A null remark is sent as an empty string.
        ChatServerRequest.build().url("/business/user/desktop_group/share/sendfriend")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("friend_id",friendId)
                .param("desktop_group_id",desktopGroupId)
                .param("expire",seconds)
                .param("remark", remark==null?"":remark)
                .success(response->onShareIMSuccess(successListener,response))
                .fail(response->onShareIMFailure(failListener,response))
                .get();
    }

    private static void onShareIMSuccess(ShareCloudAccountSuccessListener callBack, JsonRestResponse result) {
        // Reports the new share id and its valid_until, which falls back to 0 when the response
        // lacks it.
        callBack.callback(result.optLong("share_desktop_group_id"),result.optLong("valid_until",0));
    }

    private static void onShareIMFailure(@Nullable BizFailListener callBack, JsonRestResponse result) {
        if(callBack != null) {
            callBack.callback(result.code(), result.message());
        }
    }

    /**
     * Receives the share uuid and its expiry time from a QR code refresh.
     */
    public interface GetShareDeskGroupDataListener {
        void callBack(String uuid, Long validUntil);
    }
}
