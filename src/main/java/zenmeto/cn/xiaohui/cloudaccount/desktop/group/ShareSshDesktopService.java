/*
 * Sends SSH-desktop sharing requests to the chat server through a single shared instance. It
 * follows the same flow as the desktop-group service: each public method adds the current user's
 * token, sends a GET, and adapts the response in a private static handler. The differences are
 * that requests here carry an allow_share flag and use ssh_id keys. The QR code request drops
 * expire when sharing is allowed, and the friend share drops a non-positive expire. No state is
 * held beyond the UserService reference.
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
 * 分享SSH桌面
 */
public class ShareSshDesktopService {
    /**
     * volatile lets getInstance safely read the instance outside the lock.
     */
    private static volatile ShareSshDesktopService instance;
    private UserService userService = UserService.getInstance();

    /**
     * Double-checked locking: the lock is taken only until the instance exists, and the inner
     * check stops two threads from each creating one.
     */
    static public ShareSshDesktopService getInstance(){
        if(instance == null) {
            synchronized (ShareSshDesktopService.class) {
                if(instance == null){
                    instance = new ShareSshDesktopService();
                }
            }
        }
        return instance;
    }
    //sendfrom
    public void sendSharingDesktopToMobile(String sshId, String mobile, long expire, String remark, boolean allowShare, String privilege, @NonNull BizIgnoreResultListener successListener, @NonNull BizFailListener failListener) {
        // Sends allow_share alongside expire and the remark as given; success ignores the response
        // body.
        ChatServerRequest.build().url("/business/user/ssh/share/sendfrom")
                .param("token",userService.getCurrentUserToken())
                .param("ssh_id",sshId)
                .param("mobile",mobile)
                .param("allow_share",allowShare)
                .param("expire",expire)
                .param("remark", remark)
                .success(response->onSendSuccess(successListener,response))
                .fail(response->onSendFailure(failListener,response))
                .get();
    }

    private static void onSendSuccess(@NonNull BizIgnoreResultListener callBack, JsonRestResponse result) {
        callBack.callback();
    }

    private static void onSendFailure(@NonNull BizFailListener callBack,JsonRestResponse result) {
        callBack.callback(result.code(), result.message());
    }


    public void refreshQRCode(String sshId, long expire, String remark, boolean allowShare, @NonNull QRCodeListener callBack, BizFailListener failListener){
        // Convenience form: it sends no qr_expire and takes no uuid/valid_until callback.
        refreshQRCode(sshId,expire,null,remark,allowShare, callBack, null,failListener);
    }

    public void refreshQRCode(String sshId, long seconds, Integer qrExpire, String remark, boolean allowShare, @NonNull QRCodeListener callBack, GetShareDeskDataListener getDataCallback, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        // allow_share is always sent, and a null remark becomes an empty string.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/ssh/share/getfrom")
                .param("token", token)
                .param("ssh_id", sshId)
                .param("allow_share", allowShare)
                .param("remark", remark==null?"":remark);
        // expire is sent only when allowShare is false. For example, allowShare true with seconds
        // 3600 sends no expire at all, while false with 3600 sends expire=3600.
        if(!allowShare) {
            requestWrapper.param("expire", seconds);
        }
        // qr_expire appears in the request only when the caller supplies it.
        if(qrExpire!=null){
            requestWrapper.param("qr_expire",qrExpire);
        }
        requestWrapper
                .success(response->handleQRCodeResponse(callBack, getDataCallback,response) )
                .fail(response-> onQRCodeFailure(failListener, response))
                .get();
    }

    /**
     * Passes the QR payload to the QR listener, then uuid and valid_until to the optional data
     * listener.
     */
    private static void handleQRCodeResponse(@NonNull QRCodeListener callBack, GetShareDeskDataListener getDataCallback, JsonRestResponse result) {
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

    public void listSharedDesktops(String sshId, @NonNull ListSharedCloudAccountListener callBack, @Nullable BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/ssh/share/getto")
                .param("token", token)
                .param("ssh_id", sshId)
                .success(response->handleSharedList(sshId, callBack,response) )
                .fail(response-> onListSharedFailure(failListener, response))
                .get();
    }

    /**
     * Same mapping as the desktop-group listing, but the id comes from ssh_id. A parse error is
     * logged and reported as an empty list.
     */
    private static void handleSharedList(String fromId, @NonNull ListSharedCloudAccountListener callBack, JsonRestResponse result) {
        try{
            JSONArray array = result.getJSONArray("data");
            List<SharedCloudAccount> accountList = new ArrayList<>(array.length());
            for(int i=0;i<array.length();i++){
                JSONObject sub = array.getJSONObject(i);
                SharedCloudAccount account = new SharedCloudAccount();
                account.setFromId(fromId);
                account.setId(sub.optInt("ssh_id")+"");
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

    /**
     * With a null failure listener, a failed listing produces no callback.
     */
    private static void onListSharedFailure(@Nullable BizFailListener callBack, JsonRestResponse result) {
        if(callBack != null) {
            callBack.callback(result.code(),result.message());
        }
    }

    public void deleteSharedDesktops(List<String> sharedDesktopIds, BizIgnoreResultListener successListener, @Nullable BizFailListener failListener) {
        // An empty or null id list means no request and no callback at all.
        if(sharedDesktopIds == null || sharedDesktopIds.isEmpty()){
            return;
        }
        StringBuilder ids = new StringBuilder();
        for(String sharedId:sharedDesktopIds){
            // Commas go only between ids because the builder's length is checked first; for
            // example, ["12","15"] becomes "12,15", sent as ssh_ids.
            if(!TextUtils.isEmpty(ids)){
                ids.append(",");
            }
            ids.append(sharedId);
        }
        LogUtils.v("desktop",ids.toString());
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/ssh/share/deleteto")
                .param("token", token)
                .param("ssh_ids", ids.toString())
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
    public void shareDesktopByIM(String friendId, String sshId, long expire, String remark, boolean allowShare, String privilege, ShareCloudAccountSuccessListener successListener, @Nullable BizFailListener failListener){
        // Unlike the other requests, this one also sends privilege.
        ChatServerRequest.build().url("/business/user/ssh/share/sendfriend")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("friend_id",friendId)
                .param("ssh_id",sshId)
                .param("allow_share",allowShare)
                .param("privilege",privilege)
                .param("expire",expire>0?Long.valueOf(expire):null)
                .param("remark", remark==null?"":remark)
                .success(response->onShareIMSuccess(successListener,response))
                .fail(response->onShareIMFailure(failListener,response))
                .get();
    }

    private static void onShareIMSuccess(ShareCloudAccountSuccessListener callBack, JsonRestResponse result) {
        // Reports the new share id from share_desktop_id and valid_until, which defaults to 0 when
        // absent.
        callBack.callback(result.optLong("share_desktop_id"),result.optLong("valid_until",0));
    }

    private static void onShareIMFailure(@Nullable BizFailListener callBack, JsonRestResponse result) {
        if(callBack != null) {
            callBack.callback(result.code(),result.message());
        }
    }

    /**
     * Receives the uuid and expiry of an SSH share QR code.
     */
    public interface GetShareDeskDataListener {
        void callBack(String uuid, Long validUntil);
    }

}
