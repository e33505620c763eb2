/*
 * Client calls for sharing desktops, SSH sessions and VNC sessions with others. Each request
 * method builds a GET request to a chat-server endpoint, adds the current user's token, and routes
 * the response to one of the caller's listeners through a small static helper. A share can go to a
 * mobile number, to a friend over chat, or through a refreshable QR code; the service can also
 * list a desktop's current recipients and revoke shares. Results arrive only through callbacks,
 * and success and failure listeners are required wherever their helper calls them without a null
 * check.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDesktopService {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * service to other threads.
     */
    private volatile static ShareDesktopService instance;
    private UserService userService = UserService.getInstance();

    public ShareDesktopService() {
    }

    public static ShareDesktopService getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both passed the first check from each creating a service.
        if (null == instance) {
            synchronized (ShareDesktopService.class) {
                if (null == instance) {
                    instance = new ShareDesktopService();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the friend and QR calls, remark and expire are sent exactly as given, with no
     * empty-string or null substitution. On success the listener is called and the response body
     * is ignored.
     */
    public void sendSharingDesktopToMobile(String desktopId, String mobile, long expire, String remark, boolean AllowShare, String privilege, BizIgnoreResultListener listener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/desktop/share/sendfrom")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_id", desktopId)
                .param("mobile", mobile)
                .param("allow_share", AllowShare)
                .param("privilege", privilege)
                .param("expire", expire)
                .param("remark", remark)
                .success(response -> notifySuccess(listener, response))
                .fail((response) -> notifyFailure(failListener, response))
                .get();
    }

    private static void notifySuccess(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
    }

    private static void notifyFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Shortest overload: forwards to the ten-argument version with no QR lifetime and no data
     * listener, so only the QR string reaches the caller.
     */
    public void refreshQRCode(String desktopId, long expire, String remark, boolean allowShare, String subPrivilege, String privilege, QRCodeListener listener, BizFailListener failListener) {
        refreshQRCode(desktopId, expire, null, remark,  allowShare,subPrivilege,privilege, listener, null, failListener);
    }

    /**
     * Variant with a message privilege: forwards to the eleven-argument version with no QR
     * lifetime and no data listener.
     */
    public void refreshQRCode(String desktopId, long expire,String remark, boolean allowShare, String subPrivilege, String messagePrivilege, String privilege, QRCodeListener listener, BizFailListener failListener) {
        refreshQRCode(desktopId, expire, null,remark, allowShare,subPrivilege,messagePrivilege, privilege, listener, null, failListener);
    }

    /**
     * Core QR request without a message privilege. A null remark is sent as an empty string. A
     * null qr_expire or sub_privilege is left out of the request entirely, so the server sees a
     * missing key rather than a null value.
     */
    public void refreshQRCode(String desktopId, long expire, Integer qrExpire, String remark, boolean allowShare, String subPrivilege, String privilege, QRCodeListener listener, GetShareDeskDataListener dataListener, BizFailListener failListener) {
        String token = this.userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/desktop/share/getfrom")
                .param("token", token)
                .param("desktop_id", desktopId)
                .param("allow_share", allowShare)
                .param("privilege",privilege)
                .param("expire", expire)
                .param("remark", remark == null ?  "" :remark);
        if (qrExpire != null) {
            requestWrapper.param("qr_expire", qrExpire);
        }
        if(subPrivilege != null){
            requestWrapper.param("sub_privilege",subPrivilege);
        }
        // Success may notify either listener or both, and each is optional. The fail listener is
        // called without a null check.
        requestWrapper.success(response -> notifyQrRefreshed(listener, dataListener, response))
                .fail((response) -> notifyRefreshFailure(failListener, response))
                .get();
    }

    /**
     * The QR content comes from the response's data field, while the data listener gets the share
     * uuid and valid_until. A caller that passes only a data listener receives those two values
     * and nothing else.
     */
    private static void notifyQrRefreshed(QRCodeListener listener, GetShareDeskDataListener dataListener, JsonRestResponse response) {
        if (listener != null){
            listener.callback(response.optString("data"));
        }
        if(dataListener!=null){
            dataListener.callBack(response.optString("uuid"), response.optLong("valid_until"));
        }
    }

    private static void notifyRefreshFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Same request as the ten-argument overload plus message_privilege, which is added only when
     * non-null, like sub_privilege.
     */
    public void refreshQRCode(String desktopId, long expire, Integer qrExpire, String remark, boolean allowShare, String subPrivilege, String messagePrivilege, String privilege , QRCodeListener listener, GetShareDeskDataListener dataListener, BizFailListener failListener) {
        String token = this.userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/desktop/share/getfrom")
                .param("token", token)
                .param("desktop_id", desktopId)
                .param("allow_share", allowShare)
                .param("privilege",privilege)
                .param("expire", expire)
                .param("remark", remark == null ?  "" :remark);
        if (qrExpire != null) {
            requestWrapper.param("qr_expire", qrExpire);
        }
        if(subPrivilege != null){
            requestWrapper.param("sub_privilege",subPrivilege);
        }
        if(messagePrivilege != null){
            requestWrapper.param("message_privilege",messagePrivilege);
        }
        requestWrapper.success(response -> notifyQrRefreshedWithMessage(listener, dataListener, response))
                .fail((response) -> notifyRefreshWithMessageFailure(failListener, response))
                .get();
    }



    private static void notifyQrRefreshedWithMessage(QRCodeListener listener, GetShareDeskDataListener dataListener, JsonRestResponse response) {
        if (listener != null){
            listener.callback(response.optString("data"));
        }
        if(dataListener!=null){
            dataListener.callBack(response.optString("uuid"), response.optLong("valid_until"));
        }
    }

    private static void notifyRefreshWithMessageFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }



    /**
     * Lists who currently holds a share of the given desktop. The desktop id is also passed to the
     * parser, so each result records where it came from.
     */
    public void listSharedDesktops(String desktopId, ListSharedCloudAccountListener listener, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop/share/getto")
                .param("token", token)
                .param("desktop_id", desktopId)
                .success(response -> parseSharedAccounts(desktopId, listener, response))
                .fail((response) -> notifyListFailure(failListener, response))
                .get();
    }

    /**
     * Builds one SharedCloudAccount for each element of the data array, copying its mobile,
     * validity window, nickname and avatar.
     */
    private static void parseSharedAccounts(String fromId, ListSharedCloudAccountListener listener, JsonRestResponse response) {
        try {
            JSONArray array = response.getJSONArray("data");
            List<SharedCloudAccount> sharedAccounts = new ArrayList<>(array.length());

            for(int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                SharedCloudAccount account = new SharedCloudAccount();
                account.setFromId(fromId);
                // The numeric desktop_id is read as an int and joined with an empty string to form
                // the string id, so 42 becomes "42".
                account.setId(obj.optInt("desktop_id")+"");
                account.setMobile(obj.optString("mobile"));
                account.setValidFrom(obj.optLong("valid_from"));
                account.setValidUntil(obj.optLong("valid_until"));
                account.setNickName(obj.optString("nickname"));
                account.setAvatar(obj.optString("avatar"));
                sharedAccounts.add(account);
            }

            listener.callback(sharedAccounts);
        } catch (Exception e) {
            // Any exception in the try block, such as a missing data array or an element that is
            // not an object, is logged and answered with an empty list. The listener therefore
            // cannot tell a parse error from a desktop with no recipients.
            Log.e("desktop", "error when getting data from result. ", e);
            listener.callback(Collections.emptyList());
        }

    }

    private static void notifyListFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * With a null or empty list nothing is sent and neither listener is ever called, so callers
     * waiting on a callback must check the list first.
     */
    public void deleteSharedDesktops(List<String> desktopIds, BizIgnoreResultListener listener, BizFailListener failListener) {
        if (desktopIds != null && !desktopIds.isEmpty()) {
            String ids = "";
            Iterator<String> iterator = desktopIds.iterator();

            while (iterator.hasNext()) {
                String id = iterator.next();
                // A comma is added only once ids holds something, so ["3","7","9"] becomes
                // "3,7,9". An empty first id leaves ids empty, so ["","5"] yields just "5".
                if (!TextUtils.isEmpty(ids)) {
                    ids = ids + ",";
                }

                ids = ids + id;
            }

            LogUtils.v("desktop", ids);
            String token = this.userService.getCurrentUserToken();
            ChatServerRequest.build()
                    .url("/business/user/desktop/share/deleteto")
                    .param("token", token)
                    .param("desktop_ids", ids)
                    .success(response -> notifyDeleteSuccess(listener, response))
                    .fail(response -> notifyDeleteFailure(failListener, response))
                    .get();
        }
    }

    private static void notifyDeleteSuccess(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
    }

    private static void notifyDeleteFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * 分享桌面。
     * @param friendId 好友ID
     * @param desktopId 云账户UUID
     * @param expire 分享到期时间
     * @param listener 分享结果监听器
     * @param failListener 错误结果监听器
     */
    public void shareDesktopByIM(
            String friendId,
            String desktopId,
            long expire,
            String remark,
            boolean allowShare,
            String privilege,
            ShareCloudAccountSuccessListener listener,
            BizFailListener failListener){
        // A non-positive expire is sent as null instead of the number, and a null remark is sent
        // as an empty string. On success the listener gets the new share id and valid_until, which
        // falls back to 0 when absent.
        ChatServerRequest.build()
                .url("/business/user/desktop/share/sendfriend")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("friend_id", friendId)
                .param("desktop_id", desktopId)
                .param("allow_share",allowShare)
                .param("privilege",privilege)
                .param("expire", expire > 0 ? expire: null)
                .param("remark",remark!=null?remark:"")
                .success(response -> notifyShareSuccess(listener, response))
                .fail((response) -> notifyShareFailure(failListener, response))
                .get();
    }

    private static void notifyShareSuccess(ShareCloudAccountSuccessListener listener, JsonRestResponse response) {
        listener.callback(response.optLong("share_desktop_id"), response.optLong("valid_until",0));
    }

    private static void notifyShareFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * 分享SSH
     * @param friendId 好友ID
     * @param sshId SSH ID
     * @param expire 分享到期时间
     * @param allowShare 是否允许分享
     * @param listener 分享结果监听器
     * @param failListener 错误结果监听器
     */
    public void shareSshDesktopByIM(
            String friendId,
            String sshId,
            long expire,
            String remark,
            boolean allowShare,
            ShareCloudAccountSuccessListener listener,
            BizFailListener failListener){
        // Same flow as desktop sharing, but against the SSH endpoint and without a privilege
        // parameter. Success reads share_ssh_id instead of share_desktop_id.
        ChatServerRequest.build()
                .url("/business/user/ssh/share/sendfriend")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("friend_id", friendId)
                .param("ssh_id", sshId)
                .param("allow_share",allowShare)
                .param("expire", expire > 0 ? expire: null)
                .param("remark",remark!=null?remark:"")
                .success(response -> notifySshShareSuccess(listener, response))
                .fail((response) -> notifySshShareFailure(failListener, response))
                .get();
    }

    private static void notifySshShareSuccess(ShareCloudAccountSuccessListener listener, JsonRestResponse response) {
        listener.callback(response.optLong("share_ssh_id"), response.optLong("valid_until",0));
    }

    private static void notifySshShareFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * 分享VNC
     * @param friendId 好友ID
     * @param vncId vnc ID
     * @param expire 分享到期时间
     * @param allowShare 是否允许分享
     * @param listener 分享结果监听器
     * @param failListener 错误结果监听器
     */
    public void shareVncDesktopByIM(
            String friendId,
            String vncId,
            long expire,
            String remark,
            boolean allowShare,
            ShareCloudAccountSuccessListener listener,
            BizFailListener failListener){
        // VNC counterpart of the SSH share, with the same parameters and the same expire and
        // remark handling. The share id is read back from share_vnc_id.
        ChatServerRequest.build()
                .url("/business/user/vnc/share/sendfriend")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("friend_id", friendId)
                .param("vnc_id", vncId)
                .param("allow_share",allowShare)
                .param("expire", expire > 0 ? expire: null)
                .param("remark",remark!=null?remark:"")
                .success(response -> notifyVncShareSuccess(listener, response))
                .fail((response) -> notifyVncShareFailure(failListener, response))
                .get();
    }

    private static void notifyVncShareSuccess(ShareCloudAccountSuccessListener listener, JsonRestResponse response) {
        listener.callback(response.optLong("share_vnc_id"), response.optLong("valid_until",0));
    }

    private static void notifyVncShareFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Receives the share uuid and valid_until from a QR refresh. validUntil is a boxed Long filled
     * from the response's long value.
     */
    public interface GetShareDeskDataListener{
         void callBack(String uuid,Long validUntil);
    }
}
