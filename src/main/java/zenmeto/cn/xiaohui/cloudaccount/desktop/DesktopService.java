/*
 * Wraps the chat server's desktop endpoints in callback methods. Each public call reads the
 * current user token, builds a ChatServerRequest with its parameters and routes the outcome to one
 * of two private handlers. The success handler parses the JSON into Desktop or related objects and
 * calls the caller's listener. The fail handler forwards the response code and message to a
 * BizFailListener. A single shared instance holds a key-value dao named "desktop" that keeps the
 * last full list as raw JSON text: list() fills it, getCachedList() reads it back through the same
 * parser, and the add, edit, delete, batch delete and share-add success handlers clear it. Several
 * list calls read a user name and domain that must first be set through setUserNameAndDomain, and
 * every listener and fail argument may be null, in which case that outcome is dropped.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained only through getInstance(), because the constructor is private, so all callers share
 * one token source, one cache dao and one userName/domain pair.
 */
public class DesktopService {


    /**
     * Receives one parsed Desktop. parseDesktop passes null when the response has no data object,
     * and addShareDesktop passes a Desktop that carries only its desktop_id.
     */
    public interface GetListener {
        void callback(Desktop desktop);
    }

    /**
     * Key under which list() stores the server's data array as JSON text, so getCachedList can
     * rebuild the list when the device is offline.
     */
    private static final String cacheKey = "OFFLINE_DESKTOP_DATA_LIST";
    private UserService userService;
    /**
     * userName and domain stay null until setUserNameAndDomain runs; the filtered list calls then
     * send whatever values they hold at the time of the call.
     */
    private String userName;
    private String domain;
    private KeyValueDao keyValueDao;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed service rather than a partly initialised one.
     */
    private static volatile DesktopService instance;

    /**
     * Checks once without the lock for the common case, then again inside it, so two threads
     * racing on first use still create only one instance.
     */
    public static DesktopService getInstance() {
        if (instance == null) {
            synchronized (DesktopService.class) {
                if (instance == null) {
                    instance = new DesktopService();
                }
            }
        }
        return instance;
    }


    /**
     * Resolves the user service and the "desktop" dao once; every later request reuses them
     * instead of looking them up again.
     */
    private DesktopService() {
        this.userService = UserService.getInstance();
        this.keyValueDao = KeyValueDao.getDao("desktop");
    }


    /**
     * Serves the cache when it holds at least one desktop and otherwise falls through to list(),
     * which may go to the network. A missing cache and an empty one are treated alike here,
     * because getCachedList returns an empty list for both. fail can therefore only be called
     * through list().
     */
    public void listPreferCached(ListListener listener, BizFailListener fail) {
        List<Desktop> cached = getCachedList();
        if (cached != null && !cached.isEmpty()) {
            if (listener != null) {
                listener.callback(cached);
            }
        } else {
            list(listener, fail);
        }
    }


    /**
     * Without a connection it answers from the cache, which may be an empty list, and never calls
     * fail. Online it fetches the list with no username, domain or editable filters, unlike
     * listWithoutShared and listWithoutAllowShared.
     */
    public void list(final ListListener listener, BizFailListener fail) {

        if (!XiaohuiApp.getApp().isConnected()) {
            List<Desktop> cached = getCachedList();
            if (listener != null) {
                listener.callback(cached);
            }
            return;
        }

        String token = userService.getCurrentUserToken();

        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop/list")
                .param("token", token)
                .success(response -> onListResponse(listener, response))
                .fail(response -> onListFail(fail, response));
        requestWrapper.get();

    }


    /**
     * Parses before saving. If getJSONArray or getDesktopList throws, nothing is written, the
     * previous cache survives, and the listener gets an empty list instead of fail being called.
     */
    private void onListResponse(ListListener listener, JsonRestResponse response) {
        try {
            JSONArray dataArray = response.getJSONArray("data");
            List<Desktop> dataList = getDesktopList(dataArray);
            // Stores the raw array rather than the parsed objects, so getCachedList must run the
            // same getDesktopList parse when reading it back.
            keyValueDao.save(cacheKey, dataArray.toString());
            if (listener != null) {
                listener.callback(dataList);
            }
        } catch (Exception e) {
            // A parse error is logged and answered with an empty list, so the caller's listener
            // still runs. fail is left for failures reported by the request itself.
            Log.e("desktop", "error when getting list from server. ", e);
            if (listener != null) {
                listener.callback(Collections.emptyList());
            }
        }
    }

