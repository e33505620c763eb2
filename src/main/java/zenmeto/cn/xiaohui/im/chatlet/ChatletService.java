/*
 * Fetches the current user's chatlet list from the chat server, saves the response's "data" object
 * as JSON in a per-user key-value cache, and rebuilds SimpleChatletViewBean lists from that cache
 * on demand. Complex chatlets are left to AccessDescriptorService; getAllChatkits joins its cached
 * complex list with the cached simple list. Lookup by ID tries these synchronous caches first,
 * then falls back to an async chain: request the list, call
 * AccessDescriptorService.loadChatletList, build an id map, post to the main thread, and call
 * back. Public load methods check the login token and then connectivity before any request,
 * reporting -111 or -1 through the fail listener.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.bean.AccessDescriptorServiceBean;
import zenmeto.cn.xiaohui.im.bean.UserChatletListDataBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatLet（聊天小程序/插件）服务类。单例模式。
 * <p>
 * 负责从服务器拉取 ChatLet 列表、缓存本地、简单/复杂 ChatLet 的解析与查找。
 */
public class ChatletService {

    private static String TAG = "ChatletService";

    /**
     * volatile is needed for the double-checked locking below, so a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile ChatletService instance;

    public static ChatletService getInstance() {
        if (instance == null) {
            synchronized (ChatletService.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (instance == null) {
                    instance = new ChatletService();
                }
            }
        }
        return instance;
    }

    private UserService userService;
    private KeyValueDao chatletCache;
    private String keyPrefix;

    private ChatletService() {
        userService = UserService.getInstance();
        // Every cache entry lives in the "chatletlist" namespace, which clearCache empties as a
        // whole.
        chatletCache = KeyValueDao.getDao("chatletlist");
        keyPrefix = "chatlist_key";
    }

    private String chatletCacheKey(User currUser) {
        // Gives each IM user a separate entry, e.g. IM user "u1" gives "chatlist_key_u1", so
        // switching accounts never reads another user's list; currUser must be non-null because
        // getImUser is called on it directly.
        return keyPrefix + "_" + currUser.getImUser();
    }

    /**
     * 从服务器拉取 ChatLet 列表数据。
     * <p>
     * 支持缓存：请求成功后将返回的 JSON 存入本地 KeyValueDao 缓存。
     * <p>
     * 调用此接口前需确保用户已登录（token 非空）。
     *
     * @param callback 成功回调，缓存保存后以 null 回调
     * @param fail    失败回调
     */
    private void requestChatletList(final GetChatletListListener callback, BizFailListener fail) {
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build();
        // The user is captured before the request, so the response is stored under the key of the
        // user who asked for it, even if the current user changes before it arrives.
        User currUser = UserService.getInstance().getCurrentUser();
        builder.url("/business/user/chatlet/list2")
                .param("token", userService.getCurrentUserToken())
                .param("field", 1);
        // The success lambda, including the cache write, is not forced onto the main thread, which
        // is why buildChatletMap later hands its result over with postMain.
        builder.successOnMainThread(false);
        builder.success((JsonRestResponse response) -> {
                    // The cache is only overwritten when the response carries a non-null "data"
                    // object; otherwise the previous cached list is kept.
                    if (response != null && response.has("data") && response.optJSONObject("data") != null) {
                        chatletCache.save(chatletCacheKey(currUser), response.optJSONObject("data").toString());
                    }
                    // The callback always gets null rather than a parsed list, so callers read the
                    // data back from the cache, as loadChatletMap does with
                    // loadCachedSimpleChatlets.
                    callback.callback(null);
                }
        ).fail((JsonRestResponse response) -> {
                    notifyFailure(fail, response);
                }
        ).post();
    }

    private static void notifyFailure(BizFailListener fail, JsonRestResponse response) {
        fail.callback(response.code(), response.message());
    }

