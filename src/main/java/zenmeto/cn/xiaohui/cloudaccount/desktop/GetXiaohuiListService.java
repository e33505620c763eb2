/*
 * Wraps the server calls for the user's devices: listing them, login, remote lock, binding to a
 * desktop, remarks and pinning. Each public method builds one asynchronous ChatServerRequest,
 * usually signed with the current user's token from UserService, and turns the response into the
 * caller's listeners. The two list calls share parseXiaoZhiList. The bind, unbind, remark and top
 * calls each route success to a small handler that treats response code 0 as success. Two calls go
 * to a separate server address instead of the default one. The single instance is created lazily
 * and keeps no per-request state, so calls can overlap freely.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.bean.XiaoZhiDeviceInfo;
import zenmeto.cn.xiaohui.model.XiaoZhiBean;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhbizlib.model.XiaozhiAuthTokenPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXiaohuiListService {
    private static GetXiaohuiListService instance;
    private static final String TAG = GetXiaohuiListService.class.getSimpleName();

    public boolean isControlLogin() {
        return false;
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both passed the first check from each building their own instance.
     */
    public static GetXiaohuiListService getInstance() {
        if (instance == null) {
            synchronized (GetXiaohuiListService.class) {
                if (instance == null) {
                    instance = new GetXiaohuiListService();
                }
            }
        }
        return instance;
    }

    private XiaozhiMessagePojo connectXiaoZhiBean;

    /**
     * POSTs the token to the login-history list endpoint. On success the "data" array goes through
     * the shared parser. On failure the response code and message are forwarded unchanged.
     */
    public void getXiaozhiHistoryList(GetXiaoZhiListListener listener, BizFailListener fail) {
        ChatServerRequest.build()
                .url("/business/user/powerdude/login/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success(response -> handleHistoryListResponse(listener, response))
                .fail(response -> notifyHistoryListFailure(fail, response))
                .post();
    }

    /**
     * The listener always receives a non-null list, because the parser returns an empty list for a
     * missing or empty "data" array.
     */
    private void handleHistoryListResponse(GetXiaoZhiListListener listener, JsonRestResponse response) {
        List<XiaoZhiBean> list = parseXiaoZhiList(response.optJSONArray("data"));
        listener.callback(list);
    }

    private static void notifyHistoryListFailure(BizFailListener fail, JsonRestResponse response) {
        fail.callback(response.code(), response.message());
    }

    /**
     * Returns the immutable Collections.emptyList() when the array is null or has no elements, so
     * callers must not add to that result. Every element is read as a JSON object, and each
     * missing key falls back to the opt default: "" for strings, false for booleans and 0 for top.
     * For example, {"mac":"A1","top":1} yields mac "A1", ip "", top 1 and lock false.
     */
    private List<XiaoZhiBean> parseXiaoZhiList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptyList();
        }
        List<XiaoZhiBean> list = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            XiaoZhiBean bean = new XiaoZhiBean();
            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
            bean.setMac(jsonObject.optString("mac"));
            bean.setIp(jsonObject.optString("ip"));
            bean.setScan_key(jsonObject.optString("scan_key"));
            bean.setAliases(jsonObject.optString("aliases"));
            bean.setUser_name(jsonObject.optString("user_name"));
            bean.setHost_name(jsonObject.optString("host_name"));
            bean.setLongitude(jsonObject.optString("longitude"));
            bean.setLatitude(jsonObject.optString("latitude"));
            bean.setPunch_enable(jsonObject.optBoolean("punch_enable"));
            bean.setAvailable(jsonObject.optBoolean("available"));
            bean.remark = jsonObject.optString("remark");
            bean.top = jsonObject.optInt("top");
            bean.lock = jsonObject.optBoolean("lock");
            bean.nearby_enable = jsonObject.optBoolean("nearby_enable");

            list.add(bean);
        }
        return list;
    }

    /**
     * 周边的小辉点
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    public void getNearXiaozhiList(String longitude, String latitude, GetXiaoZhiListListener listener, BizFailListener fail) {
        // Same flow as the history list, but the coordinates are sent as given and the same parser
        // fills the result.
        ChatServerRequest.build()
                .url("/business/user/powerdude/listnearby")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("longitude", longitude)
                .param("latitude", latitude)
                .success(response -> handleNearListResponse(listener, response))
                .fail(response -> notifyNearListFailure(fail, response))
                .post();
    }

    private void handleNearListResponse(GetXiaoZhiListListener listener, JsonRestResponse response) {
        List<XiaoZhiBean> list = parseXiaoZhiList(response.optJSONArray("data"));
        listener.callback(list);
    }

    private static void notifyNearListFailure(BizFailListener fail, JsonRestResponse response) {
        fail.callback(response.code(), response.message());
    }

    /**
     * POWERDUDE小辉点登录
     *
     * @param desktopId 云桌面ID
     * @param scanKey POWERDUDE小辉点ID
     * @param longitude 经度
     * @param latitude 纬度
     */
    public void powerdudeLogin(String desktopId, String scanKey, String longitude, String latitude, BizIgnoreResultListener successListener, BizFailListener fail) {
        // Sends desktop id, scan key and coordinates together. Whether the login worked is decided
        // by handleLoginResponse, not by the request's own success path.
        ChatServerRequest.build()
                .url("/business/user/powerdude/login")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("desktop_id", desktopId)
                .param("scan_key", scanKey)
                .param("longitude", longitude)
                .param("latitude", latitude)
                .success(response -> handleLoginResponse(fail, successListener, response))
                .fail(response -> notifyLoginFailure(fail, response))
                .post();
    }

    /**
     * Success needs both a top-level code of 0 and a "data" string that, once URL-decoded, parses
     * as an object whose "success" is true. If "data" parses but "success" is false, failure is
     * reported at once with its message, or with the fixed fallback text when that message is
     * empty. If "data" does not parse (for example an empty string), dataJson stays null and
     * success stays false, so the last branch reports failure with the code and the fallback text.
     * For example, code 0 with decoded data {"success":true} calls successListener.
     */
    private static void handleLoginResponse(BizFailListener fail, BizIgnoreResultListener successListener, JsonRestResponse response) {
        int code = response.optInt("code");
        String data = response.optString("data");
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(URLDecoder.decode(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean success = false;
        String message = "";
        if (dataJson != null) {
            success = dataJson.optBoolean("success");
            message = dataJson.optString("message");
            if (!success) {
                fail.callback(code, TextUtils.isEmpty(message) ? "启动云桌面失败" : message);
                return;
            }
        }
        // This is reached with dataJson null, or with success true. A non-zero code still fails
        // even when the decoded data says success.
        if (code == 0 && success) {
            successListener.callback();
        } else {
            fail.callback(code, TextUtils.isEmpty(message) ? "启动云桌面失败" : message);
        }
    }

    private static void notifyLoginFailure(BizFailListener fail, JsonRestResponse response) {
        fail.callback(response.code(), response.message());
    }

    /**
     * Wraps the caller's callbacks in a typed bean callback. A response whose parsed data is null
     * goes to fail with the server's code and message, and only non-null data reaches callback.
     * The token is supplied by the caller, not taken from UserService.
     */
    public void getConnectXiaoZhiInfo(String token, CallBack<XiaozhiMessagePojo> callback, ReqCallBackFail fail) {
        AbstractReqCallBackWithCommonBean<XiaozhiMessagePojo> responseCallback = new AbstractReqCallBackWithCommonBean<XiaozhiMessagePojo>(new TypeToken<XiaozhiMessagePojo>() {}) {
            @Override
            public void callBack(int code, String message, XiaozhiMessagePojo data) {
                if (data == null) {
                    fail.callback(code, message);
                    return;
                }
                callback.onCallBack(data);
            }
        };

        fetchBindInfo(token, responseCallback, fail);
    }

    /**
     * GETs from the separate server address and sends the token as the raw Authorization header
     * value, with no scheme prefix added.
     */
    private void fetchBindInfo(String token, AbstractReqCallBackWithCommonBean<XiaozhiMessagePojo> callback, ReqCallBackFail fail) {
        ChatServerRequest.build(ServerAddress.of("https://instruct.cloud.example/"))
                .url("/api/powerdude/getbind")
                .header("Authorization",token)
                .success(callback)
                .fail(response -> fail.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Sends a JSON body built from the current session: token, IM user, chat server id and chat
     * server API. getCurrentUser() must return a user here, or the calls on it throw before any
     * request is made.
     */
    public void getXiaozhiAuthToken(CallBack<XiaozhiAuthTokenPojo> callback, ReqCallBackFail fail){
        ChatServerRequest.build(ServerAddress.of("https://instruct.cloud.example/"))
                .url("/auth/token")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("xiaohui",UserService.getInstance().getCurrentUser().getImUser())
                .param("chatserverId",UserService.getInstance().getCurrentUser().getChatServerId())
                .param("chatserverUri",ChatServerService.getInstance().getCurrentChatServerApi())
                .success(new AbstractReqCallBackWithBean<XiaozhiAuthTokenPojo>(new TypeToken<XiaozhiAuthTokenPojo>() {}) {
                    @Override
                    public void callBack(XiaozhiAuthTokenPojo data) {
                        // A response parsed without error can still fail: an empty or null data
                        // string is reported through fail with the bean's own code and message.
                        if(TextUtils.isEmpty(data.getData())){
                            fail.callback(data.code,data.message);
                            return;
                        }
                        callback.onCallBack(data);
                    }
                }).fail(response -> fail.callback(response.code(), response.message()))
                .post();
    }

    /**
     * 远程锁屏
     *
     * @param lock true锁屏、false解锁
     * @param scanKey 小辉点ID
     */
    public void lockOrUnlockWin(boolean lock, String scanKey, ReqCallback successCallback, ReqCallback failCallback) {
        // The caller's callbacks are passed through untouched. Only this call sets
        // successOnMainThread(true).
        ChatServerRequest.build()
                .url("/business/user/powerdude/lock")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("lock", lock)
                .param("scan_key", scanKey)
                .successOnMainThread(true)
                .success(successCallback)
                .fail(failCallback)
                .post();
    }

    /**
     * POWERDUDE小辉点绑定或解绑
     *
     * @param bindState true绑定、false解绑
     * @param scanKey POWERDUDE小辉点ID
     */
    public void loginOrOut(boolean bindState, String scanKey, BizIgnoreResultListener listener, ReqCallBackFail fail) {
        // Parameters are formatted straight into the query string instead of added with param. A
        // boolean formats as "true" or "false", so bindState false with scanKey "K1" produces
        // bind_state=false&scan_key=K1.
        ChatServerRequest.build()
                .url(String.format("/business/user/powerdude/bind?token=%s&bind_state=%s&scan_key=%s", UserService.getInstance().getCurrentUserToken(), bindState, scanKey))
                .success(response -> handleBindResponse(listener, fail, response))
                .fail(response -> fail.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Code 0 calls the listener. Any other code goes to fail with the response's code and message.
     */
    private static void handleBindResponse(BizIgnoreResultListener listener, ReqCallBackFail fail, JsonRestResponse response) {
        if (response.code() == 0) {
            listener.callback();
        } else {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * 解除云桌面与小辉点绑定关系
     * @param desktopId 云桌面ID
     * @param scanKey 小辉点ID
     */
    public void deskunBindXz(String desktopId, String scanKey, BizIgnoreResultListener listener, ReqCallBackFail fail) {
        // Shares the bindPowerdude endpoint with deskBindXz. Only the bindState value differs,
        // fixed to false here.
        ChatServerRequest.build()
                .url(String.format("/business/user/desktop/bindPowerdude?token=%s&desktop_id=%s&scan_key=%s&bindState=%s",
                        UserService.getInstance().getCurrentUserToken(), desktopId, scanKey, false))
                .logTag("GetXiaohuiListService")
                .success(response -> handleUnbindResponse(listener, fail, response))
                .fail(response -> fail.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Same code-0 rule as the bind handler. The listener gets no payload from the response.
     */
    private static void handleUnbindResponse(BizIgnoreResultListener listener, ReqCallBackFail fail, JsonRestResponse response) {
        if (response.code() == 0) {
            listener.callback();
        } else {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * 云桌面绑定小辉点
     * @param desktopId 云桌面id
     * @param scanKey 小辉点id
     */
    public void deskBindXz(String desktopId, String scanKey, AbstractReqCallBackWithCommonBean<XiaoZhiDeviceInfo> callback, ReqCallBackFail fail) {
        // The caller's typed callback receives the parsed device info directly, so that callback
        // must check the response code itself.
        ChatServerRequest.build()
                .url(String.format("/business/user/desktop/bindPowerdude?token=%s&desktop_id=%s&scan_key=%s&bindState=%s",
                        UserService.getInstance().getCurrentUserToken(), desktopId, scanKey, true))
                .logTag("GetXiaohuiListService")
                .success(callback)
                .fail(response -> fail.callback(response.code(), response.message()))
                .post();
    }

    /**
     * 设置小辉点备注
     *
     * @param remark 备注
     * @param scanKey 小辉点ID
     */
    public void updateXiaoZhiRemark(String scanKey, String remark, BizIgnoreResultListener listener, ReqCallBackFail fail) {
        // Only the remark is URL-encoded, with the single-argument encoder that uses the platform
        // default charset, so "my pc" is sent as "my+pc". The remark must be non-null, since the
        // encoder throws on null.
        ChatServerRequest.build()
                .url(String.format("/business/user/powerdude/remark?token=%s&scan_key=%s&remark=%s", UserService.getInstance().getCurrentUserToken(), scanKey, URLEncoder.encode(remark)))
                .success(response -> handleRemarkResponse(listener, fail, response))
                .fail(response -> fail.callback(response.code(), response.message()))
                .post();
    }

    private static void handleRemarkResponse(BizIgnoreResultListener listener, ReqCallBackFail fail, JsonRestResponse response) {
        if (response.code() == 0) {
            listener.callback();
        } else {
            fail.callback(response.code(), response.message());
        }
    }

    @Deprecated
    public void setConnectXiaoZhiBean(XiaozhiMessagePojo connectXiaoZhiBean) {
    }

    /**
     * 置顶功能
     *
     * @param scanKey 小辉点ID
     * @param isTop true置顶、false取消置顶
     */
    public void topOrCancelTop(String scanKey, boolean isTop, BizIgnoreResultListener listener, ReqCallBackFail fail) {
        // isTop is formatted into the query as "true" or "false"; the response is judged by
        // handleTopResponse.
        ChatServerRequest.build()
                .url(String.format("/business/user/powerdude/top?token=%s&scan_key=%s&top=%s", UserService.getInstance().getCurrentUserToken(), scanKey, isTop))
                .success(response -> handleTopResponse(listener, fail, response))
                .fail(response -> fail.callback(response.code(), response.message()))
                .post();
    }

    private static void handleTopResponse(BizIgnoreResultListener listener, ReqCallBackFail fail, JsonRestResponse response) {
        if (response.code() == 0) {
            listener.callback();
        } else {
            fail.callback(response.code(), response.message());
        }
    }

    /**
     * Receives the parsed devices. The list may be the empty immutable list, so implementations
     * should copy it before changing it.
     */
    public interface GetXiaoZhiListListener {
        void callback(List<XiaoZhiBean> list);
    }
}
