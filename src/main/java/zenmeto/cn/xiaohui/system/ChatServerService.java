/*
 * Keeps the current organization's server configuration as a ChatServerInfo, and fetches, caches
 * and filters organization records. Each record is saved as JSON in its own key-value store.
 * getChatServer reads a record back, and updateCurrentChatServer writes one and makes it current.
 * The instance field currentChatServerInfo holds the current record and is loaded lazily from the
 * logged-in user's chat server id. Remote lookups go through HotTubRestRequest, ChatServerRequest
 * or SmartCloudBossRouteService and report through listener callbacks. List results are also
 * cached in the shared "chatserver_list" store, so they can be served before a request returns or
 * while offline. The static fields record the caller's organization and target user for a
 * cross-domain call, and every user of the singleton shares them.
 */
package zenmeto.cn.xiaohui.system;

import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance can create the single instance, because the constructor is private.
 */
public class ChatServerService {

    private final static String LOG_TAG = "ChatServerService";

    /**
     * Written by saveCallOriginChatInfo. It holds -1 until the first save, and
     * resetCallOriginChatInfo does not clear it.
     */
    private static long acrossDomainCallChatServerId = -1;   //跨域通话时，主叫会话的ChatServer id
    private static String acrossDomainCallCompanyName = "";   //跨域通话时，主叫方会话的ChatServer companyName
    private static String acrossDomainCallCompanyLogo = "";   //跨域通话时，主叫方的ChatServer了logourl
    /**
     * This and the user name field are cleared by resetCallOriginChatInfo and filled by
     * saveTargetUserAvatarAndName, which turns null into "", so neither field ever holds null.
     */
    private static String callOriginalTargetUserAvatar = "";   //拨打电话用户的头像
    private static String callOriginalTargetUserName = "";   //拨打电话用户的名称
    private static String acrossDomainCallRoomId = "";   //跨域通话时，主叫会话的ChatServer roomId


    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ChatServerService instance;

    /**
     * These JSON field names are shared by the cached record (getChatServer and
     * updateCurrentChatServer) and by server responses (parseChatServerInfo). Renaming one changes
     * both the stored format and the response parsing.
     */
    public static final String KEY_COMPANY_NAME = "company_name";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_OPENFIRE_XMPP_HOST = "openfire_xmpp_host";
    public static final String KEY_OPENFIRE_XMPP_PORT = "openfire_xmpp_port";
    public static final String KEY_CHATSERVER_API = "chatserver_api";
    public static final String KEY_CHATSERVER_ID = "chatserver_id";
    public static final String KEY_OPENFIRE_CHATLET_CACHE = "openfire_chatlet_cache";
    public static final String KEY_VILLA_API = "villa_api";
    public static final String KEY_RECOMMEND_ENABLE = "recommend_enable";
    public static final String KEY_RECOMMEND_IMAGE = "recommend_image";
    public static final String KEY_SEARCH_ENABLE = "search_enable";
    public static final String KEY_COMPANY_LOGO_URL = "company_logo_url";

    /**
     * Key in the "chatserver_list" store that holds the full, unfiltered array from the last
     * non-empty searchByDomain response.
     */
    public static final String KEY_ALL_CHATSERVERS = "all_chatservers";

    public static final String KEY_CHAMELEON_API = "chameleon_api";
    public static final String KEY_SPACE_API = "space_api";
    public static final String KEY_MAIL_API = "mail_api";
    public static final String KEY_MEETING_API = "meeting_api";
    public static final String KEY_OFFICE_API = "office_api";
    public static final String KEY_OFFICEAGENT_API = "officeagent_api";
    public static final String KEY_CLOUDPRINT_API = "cloudprint_api";
    public static final String KEY_CALLING_API = "calling_api";
    public static final String KEY_POINT_API = "point_api";
    public static final String KEY_ELASTIC_API = "elastic_api";
    /**
     * Public and not final. It is the prefix of every list cache key built by buildCacheKey, so
     * reassigning it makes lists cached earlier unreachable under the new keys.
     */
    public static String currentChatServerKey = "CURRENT_CHAT_SERVER_KEY";
    /**
     * Prefix of the key for each stored record. For example, id 42 gives "CHAT_SERVER_KEY_PRE_42"
     * inside the store "chatserver_42".
     */
    public static String chatServerKeyPrefix = "CHAT_SERVER_KEY_PRE_";
    public static String defaultKey = "default";

    /**
     * Current record. It stays null until getCurrentChatServer, a setter, updateCurrentChatServer
     * or loadChatServerAndInit fills it, and getCurrentChatServer reloads it only while it is
     * null.
     */
    private ChatServerInfo currentChatServerInfo;

    private ChatServerService() {
    }