    /**
     * 加载简单的 ChatLet 列表。会先检查用户是否登录、网络是否可用。
     * <p>
     * 内部调用 {@link #requestChatletList(GetChatletListListener, BizFailListener)}。
     *
     * @param callback 成功回调
     * @param fail    失败回调
     */
    public void loadSimpleChatletList(GetChatletListListener callback, BizFailListener fail) {
        // The token is checked before connectivity, so a logged-out user gets -111 even when
        // offline; -1 means no network.
        if (UserService.getInstance().getCurrentUserToken() != null) {
            if (XiaohuiApp.getApp().isConnected()) {
                requestChatletList(callback, fail);
            } else {
                fail.callback(-1, "load chatlet list failed");
            }
        } else {
            fail.callback(-111, "user not login");
        }
    }

    private void loadChatletListWithDescriptors(final GetChatletListListener callback, BizFailListener fail) {
        // Chains the steps: once the list request succeeds, AccessDescriptorService is loaded and
        // only then does the original callback receive the (null) list.
        GetChatletListListener innerCallback = (List<ChatkitViewBean> chatkitViewBeans) -> deliverChatletList(callback, chatkitViewBeans);
        requestChatletList(innerCallback, fail);
    }

    private static void deliverChatletList(GetChatletListListener callback, List<ChatkitViewBean> chatkitViewBeans) {
        // The original callback runs only from inside this (code, msg) listener, so it fires only
        // when AccessDescriptorService invokes that listener.
        AccessDescriptorService.getInstance().loadChatletList(null, (int code, String msg) -> onLoadChatletListResult(callback, chatkitViewBeans, code, msg));
    }

    private static void onLoadChatletListResult(GetChatletListListener callback, List<ChatkitViewBean> chatkitViewBeans, int code, String msg) {
        // The code is logged at error level whatever its value, and the list is passed on
        // unchanged.
        Log.e(TAG, "code:" + code + " msg:" + msg);
        callback.callback(chatkitViewBeans);
    }

    /**
     * 加载复杂 ChatLet 视图（带原生视图）。
     * <p>
     * 需要用户已登录且网络可用，否则回调 fail。
     *
     * @param callback 列表回调（此方法中未被调用）
     * @param fail    失败回调
     */
    public void loadComplexChatletWithNativeViews(GetChatletListListener callback, BizFailListener fail) {
        if (UserService.getInstance().getCurrentUserToken() != null) {
            if (XiaohuiApp.getApp().isConnected()) {
                LogUtils.v(TAG, "begin load complex chatlet cache with order.");
                // Loading and caching are left to AccessDescriptorService; only its failures come
                // back here, where they are rewritten for the caller.
                AccessDescriptorService.getInstance().loadComplexChatletWithNativeViews(null,
                        (code, msg) -> onComplexLoadError(fail, code, msg));
            } else {
                fail.callback(-1, "network is unavailable");
            }
        } else {
            fail.callback(-111, "user not login");
        }
    }

    private static void onComplexLoadError(BizFailListener fail, int code, String msg) {
        Log.e(TAG, "code:" + code + " msg:" + msg);
        // Whatever code the service reported, the caller sees -111 and a fixed message; the
        // original code and message survive only in the log.
        fail.callback(-111, "load chatlet list failed");
    }

    /**
     * 仅在本地缓存中不存在复杂 ChatLet 列表时才加载。
     * <p>
     * 与 {@link #loadComplexChatletWithNativeViews(GetChatletListListener, BizFailListener)}
     * 逻辑相同，但增加了缓存存在性检查。
     *
     * @param callback 列表回调（此方法中未被调用）
     * @param fail    失败回调
     */
    public void loadComplexChatletWithNativeViewsIfNotExists(GetChatletListListener callback, BizFailListener fail) {
        if (UserService.getInstance().getCurrentUserToken() != null) {
            if (XiaohuiApp.getApp().isConnected()) {
                LogUtils.v(TAG, "begin load complex chatlet cache with order if not exits.");
                AccessDescriptorService service = AccessDescriptorService.getInstance();
                // When the complex cache already exists, no request is made and neither callback
                // nor fail is called.
                if (!service.chatletxCacheExists()) {
                    service.loadComplexChatletWithNativeViews(null,
                            (code, msg) -> onComplexLoadErrorIfMissing(fail, code, msg));
                }
            } else {
                fail.callback(-1, "network is unavailable");
            }
        } else {
            fail.callback(-111, "user not login");
        }
    }