    /**
     * A failed request reaches the caller as code and message only. Every fail handler below
     * follows this same pattern.
     */
    private static void onListFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }


    /**
     * Sends the id under the key desktopId, while getDesktop and delete send it as desktop_id.
     */
    public void shutdown(String desktopId, BizIgnoreResultListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();

        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop/shutdown")
                .param("token", token)
                .param("desktopId", desktopId)
                .success(response -> onShutdownResponse(listener, fail, response))
                .fail(response -> onShutdownFail(fail, response));
        requestWrapper.get();
    }


    /**
     * The success lambda does not settle the outcome by itself. This handler also checks
     * response.isSuccess() and sends a false result to fail with its code and message, so a
     * shutdown refused in a normal reply still reaches fail.
     */
    private static void onShutdownResponse(BizIgnoreResultListener listener, BizFailListener fail, JsonRestResponse response) {
        if (response.isSuccess()) {
            if (listener != null) {
                listener.callback();
            }
        } else {
            if (fail != null) {
                fail.callback(response.code(), response.message());
            }
        }
    }

    private static void onShutdownFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }


    public interface CountListener {
        void callback(int count);
    }

    /**
     * Counts through listWithoutShared with no types filter, so it also depends on
     * setUserNameAndDomain and sends editable=true. A parse failure there yields an empty list and
     * so a count of 0.
     */
    public void countMyDesktop(final CountListener listener, BizFailListener fail) {
        this.listWithoutShared(null, list -> notifyCount(listener, list), fail);
    }

    /**
     * Takes a raw List because it only needs the size of whatever list listWithoutShared produced.
     */
    private static void notifyCount(CountListener listener, List list) {
        if (listener != null) {
            listener.callback(list.size());
        }
    }

    /**
     * Fetches one desktop by id, including connection, VPN and sharer details. The id is sent
     * under desktop_id.
     */
    public void getDesktop(String desktopId, final GetListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop/get")
                .param("token", token)
                .param("desktop_id", desktopId)
                .success(response -> parseDesktop(listener, response))
                .fail(response -> onGetFail(fail, response));
        requestWrapper.get();
    }

    /**
     * Maps the data object field by field. A response without a data object still calls the
     * listener, but with null, so callers must check for it. Keys missing from data fall back to
     * the org.json defaults of 0, "" or false.
     */
    private static void parseDesktop(GetListener listener, JsonRestResponse response) {
        Desktop desktop = null;
        // the response carries desktop and VPN passwords, so its body is not logged
        LogUtils.v("desktop", "get desktop response received");
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            desktop = new Desktop();
            // id is read as an int here but as a long in getDesktopList. Either way a missing id
            // becomes the string "0", for example, and 12 becomes "12".
            desktop.setId(String.valueOf(data.optInt("id")));
            desktop.setName(data.optString("name"));
            desktop.setIp(data.optString("ip"));
            desktop.setPort(data.optInt("port"));
            desktop.setDomain(data.optString("domain"));
            desktop.setUserName(data.optString("username"));
            desktop.setPassword(data.optString("password"));
            desktop.setSrcId(data.optInt("src_id"));
            desktop.setProperty(data.optInt("property"));
            data.optBoolean("editable");
            boolean shared = data.optBoolean("share");
            desktop.setCanShareMeeting(data.optBoolean("can_share_meeting"));
            desktop.setDeviceMode(data.optInt("device_mode"));
            desktop.setDeviceName(data.optString("device_name"));
            desktop.setOrigSrcId(data.optInt("orig_src_id"));
            desktop.setLinkStatus(data.optInt("link_status"));
            // The VPN fields stay unset when the vpn object is absent, rather than being filled
            // with empty defaults.
            JSONObject vpnJson = data.optJSONObject("vpn");
            if (vpnJson != null) {
                desktop.setVpnIp(vpnJson.optString("vpn_ip"));
                desktop.setVpnPort(vpnJson.optInt("vpn_port"));
                desktop.setVpnType(vpnJson.optInt("vpn_type"));
                desktop.setVpnHub(vpnJson.optString("vpn_hub"));
                desktop.setVpnAccount(vpnJson.optString("vpn_account"));
                desktop.setVpnPassword(vpnJson.optString("vpn_password"));
            }
            // The boolean share flag is turned into a status: true gives 2, and false or a missing
            // key gives 1. getDesktopList instead copies share_status and defaults it to 0, so a
            // Desktop from a list can carry 0 while one from here never does.
            if (shared) {
                desktop.setShareStatus(2);
            } else {
                desktop.setShareStatus(1);
            }
            // serial_code is stored through setSerial_id, the same mapping used by getDesktopList
            // and getShareDesktop.
            desktop.setSerial_id(data.optString("serial_code"));
            desktop.setValidFrom(data.optLong("valid_from"));
            desktop.setValidUntil(data.optLong("valid_until"));
            desktop.setType(data.optInt("type"));
            desktop.setPermission(data.optString("privilege"));
            desktop.setP2p_id(data.optString("p2p_id"));
            desktop.setAllowShare(data.optBoolean("allow_share"));
            // sub_privilege is stored as the second-verify setting, here and in both other parsers
            // that read it.
            desktop.setNeedSecondVerify(data.optInt("sub_privilege"));

            // The sharer details are optional; when from is absent, the mobile, nickname and IM
            // user fields stay unset.
            JSONObject fromObj = data.optJSONObject("from");
            if (fromObj != null) {
                desktop.setFromMobile(fromObj.optString("mobile"));
                desktop.setFromNickName(fromObj.optString("nickname"));
                desktop.setFromImUser(fromObj.optString("im_username"));
            }
            desktop.setRemark(data.optString("remark"));

            // These two values are assigned to fields directly rather than through setters,
            // matching getDesktopList.
            desktop.scanKey = data.optString("powerdude_scan_key");
            desktop.xzRemark = data.optString("powerdude_remark");

            desktop.setMessage_privilege(data.optString("message_privilege"));
            desktop.setOrig_id(data.optInt("orig_id"));

        }
        if (listener != null) {
            listener.callback(desktop);
        }
    }

    private static void onGetFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * These values are read by listWithoutShared and listWithoutAllowShared, and userName also by
     * listDesktopsWithGroups. list() does not use them. Set them before calling those methods.
     */
    public void setUserNameAndDomain(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    /**
     * types is optional: null or blank leaves that parameter out of the request. The call always
     * sends editable=true along with the stored userName and domain, which are null until
     * setUserNameAndDomain has run.
     */
    public void listWithoutShared(String types, final ListListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop/list")
                .param("token", token)
                .param("username", userName)
                .param("domain", domain)
                .param("editable", true);
        if (StringUtils.isNotBlank(types)) {
            requestWrapper.param("types", types);
        }
        requestWrapper.success(response -> onListWithoutSharedResponse(listener, response))
                .fail(response -> onListWithoutSharedFail(fail, response))
                .get();
    }


    /**
     * Unlike onListResponse, it does not write the cache, so a filtered result never replaces the
     * stored unfiltered list.
     */
    private void onListWithoutSharedResponse(ListListener listener, JsonRestResponse response) {
            try {
                JSONArray dataArray = response.getJSONArray("data");
                List<Desktop> dataList = getDesktopList(dataArray);
                if (listener != null) {
                    listener.callback(dataList);
                }
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                if (listener != null) {
                    listener.callback(Collections.emptyList());
                }
            }
    }

    private static void onListWithoutSharedFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }


    /**
     * Either list may be null; see onDesktopAndGroupResponse for when that happens.
     */
    public interface GetDesktopAndGroupListListener {
        void callback(List<Desktop> desktopList, List<DesktopWithGroupInfo> groupInfoList);
    }

    /**
     * Sends only the stored userName, not domain, to a different endpoint than the other list
     * calls.
     */
    public void listDesktopsWithGroups(final GetDesktopAndGroupListListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/file/listdesktop")
                .param("token", token)
                .param("username", userName)
                .success(response -> onDesktopAndGroupResponse(listener, response))
                .fail(response -> onDesktopAndGroupFail(fail, response)).get();
    }

    /**
     * Whenever optJSONArray returns null for data or groupData, that list is passed on as null. A
     * parse exception instead yields two empty lists. Callers must therefore handle both null and
     * empty for each list.
     */
    private void onDesktopAndGroupResponse(GetDesktopAndGroupListListener listener, JsonRestResponse response) {
            try {
                JSONArray dataArray = response.optJSONArray("data");
                JSONArray groupDataArray = response.optJSONArray("groupData");

                List<Desktop> desktopList = dataArray == null ? null : getDesktopList(dataArray);
                List<DesktopWithGroupInfo> groupInfoList = groupDataArray == null ? null : parseGroupInfoList(groupDataArray);
                if (listener != null) {
                    listener.callback(desktopList, groupInfoList);
                }
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                if (listener != null) {
                    listener.callback(Collections.emptyList(), Collections.emptyList());
                }
            }
    }

    private static void onDesktopAndGroupFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Same field-by-field mapping as getDesktopList, but over the smaller set of keys the group
     * list carries, plus catalog, editable and group_name. getJSONObject throws if an entry is not
     * an object, which sends the caller to the empty-lists branch.
     */
    private List<DesktopWithGroupInfo> parseGroupInfoList(JSONArray groupDataArray) throws JSONException {
        List<DesktopWithGroupInfo> groupInfoList = new ArrayList<>(groupDataArray.length());
        for (int i = 0; i < groupDataArray.length(); i++) {
            JSONObject desktopObj = groupDataArray.getJSONObject(i);
            DesktopWithGroupInfo desktop = new DesktopWithGroupInfo();
            // The long id becomes a string, so 42 gives "42" and a missing id gives "0".
            desktop.setId("" + desktopObj.optLong("id"));
            desktop.setName(desktopObj.optString("name"));
            desktop.setType(desktopObj.optInt("type"));
            desktop.setIp(desktopObj.optString("ip"));
            desktop.setPort(desktopObj.optInt("port"));
            desktop.setDomain(desktopObj.optString("domain"));
            desktop.setProperty(desktopObj.optInt("property"));
            desktop.setOrigSrcId(desktopObj.optInt("orig_src_id"));
            desktop.setUserName(desktopObj.optString("username"));
            desktop.setPassword(desktopObj.optString("password"));
            desktop.setAllowShare(desktopObj.optBoolean("allow_share"));
            desktop.setPermission(desktopObj.optString("privilege"));
            desktop.setCatalog(desktopObj.optInt("catalog"));
            desktop.setEditable(desktopObj.optBoolean("editable"));
            desktop.setGroupName(desktopObj.optString("group_name"));
            groupInfoList.add(desktop);
        }
        return groupInfoList;
    }

    /**
     * Hits the same endpoint as list() but filters by userName, domain and allow_share=true. The
     * results are not cached.
     */
    public void listWithoutAllowShared(final ListListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/list")
                .param("token", token)
                .param("username", userName)
                .param("domain", domain)
                .param("allow_share", true)
                .success(response -> onAllowShareListResponse(listener, response))
                .fail(response -> onAllowShareListFail(fail, response))
                .get();
    }


    private void onAllowShareListResponse(ListListener listener, JsonRestResponse response) {
            try {
                JSONArray dataArray = response.getJSONArray("data");
                List<Desktop> dataList = getDesktopList(dataArray);
                if (listener != null) {
                    listener.callback(dataList);
                }
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                if (listener != null) {
                    listener.callback(Collections.emptyList());
                }
            }
    }

    private static void onAllowShareListFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    public interface CloudyDeviceListener {
        void callback(CloudyDesktopDeviceData deviceData);
    }

    /**
     * data is passed through unchanged. The reply carries the device fields as a JSON string under
     * data, which parseDeviceData decodes.
     */
    public void getCloudyDesktopQrCodeData(String data, final CloudyDeviceListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/encrypt/showdevice")
                .param("token", token)
                .param("data", data)
                .success(response -> onCloudyDeviceResponse(listener, response))
                .fail(response -> onCloudyDeviceFail(fail, response))
                .get();
    }

    /**
     * A parse error gives the listener null rather than calling fail, so callers must check for
     * null.
     */
    private void onCloudyDeviceResponse(CloudyDeviceListener listener, JsonRestResponse response) {
            try {
                String data = response.optString("data");
                CloudyDesktopDeviceData deviceData = parseDeviceData(data);
                if (listener != null) {
                    listener.callback(deviceData);
                }
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                if (listener != null) {
                    listener.callback(null);
                }
            }
    }

    private static void onCloudyDeviceFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    public interface VerifyCodeListener {
        void callback(VerifyCodeData verifyCodeData);
    }

    /**
     * deviceId is sent as outer_id, the same key addCloudyDesktopQrCodeDevice uses for the device
     * id.
     */
    public void getVerifyCode(String deviceId, VerifyCodeListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/quitdevice")
                .param("token", token)
                .param("outer_id", deviceId)
                .success(response -> onVerifyCodeResponse(listener, response))
                .fail(response -> onVerifyCodeFail(fail, response))
                .get();
    }

    /**
     * Reads passcode and expire from the top level of the response, not from a data object. expire
     * is stored through setPeriodSec, and an exception gives the listener null.
     */
    private static void onVerifyCodeResponse(VerifyCodeListener listener, JsonRestResponse response) {
            try {
                String data = response.optString("passcode");
                int expireIn = response.optInt("expire");

                VerifyCodeData verifyCodeData = new VerifyCodeData();
                verifyCodeData.setVerifyCode(data);
                verifyCodeData.setPeriodSec(expireIn);

                if (listener != null) {
                    listener.callback(verifyCodeData);
                }
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                if (listener != null) {
                    listener.callback(null);
                }
            }
    }

    private static void onVerifyCodeFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    public interface CloudyDesktopIdListener {
        void callback(long desktopId);
    }

    /**
     * Forwards every field that parseDeviceData fills, with the device id under outer_id.
     * deviceData must not be null, because its getters run while the request is being built.
     */
    public void addCloudyDesktopQrCodeDevice(CloudyDesktopDeviceData deviceData, CloudyDesktopIdListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/adddevice")
                .param("token", token)
                .param("outer_id", deviceData.getId())
                .param("name", deviceData.getName())
                .param("ip", deviceData.getIp())
                .param("port", deviceData.getPort())
                .param("username", deviceData.getUserName())
                .param("password", deviceData.getPassword())
                .param("type", deviceData.getType())
                .param("mode", deviceData.getMode())
                .success(response -> onDeviceAddResponse(listener, response))
                .fail(response -> onDeviceAddFail(fail, response))
                .get();
    }

    /**
     * The listener receives -1 when reading desktop_id throws, so -1 stands for no id rather than
     * a real desktop.
     */
    private static void onDeviceAddResponse(CloudyDesktopIdListener listener, JsonRestResponse response) {
            try {
                long id = response.getLong("desktop_id");
                if (listener != null) {
                    listener.callback(id);
                }
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                if (listener != null) {
                    listener.callback(-1L);
                }
            }
    }

    private static void onDeviceAddFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }


    /**
     * Never returns null. A missing key and stored text that fails to parse both give
     * Collections.emptyList(), which is immutable, so callers cannot add to the result.
     */
    public List<Desktop> getCachedList() {
        if (keyValueDao.has(cacheKey)) {
            try {
                String dataString = keyValueDao.get(cacheKey);
                JSONArray dataArray = new JSONArray(dataString);
                List<Desktop> dataList = getDesktopList(dataArray);
                return dataList;
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Clears the whole dao obtained for "desktop", not only cacheKey. The success handlers of
     * calls that change desktops call it so the next listPreferCached goes back to the server.
     */
    public void clearCache() {
        keyValueDao.clear();
    }

    /**
     * The device payload uses the short keys p, m, t and u for password, mode, type and user name,
     * while id, ip, name and port are spelled out.
     */
    private CloudyDesktopDeviceData parseDeviceData(String data) throws JSONException {
        JSONObject deviceDataObject = JSONConstructor.builder(data).build();
        CloudyDesktopDeviceData deviceData = new CloudyDesktopDeviceData();
        deviceData.setId(deviceDataObject.optString("id"));
        deviceData.setIp(deviceDataObject.optString("ip"));
        deviceData.setName(deviceDataObject.optString("name"));
        deviceData.setPort(deviceDataObject.optInt("port"));
        deviceData.setPassword(deviceDataObject.optString("p"));
        deviceData.setMode(deviceDataObject.optInt("m"));
        deviceData.setType(deviceDataObject.optInt("t"));
        deviceData.setUserName(deviceDataObject.optString("u"));
        return deviceData;
    }


    /**
     * Shared parser for list responses and for the cache, producing one Desktop per array entry in
     * array order. It throws JSONException when an entry is not an object, and its callers turn
     * that into an empty list.
     */
    @NonNull
    public List<Desktop> getDesktopList(JSONArray dataArray) throws JSONException {
        List<Desktop> dataList = new ArrayList<>(dataArray.length());
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject desktopObj = dataArray.getJSONObject(i);
            Desktop desktop = new Desktop();
            desktop.setId("" + desktopObj.optLong("id"));
            desktop.setName(desktopObj.optString("name"));
            desktop.setType(desktopObj.optInt("type"));
            desktop.setIp(desktopObj.optString("ip"));
            desktop.setPort(desktopObj.optInt("port"));
            desktop.setDomain(desktopObj.optString("domain"));
            desktop.setUserName(desktopObj.optString("username"));
            desktop.setPassword(desktopObj.optString("password"));
            desktop.setSrcId(desktopObj.optInt("src_id"));
            desktop.setProperty(desktopObj.optInt("property"));
            desktop.setOrigSrcId(desktopObj.optInt("orig_src_id"));
            // share_status defaults to 0 here when absent, a value parseDesktop never produces.
            desktop.setShareStatus(desktopObj.optInt("share_status", 0));
            desktop.setValidFrom(desktopObj.optLong("valid_from"));
            desktop.setValidUntil(desktopObj.optLong("valid_until"));
            desktop.setRemark(desktopObj.optString("remark"));

            desktop.setP2p_id(desktopObj.optString("p2p_id"));
            desktop.setAllowShare(desktopObj.optBoolean("allow_share"));
            desktop.setPermission(desktopObj.optString("privilege"));
            desktop.setNeedSecondVerify(desktopObj.optInt("sub_privilege"));
            desktop.setCatalog(desktopObj.optInt("catalog"));
            desktop.setSerial_id(desktopObj.optString("serial_code"));
            desktop.setCanShareMeeting(desktopObj.optBoolean("can_share_meeting"));
            desktop.setDeviceMode(desktopObj.optInt("device_mode"));
            desktop.setDeviceName(desktopObj.optString("device_name"));
            desktop.setLinkStatus(desktopObj.optInt("link_status"));

            // The vpn and from sub-objects are optional; their fields stay unset when the objects
            // are absent.
            JSONObject vpnJson = desktopObj.optJSONObject("vpn");
            if (vpnJson != null) {
                desktop.setVpnIp(vpnJson.optString("vpn_ip"));
                desktop.setVpnPort(vpnJson.optInt("vpn_port"));
                desktop.setVpnType(vpnJson.optInt("vpn_type"));
                desktop.setVpnHub(vpnJson.optString("vpn_hub"));
                desktop.setVpnAccount(vpnJson.optString("vpn_account"));
                desktop.setVpnPassword(vpnJson.optString("vpn_password"));
            }
            JSONObject fromObj = desktopObj.optJSONObject("from");
            if (fromObj != null) {
                desktop.setFromMobile(fromObj.optString("mobile"));
                desktop.setFromNickName(fromObj.optString("nickname"));
                desktop.setFromImUser(fromObj.optString("im_username"));
            }
            desktop.scanKey = desktopObj.optString("powerdude_scan_key");
            desktop.xzRemark = desktopObj.optString("powerdude_remark");
            desktop.setMessage_privilege(desktopObj.optString("message_privilege"));
            desktop.setOrig_id(desktopObj.optInt("orig_id"));
            dataList.add(desktop);
        }
        return dataList;
    }


    /**
     * Posts a new desktop using only the fields listed, so id, VPN and share details on the
     * Desktop are not sent. domain is passed unconditionally here, while update leaves it out when
     * it is null.
     */
    public void save(Desktop desktop, BizIgnoreResultListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        ChatServerRequest.build().url("/business/user/desktop/add")
                .param("token", token)
                .param("name", desktop.getName())
                .param("ip", desktop.getIp())
                .param("port", desktop.getPort())
                .param("domain", desktop.getDomain())
                .param("username", desktop.getUserName())
                .param("password", desktop.getPassword())
                .param("src_id", desktop.getSrcId())
                .param("type", desktop.getType())
                .param("p2p_id", desktop.getP2p_id())
                .param("serial_code", desktop.getSerial_id())
                .success(r -> onSaveResponse(listener, r))
                .fail(r -> onSaveFail(fail, r))
                .post();
    }

    /**
     * Calls the listener before clearing the cache, so a listener that reads getCachedList
     * straight away still sees the old list.
     */
    private void onSaveResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        if (listener != null) {
            listener.callback();
        }
        clearCache();
    }

    private static void onSaveFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Deletes one desktop by id, sent as desktop_id in a GET request.
     */
    public void delete(String desktopId, BizIgnoreResultListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "delete action begin....");
        ChatServerRequest.build().url("/business/user/desktop/delete")
                .param("token", token)
                .param("desktop_id", desktopId)
                .success(r -> onDeleteResponse(listener, r))
                .fail(r -> onDeleteFail(fail, r))
                .get();
    }

    private void onDeleteResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        if (listener != null) {
            listener.callback();
        }
        clearCache();
    }

    private static void onDeleteFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Edits the name, address, port and credentials of the desktop identified by desktop.getId(),
     * which is sent as desktop_id.
     */
    public void update(Desktop desktop, BizIgnoreResultListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop/edit")
                .param("token", token)
                .param("desktop_id", desktop.getId())
                .param("name", desktop.getName())
                .param("ip", desktop.getIp())
                .param("port", desktop.getPort())
                .param("username", desktop.getUserName())
                .param("password", desktop.getPassword());
        // A null domain is left out of the request instead of being passed as a parameter.
        if (desktop.getDomain() != null) {
            requestWrapper.param("domain", desktop.getDomain());
        }
        requestWrapper.success(r -> onUpdateResponse(listener, r))
                .fail(r -> onUpdateFail(fail, r))
                .post();
    }

    private void onUpdateResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        if (listener != null) {
            listener.callback();
        }
        clearCache();
    }

    private static void onUpdateFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Looks up a share by uuid. This call and the other share and encrypt calls get the token
     * through UserService.getInstance() rather than the stored userService field.
     */
    public void getShareDesktop(String uuid, final GetListener listener, BizFailListener fail) {
        ChatServerRequest.build().url("/business/user/desktop/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(r -> parseShareDesktop(listener, r))
                .fail(r -> onShareDesktopFail(fail, r))
                .get();

    }

    /**
     * Reads fields from the top level of the response rather than from a data object, and always
     * hands the listener a Desktop. The desktop id goes to setDesktop_id, not setId.
     */
    private static void parseShareDesktop(GetListener listener, JsonRestResponse response) {
        Desktop desktop;
        desktop = new Desktop();
        desktop.setFromMobile(response.optString("mobile"));
        desktop.setName(response.optString("desktop_name"));
        desktop.setValidFrom(response.optLong("valid_from"));
        desktop.setValidUntil(response.optLong("valid_until"));
        desktop.setRemark(response.optString("remark"));
        desktop.setAllowShare(response.optBoolean("allow_share"));
        desktop.setPermission(response.optString("privilege"));
        desktop.setDesktop_id(response.optString("desktop_id"));
        desktop.setProperty(response.optInt("property"));
        desktop.setOrigSrcId(response.optInt("orig_src_id"));
        desktop.setNeedSecondVerify(response.optInt("sub_privilege"));
        desktop.setSerial_id(response.optString("serial_code"));
        desktop.setFromNickName(response.optString("nickname"));
        if (listener != null) {
            listener.callback(desktop);
        }
    }

    private static void onShareDesktopFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * 添加到分享桌面
     */
    public void addShareDesktop(String uuid, final GetListener listener, BizFailListener fail) {
        ChatServerRequest.build().url("/business/user/desktop/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(r -> onAddShareResponse(listener, r))
                .fail(r -> onAddShareFail(fail, r))
                .get();
    }

    /**
     * The listener gets only the new desktop_id, wrapped in an otherwise empty Desktop, with ""
     * when the key is absent. The cache is cleared even when listener is null.
     */
    private void onAddShareResponse(GetListener listener, JsonRestResponse response) {
        //解析桌面id，提供出去
        if (listener != null) {
            String id = response.optString("desktop_id", "");
            Desktop d = new Desktop();
            d.setDesktop_id(id);
            listener.callback(d);
        }
        clearCache();
    }

    private static void onAddShareFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * data is forwarded as is. The decoded desktop comes back as a JSON string under data, which
     * parseEncryptDesktop reads.
     */
    public void getEncryptDesktop(String data, final GetListener listener, BizFailListener fail) {
        ChatServerRequest.build().url("/business/user/desktop/encrypt/show")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("data", data)
                .success(r -> parseEncryptDesktop(listener, fail, r))
                .fail(r -> onEncryptFail(fail, r))
                .get();
    }

    /**
     * Unlike most success handlers here, a parse error goes to fail and the listener is not
     * called. The keys differ from the list format: srcid and p2pid have no underscore.
     */
    private static void parseEncryptDesktop(GetListener listener, BizFailListener fail, JsonRestResponse response) {
        JSONObject data;
        try {
            data = new JSONObject(response.optString("data"));
            Desktop desktop = new Desktop();
            desktop.setName(data.optString("name"));
            desktop.setIp(data.optString("ip"));
            desktop.setPort(data.optInt("port"));
            desktop.setDomain(data.optString("domain"));
            desktop.setUserName(data.optString("username"));
            desktop.setPassword(data.optString("password"));
            desktop.setSrcId(data.optInt("srcid"));
            desktop.setType(data.optInt("type"));
            desktop.setP2p_id(data.optString("p2pid"));
            desktop.setProperty(data.optInt("property"));
            desktop.setOrigSrcId(data.optInt("orig_src_id"));
            if (listener != null) {
                listener.callback(desktop);
            }
        } catch (JSONException e) {
            Log.e("desktop", "error json", e);
            // Reuses onEncryptFail, so a malformed payload reaches the caller with the response's
            // own code and message, just like a request failure.
            onEncryptFail(fail, response);
            return;
        }
    }

    private static void onEncryptFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Does nothing and calls neither callback when ids is null or empty. The ids are joined with
     * commas, so ["3","7","9"] becomes "3,7,9". An empty first entry adds no comma, so ["","5"]
     * gives "5".
     */
    public void getUnSelectList(List<String> ids, ReqCallback callback, BizFailListener fail) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String idsString = "";
        for (String id : ids) {
            if (!TextUtils.isEmpty(idsString)) {
                idsString += ",";
            }
            idsString += id;
        }
        LogUtils.v("desktop", idsString);
        String token = userService.getCurrentUserToken();
        // Sent with a JSON content type, and the raw response is handed to callback without being
        // parsed.
        ChatServerRequest.build().url("/business/user/desktop/relevance")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token", token)
                .param("desktop_ids", idsString)
                .success(r -> onRelevanceResponse(callback, r))
                .fail(r -> onRelevanceFail(fail, r))
                .post();
    }

    private static void onRelevanceResponse(ReqCallback callback, JsonRestResponse response) {
        if (callback != null) {
            callback.callback(response);
        }
    }

    private static void onRelevanceFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Uses the same empty-input guard and comma joining as getUnSelectList, but against the batch
     * delete endpoint.
     */
    public void deleteDesktops(List<String> ids, BizIgnoreResultListener listener, BizFailListener fail) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String idsString = "";
        for (String id : ids) {
            if (!TextUtils.isEmpty(idsString)) {
                idsString += ",";
            }
            idsString += id;
        }
        LogUtils.v("desktop", idsString);
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/batchDel")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token", token)
                .param("desktop_ids", idsString)
                .success(s -> onDeleteBatchResponse(listener, s))
                .fail(s -> onDeleteBatchFail(fail, s))
                .post();
    }

    /**
     * Static, so it reaches the cache through getInstance(). The listener runs before the cache is
     * cleared.
     */
    private static void onDeleteBatchResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        if (listener != null) {
            listener.callback();
        }
        getInstance().clearCache();
    }

    private static void onDeleteBatchFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * ids is sent as given, so the caller must already have joined them in the wanted order. This
     * is the only call here that sets the main-thread flags for both success and fail.
     */
    public void sortDesktops(String ids, BizIgnoreResultListener listener, BizFailListener fail) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/sort")
                .param("token", token)
                .param("desktop_ids", ids)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(s -> onSortResponse(listener, s))
                .fail(s -> onSortFail(fail, s))
                .post();
    }

    private static void onSortResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        if (listener != null) {
            listener.callback();
        }
    }

    private static void onSortFail(BizFailListener fail, JsonRestResponse response) {
        if (fail != null) {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Receives the parsed desktops. Depending on the call, this may be an immutable empty list
     * after a parse error or when the cache is empty.
     */
    public interface ListListener {
        void callback(List<Desktop> list);
    }
}