    public static ChatServerService getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (ChatServerService.class) {
                if (instance == null) {
                    instance = new ChatServerService();
                }
            }
        }
        return instance;
    }

    /**
     * Read from the logged-in user each time. loadChatServerWithRetry and loadChatServerAndInit
     * treat 0 as not logged in.
     */
    public long getCurrentChatServerId() {
        return UserService.getInstance().getCurrentUser().getChatServerId();
    }

    public void setCurrentChatServerId(long chatServerId) {
        // Replaces the cached current record with whatever is stored for that id, which is an
        // empty record when nothing is stored. Nothing is written to the store.
        currentChatServerInfo = getChatServer(chatServerId);
    }

    public void setCurrentChatServerInfo(ChatServerInfo chatServerInfo) {
        // Sets the current record in memory only; unlike updateCurrentChatServer, it does not
        // persist it.
        currentChatServerInfo = chatServerInfo;
    }

    public ChatServerInfo getCurrentChatServer() {
        // Lazy load: the first call reads the stored record for the user's id, and later calls
        // reuse it until a setter replaces it.
        if (currentChatServerInfo == null) {
            currentChatServerInfo = getChatServer(getCurrentChatServerId());
        }
        return currentChatServerInfo;
    }

    public boolean isCurrentFromNewSpaceApi(String fileServerUrl) {
        // Reads the field directly, so the result is false until the current record has been
        // loaded. It is also false when the space API is blank; otherwise the host-with-port parts
        // of both URLs, as StringUtils.getDomainNameWithPort extracts them, must match.
        if (currentChatServerInfo != null) {
            String spaceApi = currentChatServerInfo.getSpaceApi();
            String domainNameWithPort = StringUtils.getDomainNameWithPort(fileServerUrl);
            if (StringUtils.isNotBlank(spaceApi)) {
                return Objects.equals(domainNameWithPort, StringUtils.getDomainNameWithPort(spaceApi));
            }
        }
        return false;
    }

    /**
     * Whether the url is on the current chat server's API host or its space host (with port), the
     * hosts the user's token may be added to.
     */
    public boolean isCurrentServerUrl(String url) {
        // getCurrentChatServerApi loads the current info first, which isCurrentFromNewSpaceApi reads
        return StringUtils.isFromTheSameDomain(url, getCurrentChatServerApi()) || isCurrentFromNewSpaceApi(url);
    }

    public void setCurrentChatServer(ChatServerInfo chatServerInfo) {
        // A null argument is ignored. Otherwise the record is persisted and made current in one
        // step.
        if (chatServerInfo != null) {
            updateCurrentChatServer(chatServerInfo);
        }
    }

    /**
     * 根据chatServerId获取本地缓存的ChatServer属性值
     */
    public ChatServerInfo getChatServer(long chatServerId) {
        // Starts from an empty record, so callers always get a non-null object even when nothing
        // is stored.
        ChatServerInfo chatServerInfo = new ChatServerInfo();
        KeyValueDao dao = getChatServerDao(chatServerId);
        String chatServerJsonStr = dao.get(chatServerKeyPrefix + "" + chatServerId);
        // Malformed JSON makes the JSONObject constructor throw before any field is set, so the
        // catch returns the empty record. Missing keys fall back to org.json's defaults: 0 for id
        // and port (no 5222 default here), "" for strings and false for flags.
        if (!TextUtils.isEmpty(chatServerJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(chatServerJsonStr);
                chatServerInfo.setChatServerId(jsonObject.optLong(KEY_CHATSERVER_ID));
                chatServerInfo.setChatServerApi(jsonObject.optString(KEY_CHATSERVER_API));
                chatServerInfo.setCompanyName(jsonObject.optString(KEY_COMPANY_NAME));
                chatServerInfo.setDomain(jsonObject.optString(KEY_DOMAIN));
                chatServerInfo.setOpenfireXmppHost(jsonObject.optString(KEY_OPENFIRE_XMPP_HOST));
                chatServerInfo.setOpenfireXmppPort(jsonObject.optInt(KEY_OPENFIRE_XMPP_PORT));
                chatServerInfo.setCacheServer(jsonObject.optString(KEY_OPENFIRE_CHATLET_CACHE));
                chatServerInfo.setVilaApi(jsonObject.optString(KEY_VILLA_API));
                chatServerInfo.setRecommendEnable(jsonObject.optBoolean(KEY_RECOMMEND_ENABLE));
                chatServerInfo.setRecommendImage(jsonObject.optString(KEY_RECOMMEND_IMAGE));
                chatServerInfo.setSearchEnable(jsonObject.optBoolean(KEY_SEARCH_ENABLE));
                chatServerInfo.setCompanyLogoUrl(jsonObject.optString(KEY_COMPANY_LOGO_URL));
                chatServerInfo.setChameleonApi(jsonObject.optString(KEY_CHAMELEON_API));
                chatServerInfo.setSpaceApi(jsonObject.optString(KEY_SPACE_API));
                chatServerInfo.setMailApi(jsonObject.optString(KEY_MAIL_API));
                chatServerInfo.setMeetingApi(jsonObject.optString(KEY_MEETING_API));
                chatServerInfo.setOfficeApi(jsonObject.optString(KEY_OFFICE_API));
                chatServerInfo.setOfficeAgentApi(jsonObject.optString(KEY_OFFICEAGENT_API));
                chatServerInfo.setCloudPrintApi(jsonObject.optString(KEY_CLOUDPRINT_API));
                chatServerInfo.setCallingApi(jsonObject.optString(KEY_CALLING_API));
                chatServerInfo.setPointApi(jsonObject.optString(KEY_POINT_API));
                chatServerInfo.setElasticApi(jsonObject.optString(KEY_ELASTIC_API));
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, e);
            }
        }
        return chatServerInfo;
    }


    public boolean isInitedApi() {
        // Reads the stored record afresh instead of the cached current one, so it reflects what
        // was last persisted.
        long currentChatServerId = getCurrentChatServerId();
        ChatServerInfo chatServer = getChatServer(currentChatServerId);
        return isChatServerConfigured(chatServer);
    }

    private boolean isChatServerConfigured(ChatServerInfo chatServerInfo) {
        boolean apiInited = !TextUtils.isEmpty(chatServerInfo.getChatServerApi());
        String cacheServerApi = chatServerInfo.getCacheServerApi();
        boolean logoInited = StringUtils.isNotBlank(chatServerInfo.getCompanyLogoUrl());
        boolean chatletCacheInited = !TextUtils.isEmpty(cacheServerApi) && cacheServerApi.startsWith("https://");
        boolean spaceApiInited = StringUtils.isNotBlank(chatServerInfo.getSpaceApi());
        boolean mailInited = StringUtils.isNotBlank(chatServerInfo.getMailApi());
        return apiInited && chatletCacheInited && logoInited && spaceApiInited && mailInited;
    }

    public String getSpaceApi() {
        return getCurrentChatServer().getSpaceApi();
    }

    public boolean isSpaceApiInited() {
        String spaceApi = getSpaceApi();
        // True only when StringUtils.isUrl accepts the current record's space API.
        return StringUtils.isUrl(spaceApi);
    }

    private KeyValueDao getChatServerDao(long id) {
        // One store per chat server id, for example "chatserver_42".
        return KeyValueDao.getDao("chatserver_" + id);
    }

    private KeyValueDao getChatServerListDao() {
        // A single store shared by every recommend/search list cache and by KEY_ALL_CHATSERVERS.
        return KeyValueDao.getDao("chatserver_list");
    }

    public String getCurrentChatServerApi() {
        return getCurrentChatServer().getChatServerApi();
    }

    public String getCurrentChatServerApiFromAllDomainList() {
        // Returns "" when no list is cached or no entry matches. The match is made against the
        // user's id, not against the cached current record.
        String chatServerApi = "";
        // Gives "CURRENT_CHAT_SERVER_KEY-11", the key that getRecommandDomain saves to when called
        // with recommendedEnable -1 and searchEnable 1.
        String chatServerListCacheKey = buildCacheKey("-1", "1");
        KeyValueDao chatServerListDao = getChatServerListDao();
        String allChatservers = chatServerListDao.get(chatServerListCacheKey);
        // The anonymous TypeToken subclass keeps the generic List<ChatServerInfo> type for Gson.
        Type type = new TypeToken<List<ChatServerInfo>>() {
        }.getType();
        List<ChatServerInfo> chatServerInfoList = GsonUtil.jsonToList(allChatservers, type);
        if (chatServerInfoList != null && chatServerInfoList.size() > 0) {
            long currentChatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
            for (ChatServerInfo chatServerInfo : chatServerInfoList) {
                if (chatServerInfo.getChatServerId() == currentChatServerId) {
                    chatServerApi = chatServerInfo.getChatServerApi();
                    break;
                }
            }
        }
        return chatServerApi;
    }

    public String getCurrentCacheServerApi() {
        return getCurrentChatServer().getCacheServerApi();
    }

    /**
     * 判断当前组织是否为公共版本
     */
    @Deprecated
    public boolean isPublicChatServer() {
        long currentChatServerId = getCurrentChatServerId();
        return isPublicChatServer(currentChatServerId);
    }

    @Deprecated
    public boolean isPublicChatServer(long chatServerId) {
        // Only id 1 counts as public.
        return chatServerId == 1;
    }


    /**
     * @return 模板标题不为空时返回模板标题,否则返回兼容的公司名称
     */
    public String getCompatibleTitle() {
        // The template title wins whenever it is non-empty.
        String templateTitle = TemplateService.getInstance().getCurrentTemplate().getTitle();
        if (!TextUtils.isEmpty(templateTitle)) {
            return templateTitle;
        } else {
            return getCompatibleCompanyName();
        }
    }

    /**
     * 非release环境时在公司名称后附加环境名
     */
    public String getCompatibleCompanyName() {
        String companyName;
        // This compares two equal literals, so it is always true and the company name comes back
        // unchanged.
        if ("release".equals("release")) {
            companyName = getCompanyName();
        } else {
            companyName = String.format("%s.%s", getCompanyName(), "release");
        }
        return companyName;
    }

    public interface ServerListener {
        /**
         * getChatServerRecursively may pass null here once its attempts run out.
         */
        void callback(ChatServerInfo chatServerInfo);
    }

    public interface ServersListener {
        void callback(List<ChatServerInfo> chatServerInfos);
    }

    public interface ServerPropertiesListener {
        void callback(Map<String, Object> propertiesMap);
    }

    public interface MessageCallListener {
        /**
         * Receives the response code and message for both success and failure of agentFileCheck.
         */
        void callback(int code, String msg);
    }

    /**
     * 加载当前用户所在组织的ChatServer信息,失败时重试
     */
    public void loadChatServerWithRetry(int retryCount, BizIgnoreResultListener successListener, BizFailListener failListener) {
        long currentChatServerId = getCurrentChatServerId();
        // An id of 0 fails at once with code -1, and no request is made.
        if (currentChatServerId == 0) {
            failListener.callback(-1, "chatserver id not found, not login");
            return;
        }
        ChatServerInfo chatServerInfo = getChatServer(currentChatServerId);
        // The fetch is keyed by the company name in the stored record, so a record for this id
        // must have been saved earlier.
        String companyName = chatServerInfo.getCompanyName();
        if (TextUtils.isEmpty(companyName)) {
            failListener.callback(-1, "company name not found.");
            return;
        }
        // Each failure goes to retryLoadChatServerFailed, which re-enters this method and re-reads
        // the stored record before the next request.
        getChatServerInfo(companyName, (chatServer) -> onChatServerInfoLoaded(successListener, chatServer),
                (code, msg) -> retryLoadChatServerFailed(retryCount, successListener, failListener, code, msg));
    }

    private void onChatServerInfoLoaded(BizIgnoreResultListener successListener, ChatServerInfo chatServerInfo) {
        // Persists the record and makes it current before notifying, so the success listener
        // already sees it through getCurrentChatServer.
        updateCurrentChatServer(chatServerInfo);
        successListener.callback();
    }

    private void retryLoadChatServerFailed(int retryCount, BizIgnoreResultListener successListener,
                                           BizFailListener failListener, int code, String msg) {
        Log.e(LOG_TAG, "code:" + code + "msg:" + msg);
        // Pre-decrement makes retryCount the total number of attempts. With 3: fail and retry with
        // 2, fail and retry with 1, fail at 0 and report. That is three requests, and only the
        // last failure's code and message reach failListener.
        if (--retryCount != 0) {
            loadChatServerWithRetry(retryCount, successListener, failListener);
        } else {
            failListener.callback(code, msg);
        }
    }

    public void loadChatServerAndInit(BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Reads only the local store; no request is made.
        long currentChatServerId = getCurrentChatServerId();
        if (currentChatServerId == 0) {
            failListener.callback(-1, "chatserver id not found, not login");
            return;
        }
        currentChatServerInfo = getChatServer(currentChatServerId);
        if (currentChatServerInfo == null) {
            failListener.callback(-1, "chatServer not found, not login");
            return;
        }
        successListener.callback();
    }

    private void loadChatServerInfoWithRetry(int retryCount, ChatServerInfo chatServerInfo) {
        // Fetches only when the local config is incomplete. A successful fetch is stored and made
        // current. Retries follow the same counting as loadChatServerWithRetry, and a final
        // failure is only logged.
        if (!isChatServerConfigured(chatServerInfo)) {
            String companyName = chatServerInfo.getCompanyName();
            if (TextUtils.isEmpty(companyName)) {
                Log.e(LOG_TAG, "company name not found.");
                return;
            }
            // On success the fetched record is persisted and made current directly, and no
            // listener is told.
            getChatServerInfo(companyName, this::updateCurrentChatServer, (code, msg) -> onLoadChatServerInfoFailed(retryCount, chatServerInfo, companyName, code, msg));
        }
    }

    private void onLoadChatServerInfoFailed(int retryCount, ChatServerInfo chatServerInfo, String companyName, int code, String msg) {
        Log.e(LOG_TAG, "code:" + code + "msg:" + msg);
        // Same counting as retryLoadChatServerFailed: 2 gives at most two requests before the
        // final log line.
        if (--retryCount != 0) {
            loadChatServerInfoWithRetry(retryCount, chatServerInfo);
        } else {
            Log.e(LOG_TAG, "failed to load chatserver info:" + companyName);
        }
    }

    public String getCompanyName() {
        ChatServerInfo currentChatServer = getCurrentChatServer();
        return currentChatServer.getCompanyName();
    }

    public String getCompanyLogo() {
        ChatServerInfo currentChatServer = getCurrentChatServer();
        return currentChatServer.getCompanyLogoUrl();
    }

    public void updateCurrentChatServer(@NonNull ChatServerInfo chatServerInfo) {
        // Write side of getChatServer, using the same keys. The record is stored under its own id,
        // so a record with id 0 goes to "chatserver_0".
        try {
            long chatServerId = chatServerInfo.getChatServerId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_COMPANY_NAME, chatServerInfo.getCompanyName());
            jsonObject.put(KEY_DOMAIN, chatServerInfo.getDomain());
            jsonObject.put(KEY_OPENFIRE_XMPP_HOST, chatServerInfo.getOpenfireXmppHost());
            jsonObject.put(KEY_OPENFIRE_XMPP_PORT, chatServerInfo.getOpenfireXmppPort());
            jsonObject.put(KEY_CHATSERVER_API, chatServerInfo.getChatServerApi());
            jsonObject.put(KEY_CHATSERVER_ID, chatServerId);
            jsonObject.put(KEY_VILLA_API, chatServerInfo.getVilaApi());
            // The value from getCacheServerApi is saved under the chatlet cache key, and
            // getChatServer reads it back into setCacheServer, so the value round-trips.
            jsonObject.put(KEY_OPENFIRE_CHATLET_CACHE, chatServerInfo.getCacheServerApi());
            jsonObject.put(KEY_RECOMMEND_ENABLE, chatServerInfo.isRecommendEnable());
            jsonObject.put(KEY_RECOMMEND_IMAGE, chatServerInfo.getRecommendImage());
            jsonObject.put(KEY_SEARCH_ENABLE, chatServerInfo.isSearchEnable());
            jsonObject.put(KEY_COMPANY_LOGO_URL, chatServerInfo.getCompanyLogoUrl());

            jsonObject.put(KEY_CHAMELEON_API, chatServerInfo.getChameleonApi());
            jsonObject.put(KEY_SPACE_API, chatServerInfo.getSpaceApi());
            jsonObject.put(KEY_MAIL_API, chatServerInfo.getMailApi());
            jsonObject.put(KEY_MEETING_API, chatServerInfo.getMeetingApi());
            jsonObject.put(KEY_OFFICE_API, chatServerInfo.getOfficeApi());
            jsonObject.put(KEY_OFFICEAGENT_API, chatServerInfo.getOfficeAgentApi());
            jsonObject.put(KEY_CLOUDPRINT_API, chatServerInfo.getCloudPrintApi());
            jsonObject.put(KEY_CALLING_API, chatServerInfo.getCallingApi());
            jsonObject.put(KEY_POINT_API, chatServerInfo.getPointApi());
            jsonObject.put(KEY_ELASTIC_API, chatServerInfo.getElasticApi());
            KeyValueDao chatServerDao = getChatServerDao(chatServerId);
            chatServerDao.save(chatServerKeyPrefix + chatServerId, jsonObject.toString());
            // Runs only after the save returns. Any exception skips it, leaves the previous
            // current record in place and is only logged.
            setCurrentChatServerInfo(chatServerInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LOG_TAG, e);
        }
    }

    /**
     * 向服务器端记录当前用户当前所在的组织
     */
    public void userTouch(String domain) {
        // A request whose result is only logged. The domain is sent as the "id" parameter.
        HotTubRestRequest.build()
                .url("/hottub/chatserver/user/touch")
                .param("id", domain)
                .success(ChatServerService::onUserTouchSuccess)
                .fail(ChatServerService::onUserTouchFail)
                .get();
    }

    private static void onUserTouchSuccess(JsonRestResponse response) {
        LogUtils.i(LOG_TAG, "userTouch success " + response);
    }

    private static void onUserTouchFail(JsonRestResponse response) {
        LogUtils.i(LOG_TAG, "userTouch fail " + response);
    }

    /**
     * 服务端接口,输入公司名称，返回此公司的服务器地址信息
     */
    public void getRegisterChatServerInfo(String companyName, ServerListener successListener, BizFailListener failListener) {
        // Success is delivered on the main thread. The request does not set a thread for failure.
        HotTubRestRequest.build()
                .url("/hottub/chatserver/get")
                .param("company_name", companyName)
                .successOnMainThread(true)
                .success((response) -> handleRegisterChatServerResponse(successListener, response))
                .fail((result) -> onRegisterChatServerFail(failListener, result))
                .get();

    }

    private void handleRegisterChatServerResponse(ServerListener successListener, JsonRestResponse response) {
        // The whole response object is parsed as a single record.
        ChatServerInfo chatServerInfo = parseChatServerInfo((JSONObject) response);
        successListener.callback(chatServerInfo);
    }

    private static void onRegisterChatServerFail(BizFailListener failListener, JsonRestResponse result) {
        failListener.callback(result.code(), result.message());
    }

    /**
     * 服务端接口,输入公司名称,返回此公司的服务器地址信息
     */
    public void getChatServerInfo(String companyName, ServerListener successListener, BizFailListener failListener) {
        // A new route service is created per call. The company name is passed with a null id, and
        // both listeners are handed straight through.
        SmartCloudBossRouteService instance = SmartCloudBossRouteService.Companion.newInstance();
        instance.loadChatServerData(companyName, null, successListener, failListener);
    }

    /**
     * 服务端接口,输入chatServerId,返回此公司的服务器地址信息
     */
    public void getChatServerInfo(long chatServerId, ServerListener successListener, BizFailListener failListener) {
        SmartCloudBossRouteService instance = SmartCloudBossRouteService.Companion.newInstance();
        // Same as the name overload, but the id is passed with a null company name.
        instance.loadChatServerData(null, chatServerId, successListener, failListener);
    }

    /**
     * 服务端接口,输入域名,返回此组织的服务器地址信息
     */
    public void getByDomain(String domain, ServerListener successListener, BizFailListener failListener) {
        HotTubRestRequest.build()
                .url("/hottub/chatserver/get")
                .param("domain", domain)
                .success((response) -> handleByDomainResponse(domain, successListener, response))
                .fail((response) -> onByDomainFail(failListener, response))
                .get();
    }

    private void handleByDomainResponse(String domain, ServerListener successListener, JsonRestResponse response) {
        ChatServerInfo chatServerInfo = parseChatServerInfo((JSONObject) response);
        // The domain is overwritten with the one requested, whatever the server returned.
        chatServerInfo.setDomain(domain);
        successListener.callback(chatServerInfo);
    }

    private static void onByDomainFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }


    @NonNull
    private ChatServerInfo parseChatServerInfo(JSONObject data) {
        ChatServerInfo chatServerInfo = new ChatServerInfo();
        chatServerInfo.setCompanyName(data.optString(KEY_COMPANY_NAME));
        chatServerInfo.setDomain(data.optString(KEY_DOMAIN));
        chatServerInfo.setOpenfireXmppHost(data.optString(KEY_OPENFIRE_XMPP_HOST));
        chatServerInfo.setOpenfireXmppPort(data.optInt(KEY_OPENFIRE_XMPP_PORT, 5222));
        chatServerInfo.setChatServerApi(data.optString(KEY_CHATSERVER_API));
        chatServerInfo.setChatServerId(data.optLong(KEY_CHATSERVER_ID));
        chatServerInfo.setCacheServer(data.optString(KEY_OPENFIRE_CHATLET_CACHE));
        chatServerInfo.setVilaApi(data.optString(KEY_VILLA_API));
        chatServerInfo.setRecommendEnable(data.optBoolean(KEY_RECOMMEND_ENABLE));
        chatServerInfo.setRecommendImage(data.optString(KEY_RECOMMEND_IMAGE));
        chatServerInfo.setSearchEnable(data.optBoolean(KEY_SEARCH_ENABLE));
        chatServerInfo.setCompanyLogoUrl(data.optString(KEY_COMPANY_LOGO_URL));
        chatServerInfo.setChameleonApi(data.optString(KEY_CHAMELEON_API));
        chatServerInfo.setSpaceApi(data.optString(KEY_SPACE_API));
        chatServerInfo.setMailApi(data.optString(KEY_MAIL_API));
        chatServerInfo.setMeetingApi(data.optString(KEY_MEETING_API));
        chatServerInfo.setOfficeApi(data.optString(KEY_OFFICE_API));
        chatServerInfo.setOfficeAgentApi(data.optString(KEY_OFFICEAGENT_API));
        chatServerInfo.setCloudPrintApi(data.optString(KEY_CLOUDPRINT_API));
        chatServerInfo.setCallingApi(data.optString(KEY_CALLING_API));
        chatServerInfo.setPointApi(data.optString(KEY_POINT_API));
        chatServerInfo.setElasticApi(data.optString(KEY_ELASTIC_API));
        return chatServerInfo;
    }

    public void getRecommandDomain(int recommendedEnable, int searchEnable, ServersListener successListener, BizFailListener failListener) {
        // No cache callback is made, but a successful response is still saved to the list cache.
        getRecommandDomain(recommendedEnable, searchEnable, null, successListener, failListener);
    }

    /**
     * 服务端接口,获取推荐的组织列表,有缓存时先通过onStorageListener返回缓存
     */
    public void getRecommandDomain(int recommendedEnable, int searchEnable, ServersListener onStorageListener, ServersListener successListener, BizFailListener failListener) {
        // The cache is delivered synchronously before the request, and only when it is non-empty.
        // A caller can therefore get the cached list first and the fresh one later through
        // successListener.
        if (onStorageListener != null) {
            String cacheKey = buildCacheKey(String.valueOf(recommendedEnable), String.valueOf(searchEnable));
            String chatServerJsonStr = getChatServerListDao().get(cacheKey);
            Type type = new TypeToken<List<ChatServerInfo>>() {
            }.getType();
            List<ChatServerInfo> cacheChatServerInfos = GsonUtil.jsonToList(chatServerJsonStr, type);
            if (!CommonUtils.isListEmpty(cacheChatServerInfos)) {
                onStorageListener.callback(cacheChatServerInfos);
            }
        }
        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
                .url(ServerAddress.of("https://service.example/wisdom/api/chameleonChatserver/queryForRecommend"));
        // -1 leaves recommendEnable out of the request; searchEnable is always sent.
        if (recommendedEnable != -1) {
            requestWrapper.param("recommendEnable", recommendedEnable);
        }
        requestWrapper.param("searchEnable", searchEnable);
        requestWrapper.success(new AbstractReqCallBackWithBean<ChatServerInfo.ChatServerInfoResp>(new TypeToken<ChatServerInfo.ChatServerInfoResp>() {
                }) {
                    @Override
                    public void callBack(ChatServerInfo.ChatServerInfoResp chatServerInfoResp) {
                        // A null body or a null list gives an empty list and leaves the cache
                        // untouched.
                        if (chatServerInfoResp == null || chatServerInfoResp.response == null) {
                            successListener.callback(new ArrayList<>());
                        } else {
                            // Same key as the read above, for example (1, 0) gives
                            // "CURRENT_CHAT_SERVER_KEY10", so the next call's onStorageListener
                            // sees this list.
                            String cacheKey = buildCacheKey(String.valueOf(recommendedEnable), String.valueOf(searchEnable));
                            getChatServerListDao().save(cacheKey, GsonUtil.objToJsonStr(chatServerInfoResp.response));
                            successListener.callback(chatServerInfoResp.response);
                        }
                    }
                })
                .fail((response) -> onRecommandDomainFail(failListener, response))
                .successOnMainThread(true)
                .get();
    }

    private static void onRecommandDomainFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    private String buildCacheKey(String recommendedEnable, String searchEnable) {
        // Plain concatenation: ("-1", "1") gives "CURRENT_CHAT_SERVER_KEY-11".
        return currentChatServerKey + recommendedEnable + searchEnable;
    }

    /**
     * 服务端接口,通过域名来搜索组织
     */
    public void searchByDomain(String domain, boolean recommend, boolean search, boolean successOnMainThread, ServersListener successListener, BizFailListener failListener) {
        // Offline, no request is made and failListener is never called. successListener gets the
        // cached full list from the last search, filtered with the current flags, which may be
        // empty.
        if (!BaseApplication.getBaseApp().isConnected()) {
            List<ChatServerInfo> cacheChatServerInfos = getCacheChatServerInfos(recommend, search);
            successListener.callback(cacheChatServerInfos);
            return;
        }
        JsonRestRequest.RequestWrapper request = HotTubRestRequest.build()
                .url("/hottub/chatserver/searchByDomain");
        // A blank domain sends no domain parameter at all.
        if (StringUtils.isNotBlank(domain)) {
            request.param("domain", domain);
        }
        request.success((response) -> handleSearchByDomainResponse(recommend, search, successListener, response))
                .fail((response) -> onSearchByDomainFail(failListener, response))
                .successOnMainThread(successOnMainThread)
                .get();
    }

    private void handleSearchByDomainResponse(boolean recommend, boolean search, ServersListener successListener, JsonRestResponse response) {
        JSONArray data = response.optJSONArray("data");
        if (data != null && data.length() > 0) {
            // The unfiltered array is stored, so later offline calls can filter it with different
            // flags.
            getChatServerListDao().save(KEY_ALL_CHATSERVERS, data.toString());
            List<ChatServerInfo> chatServerInfos = filterChatServers(data, recommend, search);
            successListener.callback(chatServerInfos);
        } else {
            // An empty or missing array removes the cache, so a later offline search returns an
            // empty list.
            getChatServerListDao().remove(KEY_ALL_CHATSERVERS);
            successListener.callback(Collections.emptyList());
        }
    }

    private static void onSearchByDomainFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    @NonNull
    private LinkedList<ChatServerInfo> filterChatServers(JSONArray data, boolean recommend, boolean search) {
        LinkedList<ChatServerInfo> recomendChatServerInfos = new LinkedList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            ChatServerInfo chatServerInfo = parseChatServerInfo(jsonObject);
            boolean pass1 = !recommend || (chatServerInfo.isRecommendEnable());
            boolean pass2 = !search || (chatServerInfo.isSearchEnable());
            if (pass1 && pass2) {
                recomendChatServerInfos.add(chatServerInfo);
            }
        }
        return recomendChatServerInfos;
    }

    @NonNull
    public List<ChatServerInfo> getCacheChatServerInfos(boolean recommend, boolean search) {
        List<ChatServerInfo> results;
        KeyValueDao chatServerListDao = getChatServerListDao();
        String alteratedChatServers = chatServerListDao.get(KEY_ALL_CHATSERVERS);
        if (StringUtils.isNotBlank(alteratedChatServers)) {
            try {
                JSONArray chatServerJSONArray = new JSONArray(alteratedChatServers);
                results = filterChatServers(chatServerJSONArray, recommend, search);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                results = Collections.emptyList();
            }
        } else {
            results = Collections.emptyList();
        }
        return results;
    }

    public void getChatServerRecursively(String companyName, ServerListener successListener, int retryCount) {
        // With retryCount 2: a failure retries with 1, a second failure calls again with 0, and
        // that call passes null. So at most two requests are made. A count of 0 or less passes
        // null without any request.
        if (retryCount <= 0) {
            successListener.callback(null);
            return;
        }
        getChatServerInfo(companyName, successListener, (code, msg) -> {
            Log.e(LOG_TAG, "get chat server info failed, code:" + code + " msg:" + msg);
            getChatServerRecursively(companyName, successListener, retryCount - 1);
        });
    }

    /******************************* agent *********************************/

    public void agentFileCheck(String fileUrl, MessageCallListener listener) {
        // The base URL is the current record's office agent API. Both outcomes are delivered on
        // the main thread.
        ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer().getOfficeAgentApi())
                .url("/office/agent/file/check")
                .successOnMainThread(true)
                .failOnMainThread(true)
                .param("url", fileUrl)
                .success((response) -> onAgentFileCheckSuccess(listener, response))
                .fail((response) -> onAgentFileCheckFail(listener, response))
                .post();
    }

    private static void onAgentFileCheckSuccess(MessageCallListener listener, JsonRestResponse response) {
        // Success and failure both forward the code and message. A null listener only gets a log
        // line.
        LogUtils.i("agentFileCheck  success", response.message() + "");
        if (listener != null) {
            listener.callback(response.code(), response.message());
        }
    }

    private static void onAgentFileCheckFail(MessageCallListener listener, JsonRestResponse response) {
        LogUtils.i("agentFileCheck  fail", response.message() + "");
        if (listener != null) {
            listener.callback(response.code(), response.message());
        }
    }

    /********************************** Across domain ************************************************/

    /**
     * 保存源组织名称、logo、chatServerId、roomId信息
     */
    public void saveCallOriginChatInfo() {
        // Uses "" as the room id.
        saveCallOriginChatInfo("");
    }

    public void saveCallOriginChatInfo(String roomId) {

        // Reset clears the target user's avatar and name too, so saveTargetUserAvatarAndName must
        // be called after this method, not before.
        resetCallOriginChatInfo();
        acrossDomainCallRoomId = roomId;
        // Takes a snapshot of the organization that is current at call time. Later changes to the
        // current record do not affect it.
        acrossDomainCallChatServerId = getInstance().getCurrentChatServerId();
        acrossDomainCallCompanyName = getInstance().getCurrentChatServer().getCompanyName();
        acrossDomainCallCompanyLogo = getInstance().getCurrentChatServer().getCompanyLogoUrl();
    }

    public void resetCallOriginChatInfo() {
        // The chat server id is left as it was.
        acrossDomainCallRoomId = "";
        acrossDomainCallCompanyName = "";
        acrossDomainCallCompanyLogo = "";
        callOriginalTargetUserAvatar = "";
        callOriginalTargetUserName = "";
    }

    /**
     * 保存目标对象用户的头像和名称
     *
     * @param userAvatar 头像
     * @param userName   名称
     */
    public void saveTargetUserAvatarAndName(String userAvatar, String userName) {
        // null becomes "", so the getters for these fields never return null.
        if (userAvatar == null) {
            callOriginalTargetUserAvatar = "";
        } else {
            callOriginalTargetUserAvatar = userAvatar;
        }
        if (userName == null) {
            callOriginalTargetUserName = "";
        } else {
            callOriginalTargetUserName = userName;
        }
    }

    /******************************* product buy *********************************/

    /**
     * 获取产品购买联系方式
     */
    public void getProductBuyService(ProductListener listener, BizFailListener failListener) {

        // Fixed server, with type 1. Both outcomes are delivered on the main thread.
        ChatServerRequest.build(ServerAddress.of("https://products.example"))
                .url("/hottub/setting/get")
                .successOnMainThread(true)
                .failOnMainThread(true)
                .param("type", 1)
                .success((response) -> onProductBuyServiceSuccess(listener, response))
                .fail((response) -> onProductBuyServiceFail(failListener, response))
                .get();
    }

    private static void onProductBuyServiceSuccess(ProductListener listener, JsonRestResponse response) {
        LogUtils.i("agentFileCheck  success", response.message() + "");
        JSONObject data = response.optJSONObject("data");
        // With data present, the listener gets the "value" and "image" strings ("" when a key is
        // missing). Without data, it gets two nulls.
        if (data != null) {
            if (listener != null) {
                listener.callback(data.optString("value"), data.optString("image"));
            }
        } else {
            if (listener != null) {
                listener.callback(null, null);
            }
        }
    }

    private static void onProductBuyServiceFail(BizFailListener listener, JsonRestResponse response) {
        LogUtils.i("agentFileCheck  fail", response.message() + "");
        if (listener != null) {
            listener.callback(response.code(), response.message());
        }
    }

    /**
     * 保存目标对象用户的RoomId
     *
     * @param roomId roomId
     */
    public void saveTargetUserRoomId(String roomId) {
        // Overwrites only the room id set by saveCallOriginChatInfo, leaving the other saved
        // fields as they are.
        acrossDomainCallRoomId = roomId;
    }

    public String getAcrossDomainCallOriginalCompanyName() {
        return acrossDomainCallCompanyName;
    }

    public String getAcrossDomainCallOriginalCompanyLogo() {
        return acrossDomainCallCompanyLogo;
    }

    public String getCallOriginalTargetUserAvatar() {
        return callOriginalTargetUserAvatar;
    }

    public String getCallOriginalTargetUserName() {
        return callOriginalTargetUserName;
    }

    public long getAcrossDomainCallChatServerId() {
        // -1 until saveCallOriginChatInfo first runs.
        return acrossDomainCallChatServerId;
    }

    public String getAcrossDomainCallRoomId() {
        return acrossDomainCallRoomId;
    }

    /*******************products interface*********************/
    public interface ProductListener {
        /**
         * Both arguments are null when the response carries no data object.
         */
        void callback(String phoneNumber, String imageUrl);
    }
}