    private static void onComplexLoadErrorIfMissing(BizFailListener fail, int code, String msg) {
        Log.e(TAG, "code:" + code + " msg:" + msg);
        fail.callback(-111, "load chatlet list failed");
    }

     private void loadChatletMap(final GetChatletMapListener callback, BizFailListener fail) {
        // Because the request chain delivers null, the map is built from the simple list that
        // requestChatletList has just written to the cache.
        loadChatletListWithDescriptors(chatlets -> buildChatletMap(callback, chatlets != null ? chatlets : loadCachedSimpleChatlets()), fail);
    }

    private static void buildChatletMap(GetChatletMapListener callback, List<ChatkitViewBean> chatlets) {
        final Map<String, ChatkitViewBean> chatletMap = new HashMap<>();
        // With duplicate IDs, the later entry overwrites the earlier one in the map.
        for (ChatkitViewBean chatlet : chatlets) {
            chatletMap.put(chatlet.getId(), chatlet);
        }
        // The map is built on the calling thread, but the callback is posted to the main thread.
        XiaohuiApp.getApp().postMain(()-> deliverChatletMap(callback, chatletMap));
    }

    private static void deliverChatletMap(GetChatletMapListener callback, Map<String, ChatkitViewBean> chatletMap) {
        callback.callback(chatletMap);
    }

    /**
     * 根据 ChatLet ID 同步查找简化版 ChatLet 视图对象。
     * <p>
     * 先在本地缓存的简单 ChatLet 列表中查找；未找到时触发异步查找（已加载列表、服务器完整列表），
     * 并直接返回 null。
     *
     * @param chatletId ChatLet 的唯一标识
     * @return 找到的 SimpleChatletViewBean，未找到返回 null
     */
    @Nullable
    public SimpleChatletViewBean getSimpleChatletBeanById(String chatletId) {
        // The synchronous path only looks in the cached simple list; complex chatlets are never
        // returned here.
        ChatkitViewBean cachedChatlet = findChatkitById(chatletId, loadCachedSimpleChatlets());
        if (cachedChatlet instanceof SimpleChatletViewBean) {
            return (SimpleChatletViewBean) cachedChatlet;
        }
        // The async lookup uses no-op listeners, so its only effect is the request that refreshes
        // the cache, letting a later call find the chatlet; this call still returns null.
        findChatletById(chatletId, Nil::doNothing, Nil::doNothing, Nil::doNothing);
        return null;
    }

    private void findChatletById(String chatletId, final GetChatletListener callback, BizIgnoreResultListener ignoreResultCallback, BizFailListener fail) {
        // A cache hit is also posted to the main thread, so the callback runs on the main thread
        // in both branches.
        ChatkitViewBean cachedChatlet = getCachedChatkitViewBean(chatletId);
        if (cachedChatlet != null) {
            XiaohuiApp.getApp().postMain(() -> notifyChatletFound(callback, cachedChatlet));
        } else {
            GetChatletMapListener mapCallback = (Map<String, ChatkitViewBean> chatletMap) -> {
                resolveChatletFromMap(chatletId, callback, ignoreResultCallback, chatletMap);
            };
            getInstance().loadChatletMap(mapCallback, fail);
        }
    }

    private static void notifyChatletFound(GetChatletListener callback, ChatkitViewBean cachedChatlet) {
        callback.callback(cachedChatlet);
    }

    private static void resolveChatletFromMap(String chatletId, GetChatletListener callback, BizIgnoreResultListener ignoreResultCallback, Map<String, ChatkitViewBean> chatlets) {
        ChatkitViewBean target;
        if (chatletId != null) {
            target = chatlets.get(chatletId);
            if (target != null) {
                callback.callback(target);
                return;
            }
        }
        // Reached when the ID is null or missing from the freshly loaded map; nothing is passed to
        // the found callback then.
        ignoreResultCallback.callback();
    }

