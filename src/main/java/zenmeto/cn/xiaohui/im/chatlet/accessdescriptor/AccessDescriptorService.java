/*
 * Caches two editions of chatlet descriptors for each logged-in user in one key-value store, and
 * turns them into chat view beans, popup heights and click targets. Fetching sends two GET
 * requests: the new list endpoint stores its whole "data" object under the _NEW key, and the older
 * list endpoint stores its descriptor array under the _OLD key, both from success callbacks off
 * the main thread. Every read goes back to the store and parses the JSON again, so lookups see
 * whatever was saved last. Readers prefer the new edition, fall back to the old one, and view
 * building falls back further to the built-in native views.
 */
package zenmeto.cn.xiaohui.im.chatlet.accessdescriptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean;
import zenmeto.cn.xiaohui.im.NativeChatkit;
import zenmeto.cn.xiaohui.im.bean.AccessDescriptorServiceBean;
import zenmeto.cn.xiaohui.im.bean.UserChatletListDataBean;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CacheServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessDescriptorService {
    /**
     * Keys are built as this prefix plus chat server id, "_", IM user and an edition suffix, so
     * each user on each chat server keeps separate entries.
     */
    private static final String chatletCacheKeyPrefix = "COMPLEX_CHATLET_CACHE_KEY_";
    private static final String chatletCacheKeySuffixOld = "_OLD";
    private static final String chatletCacheKeySuffixNew = "_NEW";
    private final String logTag = "AccessDescriptorService";
    public static AccessDescriptorService instance = new AccessDescriptorService();
    /**
     * The "chatletx" store holds both the old-edition array and the new-edition object under their
     * two keys for each user.
     */
    private final KeyValueDao keyValueDao = KeyValueDao.getDao("chatletx");

    /**
     * Sent as the "field" parameter of the new list request.
     */
    private final static int fieldOne = 1;
    private final static int fieldTwo = 2;

    public static AccessDescriptorService getInstance() {
        return instance;
    }

    /**
     * 是否支持新版本的chatlet
     */
    public boolean isSupportNewEdition() {
        // True once any non-empty new-edition text is cached for the current user; its content is
        // not parsed, so a data object with no descriptors still counts.
        return !TextUtils.isEmpty(getChatletListNew());
    }

    /**
     * 旧版本的chatlet
     */
    public List<AccessDescriptor> getChatletListOld() {
        // Reads the array saved by the older endpoint; a missing, empty or malformed entry yields
        // an immutable empty list, which callers must not modify.
        String cacheKey = cacheKeyOld(UserService.getInstance().getCurrentUser());
        String chatletListStr = keyValueDao.get(cacheKey);
        if (!TextUtils.isEmpty(chatletListStr)) {
            try {
                JSONArray desJsonArr = new JSONArray(chatletListStr);
                return parseDescriptors(desJsonArr);
            } catch (JSONException e) {
                Log.e(logTag, e.getMessage(), e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * 新版本的chatlet
     */
    public String getChatletListNew() {
        // Returns the raw JSON text of the new-edition data object, or an empty string when
        // nothing is cached; callers parse it themselves.
        String cacheKey = cacheKeyNew(UserService.getInstance().getCurrentUser());
        String chatletListStr = keyValueDao.get(cacheKey);
        if (!TextUtils.isEmpty(chatletListStr)) {
            return chatletListStr;
        }

        return "";
    }

    /**
     * Refreshes both editions; because all is null here, the older endpoint's response is never
     * saved.
     */
    public void loadChatletList(String id, BizFailListener failListener) {
        fetchChatletxList(id, null, failListener);
    }

    /**
     * Sends all=true, so when id is null the returned descriptor array replaces the old-edition
     * cache.
     */
    public void loadComplexChatletWithNativeViews(String id, BizFailListener failListener) {
        fetchChatletxList(id, true, failListener);
    }

    /**
     * The new-edition request starts first, but the two requests run independently, so either
     * cache may update first, and if both fail failListener is called twice.
     */
    private void fetchChatletxList(String id, Boolean all, BizFailListener failListener) {
        requestNewChatletList(failListener);//获取新的chatletx  针对用户定义的数据
        //以下兼容旧的 接口
        User loginedUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper wrapper = CacheServerRequest.build();
        // A null builder means no request is sent and no listener is called.
        if (wrapper != null) {
            wrapper = wrapper
                    .url("/business/chatletx/list");
            // id and all are left out of the query entirely when null.
            if (id != null) {
                wrapper.param("id", id);
            }
            if (all != null) {
                wrapper.param("all", all);
            }
            wrapper
                    .successOnMainThread(false)
                    .success(response -> {
                        handleChatletxResponse(id, all, loginedUser, response);
                    })
                    .fail(response -> reportLoadFailure(failListener, response))
                    .get();
        }
    }

    /**
     * Saves only when no id was sent and all was set, so responses filtered by id never replace
     * the full old-edition list.
     */
    private void handleChatletxResponse(String id, Boolean all, User loginedUser, JsonRestResponse response) {
        JSONArray adArray = response.optJSONArray("accessDescriptors");
        if (id == null && all != null && adArray != null) {
            saveChatletListOld(loginedUser, adArray);
        }
    }

    /**
     * Forwards the server code and message; failListener must be non-null or this callback throws.
     */
    private static void reportLoadFailure(
            BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    //新的 chatletx 接口
    private void requestNewChatletList(BizFailListener failListener) {
        User loginedUser = UserService.getInstance().getCurrentUser();
        // This request goes to the current chat server API, while the older list uses the default
        // cache server builder; the token is read from the current user when the request is built.
        JsonRestRequest.RequestWrapper wrapper = CacheServerRequest.build(ChatServerService.getInstance().getCurrentChatServerApi());
        if (wrapper != null) {
            wrapper
                    .url("/business/user/chatlet/list2")
                    .param("token", UserService.getInstance().getCurrentUser().getToken())
                    .param("field", fieldOne)
                    .successOnMainThread(false)
                    .failOnMainThread(true)
                    .success(response -> {
                        handleChatletListResponse(loginedUser, response);
                    })
                    .fail(response -> reportListFailure(failListener, response))
                    .get();
        }
    }


    /**
     * Stores the data object as text; a response without it leaves the previous cache untouched.
     */
    private void handleChatletListResponse(User loginedUser, JsonRestResponse response) {
        LogUtils.v(logTag, "loadAccessDescriptors: " + response);
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            saveChatletxCache(loginedUser, data.toString());
        }
    }

    /**
     * Forwards the server code and message; failListener must be non-null or this callback throws.
     */
    private static void reportListFailure(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Checks key presence in the store instead of reading the value as isSupportNewEdition does.
     */
    public boolean chatletxCacheExists() {
        String key = cacheKeyNew(UserService.getInstance().getCurrentUser());
        return keyValueDao.has(key);
    }

    /**
     * Skips array entries that are not JSON objects and maps each remaining one to
     * AccessDescriptor through Gson, keeping array order.
     */
    @NonNull
    private List<AccessDescriptor> parseDescriptors(JSONArray adArray) {
        List<AccessDescriptor> accessDescriptors = new ArrayList<>();
        for (int i = 0; i < adArray.length(); i += 1) {
            JSONObject jsonObject = adArray.optJSONObject(i);
            if (jsonObject != null) {
                AccessDescriptor accessDescriptor = GsonUtil.gsonToBean(jsonObject.toString(), AccessDescriptor.class);
                accessDescriptors.add(accessDescriptor);
            }
        }
        return accessDescriptors;
    }

    /**
     * Overwrites the whole old-edition entry with the array's JSON text.
     */
    private void saveChatletListOld(User loginedUser, JSONArray adArray) {
        String cacheKey = cacheKeyOld(loginedUser);
        keyValueDao.save(cacheKey, adArray.toString());
    }

    /**
     * Overwrites the previous new-edition value for that user; it is also callable from outside
     * this class.
     */
    public void saveChatletxCache(User loginedUser, String data) {
        String cacheKey = cacheKeyNew(loginedUser);
        keyValueDao.save(cacheKey, data);
    }


    /**
     * Example: chat server id 3 and IM user u1 give COMPLEX_CHATLET_CACHE_KEY_3_u1_NEW.
     */
    @NonNull
    private String cacheKeyNew(User loginedUser) {
        return chatletCacheKeyPrefix + loginedUser.getChatServerId() + "_" + loginedUser.getImUser() + chatletCacheKeySuffixNew;
    }

    @NonNull
    private String cacheKeyOld(User loginedUser) {
        return chatletCacheKeyPrefix + loginedUser.getChatServerId() + "_" + loginedUser.getImUser() + chatletCacheKeySuffixOld;
    }

    /**
     * Builds a one-element list from the descriptor in the raw resource read as UTF-8, or an empty
     * list when the resource text is null.
     */
    private List<AccessDescriptor> loadBundledDescriptors() {
        String raw = ResourceUtils.readRaw2String(R.raw.accessdescriptor, "UTF-8");
        if (raw != null) {
            AccessDescriptor builtin = GsonUtil.gsonToBean(raw, AccessDescriptor.class);
            ArrayList<AccessDescriptor> builtinList = new ArrayList<>();
            builtinList.add(builtin);
            return builtinList;
        }
        return new ArrayList<>();
    }

    /**
     * Resolves the popup height in pixels from the descriptor's unit: screenWidth multiplies the
     * value by screen width, px and dp both go through dp-to-px, keyBoardHeight takes the default
     * keyboard height, and any other or missing unit uses the chatlet icon's own ratio. Every
     * branch except the keyboard one is capped at screen height, and the result is 0 when no
     * branch sets it.
     */
    public double getPopupDisplayHeightRade(@NonNull AccessDescriptor accessDescriptor) {
        double rade = 0;
        final AccessDescriptor.MappableEventBean mappableEvent = accessDescriptor.getMappableEvent();
        String popupDisplayHeightUnit = accessDescriptor.getPopupDisplayHeightUnit();
        int vHeight = ScreenUtils.getScreenHeight();
        if (StringUtils.isNotBlank(popupDisplayHeightUnit) && (screenWidthUnit.equals(popupDisplayHeightUnit))) {
            // Example: a 1080-pixel-wide, 2340-pixel-high screen and value 0.6 give 648; value 2.5
            // gives 2700, capped to 2340.
            rade = (accessDescriptor.getPopupDisplayHeight() * ScreenUtils.getScreenWidth());
            rade = rade > vHeight ? vHeight : rade;
        } else if (StringUtils.isNotBlank(popupDisplayHeightUnit) && (pxUnit.equals(popupDisplayHeightUnit) || dpUnit.equals(popupDisplayHeightUnit))) {
            // The value is truncated to an int before conversion, so 200.7 converts as 200 dp.
            rade = ConvertUtils.dp2px((int) accessDescriptor.getPopupDisplayHeight());
            rade = rade > vHeight ? vHeight : rade;
        } else if (keyBoardHeightUnit.equals(popupDisplayHeightUnit)) {
            rade = AbstractChatActivity.getDefaultKeyboardHeight();
        } else if (mappableEvent != null) {
            AccessDescriptor.MappableEventBean.ChatletIconBean chatletIcon = mappableEvent.getChatletIcon();
            if (chatletIcon != null) {
                rade = (chatletIcon.getPopupDisplayHeight() * ScreenUtils.getScreenWidth());
                rade = rade > vHeight ? vHeight : rade;
            }
        }
        return rade;
    }

    /**
     * Unit names are matched exactly and case-sensitively against popupDisplayHeightUnit.
     */
    private final static String screenWidthUnit = "screenWidth";
    @Deprecated
    private final static String pxUnit = "px";
    private final static String dpUnit = "dp";
    private final static String keyBoardHeightUnit = "keyBoardHeight";

    /**
     * Returns 0 when no cached descriptor has this id or the id is blank.
     */
    public double getPopupDisplayHeightRade(String id) {
        AccessDescriptor accessDescriptor = findById(id);
        if (accessDescriptor != null) {
            return getPopupDisplayHeightRade(accessDescriptor);
        }
        return 0;
    }

    /**
     * Returns an empty string when the id is blank or unknown.
     */
    public String getChatletType(String chatletId) {
        AccessDescriptor accessDescriptor = findById(chatletId);
        return accessDescriptor != null ? accessDescriptor.getType() : "";
    }

    /**
     * Returns 0 for a blank or unknown id; a stored height of 0.0 also yields 0.
     */
    public double getMsgDisplayHeight(String id) {
        AccessDescriptor accessDescriptor = findById(id);
        if (accessDescriptor != null) {
            if (accessDescriptor.getMsgDisplayHeight() == 0.0) {
                return 0;
            }
            return accessDescriptor.getMsgDisplayHeight();
        }
        return 0;
    }

    /**
     * Unlike the lookups below, a parse exception is not caught here and reaches the caller.
     */
    public AccessDescriptorServiceBean getUserDefineBean() {
        String newEdition = getChatletListNew();
        return GsonUtils.fromJson(newEdition, AccessDescriptorServiceBean.class);
    }

    /**
     * Callback shape for delivering a descriptor list.
     */
    public interface GetDescriptorsListener {
        void callback(List<AccessDescriptor> accessDescriptors);
    }

    /**
     * The old edition is read even when the new one wins; the simple views built from the user
     * chatlet list are appended only in the new-edition branch, after the complex and native
     * views.
     */
    public ArrayList<ChatkitViewBean> getComplexChatletWithNativeViews(ChatType currentChatType) {
        String newEdition = getChatletListNew();
        AccessDescriptorServiceBean serviceBean = null;
        List<AccessDescriptor> oldChatlet = getChatletListOld();

        try {
            // A malformed new-edition string leaves serviceBean null, so the old edition or the
            // native views are used instead.
            serviceBean = GsonUtils.fromJson(newEdition, AccessDescriptorServiceBean.class);
        } catch (Exception ignored) {

        }

        if (serviceBean != null && serviceBean.getAccessDescriptors() != null && serviceBean.getAccessDescriptors().size() > 0) {
            final List<AccessDescriptor> accessDescriptors = serviceBean.getAccessDescriptors();
            ArrayList<ChatkitViewBean> chatkitViewBeans = buildViews(accessDescriptors, currentChatType);
            if (serviceBean.getUserChatletListData() != null) {
                chatkitViewBeans.addAll(buildSimpleViews(serviceBean.getUserChatletListData()));
            }
            return chatkitViewBeans;
        } else if (oldChatlet != null && oldChatlet.size() > 0) {
            ArrayList<ChatkitViewBean> chatkitViewBeans = buildViews(oldChatlet, currentChatType);
            return chatkitViewBeans;
        } else {
            return NativeChatkit.getNativeCustomViews();
        }

    }

    /**
     * Searches the group-chat view list, so a Sticker chatlet scoped only to one-to-one chat is
     * not found; the type must equal "Sticker" exactly, and the first match is returned, or null.
     */
    public ChatkitViewBean findStickerChatlet() {
        List<ChatkitViewBean> complexChatletWithNativeViews = getComplexChatletWithNativeViews(ChatType.group);
        for (ChatkitViewBean chatletViewBean : complexChatletWithNativeViews) {
            if (chatletViewBean instanceof ComplexChatletViewBean) {
                if (Objects.equals(((ComplexChatletViewBean) chatletViewBean).getType(), "Sticker")) {
                    return chatletViewBean;
                }
            }
        }
        return null;
    }

    /**
     * Maps the chat type to the scope a descriptor must match: user gives chat, group gives
     * groupChat, and null or any other type keeps bothChat, which only descriptors with an empty
     * or bothChat scope pass.
     */
    private ArrayList<ChatkitViewBean> buildViews(List<AccessDescriptor> accessDescriptors, ChatType currentChatType) {
        String chatScope = "bothChat";//默认是两种聊天都有的
        if (currentChatType != null) {
            switch (currentChatType) {
                case user:
                    chatScope = "chat";
                    break;
                case group:
                    chatScope = "groupChat";
                    break;
                default:
                    break;
            }
        }
        User loginedUser = UserService.getInstance().getCurrentUser();
        ArrayList<ChatkitViewBean> views = new ArrayList<>();
        // Output follows descriptor order; sortCatalog 1 builds a ComplexChatletViewBean, 2 a
        // native FixedChatkitViewBean, and any other value is skipped.
        for (AccessDescriptor ac : accessDescriptors) {
            if ("a62734a5-1950-4f5f-bdb5-a7198ef54c70".equalsIgnoreCase(ac.getId())) {//跳过该固定 id 的菜单
                continue;
            }
            if (ac.getSortCatalog() == 1) {
                String scope = ac.getScope();
                //单独为会议菜单匹配   符不符合条件

                if (Cxt.getStr(R.string.user_im_menu_quote_meeting).equals(ac.getShortName()) && "chat".equals(chatScope) && !UserService.getInstance().getCurrentUser().isSalableVersionEnable()) {
                    scope = "bothChat";
                }
                // Matching ignores case, so a scope of "GroupChat" passes in group chat.
                if (TextUtils.isEmpty(scope) || "bothChat".equalsIgnoreCase(scope) || chatScope.equalsIgnoreCase(scope)) {//如果没有这个字段或值等于bothChat
                } else {
                    continue;
                }
                ComplexChatletViewBean chatletView = new ComplexChatletViewBean();
                chatletView.setId(ac.getId());
                chatletView.setChatkitDisplayName(ac.getShortName());
                chatletView.setType(ac.getType());
                chatletView.setScope(scope);
                chatletView.setTouchOutsideAction(ComplexChatletViewBean.TouchOutsideAction.get(ac.getActionOnTouchOutside()));
                chatletView.setChatScope(ac.getChatScope());
                chatletView.setChatCategory(ac.getChatCategory());
                chatletView.setUserDefine(ac.isUserDefine());

                AccessDescriptor.MappableEventBean mappableEvent = ac.getMappableEvent();
                AccessDescriptor.MappableEventBean.ChatletIconBean chatletIcon = null;
                if (mappableEvent != null) {
                    chatletIcon = mappableEvent.getChatletIcon();
                }
                // A descriptor without a chatlet icon is dropped even after its bean was filled,
                // because the icon supplies the click target and the fallback height.
                if (chatletIcon == null) {
                    continue;
                }
                AccessDescriptor.IconBean iconBean = ac.getIcon();

                // Uses the same unit rules and screen-height cap as getPopupDisplayHeightRade, so
                // both return the same height for a descriptor; a change to one must be mirrored
                // in the other.
                String popupDisplayHeightUnit = ac.getPopupDisplayHeightUnit();
                if (StringUtils.isNotBlank(popupDisplayHeightUnit) && screenWidthUnit.equals(popupDisplayHeightUnit)) {
                    double v = ac.getPopupDisplayHeight() * ScreenUtils.getScreenWidth();
                    if (v > ScreenUtils.getScreenHeight()) {
                        v = ScreenUtils.getScreenHeight();
                    }
                    chatletView.setPopupDisplayHeight(v);
                } else if (StringUtils.isNotBlank(popupDisplayHeightUnit) && (pxUnit.equals(popupDisplayHeightUnit) || dpUnit.equals(popupDisplayHeightUnit))) {
                    int vHeight = ScreenUtils.getScreenHeight();
                    chatletView.setPopupDisplayHeight(Math.min(ConvertUtils.dp2px((int) ac.getPopupDisplayHeight()),vHeight));
                } else if (keyBoardHeightUnit.equals(popupDisplayHeightUnit)) {
                    chatletView.setPopupDisplayHeight(AbstractChatActivity.getDefaultKeyboardHeight());
                } else {
                    double v = (chatletIcon.getPopupDisplayHeight() * ScreenUtils.getScreenWidth());
                    if (v > ScreenUtils.getScreenHeight()) {
                        v = ScreenUtils.getScreenHeight();
                    }
                    chatletView.setPopupDisplayHeight(v);
                }

                // The icon URL is the cache server API, "/", the id, "/" and the icon path;
                // without an icon the view is still added, only without an icon URL.
                String chatletxServerIp = ChatServerService.getInstance().getCurrentCacheServerApi();
                if (iconBean != null) {
                    chatletView.setIconUrl(chatletxServerIp + "/" + ac.getId() + "/" + iconBean.getPath());
                } else {
                    // bad data
                    Log.e(logTag, "icon not found in chatlet " + ac.getShortName());
                }
                // Joins the full name and the icon's left-click value, e.g. fullName "demo" and
                // leftClick "index.html" give "demo/index.html".
                chatletView.setOnclickUrl(ac.getFullName() + "/" + chatletIcon.getLeftClick());
                views.add(chatletView);
            } else if (ac.getSortCatalog() == 2) {
                String scope = ac.getScope();
                // Same case-insensitive scope check as above, without the meeting exception.
                if (TextUtils.isEmpty(scope) || "bothChat".equalsIgnoreCase(scope) || chatScope.equalsIgnoreCase(scope)) {//如果没有这个字段或值等于bothChat
                } else {
                    continue;
                }
                // The native view is looked up by full name, and the descriptor is dropped when
                // getNativeChatkit returns null.
                FixedChatkitViewBean nativeChatkit = NativeChatkit.getNativeChatkit(ac.getFullName(), loginedUser);
                if (nativeChatkit != null) {
                    nativeChatkit.setId(ac.getId());
                    nativeChatkit.setChatScope(ac.getChatScope());
                    nativeChatkit.setChatCategory(ac.getChatCategory());
                    nativeChatkit.setUserDefine(ac.isUserDefine());
                    views.add(nativeChatkit);
                }
            }
        }
        return views;
    }

    private ArrayList<ChatkitViewBean> buildViewsDefault(List<AccessDescriptor> accessDescriptors) {
        return buildViews(accessDescriptors, null);
    }

    /**
     * The id is turned into a string, and the icon path is appended to the chat server API with no
     * separator. An exception on any entry stops the loop, but views built before it are kept.
     */
    private List<ChatkitViewBean> buildSimpleViews(@Nullable List<UserChatletListDataBean> accessDescriptors) {
        ArrayList<ChatkitViewBean> viewBeans = new ArrayList<>();
        if (accessDescriptors != null) {
            try {
                for (int i = 0; i < accessDescriptors.size(); i++) {
                    SimpleChatletViewBean viewBean = new SimpleChatletViewBean();
                    UserChatletListDataBean dataBean = accessDescriptors.get(i);
                    viewBean.setId("" + dataBean.getId());
                    viewBean.setChatkitDisplayName(dataBean.getName());
                    viewBean.setOnclickUrl(dataBean.getUrl());
                    viewBean.setToken(dataBean.getToken());
                    viewBean.setIconUrl(ChatServerService.getInstance().getCurrentChatServerApi() + dataBean.getIcon());
                    viewBean.setChatScope(dataBean.getChatScope());
                    viewBean.setChatCategory(dataBean.getChatCategory());
                    viewBeans.add(viewBean);
                }
            } catch (Exception e) {
                Log.e(logTag, e.getMessage(), e);
            }
        }
        return viewBeans;
    }

    /**
     * Returns the first content callback whose label equals methodName, or null; methodName must
     * be non-null whenever callbacks exist.
     */
    @Nullable
    public AccessDescriptor.MappableEventBean.ContentCallbackBean findEvent(AccessDescriptor accessDescriptor, String methodName) {
        if (accessDescriptor != null && accessDescriptor.getMappableEvent() != null) {
            List<AccessDescriptor.MappableEventBean.ContentCallbackBean> contentCallback = accessDescriptor.getMappableEvent().getContentCallback();
            if (contentCallback != null) {
                for (AccessDescriptor.MappableEventBean.ContentCallbackBean c : contentCallback) {
                    if (methodName.equals(c.getLabel())) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the chatlet message's left click, not the icon's one used for views; returns null when
     * the id is unknown or the descriptor has no message section.
     */
    @Nullable
    public String findLeftClick(String chatletId) {
        AccessDescriptor ac = findById(chatletId);
        if (ac != null) {
            AccessDescriptor.MappableEventBean mappableEvent = ac.getMappableEvent();
            if (mappableEvent != null) {
                if (mappableEvent.getChatletMessage() != null) {
                    AccessDescriptor.MappableEventBean.ChatletMessageBean chatletMessage = mappableEvent.getChatletMessage();
                    return ac.getFullName() + "/" + chatletMessage.getLeftClick();
                }
            }
        }
        return null;
    }

    /**
     * Never returns null: each right-click item becomes a map with name, value and url keys in
     * menu order, and an unknown id yields an empty list.
     */
    @NonNull
    public List<Map<String, Serializable>> findRightClick(String chatletId) {
        AccessDescriptor ac = findById(chatletId);
        List<Map<String, Serializable>> rightClickList = new ArrayList<>();
        if (ac != null) {
            AccessDescriptor.MappableEventBean mappableEvent = ac.getMappableEvent();
            if (mappableEvent != null) {
                if (mappableEvent.getChatletMessage() != null) {
                    List<AccessDescriptor.MappableEventBean.ChatletMessageBean.RightClickBean> rightClick = mappableEvent.getChatletMessage().getRightClick();
                    if (rightClick != null) {
                        for (AccessDescriptor.MappableEventBean.ChatletMessageBean.RightClickBean rc : rightClick) {
                            Map<String, Serializable> map = new HashMap<>();
                            map.put("name", rc.getMenuName());
                            map.put("value",rc.getValue());
                            map.put("url", rc.getUrl());
                            rightClickList.add(map);
                        }
                    }
                }
            }
        }

        return rightClickList;
    }

    /**
     * Searches the new edition whenever it parses and has a descriptor list, even an empty one, in
     * which case the old edition is not consulted, whereas view building needs at least one
     * descriptor. Otherwise the old edition is searched, and the first exact, case-sensitive id
     * match wins.
     */
    @Nullable
    public AccessDescriptor findById(String actionId) {
        if (StringUtils.isBlank(actionId)) {
            return null;
        }
        List<AccessDescriptor> accessDescriptors = null;
        String newEdition = getChatletListNew();
        AccessDescriptorServiceBean serviceBean = null;
        try {
            serviceBean = GsonUtils.fromJson(newEdition, AccessDescriptorServiceBean.class);
        } catch (Exception ignored) {

        }

        if (serviceBean != null && serviceBean.getAccessDescriptors() != null) {
            accessDescriptors = serviceBean.getAccessDescriptors();
        } else {

            accessDescriptors = getChatletListOld();
            if (accessDescriptors == null) {
                accessDescriptors = null;
            }
        }


        if (accessDescriptors != null) {
            for (AccessDescriptor accessDescriptor : accessDescriptors) {
                if (actionId.equals(accessDescriptor.getId())) {
                    return accessDescriptor;
                }
            }
        }
        return null;
    }

}
