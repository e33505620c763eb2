/*
 * Wraps the chat server's VNC desktop endpoints for the current user. Each public method builds
 * one ChatServerRequest carrying the user's token, sends it, and turns the JSON reply into
 * VncDesktop or SharedCloudAccount objects, or a bare success signal, for the caller's listener.
 * Server failures go straight to the BizFailListener with the response code and message. list()
 * also saves the raw desktop array in a KeyValueDao so getCachedList() can rebuild the list
 * offline, and the add, edit, delete, batch delete and share-accept calls clear that store after
 * success. The instance is a lazily built process-wide singleton.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VncDesktopService {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check of getInstance.
     */
    private volatile static VncDesktopService instance;
    private String logTag = VncDesktopService.class.getName();

    private UserService userService = UserService.getInstance();

    private final static String CACHE_KEY = "OFFLINE_VNC_DESKTOP_DATA_LIST";

    /**
     * Store for the offline copy; only list() writes to it and only clearCache() empties it.
     */
    private KeyValueDao cacheDao = KeyValueDao.getDao("vnc_desktop");

    /**
     * Double-checked locking: the unlocked check skips synchronisation once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static VncDesktopService getInstance() {
        if (instance == null) {
            synchronized (VncDesktopService.class) {
                if (instance == null) instance = new VncDesktopService();
            }
        }
        return instance;
    }


    /**
     * Posts the new desktop's name, address, port and password; on success the cache is cleared
     * before the caller's callback runs, so code in the callback already sees the cleared store.
     */
    public void addVncDesktop(VncDesktop vnc, BizIgnoreResultListener bizResultListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/vnc/add")
                .param("token", userService.getCurrentUserToken())
                .param("name", vnc.getName())
                .param("ip", vnc.getIp())
                .param("port", vnc.getPort())
                .param("password", vnc.getPassword())
                .success(jo -> {
                    clearCache();
                    bizResultListener.callback();
                })
                .fail(response -> bizFailListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Sends the same fields as addVncDesktop plus vnc_id to pick the row; here the caller's
     * callback runs before clearCache(), so a getCachedList() made inside the callback still reads
     * the old stored list.
     */
    public void updateVncDesktop(VncDesktop vnc, BizIgnoreResultListener bizResultListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/vnc/edit")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", vnc.getId())
                .param("name", vnc.getName())
                .param("ip", vnc.getIp())
                .param("port", vnc.getPort())
                .param("password", vnc.getPassword())
                .success(rawData -> {
                    bizResultListener.callback();
                    clearCache();
                })
                .fail(response -> bizFailListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Deletes one desktop by id with a GET request; like updateVncDesktop it notifies the caller
     * first and clears the cache afterwards.
     */
    public void delete(String vncId, BizIgnoreResultListener bizResultListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/vnc/delete")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", vncId)
                .success(rawData -> {
                    bizResultListener.callback();
                    clearCache();
                })
                .fail(response -> bizFailListener.callback(response.code(), response.message()))
                .get();
    }


    /**
     * Fetches one desktop and copies each field from the reply's data object; when the reply has
     * no data object, neither the listener nor fail is called.
     */
    public void getVncDesktop(String vncId, GetVncListener listener, BizFailListener fail) {
        ChatServerRequest.build()
                .url("/business/user/vnc/get")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", vncId)
                .success(rawData -> {
                    JSONObject data = rawData.optJSONObject("data");
                    if(data != null){
                        VncDesktop desktop = new VncDesktop();
                        // The id is read as an int and turned into text, so a missing id becomes
                        // "0".
                        desktop.setId(String.valueOf(data.optInt("id")));
                        desktop.setName(data.optString("name"));
                        desktop.setIp(data.optString("ip"));
                        desktop.setPort(data.optInt("port"));
                        desktop.setPassword(data.optString("password"));
                        desktop.setSrcId(data.optInt("src_id"));
                        desktop.setShareStatus(data.optInt("share_status", 0));
                        desktop.setValidFrom(data.optLong("valid_from"));
                        desktop.setValidUntil(data.optLong("valid_until"));
                        desktop.setAllowShare(data.optBoolean("allow_share"));
                        desktop.setShare(data.optBoolean("share"));
                        // The owner fields are set only when a from object is present; otherwise
                        // they keep whatever a new VncDesktop starts with.
                        JSONObject from = data.optJSONObject("from");
                        if(from != null){
                            desktop.setFromMobile(from.optString("mobile"));
                            desktop.setFromNickName(from.optString("nickname"));
                        }
                        desktop.setRemark(data.optString("remark"));
                        desktop.setEditable(data.optBoolean("editable"));
                        listener.callback(desktop);
                    }
                })
                .fail(response -> fail.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Same endpoint as list() with allow_share=true; the result is parsed but not cached, so it
     * never replaces the offline copy. A reply without a data array is logged and reported as an
     * empty list through the listener rather than through fail.
     */
    public void getShareList(ListListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/list")
                .param("token", token)
                .param("allow_share", true)
                .success(result -> {
                    try {
                        JSONArray data = result.getJSONArray("data");
                        listener.callback(getDesktopList(data));
                    } catch (Exception e) {
                        Log.e(logTag, "error when getting list from server. ", e);
                        listener.callback(Collections.emptyList());
                    }
                })
                .fail(response -> fail.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Loads the user's full desktop list. The raw array is saved before parsing, so the stored
     * copy is exactly what the server sent and getCachedList() later parses it the same way.
     */
    public void list(ListListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/list")
                .param("token", token)
                .success(result -> {
                    try {
                        JSONArray data = result.getJSONArray("data");
                        cacheDao.save(CACHE_KEY, data.toString());
                        listener.callback(getDesktopList(data));
                    } catch (Exception e) {
                        Log.e(logTag, "error when getting list from server. ", e);
                        listener.callback(Collections.emptyList());
                    }
                })
                .fail(response -> fail.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Rebuilds the list from the string that list() saved; with nothing stored, or text that is
     * not a JSON array, it returns an empty immutable list instead of throwing.
     */
    public List<VncDesktop> getCachedList() {
        if (cacheDao.has(CACHE_KEY)) {
            try {
                String data = cacheDao.get(CACHE_KEY);
                JSONArray array = new JSONArray(data);
                return getDesktopList(array);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Turns each array element into a VncDesktop. Errors are handled per element: if an element is
     * not an object or lacks src_id (read with getInt, which throws), that entry is skipped and
     * the rest still load, so the result can be shorter than the input. Other fields use opt
     * getters and fall back to empty text, 0 or false.
     */
    public List<VncDesktop> getDesktopList(JSONArray data) {
        List<VncDesktop> list = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            VncDesktop desktop = new VncDesktop();
            try {
                JSONObject jo = data.getJSONObject(i);
                // optLong plus string concatenation, so id 42 becomes "42" and a missing id
                // becomes "0".
                desktop.setId("" + jo.optLong("id"));
                desktop.setName(jo.optString("name"));
                desktop.setIp(jo.optString("ip"));
                desktop.setPort(jo.optInt("port"));
                desktop.setPassword(jo.optString("password"));
                desktop.setSrcId(jo.getInt("src_id"));
                desktop.setShareStatus(jo.optInt("share_status", 0));
                desktop.setValidFrom(jo.optLong("valid_from"));
                desktop.setValidUntil(jo.optLong("valid_until"));
                desktop.setRemark(jo.optString("remark"));
                desktop.setAllowShare(jo.optBoolean("allow_share"));
                // The owner's mobile and nickname are stored twice: in the flat fields and in a
                // Desktop.From object set on the desktop.
                JSONObject from = jo.optJSONObject("from");
                if (from != null) {
                    desktop.setFromMobile(from.optString("mobile"));
                    desktop.setFromNickName(from.optString("nickname"));
                    Desktop.From desktopfrom=new Desktop.From();
                    desktopfrom.mobile=from.optString("mobile");
                    desktopfrom.nickname=from.optString("nickname");
                    desktop.setFrom(desktopfrom);
                }
                desktop.setEditable(jo.optBoolean("editable"));
                list.add(desktop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Short form for callers that only need the QR content: no QR lifetime is sent and no uuid
     * listener is passed.
     */
    public void refreshQRCode(String vncId, long validUntil, String remark, boolean allowShare, QRCodeListener qrCodeListener, BizFailListener bizFailListener) {
        refreshQRCode(vncId, validUntil, null, remark, allowShare, qrCodeListener, null, bizFailListener);
    }

    /**
     * Asks the server for share data of one desktop; a null remark is sent as empty text. From the
     * reply, the top-level data string goes to qrCodeListener, and uuid with valid_until to
     * getShareDeskDataListener, each only when that listener is non-null.
     */
    public void refreshQRCode(String vncId, long validUntil, Integer qrExpire, String remark, boolean allowShare, QRCodeListener qrCodeListener, GetShareDeskDataListener getShareDeskDataListener, BizFailListener bizFailListener) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/vnc/share/getfrom")
                .param("token", token)
                .param("vnc_id", vncId)
                .param("allow_share", allowShare)
                .param("remark", remark == null ? "" : remark);
        // The expire timestamp is sent only when resharing is not allowed, and qr_expire only when
        // the caller gives one.
        if (!allowShare) {
            requestWrapper.param("expire", validUntil);
        }
        if(qrExpire != null) {
            requestWrapper.param("qr_expire", qrExpire);
        }
        requestWrapper.success(data -> {
            if (qrCodeListener != null) {
                qrCodeListener.callback(data.optString("data"));
            }
            if (getShareDeskDataListener != null) {
                getShareDeskDataListener.callBack(data.optString("uuid"), data.optLong("valid_until"));
            }
        })
                .fail(response -> bizFailListener.callback(response.code(), response.message()))
                .get();
    }


    /**
     * Accepts a share identified by uuid, then clears the cache after the caller's callback.
     */
    public void addShareDesktop(String uuid, BizIgnoreResultListener listener, BizFailListener fail) {
        String token = UserService.getInstance().getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/share/addfrom")
                .param("token", token)
                .param("uuid", uuid)
                .success(data -> {
                    listener.callback();
                    clearCache();
                })
                .fail(response -> fail.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Previews a share by uuid. Unlike getVncDesktop, fields are read from the top level of the
     * reply, the id comes from vnc_id as text and the name from vnc_name; fields absent from this
     * mapping, such as ip and port, are left unset.
     */
    public void getShareDesktop(String uuid, GetVncListener listener, BizFailListener fail) {
        String token = UserService.getInstance().getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/share/showfrom")
                .param("token", token)
                .param("uuid", uuid)
                .success(data -> {
                    VncDesktop desktop = new VncDesktop();
                    desktop.setFromMobile(data.optString("mobile"));
                    desktop.setId(data.optString("vnc_id"));
                    desktop.setValidFrom(data.optLong("valid_from"));
                    desktop.setValidUntil(data.optLong("valid_until"));
                    desktop.setRemark(data.optString("remark"));
                    desktop.setAllowShare(data.optBoolean("allow_share"));
                    desktop.setName(data.optString("vnc_name"));
                    desktop.setFromNickName(data.optString("nickname"));
                    listener.callback(desktop);
                })
                .fail(response -> fail.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Sends a share of desktopId to the given mobile number with the expiry, the resharing flag
     * and the note as remark; nothing is cached or cleared.
     */
    public void sendSharingDesktopToMobile(String desktopId, String userMobile, long validUntil, String noteNickName, boolean allowShare, String uuid, BizIgnoreResultListener bizDataListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/vnc/share/sendfrom")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", desktopId)
                .param("mobile", userMobile)
                .param("allow_share", allowShare)
                .param("expire", validUntil)
                .param("remark", noteNickName)
                .success(data -> bizDataListener.callback())
                .fail(response -> bizFailListener.callback(response.code(), response.message()))
                .get();
    }


    /**
     * Lists whom a desktop has been shared with. Each SharedCloudAccount gets the queried
     * desktopId as fromId and the reply's vnc_id as its own id. Any parse error drops the whole
     * result and passes an empty list to the listener, unlike getDesktopList, which skips only the
     * bad element.
     */
    public void listSharedDesktops(String desktopId, ListSharedCloudAccountListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/share/getto")
                .param("token", token)
                .param("vnc_id", desktopId)
                .success(result -> {
                    try {
                        JSONArray data = result.getJSONArray("data");
                        List<SharedCloudAccount> list = new ArrayList<>(data.length());
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jo = data.getJSONObject(i);
                            SharedCloudAccount vnc = new SharedCloudAccount();
                            vnc.setFromId(desktopId);
                            vnc.setId("" + jo.optInt("vnc_id"));
                            vnc.setMobile(jo.optString("mobile"));
                            vnc.setValidFrom(jo.optLong("valid_from"));
                            vnc.setValidUntil(jo.optLong("valid_until"));
                            vnc.setNickName(jo.optString("nickname"));
                            list.add(vnc);
                        }
                        listener.callback(list);
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting data from result. ", e);
                        listener.callback(Collections.emptyList());
                    }
                })
                .fail(response -> fail.callback(response.code(), response.message()))
                .get();
    }


    /**
     * Joins the ids with commas, e.g. ["3", "7", "9"] gives "3,7,9", and sends them in one
     * request; a null or empty list sends nothing and calls neither listener. A comma is added
     * only once the string is non-empty, so a leading empty id disappears: ["", "7"] gives "7".
     */
    public void deleteSharedDesktops(List<String> connectedIdList, BizIgnoreResultListener bizDataListener, BizFailListener bizFailListener) {
        if (connectedIdList != null && !connectedIdList.isEmpty()) {
            String idStrings = "";
            for (String id : connectedIdList) {
                if (!TextUtils.isEmpty(idStrings)) idStrings += ",";
                idStrings += id;
            }
            LogUtils.v("desktop", idStrings);
            String token = userService.getCurrentUserToken();
            ChatServerRequest.build()
                    .url("/business/user/vnc/share/deleteto")
                    .param("token", token)
                    .param("vnc_ids", idStrings)
                    .success(data -> bizDataListener.callback())
                    .fail(response -> bizFailListener.callback(response.code(), response.message()))
                    .get();
        }
    }

    /**
     * Batch delete of desktops: ids are joined as in deleteSharedDesktops but posted with a JSON
     * content type, and the cache is cleared before the caller is told. Null or empty input
     * returns without a request or any callback.
     */
    public void deleteVncDesktops(List<String> desktopIds, BizIgnoreResultListener bizDataListener, BizFailListener bizFailListener) {
        if (desktopIds != null && !desktopIds.isEmpty()) {
            String idStrings = "";
            for (String id : desktopIds) {
                if (!TextUtils.isEmpty(idStrings)) idStrings += ",";
                idStrings += id;
            }
            LogUtils.v("desktop", idStrings);
            String token = userService.getCurrentUserToken();
            ChatServerRequest.build()
                    .url("/business/user/vnc/batchDel")
                    .contentType(JsonRestRequest.JSON_TYPE)
                    .param("token", token)
                    .param("vnc_ids", idStrings)
                    .success(data -> {
                        clearCache();
                        bizDataListener.callback();
                    })
                    .fail(response -> bizFailListener.callback(response.code(), response.message()))
                    .post();
        }
    }

    public interface ListListener {
        void callback(List<VncDesktop> list);
    }

    public interface GetVncListener{
        void callback(VncDesktop desktop);
    }

    /**
     * Calls clear() on the whole vnc_desktop store rather than removing only CACHE_KEY.
     */
    public void clearCache(){
        cacheDao.clear();
    }

    public interface GetShareDeskDataListener {
        /**
         * len receives the valid_until value read from the share reply.
         */
        void callBack(String uuid, Long len);
    }


    /**
     * Posts the new order as vnc_ids taken from s; this is the only request here that sets
     * successOnMainThread and failOnMainThread to true, and it leaves the cache untouched.
     */
    public void sortVnc(String s, BizIgnoreResultListener bizResultListener, BizFailListener bizFailListener){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/sort")
                .param("token", token)
                .param("vnc_ids", s)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(data -> {
                    bizResultListener.callback();
                })
                .fail(response -> bizFailListener.callback(response.code(), response.message()))
                .post();
    }
}
