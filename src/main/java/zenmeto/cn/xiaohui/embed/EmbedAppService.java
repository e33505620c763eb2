/*
 * Wraps the chat server's endpoints for embedded third-party apps for the current user: listing
 * the system catalogue and the user's bound apps, fetching one binding, creating, binding and
 * unbinding, and decoding a soft-binding payload. Each request reads the token from UserService's
 * current user, is sent through ChatServerRequest, and hands its parsed result to one of the small
 * listener interfaces declared at the end. The two list calls save the raw "data" JSON array into
 * one KeyValueDao store, keyed per IM user, and read it back when the app reports no connection
 * or, for the user's own list, when the request fails. Lookups by IM user name only read that
 * cache, so they reflect whatever the last successful listMyEmbedment stored. One shared instance
 * is reached through getInstance.
 */
package zenmeto.cn.xiaohui.embed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.EmbedChatkitViewBean;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbedAppService {
    public final static int ONE = 1;
    public final static int TWO = 2;
    public final static int ONE_ALT = 1;
    public final static int TWO_ALT = 2;
    public final static int THREE_ALT = 3;
    public final static int FOUR_ALT = 4;
    private static String TAG = EmbedAppService.class.getSimpleName();
    /**
     * Eagerly created singleton, so the keyValueDao field below is opened once when the class
     * loads and shared by every caller.
     */
    private final static EmbedAppService instance = new EmbedAppService();
    /**
     * A single store holds both caches; entries are told apart by the key prefixes built in
     * buildSysEmbedCacheKey and buildMyEmbedCacheKey, each followed by the IM user name.
     */
    private KeyValueDao keyValueDao = KeyValueDao.getDao("embed");

    public static EmbedAppService getInstance() {
        return instance;
    }

    /**
     * Reads back the array saved by handleSysEmbedmentResponse for the current user. A missing,
     * blank or malformed entry gives an immutable empty list; a parse error is only logged, so
     * callers see no difference from an empty cache.
     */
    private List<SysEmbedment> getCachedSysEmbedments() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String sysCacheKey = buildSysEmbedCacheKey(currentUser);
        String cacheStr = keyValueDao.get(sysCacheKey);
        if (!StringUtils.isBlank(cacheStr)) {
            try {
                return parseSysEmbedments(new JSONArray(cacheStr));
            } catch (JSONException jse) {
                Log.e(TAG, jse.getMessage(), jse);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Same pattern as getCachedSysEmbedments, but keyed by the current user's IM name through
     * buildMyEmbedCacheKey, matching the key written by handleMyEmbedmentResponse.
     */
    private List<EmbedmentInfo> getCachedMyEmbedments() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String myEmbedCacheKey = buildMyEmbedCacheKey(currentUser.getImUser());
        String cacheStr = keyValueDao.get(myEmbedCacheKey);
        if (!StringUtils.isBlank(cacheStr)) {
            try {
                return parseMyEmbedments(new JSONArray(cacheStr));
            } catch (JSONException jse) {
                Log.e(TAG, jse.getMessage(), jse);
            }
        }
        return Collections.emptyList();
    }

    /**
     * 获取该用户的第三方应用列表
     */
    public Map<String, EmbedmentInfo> mapMyEmbedmentCache(@NonNull String imUserName) {
        // The parameter selects whose cache to read, not which app; the returned map is keyed by
        // each app's IM name plus the "@chat.example" suffix, as built in getEmbedAppMap. No cache
        // or bad JSON gives an immutable empty map.
        String myEmbedCacheKey = buildMyEmbedCacheKey(imUserName);
        String cacheStr = keyValueDao.get(myEmbedCacheKey);
        if (!StringUtils.isBlank(cacheStr)) {
            try {
                return getEmbedAppMap(new JSONArray(cacheStr));
            } catch (JSONException jse) {
                Log.e(TAG, jse.getMessage(), jse);
            }
        }
        return Collections.emptyMap();
    }

    @Nullable
    public EmbedInfoAbstractIm getEmbedInfo(@NonNull User currentUser, String imUserName) {
        EmbedmentInfo embedmentInfo = getEmbedmentInfo(currentUser, imUserName);
        if (embedmentInfo != null) {
            EmbedInfoAbstractIm embedInfoAbstractIm = new EmbedInfoAbstractIm();
            embedInfoAbstractIm.setImUserNameAtDomain(imUserName);
            embedInfoAbstractIm.setNickName(embedmentInfo.getOuterAccountDesc());
            embedInfoAbstractIm.setAvatar(embedmentInfo.getIcon());
            return embedInfoAbstractIm;
        }
        return null;
    }

    public EmbedmentInfo getEmbedmentInfo(@NonNull User currentUser, String imUserName) {
        return getEmbedmentInfo(currentUser.getImUser(), imUserName);
    }

    public EmbedmentInfo getEmbedmentInfo(String currentImUser, String imUserName) {
        // The cached JSON is parsed again on every lookup; nothing is held in memory between
        // calls.
        Map<String, EmbedmentInfo> infoMap = mapMyEmbedmentCache(currentImUser);
        return infoMap.get(imUserName);
    }

    public void listSysEmbedment(int type, final SysEmbedmentListener l, final BizFailListener fl) {
        // Offline, the listener is answered synchronously on the caller's thread from cache and
        // the fail listener is never called. The type argument is not part of the cache key, so
        // offline the list returned is whatever type was fetched last.
        if (!XiaohuiApp.getApp().isConnected()) {
            l.callback(getCachedSysEmbedments());
            return;
        }
        final User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build()
                .url("/business/sys/embedment/list")
                .param("token", currentUser.getToken());
        builder.param("type", type);
        // Both main-thread flags are false, so the handlers below, and the listener they call, run
        // off the main thread.
        builder.successOnMainThread(false)
                .failOnMainThread(false)
                .success(response -> handleSysEmbedmentResponse(currentUser, l, response))
                .fail(response -> notifySysListFailure(fl,
                        response))
                .get();
    }

    private void handleSysEmbedmentResponse(User currentUser,
                                            SysEmbedmentListener l,
                                            JsonRestResponse response) {
        // A response without a "data" array deletes the cached entry, so a later offline read
        // returns an empty list instead of an older one; the listener still gets an empty list
        // because parseSysEmbedments accepts null.
        JSONArray data = response.optJSONArray("data");
        String cacheKey = buildSysEmbedCacheKey(currentUser);
        if (data != null) {
            keyValueDao.save(cacheKey, data.toString());
        } else {
            keyValueDao.remove(cacheKey);
        }
        // The cache is written before the listener runs, so a lookup made from inside the callback
        // already sees the new data.
        l.callback(parseSysEmbedments(data));
    }

    private static void notifySysListFailure(BizFailListener fl, JsonRestResponse response) {
        fl.callback(response.code(), response.message());
    }

    @NonNull
    private String buildSysEmbedCacheKey(User currentUser) {
        return "sysembed_" + currentUser.getImUser();
    }

    private String buildMyEmbedCacheKey(String imUser) {
        return "embedlist_" + imUser;
    }

    @NonNull
    private LinkedList<SysEmbedment> parseSysEmbedments(JSONArray array) {
        LinkedList<SysEmbedment> result = new LinkedList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobj = array.optJSONObject(i);
                SysEmbedment bean = new SysEmbedment();
                bean.setId(jobj.optLong("id"));
                bean.setName(jobj.optString("name"));
                bean.setType(jobj.optInt("type"));
                bean.setAgentType(jobj.optString("agent_type"));
                bean.setAgentVersion(jobj.optString("agent_version"));
                bean.setIcon(jobj.optString("icon"));
                bean.setDescription(jobj.optString("description"));
                bean.setReceivalUri(jobj.optString("receivalUri"));
                result.add(bean);
            }
        }
        return result;
    }

    public void listMyEmbedment(final ListEmbedAppInfoListener l) {
        // Unlike listSysEmbedment, the offline path here hands the cached list to the listener on
        // the IO thread pool, not on the caller's thread.
        if (!XiaohuiApp.getApp().isConnected()) {
            ThreadPoolUtils.executeOnIo(() -> deliverCachedMyEmbedments(l));
            return;
        }
        final User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build()
                .url("/business/user/embedment/list")
                .param("token", currentUser.getToken());
        // On failure the listener still receives the cached list (see fallbackToCachedEmbedments),
        // so callers of this method never learn that the request failed.
        builder.successOnMainThread(false)
                .failOnMainThread(false)
                .success(response -> handleMyEmbedmentResponse(currentUser, l, response))
                .fail(response -> fallbackToCachedEmbedments(l, response))
                .get();
    }

    public void tryInitAllUserEmbedments() {
        // Fire-and-forget variant: the returned Disposable is dropped and no callback is given.
        this.tryInitAllUserEmbedments(null);
    }

    private void emitMyEmbedments(Observer<? super Boolean> observer) {
        // Runs as the subscribe body of the Observable in tryInitAllUserEmbedments; the emission
        // happens on whichever thread listMyEmbedment calls its listener from.
        this.listMyEmbedment((embedList) -> emitEmbedmentWelcomeTips(observer, embedList));
    }

    public Disposable tryInitAllUserEmbedments(final BizIgnoreResultListener l) {
        // subscribeOn(io) starts listMyEmbedment on an IO thread and observeOn moves the result to
        // the main thread. The same callback is used for both a value and an error, so the
        // listener only learns that the attempt ended.
        return Observable.<Boolean>unsafeCreate(this::emitMyEmbedments)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> notifyInitDone(l, b)
                        , e -> notifyInitError(l, e));
    }


    private static void emitEmbedmentWelcomeTips(Observer<? super Boolean> observer,
                                                 List<EmbedmentInfo> myEmbedmentList) {
        // Stores a localized welcome tip in chat data for each bound app, using the app name in
        // the message and its icon and outer account description as the source.
        for (EmbedmentInfo info : myEmbedmentList) {
            String sourceInfo = info.getOuterAccountDesc();
            // The JID is built as im user name plus the "@chat.example" suffix, the same form used
            // as the key in getEmbedAppMap and in handleUnbindResponse.
            IMChatDataDao.getInstance().saveEmbedmentTip(XiaohuiApp.getApp().getString(R.string.embedapp_welcome_use, info.getName())
                    , info.getImUserName() + "@chat.example", info.getIcon(), sourceInfo);
        }
        // Emits true exactly once after the loop, also when the list is empty, which is what
        // triggers notifyInitDone.
        observer.onNext(true);
    }

    private static void notifyInitDone(BizIgnoreResultListener l, Boolean b) throws Exception {
        // The emitted value is ignored; a null listener is allowed so the no-argument overload can
        // pass null.
        if (l != null) {
            l.callback();
        }
    }

    private static void notifyInitError(BizIgnoreResultListener l, Throwable e) throws Exception {
        if (l != null) {
            l.callback();
        }
    }

    private void handleMyEmbedmentResponse(User currentUser, ListEmbedAppInfoListener l, JsonRestResponse response) {
        // Mirrors handleSysEmbedmentResponse for the user's own list: save the array, or clear the
        // key when "data" is missing, then pass the parsed list to the listener.
        JSONArray data = response.optJSONArray("data");
        String embedCacheKey = buildMyEmbedCacheKey(currentUser.getImUser());
        if (data != null) {
            keyValueDao.save(embedCacheKey, data.toString());
        } else {
            keyValueDao.remove(embedCacheKey);
        }
        l.callback(parseMyEmbedments(data));
    }

    public List<ChatkitViewBean> getChatkits(EmbedmentInfo embedmentInfo) {
        // Converts each menu entry to a chat kit bean, turning the numeric id into a string. A
        // null info or null menus give an immutable empty list; an empty menu list gives an empty
        // mutable LinkedList.
        if (embedmentInfo != null) {
            LinkedList<EmbedmentInfo.EmbedmentMenu> menus = embedmentInfo.getMenus();
            if (menus != null) {
                LinkedList<ChatkitViewBean> chatkitList = new LinkedList<>();
                for (EmbedmentInfo.EmbedmentMenu menu : menus) {
                    EmbedChatkitViewBean embedChatkitViewBean = new EmbedChatkitViewBean();
                    embedChatkitViewBean.setId(String.valueOf(menu.getId()));
                    embedChatkitViewBean.setIcon(menu.getIcon());
                    embedChatkitViewBean.setName(menu.getName());
                    embedChatkitViewBean.setUrl(menu.getUrl());
                    chatkitList.add(embedChatkitViewBean);
                }
                return chatkitList;
            }
        }
        return Collections.emptyList();
    }

    private void fallbackToCachedEmbedments(ListEmbedAppInfoListener l, JsonRestResponse response) {
        // The failure response is not inspected; the listener gets the cached list, or an empty
        // one if nothing is cached.
        l.callback(getCachedMyEmbedments());
    }

    private void deliverCachedMyEmbedments(ListEmbedAppInfoListener l) {
        l.callback(getCachedMyEmbedments());
    }

    public void getEmbedment(long embedmentId, final EmbedAppInfoListener l, final BizFailListener fl) {
        // No offline check and no caching here; every call goes to the server and failures are
        // passed straight to fl.
        final User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build()
                .url("/business/user/embedment/get")
                .param("user_embedment_id", embedmentId);
        builder.param("token", currentUser.getToken());
        builder.successOnMainThread(false)
                .failOnMainThread(false)
                .success(response -> handleEmbedmentResponse(l, response))
                .fail(response -> notifyGetEmbedmentFailure(fl, response))
                .get();
    }

    private void handleEmbedmentResponse(EmbedAppInfoListener l, JsonRestResponse response) {
        // A response without a "data" object gives null through parseEmbedmentInfo, which the
        // listener parameter is annotated to accept.
        l.callback(parseEmbedmentInfo(response.optJSONObject("data")));
    }

    private static void notifyGetEmbedmentFailure(BizFailListener fl, JsonRestResponse response) {
        fl.callback(response.code(), response.message());
    }

    public void unBindEmbedment(long embedmentId, final String imUserName, final BizIgnoreResultListener l, BizFailListener fl) {
        final User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build()
                .url("/business/user/embedment/unbind")
                .param("user_embedment_id", embedmentId);
        builder.param("token", currentUser.getToken());
        // Sent as POST. The user's embedment cache is not changed here, so lookups still return
        // the unbound app until listMyEmbedment runs again.
        builder.successOnMainThread(false).failOnMainThread(false).success(response -> handleUnbindResponse(imUserName, l, response)).fail(response -> notifyUnbindFailure(fl, response)).post();
    }

    private static void handleUnbindResponse(String imUserName, BizIgnoreResultListener l, JsonRestResponse response) {
        CommonMessageService instance = CommonMessageService.getInstance();
        // imUserName is expected without the domain suffix here, unlike the key passed to
        // getEmbedInfo.
        String formatedImUserName = imUserName + "@chat.example";
        instance.deleteSingleConversation(formatedImUserName);
        instance.deleteHistory(formatedImUserName);
        // Badge count is refreshed after the conversation and its history are removed, so unread
        // messages of the unbound app stop counting.
        ImNotificationHandler.getInstance().setRedBadgeMsgNum();
        l.callback();
    }

    private static void notifyUnbindFailure(BizFailListener fl, JsonRestResponse response) {
        fl.callback(response.code(), response.message());
    }

    public void createHardnessEmbed(String embedReceivalUri, long embedmentId, final CreatingHardEmbedStatusListener l, BizFailListener fl) {
        final User currentUser = UserService.getInstance().getCurrentUser();
        // The receival URI is sent as the "key" parameter, next to the catalogue embedment id.
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build()
                .url("/business/user/embedment/createhardness")
                .param("key", embedReceivalUri)
                .param("embedment_id", embedmentId);
        builder.param("token", currentUser.getToken());
        builder.successOnMainThread(false).failOnMainThread(false).success(response -> handleCreateHardResponse(l, response)).fail(response -> notifyCreateHardFailure(fl, response)).post();
    }

    private static void handleCreateHardResponse(CreatingHardEmbedStatusListener l, JsonRestResponse response) {
        // Both values are read from the top level of the response, not from "data"; a missing
        // field becomes 0.
        long userEmbedmentId = response.optLong("user_embedment_id");
        int flag = response.optInt("flag");
        l.callback(userEmbedmentId, flag);
    }

    private static void notifyCreateHardFailure(BizFailListener fl, JsonRestResponse response) {
        fl.callback(response.code(), response.message());
    }

    /**
     * @param l 回调 user_embedment_id
     */
    public void bindHardnessEmbed(long chatServerId, String xiaoHui, String outerId, String agentType, String agentVersion, final BindSuccessListener l, BizFailListener fl) {
        final User currentUser = UserService.getInstance().getCurrentUser();
        // No main-thread flags are set on this builder, so the request helper's default threading
        // applies to the handlers.
        ChatServerRequest.build()
                .url("/business/user/embedment/bindhardness")
                .param("token", currentUser.getToken())
                .param("chatserver_id", chatServerId)
                .param("xiaohui", xiaoHui)
                .param("outer_id", outerId)
                .param("agent_type", agentType)
                .param("agent_version", agentVersion)
                .success(response -> handleBindHardResponse(l, response))
                .fail(response -> notifyBindHardFailure(fl, response))
                .post();
    }

    private static void handleBindHardResponse(BindSuccessListener l,
                                               JsonRestResponse response) {
        // Missing id becomes -1 here, whereas handleCreateHardResponse falls back to 0.
        long user_embedment_id = response.optLong("user_embedment_id", -1);
        l.callback(user_embedment_id);
    }

    private static void notifyBindHardFailure(BizFailListener fl, JsonRestResponse response) {
        fl.callback(response.code(), response.message());
    }

    public Map<String, EmbedmentInfo> getEmbedAppMap(JSONArray data) {
        // Null elements are skipped through parseEmbedmentInfo. If two entries share an
        // im_user_name, the later one replaces the earlier in the map.
        Map<String, EmbedmentInfo> result = new HashMap<>();
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject embedmentJObj = data.optJSONObject(i);
                EmbedmentInfo embedmentInfo = parseEmbedmentInfo(embedmentJObj);
                if (embedmentInfo != null) {
                    result.put(embedmentInfo.getImUserName() + "@chat.example", embedmentInfo);
                }
            }
        }
        return result;
    }

    private LinkedList<EmbedmentInfo> parseMyEmbedments(JSONArray data) {
        // Same parsing as getEmbedAppMap, but keeps server order and duplicates in a list.
        LinkedList<EmbedmentInfo> result = new LinkedList<>();
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject embedmentJObj = data.optJSONObject(i);
                EmbedmentInfo embedmentInfo = parseEmbedmentInfo(embedmentJObj);
                if (embedmentInfo != null) {
                    result.add(embedmentInfo);
                }
            }
        }
        return result;
    }

    @Nullable
    private EmbedmentInfo parseEmbedmentInfo(JSONObject embedmentJObj) {
        // Returning null here is what lets both list builders skip array elements that are not
        // JSON objects.
        if (embedmentJObj == null) return null;

        EmbedmentInfo embedmentInfo = new EmbedmentInfo();

        embedmentInfo.setId(embedmentJObj.optLong("id"));
        embedmentInfo.setFlag(embedmentJObj.optInt("flag"));
        embedmentInfo.setImUserName(embedmentJObj.optString("im_user_name"));
        // The outer account id is taken from the "login_name" field.
        embedmentInfo.setOuterId(embedmentJObj.optString("login_name"));

        // App-level fields come from the nested "embedment" object; when it is absent they keep
        // the bean's defaults.
        JSONObject embedObj = embedmentJObj.optJSONObject("embedment");
        if (embedObj != null) {
            embedmentInfo.setEmbedmentId(embedObj.optLong("id"));
            embedmentInfo.setName(embedObj.optString("name"));
            embedmentInfo.setType(embedObj.optLong("type"));
            embedmentInfo.setAgentType(embedObj.optString("agent_type"));
            embedmentInfo.setAgentVersion(embedObj.optString("agent_version"));
            embedmentInfo.setIcon(embedObj.optString("icon"));
            embedmentInfo.setDescription(embedObj.optString("description"));
        }

        // Desktop connection details, including the password, are copied as returned; the raw JSON
        // saved by handleMyEmbedmentResponse contains the same fields.
        JSONObject deskObj = embedmentJObj.optJSONObject("desktop");
        if (deskObj != null) {
            embedmentInfo.setIp(deskObj.optString("ip"));
            embedmentInfo.setPort(deskObj.optInt("port"));
            embedmentInfo.setDeskUserName(deskObj.optString("username"));
            embedmentInfo.setDomain(deskObj.optString("domain"));
            embedmentInfo.setPassword(deskObj.optString("password"));
        }
        // When "embedment_menus" is absent the menus stay unset, and getChatkits then returns an
        // empty list.
        JSONArray menuObjs = embedmentJObj.optJSONArray("embedment_menus");
        if (menuObjs != null) {
            LinkedList<EmbedmentInfo.EmbedmentMenu> embedmentMenus = new LinkedList<>();
            for (int i = 0; i < menuObjs.length(); i++) {
                EmbedmentInfo.EmbedmentMenu embedmentMenu = new EmbedmentInfo.EmbedmentMenu();
                JSONObject menuObj = menuObjs.optJSONObject(i);
                embedmentMenu.setId(menuObj.optLong("id"));
                embedmentMenu.setName(menuObj.optString("name"));
                embedmentMenu.setIcon(menuObj.optString("icon"));
                embedmentMenu.setUrl(menuObj.optString("url"));
                embedmentMenus.add(embedmentMenu);
            }
            embedmentInfo.setMenus(embedmentMenus);
        }
        return embedmentInfo;
    }

    public void bindSoftEmbed(String thirdpartyId, String loginName, String outerId, String refId, String role, BindSuccessListener l, BizFailListener fl) {
        final User currentUser = UserService.getInstance().getCurrentUser();

        // Verbose log only; it records the call, not its parameters.
        LogUtils.v("devuser", "bindSoftEmbed");
        ChatServerRequest.build()
                .url("/business/user/embedment/bindsoftness")
                .param("token", currentUser.getToken())
                .param("thirdparty_id", thirdpartyId)
                .param("login_name", loginName)
                .param("outer_id", outerId)
                .param("ref_id", refId)
                .param("role", role)
                .success(response -> handleBindSoftResponse(l, response))
                .fail(response -> notifyBindSoftFailure(fl, response))
                .post();
    }

    private static void handleBindSoftResponse(BindSuccessListener l, JsonRestResponse response) {
        // -1 marks a response without an id, the same default as handleBindHardResponse.
        long user_embedment_id = response.optLong("user_embedment_id", -1L);
        l.callback(user_embedment_id);
    }

    private static void notifyBindSoftFailure(BizFailListener fl, JsonRestResponse response) {
        fl.callback(response.code(), response.message());
    }

    public void decodeLoginNameInfo(String thirdpartyId, String loginName, DecodeSuccessListener l, BizFailListener fl) {
        final User currentUser = UserService.getInstance().getCurrentUser();
        // The loginName argument is sent under the "data" parameter.
        ChatServerRequest.build()
                .url("/business/user/embedment/showsoftnessencrypt")
                .param("token", currentUser.getToken())
                .param("thirdparty_id", thirdpartyId)
                .param("data", loginName)
                .success(response -> handleDecodeResponse(l, fl, response))
                .fail(jsonRestResponse -> notifyDecodeFailure(fl, jsonRestResponse))
                .post();
    }

    private static void handleDecodeResponse(DecodeSuccessListener l, BizFailListener fl, JsonRestResponse jsonRestResponse) {
        // "data" holds a JSON string that is parsed a second time; if it does not parse as an
        // object, the catch below reports to fl instead of l.
        String data = jsonRestResponse.optString("data");
        try {
            JSONObject jsonObject = new JSONObject(data);
            l.callback(jsonObject.optString("name"), jsonObject.optString("token"), jsonObject.optString("rid"), jsonObject.optString("ro"));
        } catch (JSONException e) {
            e.printStackTrace();
            // The code -1 lets callers tell this local parse failure apart from codes returned by
            // the server.
            fl.callback(-1, "格式数据错误");
        }
    }

    private static void notifyDecodeFailure(BizFailListener fl, JsonRestResponse jsonRestResponse) {
        fl.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    public interface ListEmbedAppInfoListener {
        /**
         * Given the parsed user list, the cached list, or an empty list; never called with null in
         * this class.
         */
        void callback(List<EmbedmentInfo> list);
    }

    public interface SysEmbedmentListener {
        void callback(List<SysEmbedment> list);
    }

    public interface EmbedAppInfoListener {
        void callback(@Nullable EmbedmentInfo embedmentInfo);
    }

    public interface CreatingHardEmbedStatusListener {
        /**
         * Receives user_embedment_id and flag from the top level of the create response.
         */
        void callback(long embedmentId, int flag);
    }

    public interface BindSuccessListener {
        /**
         * Gets -1 when the bind response has no user_embedment_id.
         */
        void callback(long embedmentId);
    }

    public interface PollHardEmbedStatusListener {
        void callback(int status);
    }

    public interface DecodeSuccessListener {
        /**
         * Receives the name, token, rid and ro fields of the decoded payload, each an empty string
         * when absent.
         */
        void callback(String name, String token, String rid, String ro);
    }

}