    private static void logComplexChatletFailed(int code, String msg) {
        Log.e(TAG, "load complex chatlet failed");
    }

    private static void logComplexChatletSuccess(List<ChatkitViewBean> chatkitViewBeans) {
        LogUtils.v(TAG, "load complex chatlet success");
    }

    /**
     * 初始化 ChatLet，加载复杂 ChatLet 和简单 ChatLet 列表，结果仅用于日志记录。
     */
    public void initChatlet() {
        // Both loads start independently with no ordering between them; their outcomes are only
        // logged.
        loadComplexChatletWithNativeViews(ChatletService::logComplexChatletSuccess, ChatletService::logComplexChatletFailed);
        loadSimpleChatletList(ChatletService::logSimpleChatletSuccess, ChatletLoadFailListener.INSTANCE);
    }

    static void logSimpleChatletFailed(int code, String msg) {
        Log.e(TAG, "load simple chatlet failed");
    }

    private static void logSimpleChatletSuccess(List<ChatkitViewBean> chatkitViewBeans) {
        LogUtils.v(TAG, "load simple chatlet success");
    }

    /**
     * 同步获取所有可用的 ChatLet 列表（含复杂和可选的简单 ChatLet）。
     *
     * @param chatletType 会话类型
     * @return 所有 ChatLet 列表
     */
    public List<ChatkitViewBean> getAllChatkits(ChatType chatletType) {
        List<ChatkitViewBean> cachedList = AccessDescriptorService.getInstance().getComplexChatletWithNativeViews(chatletType);
        // A null or empty complex list is returned as it is, so callers may receive null.
        if (cachedList != null && cachedList.size() > 0) {
            ChatkitViewBean firstChatlet = cachedList.get(0);
            // The chat scope of the first complex entry alone decides whether the cached simple
            // chatlets are appended to the end.
            if (firstChatlet.getChatScope() == 0) {
                List<ChatkitViewBean> simpleList = loadCachedSimpleChatlets();
                cachedList.addAll(simpleList);
            }
        }
        return cachedList;
    }

    /**
     * 根据 ID 从已加载列表中同步查找 ChatkitViewBean。
     *
     * @param chatletId ChatLet 的唯一标识
     * @return 找到的 ChatkitViewBean，未找到返回 null
     */
    public ChatkitViewBean getCachedChatkitViewBean(String chatletId) {
        // A null chat type is passed, so the lookup covers whatever AccessDescriptorService
        // returns for no specific type.
        ChatkitViewBean cachedChatlet = findChatkitById(chatletId, getAllChatkits(null));
        if (cachedChatlet == null) {
            cachedChatlet = null;
        }
        return cachedChatlet;
    }

