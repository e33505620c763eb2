/*
 * Wraps the chat-server endpoints for the current user's desktop files: listing, fetching one,
 * adding, deleting, sorting and sharing them by QR code, mobile number or friend. Each call builds
 * a ChatServerRequest carrying the user's token. The JSON reply is turned into DeskFile or
 * SharedCloudAccount objects for the caller's listener, and failures go to a BizFailListener as
 * code and message. An unfiltered listing is stored as raw JSON in a key-value store, which
 * getCachedList reads when offline or for listPreferCached, and which is cleared after delete,
 * deleteDesktopsFile and addShareDeskFile succeed. The singleton's shareOnly flag carries a
 * one-shot filter from listWithoutShare into the next deskFileList call.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloundDeskFileService {
    private String TAG = CloundDeskFileService.class.getSimpleName();
    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance publish a
     * fully built object to other threads.
     */
    private static volatile CloundDeskFileService instance;
    private UserService userService = UserService.getInstance();
    /**
     * Key under which deskFileList stores the raw JSON array of an unfiltered listing.
     */
    private final static String CACHE_KEY = "OFFLINE_DESKFile_DATA_LIST";
    private KeyValueDao keyValueDao = KeyValueDao.getDao("cloundDeskFile");
    /**
     * One-shot filter set by listWithoutShare and read by the next deskFileList, which resets it
     * to false on every path it ends in: offline, success, parse error and request failure.
     * Because it lives on the singleton, it applies to whichever deskFileList call runs next.
     */
    private boolean shareOnly;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building an instance.
     */
    public static CloundDeskFileService getInstance() {
        if (null == instance) {
            synchronized (CloundDeskFileService.class) {
                if (null == instance) {
                    instance = new CloundDeskFileService();
                }
            }
        }
        return instance;
    }

    /**
     * Serves the cached listing without a request when it holds at least one item. An empty or
     * unreadable cache falls through to deskFileList, which goes to the network when connected.
     */
    public void listPreferCached(ListListener listener, BizFailListener failListener) {
        List<DeskFile> cached = getCachedList();
        if (cached != null && !cached.isEmpty()) {
            listener.callback(cached);
            return;
        }
        deskFileList(listener, failListener);
    }

    /**
     * 加入远程桌面文件
     */
    public void addDeskFile(String pcId, String remoteFile, int catalog, BizIgnoreResultListener ignoreResultListener, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/file/add")
                .param("token", currentUserToken)
                .param("desktop_id", pcId)
                .param("file_path", remoteFile)
                .param("catalog", catalog)
                .success(result -> {
                    // If the caller's listener throws, the exception is logged and reported
                    // through failListener with the server result's code and message, even though
                    // the request itself succeeded.
                    try {
                        ignoreResultListener.callback();
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting list from server. ", e);
                        failListener.callback(result.code(), result.message());
                    }
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .post();
    }

    /**
     * 获取桌面的文件
     */
    public void getDesktopFile(String desktopFileId, GetListener getListener, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        // An empty id returns before any request is sent, and neither listener is called.
        if (TextUtils.isEmpty(desktopFileId)) {
            Log.e(TAG, "desktopFileId is null");
            return;
        }
        ChatServerRequest.build().url("/business/user/desktop/file/get")
                .param("token", currentUserToken)
                .param("desktop_file_id", desktopFileId)
                .success(result -> {
                    // When the reply has no "data" object, no listener is called.
                    JSONObject deskFileObj = result.optJSONObject("data");
                    if (deskFileObj != null) {
                        DeskFile deskFile = new DeskFile();
                        // The numeric id is stored as text, so a missing id reads as 0 and becomes
                        // "0". Missing flags default to false and share_status to 0.
                        deskFile.setId(String.valueOf(deskFileObj.optInt("id")));
                        deskFile.setDesktopName(deskFileObj.optString("desktop_name"));
                        deskFile.setDesktopUsername(deskFileObj.optString("desktop_username"));
                        deskFile.setFilePath(deskFileObj.optString("file_path"));
                        deskFile.setFileName(deskFileObj.optString("file_name"));
                        deskFile.setAllowShare(deskFileObj.optBoolean("allow_share", false));
                        deskFile.setShareStatus(deskFileObj.optInt("share_status", 0));
                        deskFile.setShare(deskFileObj.optBoolean("share"));
                        deskFile.setEditable(deskFileObj.optBoolean("editable"));
                        deskFile.setValidFrom(deskFileObj.optLong("valid_from"));
                        deskFile.setRemark(deskFileObj.optString("remark"));
                        // Sharer mobile and nickname are filled only when the nested "from" object
                        // is present; otherwise those fields keep the DeskFile defaults.
                        JSONObject fromObj = deskFileObj.optJSONObject("from");
                        if (fromObj != null) {
                            deskFile.setFromMobile(fromObj.optString("mobile"));
                            deskFile.setFromNickName(fromObj.optString("nickname"));
                        }
                        getListener.callback(deskFile);
                    }
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .get();

    }

    /**
     * 删除远程桌面文件
     */
    public void delete(String desktopFileId, BizIgnoreResultListener ignoreResultListener, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        LogUtils.v("desktop", "delete action begin....");
        ChatServerRequest.build().url("/business/user/desktop/file/delete")
                .param("token", currentUserToken)
                .param("desktop_file_id", desktopFileId)
                .success(result -> {
                    // The listener runs before the cache is cleared, so a getCachedList call made
                    // inside the callback still sees the deleted file.
                    ignoreResultListener.callback();
                    clearCache();
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .post();
    }

    /**
     * 获取被分享的桌面的文件(被转发的桌面的文件)
     */
    public void getShareDeskFile(String uuid, GetListener getListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/desktop/file/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(result -> {
                    // Unlike getDesktopFile, fields are read from the top level of the reply
                    // rather than from a "data" object, and the id goes to setDesktopFileId, not
                    // setId.
                    DeskFile deskFile = new DeskFile();
                    deskFile.setFromMobile(result.optString("mobile"));
                    deskFile.setValidFrom(result.optLong("valid_from"));
                    deskFile.setRemark(result.optString("remark"));
                    deskFile.setFilePath(result.optString("desktop_file_path"));
                    deskFile.setFileName(result.optString("desktop_file_name"));
                    deskFile.setDesktopFileId(result.optString("desktop_file_id"));
                    deskFile.setFromNickName(result.optString("nickname"));
                    getListener.callback(deskFile);
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .post();
    }

    /**
     * 添加桌面的共享
     */
    public void addShareDeskFile(String uuid, BizIgnoreResultListener ignoreResultListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/desktop/file/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(result -> {
                    ignoreResultListener.callback();
                    // The cached listing is dropped after the listener runs, so the next
                    // listPreferCached goes to the network.
                    clearCache();
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .post();
    }

    /**
     * 删除分享的桌面的文件
     */
    public void deleteSharedDeskFiles(List<String> deskFileIds, BizIgnoreResultListener ignoreResultListener, BizFailListener failListener) {
        // Null or empty input returns without a request or any callback.
        if (deskFileIds == null || deskFileIds.isEmpty()) {
            return;
        }
        // Ids are joined with commas. For example, ["12", "30", "7"] becomes "12,30,7", with a
        // comma added before each id once the string is non-empty.
        String ids = "";
        for (String id : deskFileIds) {
            if (!TextUtils.isEmpty(ids)) {
                ids += ",";
            }
            ids += id;
        }
        String currentUserToken = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/file/share/deleteto")
                .param("token", currentUserToken)
                .param("desktop_file_ids", ids)
                .success(result -> {
                    // Unlike delete and deleteDesktopsFile, this call leaves the cached listing in
                    // place.
                    ignoreResultListener.callback();
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .post();
    }

    /**
     * Asks the server only for files with allow_share set, through the shareOnly flag; such a
     * filtered listing is not written to the cache.
     */
    public void listWithoutShare(ListListener listener, BizFailListener failListener) {
        shareOnly = true;
        deskFileList(listener, failListener);
    }

    /**
     * 获取桌面的文件的列表
     */
    public void deskFileList(ListListener listener, BizFailListener failListener) {
        // When offline, the listener gets the cached unfiltered listing at once, even if shareOnly
        // was set. The flag is cleared so it does not carry into a later call.
        if (!XiaohuiApp.getApp().isConnected()) {
            shareOnly = false;
            listener.callback(getCachedList());
            return;
        }
        String currentUserToken = userService.getCurrentUserToken();
        // Always asks for page 1 with a page size of 100; no further pages are requested.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop/file/list")
                .param("token", currentUserToken)
                .param("page_num", 1)
                .param("page_size", 100);
        if (shareOnly) {
            requestWrapper.param("allow_share", true);
        }
        requestWrapper.success(result -> {
            try {
                JSONArray networkCloudAccounts = result.getJSONArray("data");
                // The raw array of a full listing is cached before it is parsed. If jsonToList then
                // throws, the cache already holds the new data while the listener gets an empty list.
                if (!shareOnly) {
                    keyValueDao.save(CACHE_KEY, networkCloudAccounts.toString());
                }
                listener.callback(GsonUtil.jsonToList(networkCloudAccounts.toString(), DeskFile.class));
                shareOnly = false;
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                // A missing "data" array or a parse failure reaches the listener as an empty list,
                // not through failListener.
                listener.callback(Collections.emptyList());
                shareOnly = false;
            }
        }).fail(result -> {
            // The flag is cleared before failListener runs, so a retry from inside the callback
            // starts unfiltered.
            shareOnly = false;
            failListener.callback(result.code(), result.message());
        }).post();
    }

    /**
     * Shorthand with no QR lifetime and no uuid listener; the null qrCodeExpire keeps qr_expire
     * out of the request.
     */
    public void refreshQRCode(String cloudAccountId, long currentValidTime, String remark, boolean allowShare, QRCodeListener listener, BizFailListener failListener) {
        refreshQRCode(cloudAccountId, currentValidTime, null, remark, allowShare, listener, null, failListener);
    }

    /**
     * 刷新传递桌面的二维码
     */
    public void refreshQRCode(String cloudAccountId, long currentValidTime, Integer qrCodeExpire,
                              String remark, boolean allowShare, QRCodeListener listener, GetShareDesktopFileDataListener getShareDesktopFileDataListener, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        // A non-positive currentValidTime sends null for expire, and a null remark is sent as "".
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/desktop/file/share/getfrom").param("token", currentUserToken)
                .param("desktop_file_id", cloudAccountId)
                .param("expire", currentValidTime > 0 ? currentValidTime : null)
                .param("allow_share", allowShare)
                .param("remark", remark == null ? "" : remark);
        // qr_expire is sent only when the caller gave a value.
        if (qrCodeExpire != null) {
            requestWrapper.param("qr_expire", qrCodeExpire);
        }
        requestWrapper.success(result -> {
            // Both listeners are optional and read the same reply: the first gets the "data"
            // string, the second gets "uuid" and "valid_until".
            if (listener != null) {
                listener.callback(result.optString("data"));
            }
            if (getShareDesktopFileDataListener != null) {
                getShareDesktopFileDataListener.callBack(result.optString("uuid"), result.optLong("valid_until"));
            }
        }).fail(result -> failListener.callback(result.code(), result.message())).post();
    }


    /**
     * 发送桌面文件到关联手机上
     */
    public void sendSharingDeskFileToMobile(String desktopFileId, String mobile, long validUntilTimeStamp, String remark, boolean allowShare,
                                            String code, BizIgnoreResultListener listener, BizFailListener failBack) {
        // remark is sent as given, without the null-to-empty mapping that refreshQRCode applies.
        ChatServerRequest.build().url("/business/user/desktop/file/share/sendfrom")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_file_id", desktopFileId)
                .param("mobile", mobile)
                .param("allow_share", allowShare)
                .param("expire", validUntilTimeStamp)
                .param("remark", remark)
                .success(result -> listener.callback())
                .fail(result -> failBack.callback(result.code(), result.message())).post();
    }

    /**
     * 将桌面文件发送到指定的已关联设备上
     */
    public void sendSharingDeskFileByFriend(String cloudAccountId, String friendId, long validUntilTimeStamp, String remark,
                                            boolean allowShare, ShareCloudAccountSuccessListener listener, BizFailListener failBack) {
        // Success reports the id of the new share and its valid_until time, with 0 when the reply
        // lacks valid_until.
        ChatServerRequest.build().url("/business/user/desktop/file/share/sendfriend")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_file_id", cloudAccountId)
                .param("friend_id", friendId)
                .param("allow_share", allowShare)
                .param("expire", validUntilTimeStamp)
                .param("remark", remark)
                .success(result -> listener.callback(result.optLong("share_desktop_file_id"), result.optLong("valid_until", 0)))
                .fail(result -> failBack.callback(result.code(), result.message())).post();
    }


    /**
     * Reads the stored text, checks that it parses as a JSON array, then maps it to DeskFile
     * objects. An absent key or any exception yields an empty list, which is what deskFileList
     * hands its listener when offline.
     */
    public List<DeskFile> getCachedList() {
        if (keyValueDao.has(CACHE_KEY)) {
            String jsonData;
            try {
                jsonData = keyValueDao.get(CACHE_KEY);
                JSONArray array = new JSONArray(jsonData);
                return GsonUtil.jsonToList(array.toString(), DeskFile.class);
            } catch (Exception e) {
                return Collections.emptyList();
            }


        }
        return Collections.emptyList();
    }

    /**
     * 查看分享桌面文件的关联设备
     */
    public void listShareDeskFiles(String cloudAccountId, ListSharedCloudAccountListener listener, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/file/share/getto").param("token", currentUserToken)
                .param("desktop_file_id", cloudAccountId)
                .success(result -> {
                    try {
                        JSONArray data = result.getJSONArray("data");
                        // Each entry becomes a SharedCloudAccount whose id is desktop_file_id read
                        // as an int and turned into text.
                        List<SharedCloudAccount> sharedCloudAccounts = new ArrayList<>(data.length());
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject shareJson = data.getJSONObject(i);
                            SharedCloudAccount sharedCloudAccount = new SharedCloudAccount();
                            sharedCloudAccount.setId(shareJson.optInt("desktop_file_id") + "");
                            sharedCloudAccount.setMobile(shareJson.optString("mobile"));
                            sharedCloudAccount.setValidFrom(shareJson.optLong("valid_from"));
                            sharedCloudAccount.setValidUntil(shareJson.optLong("valid_until"));
                            sharedCloudAccount.setNickName(shareJson.optString("nickname"));
                            sharedCloudAccounts.add(sharedCloudAccount);
                        }
                        listener.callback(sharedCloudAccounts);
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting data from result. ", e);
                        // Malformed data reaches the listener as an empty list rather than through
                        // failListener.
                        listener.callback(Collections.emptyList());
                    }
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .post();
    }


    /**
     * Clears the key-value store opened for this service, which holds the listing under CACHE_KEY.
     * It is called after a successful delete, batch delete or share acceptance.
     */
    public void clearCache() {
        keyValueDao.clear();
    }

    /**
     * 批量删除远程桌面文件
     */
    public void deleteDesktopsFile(List<String> deskIds, BizIgnoreResultListener ignoreResultListener, BizFailListener failListener) {
        // Null or empty input returns without a request or any callback.
        if (deskIds == null || deskIds.isEmpty()) {
            return;
        }
        // Same comma join as deleteSharedDeskFiles; for example, ["4", "9"] becomes "4,9".
        String ids = "";
        for (String id : deskIds) {
            if (!TextUtils.isEmpty(ids)) {
                ids += ",";
            }
            ids += id;
        }
        LogUtils.v("desktop", ids);
        String currentUserToken = userService.getCurrentUserToken();
        // This request alone is sent with the JSON content type; the other calls use the builder's
        // default.
        ChatServerRequest.build().url("/business/user/desktop/file/batchDel")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token", currentUserToken)
                .param("desktop_file_ids", ids)
                .success(result -> {
                    ignoreResultListener.callback();
                    clearCache();
                })
                .fail(result -> failListener.callback(result.code(), result.message()))
                .post();
    }

    public void sortDeskFile(String sortedIds, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        String currentUserToken = userService.getCurrentUserToken();
        // Both callbacks are requested on the main thread. The fragment's success handler reloads
        // the list and updates views from it.
        ChatServerRequest.build().url("/business/user/desktop/file/sort")
                .param("token", currentUserToken)
                .param("desktop_file_ids", sortedIds)
                .successOnMainThread(true).failOnMainThread(true)
                .success(result -> {
                    bizIgnoreResultListener.callback();
                }).fail(result -> {
            bizFailListener.callback(result.code(), result.message());
        }).post();
    }

    /**
     * Receives a parsed listing, which is empty on the offline-with-no-cache and parse-error
     * paths.
     */
    public interface ListListener {

        void callback(List<DeskFile> deskFiles);
    }

    /**
     * Receives one DeskFile built from a server reply.
     */
    public interface GetListener {

        void callback(DeskFile deskFile);
    }


    /**
     * Receives the share uuid and its valid_until time from refreshQRCode.
     */
    public interface GetShareDesktopFileDataListener {
        /**
         * 回调结果
         */
        void callBack(String uuid, Long validUntil);
    }

}