    @Nullable
    private ChatkitViewBean findChatkitById(String chatletId, List<ChatkitViewBean> chatkitViewBeans) {
        if (chatkitViewBeans != null) {
            for (ChatkitViewBean chatlet : chatkitViewBeans) {
                // Objects.equals lets a null ID match an entry whose ID is also null instead of
                // throwing.
                if (Objects.equals(chatletId, chatlet.getId())) {
                    return chatlet;
                }
            }
        }
        return null;
    }
    /**
     * 从缓存加载当前用户的简化版 ChatLet 列表。
     * <p>
     * 通过 Gson 解析 {@link AccessDescriptorServiceBean}
     *
     * @return chatletList
     */
    private List<ChatkitViewBean> loadCachedSimpleChatlets() {
        String chatletCacheKey = chatletCacheKey(UserService.getInstance().getCurrentUser());
        // A missing cache entry or any parse failure gives Collections.emptyList, so callers never
        // get null but must not add to the result.
        if (chatletCache.has(chatletCacheKey)) {
            try {
                AccessDescriptorServiceBean descriptorService = GsonUtils.fromJson(chatletCache.get(chatletCacheKey), AccessDescriptorServiceBean.class);
                List<UserChatletListDataBean> userChatletListData = descriptorService.getUserChatletListData();
                return convertUserChatlets(userChatletListData);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return Collections.emptyList();
    }

    private List<ChatkitViewBean> convertUserChatlets(@Nullable List<UserChatletListDataBean> userChatletListData) {
        List<ChatkitViewBean> chatletList = new ArrayList<>();
        if (userChatletListData != null) {
            try {
                // If an exception hits partway through, the entries converted so far are still
                // returned.
                for (int i = 0; i < userChatletListData.size(); i++) {
                    SimpleChatletViewBean chatlet = new SimpleChatletViewBean();
                    UserChatletListDataBean userChatlet = userChatletListData.get(i);
                    // The numeric ID becomes a string, e.g. 12 becomes "12", so it can be matched
                    // against chatlet IDs compared as strings.
                    chatlet.setId("" + userChatlet.getId());
                    chatlet.setChatkitDisplayName(userChatlet.getName());
                    chatlet.setOnclickUrl(userChatlet.getUrl());
                    chatlet.setToken(userChatlet.getToken());
                    // The icon path is appended to the current chat server API base, e.g. base B
                    // and icon "/a.png" give B + "/a.png".
                    chatlet.setIconUrl(ChatServerService.getInstance().getCurrentChatServerApi() + userChatlet.getIcon());
                    chatlet.setChatScope(userChatlet.getChatScope());
                    chatlet.setChatCategory(userChatlet.getChatCategory());
                    chatletList.add(chatlet);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return chatletList;

    }

    /**
     * 解析 JSON 数组格式的 ChatLet 列表响应。
     *
     * @param chatletArray 从服务器返回的 JSON 数组
     * @return 解析后的简化 ChatLet 列表
     */
    private List<ChatkitViewBean> parseChatletJsonArray(@Nullable JSONArray chatletArray) {
        // Same mapping as convertUserChatlets but from raw JSON and without chat scope or
        // category; missing keys become "" through optString.
        List<ChatkitViewBean> chatletList = new ArrayList<>();
        if (chatletArray != null) {
            try {
                for (int i = 0; i < chatletArray.length(); i++) {
                    SimpleChatletViewBean chatlet = new SimpleChatletViewBean();
                    JSONObject jsonObject = chatletArray.getJSONObject(i);
                    chatlet.setId(jsonObject.optString("id"));
                    chatlet.setChatkitDisplayName(jsonObject.optString("name"));
                    chatlet.setOnclickUrl(jsonObject.optString("url"));
                    chatlet.setToken(jsonObject.optString("token"));
                    chatlet.setIconUrl(ChatServerService.getInstance().getCurrentChatServerApi() + jsonObject.optString("icon"));
                    chatletList.add(chatlet);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return chatletList;
    }

    /**
     * 清除 ChatLet 本地缓存。
     */
    public void clearCache() {
        // Clears the whole namespace, so every user's cached list is removed, not only the current
        // user's.
        chatletCache.clear();
    }

    /**
     * 获取简化版 ChatLet 的异步监听器
     */
    public interface GetSimpleChatletListener {
        void callback(SimpleChatletViewBean chatletViewBean);
    }

    /**
     * 获取复杂 ChatLet 的异步监听器
     */
    public interface GetComplexChatletListener {
        void callback(ComplexChatletViewBean chatletViewBean);
    }

    /**
     * 获取 ChatLet 列表的异步监听器
     */
    public interface GetChatletListListener {
        void callback(List<ChatkitViewBean> chatletViewBeans);
    }

    /**
     * 获取 ChatLet Map（id → ChatkitViewBean）的异步监听器
     */
    public interface GetChatletMapListener {
        void callback(Map<String, ChatkitViewBean> chatletViewBeanMap);
    }

    /**
     * 获取单个 ChatLet 的异步监听器
     */
    public interface GetChatletListener {
        void callback(ChatkitViewBean chatletViewBean);
    }
}
