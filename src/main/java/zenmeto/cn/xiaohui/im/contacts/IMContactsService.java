/*
 * Manages the current user's contact list and per-conversation chat settings. It combines
 * chat-server requests with two local stores: the IM contact database and a key-value store of
 * cached setting values. Contact lists come from the friend-list endpoint, or from the database
 * when the app reports no connection. They are parsed into ContactImInfo objects keyed by IM user
 * name at domain, saved for the current user and then handed to listeners. Setting reads and
 * writes go to the chat-setting endpoints with a numeric type, and accepted values are cached
 * under keys built from the current user's server id and IM identity. Public methods read the
 * current user and token from UserService at call time, so a user must be logged in first, and
 * results reach callers only through listener interfaces or an RxJava subscription.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ChatSettingInfo;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.user.model.FriendInfo;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMContactsService {
    private static final String TAG = "IMContactsService";
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to every thread that reads it.
     */
    private static volatile IMContactsService instance;
    private final UserService userService = UserService.getInstance();
    /**
     * This single store holds every cached setting this class keeps: boolean flags under the
     * no-disturb, auto-reply and secret keys, ChatSettingInfo JSON under chat-setting keys, and
     * the offline-login marker. Every key embeds the current user's server id and IM identity, so
     * switching users switches to a separate set of entries.
     */
    private final KeyValueDao keyValueDao = KeyValueDao.getDao("couplechat_secretmsg");

    //从本地删除联系人
    public void removeItemContact(String userId) {
        // Contacts are stored per owner, so the given userId is removed only from the list owned
        // by the current user's IM name at domain, not from other accounts stored on the device.
        String toUName = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMChatDataDao.getInstance().removeContact(toUName, userId);
    }

    /**
     * Lazily creates the one shared service. The second null check inside the lock stops two
     * threads that both saw null outside it from each building an instance.
     */
    public static IMContactsService getInstance() {
        if (instance == null) {
            synchronized (IMContactsService.class) {
                if (instance == null) {
                    instance = new IMContactsService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取联系人列表
     *
     * @param contactsListListener 回调列表
     * @param bizFailListener      错误回调
     */
    public void loadContactsListFromNet(final ContactsListListener contactsListListener,
                                        final BizFailListener bizFailListener) {
        // When offline, the cached database contacts are returned at once on the calling thread
        // instead of sending a request. bizFailListener is never called in this branch, and
        // nothing happens at all if the list listener is null.
        if (!XiaohuiApp.getApp().isConnected()) {
            if (contactsListListener != null) {
                ArrayList<ContactImInfo> contactImInfos = new ArrayList<>();
                HashMap<String, ContactImInfo> contacts = getContactInfos();
                contactImInfos.addAll(contacts.values());
                contactsListListener.callback(contactImInfos);
            }
            return;
        }
        // Online path: requestFriendList delivers the parsed map on the UI thread, and it is
        // flattened into a list here in the order the server sent the contacts.
        requestFriendList(contactUnameMap -> {
            deliverContactList(contactsListListener, contactUnameMap);
        }, bizFailListener);
    }

    /**
     * 分发数据
     */
    private static void deliverContactList(ContactsListListener contactsListListener, Map<String,
            ContactImInfo> contactUnameMap) {
        // The map values are copied into a new list in the map's iteration order, which for the
        // LinkedHashMap built by parseContactMap is the server's order.
        if (contactsListListener != null) {
            contactsListListener.callback(new ArrayList<>(contactUnameMap.values()));
        }
    }

    /**
     * 获取联系人列表
     *
     * @param contactsMapListener 回调列表
     * @param bizFailListener     错误回调
     */
    private void requestFriendList(final ContactsMapListener contactsMapListener,
                                   final BizFailListener bizFailListener) {
        // A blank token ends the call before any network traffic and reports code -1 synchronously
        // on the calling thread. Server failures, in contrast, are posted to the UI thread.
        String token = userService.getCurrentUserToken();
        if (StringUtils.isBlank(token)) {
            if (bizFailListener != null) {
                bizFailListener.callback(-1, "user not login");
            }
            return;
        }
        // The owner name is captured before the request starts, so the response is saved under the
        // user who made the request even though the callback runs later.
        String toUName = userService.getCurrentUser().getUserAtDomain();
        // Success is handled off the main thread so that JSON parsing and the database save do not
        // block the UI. handleFriendListResponse moves only the final listener call back to the UI
        // thread.
        ChatServerRequest.build()
                         .url("/business/user/friend/list")
                         .param("token", token)
                         .successOnMainThread(false)
                         .success(rel -> handleFriendListResponse(toUName, contactsMapListener, rel))
                         .fail(rel -> postFailOnUiThread(bizFailListener, rel))
                         .get();
    }

    /**
     * 处理服务器返回的联系人数据
     */
    private void handleFriendListResponse(String toUName, ContactsMapListener contactsMapListener,
                                          JsonRestResponse rel) {
        // Only a response carrying a data array is processed. Without one, nothing is saved and
        // neither the map listener nor the failure listener is called.
        JSONArray data = rel.optJSONArray("data");
        if (data != null) {
            HashMap<String, ContactImInfo> contactUnameMap = parseContactMap(data);
            // The order of steps matters. The database save, remark sync and enterprise contact
            // cache run first on this background thread, and only then is the listener posted, so
            // it runs after the save call has returned.
            updateContacts(toUName, contactUnameMap);
            IMRemarkService.Companion.getInstance().syncUserRemarkData();
            //这里获取通讯录之后，同时缓存到了本地
            EnterpriseContactService.getInstance().saveAllContactData(data.toString());
            HandlerThreadUtils.runOnUIThread(() -> deliverContactMap(contactsMapListener, contactUnameMap));
        }
    }

    /**
     * 在主线程回调
     */
    private static void deliverContactMap(ContactsMapListener contactsMapListener, HashMap<String, ContactImInfo> contactUnameMap) {
        // Null listeners are tolerated here, which matches loadContactsListFromNet accepting a
        // null list listener.
        if (contactsMapListener != null) {
            contactsMapListener.callback(contactUnameMap);
        }
    }

    /**
     * 在主线程回调错误
     */
    private static void postFailOnUiThread(BizFailListener bizFailListener, JsonRestResponse rel) {
        // The friend-list request delivers failures on a background thread, so they are re-posted
        // here. This way both success and failure reach callers on the UI thread.
        HandlerThreadUtils.runOnUIThread(() -> reportLoadFailure(bizFailListener, rel));
    }

    /**
     * 向监听者报告失败
     */
    private static void reportLoadFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        // The code and message are passed unchanged from the response, so callers see the server's
        // own error values.
        if (bizFailListener != null) {
            bizFailListener.callback(rel.code(), rel.message());
        }
    }

    /**
     * Receives contacts as a list. loadContactsListFromNet uses it on both its offline and online
     * paths.
     */
    public interface ContactsListListener {
        public void callback(List<ContactImInfo> contacts);
    }

    /**
     * Receives contacts keyed by IM user name at domain, in the order they were read from the
     * database or parsed from the server.
     */
    public interface ContactsMapListener {
        public void callback(Map<String, ContactImInfo> contactUnameMap);
    }

    /**
     * Always asks the server for the type 1 setting of one conversation, with both callbacks on
     * the main thread. This method never reads or writes the local cache.
     */
    public void getSecretMsgState(String userName,
                                  final GetMsgStateListener callback,
                                  final BizFailListener bizFailListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/get")
                         .param("token", token)
                         .param("im_user_name", userName)
                         .param("type", 1)
                         .successOnMainThread(true)
                         .failOnMainThread(true)
                         .success(rel -> deliverMsgState(callback, rel))
                         .fail(rel -> reportSecretMsgFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 分发数据
     */
    private static void deliverMsgState(GetMsgStateListener callback, JsonRestResponse rel) {
        // optBoolean yields false when the value field is missing or cannot be read as a boolean,
        // so an empty success response counts as off.
        boolean stateValue = rel.optBoolean("value");
        // The listener is called without a null check, so callers must always pass one.
        callback.callback(stateValue);
    }

    /**
     * 通知监听者失败
     */
    private static void reportSecretMsgFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        // This failure reporter, like the other setting reporters below, calls the listener
        // without a null check. The public setting methods therefore need a non-null failure
        // listener.
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 获取免打扰状态
     *
     * @param imNickName         机器人昵称
     * @param getMsgStateListener
     * @param bizFailListener
     */
    public void getNoDisturbMsgState(String imNickName,
                                     final GetMsgStateListener getMsgStateListener,
                                     final BizFailListener bizFailListener) {
        // Requests the full setting list for the conversation. Of that list,
        // handleNoDisturbResponse reads and caches only entry 2.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/list")
                         .param("token", token)
                         .param("im_user_name", imNickName)
                         .success(rel -> handleNoDisturbResponse(imNickName, getMsgStateListener, rel))
                         .fail(rel -> reportNoDisturbFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理服务器返回的免打扰数据
     */
    private void handleNoDisturbResponse(String imNickName, GetMsgStateListener getMsgStateListener,
                                         JsonRestResponse rel) {
        // The setting object uses numeric types as string keys, so type 2 is read as key "2". A
        // missing or blank entry leaves the result false and keeps any cached value. A present
        // entry goes through Boolean.valueOf, where only "true" in any letter case gives true, and
        // it is cached before the listener runs.
        JSONObject setting = rel.optJSONObject("setting");
        boolean stateValue = false;
        if (setting != null) {
            String settingNoDisturb = setting.optString(String.valueOf(2));
            if (StringUtils.isNotBlank(settingNoDisturb)) {
                stateValue = Boolean.valueOf(settingNoDisturb);
                saveBooleanSetting(noDisturbKey(imNickName), stateValue);
            }
        }
        getMsgStateListener.callback(stateValue);
    }

    /**
     * 通知免打扰数据获取失败
     */
    private static void reportNoDisturbFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 获取机器人自动回复状态设置
     *
     * @param imNickName         机器人昵称
     * @param getMsgStateListener
     * @param bizFailListener
     */
    public void getRobotAutoReplyState(String imNickName,
                                       final GetMsgStateListener getMsgStateListener,
                                       final BizFailListener bizFailListener) {
        // Uses the same endpoint and parameters as getNoDisturbMsgState. The two differ only in
        // which entry of the returned setting map they read and where they cache it.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/list")
                         .param("token", token)
                         .param("im_user_name", imNickName)
                         .success(rel -> handleRobotAutoReplyResponse(imNickName, getMsgStateListener, rel))
                         .fail(rel -> reportRobotAutoReplyFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理服务器返回的机器人自动回复设置
     */
    private void handleRobotAutoReplyResponse(String imNickName, GetMsgStateListener getMsgStateListener,
                                              JsonRestResponse rel) {
        JSONObject setting = rel.optJSONObject("setting");
        // Unlike the no-disturb readers, the fallback here is true. A robot whose response has no
        // usable entry 3 is therefore reported as auto-replying, and nothing is cached for it.
        boolean stateValue = true; //自动回复默认是打开
        if (setting != null) {
            String settingAutoReply = setting.optString(String.valueOf(3));//3表示自动回复
            if (StringUtils.isNotBlank(settingAutoReply)) {
                stateValue = Boolean.valueOf(settingAutoReply);
                // The value is cached under the auto-reply key, which
                // getRobotAutoReplyStateByImName reads first on its next call.
                saveBooleanSetting(robotAutoReplyKey(imNickName), stateValue);
            }
        }
        getMsgStateListener.callback(stateValue);
    }

    /**
     * 上报自动回复设置的错误
     */
    private static void reportRobotAutoReplyFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 获取机器人免打扰状态设置
     *
     * @param imNickName         机器人昵称
     * @param getMsgStateListener
     * @param bizFailListener
     */
    public void getRobotNoDisturbState(String imNickName,
                                       final GetMsgStateListener getMsgStateListener,
                                       final BizFailListener bizFailListener) {
        // Uses the same setting-list request as the other two readers. Only the response handler
        // differs.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/list")
                         .param("token", token)
                         .param("im_user_name", imNickName)
                         .success(rel -> handleRobotNoDisturbResponse(imNickName, getMsgStateListener, rel))
                         .fail(rel -> reportRobotNoDisturbFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理服务器返回的免打扰设置
     */
    private void handleRobotNoDisturbResponse(String imNickName, GetMsgStateListener getMsgStateListener,
                                              JsonRestResponse rel) {
        // Same logic and the same noDisturbKey as handleNoDisturbResponse, so user and robot
        // no-disturb values share one cache entry for each conversation name.
        JSONObject setting = rel.optJSONObject("setting");
        boolean stateValue = false;
        if (setting != null) {
            String settingNoDisturb = setting.optString(String.valueOf(2));//2表示免打扰
            if (StringUtils.isNotBlank(settingNoDisturb)) {
                stateValue = Boolean.valueOf(settingNoDisturb);
                saveBooleanSetting(noDisturbKey(imNickName), stateValue);
            }
        }
        getMsgStateListener.callback(stateValue);
    }

    /**
     * 上报机器人免打扰设置的错误
     */
    private static void reportRobotNoDisturbFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * One boolean result shared by every state reader here. The robot readers may call it twice,
     * first from the cache and then from the server.
     */
    public interface GetMsgStateListener {
        public void callback(boolean stateValue);
    }

    /**
     * 设置秒加密
     *
     * @param userName
     * @param stateValue
     * @param callback
     * @param bizFailListener
     */
    public void setSecretMsgState(String userName,
                                  Boolean stateValue,
                                  final BizIgnoreResultListener callback,
                                  final BizFailListener bizFailListener) {
        // Sends type 1 with the new value. The local flag is written only after the server accepts
        // the change, so a failed request leaves the cached value as it was.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/set")
                         .param("token", token)
                         .param("im_user_name", userName)
                         .param("type", 1)
                         .param("value", stateValue)
                         .success(rel -> handleSecretMsgSetResponse(userName, stateValue, callback, rel))
                         .fail(rel -> reportSecretMsgSetFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理设置秒加密的服务器返回数据
     */
    private void handleSecretMsgSetResponse(String userName, Boolean stateValue, BizIgnoreResultListener callback, JsonRestResponse rel) {
        // saveBooleanSetting unboxes stateValue, so this path needs a non-null value.
        saveBooleanSetting(secretMsgKey(userName), stateValue);
        callback.callback();
    }

    /**
     * 上报设置秒加密数据失败
     */
    private static void reportSecretMsgSetFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 设置免打扰功能
     *
     * @param userName           机器人昵称
     * @param stateValue         true false
     * @param callback           成功回调
     * @param bizFailListener    失败回调
     */
    public void setNoDisturbMsgState(String userName,
                                     Boolean stateValue,
                                     final BizIgnoreResultListener callback,
                                     final BizFailListener bizFailListener) {
        // Writes type 2. On success the shared no-disturb key is updated, and that key is what the
        // cache-only getNoDisturbStateByImName overload returns afterwards.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/set")
                         .param("token", token)
                         .param("im_user_name", userName)
                         .param("type", 2)
                         .param("value", stateValue)
                         .success(rel -> handleNoDisturbSetResponse(userName, stateValue, callback, rel))
                         .fail(rel -> reportNoDisturbSetFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理设置消息免打扰的服务器返回数据
     */
    private void handleNoDisturbSetResponse(String userName, Boolean stateValue, BizIgnoreResultListener callback, JsonRestResponse rel) {
        saveBooleanSetting(noDisturbKey(userName), stateValue);
        callback.callback();
    }

    /**
     * 上报设置消息免打扰错误数据
     */
    private static void reportNoDisturbSetFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 设置聊天窗口消息设置
     *
     * @param userName
     * @param bizFailListener
     */
    public void setChatSettings(String userName, Boolean stateValue, int type,
                                final BizIgnoreResultListener callback,
                                final BizFailListener bizFailListener) {
        // Generic writer for any setting type. Unlike the typed setters, it patches the cached
        // ChatSettingInfo JSON rather than the individual boolean keys.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/set")
                         .param("token", token)
                         .param("im_user_name", userName)
                         .param("type", type)
                         .param("value", stateValue)
                         .success(rel -> handleChatSettingsResponse(callback, userName, type, stateValue, rel))
                         .fail(rel -> reportChatSettingsSetFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 解析设置的状态数据
     */
    private void handleChatSettingsResponse(BizIgnoreResultListener callback, String userName,
                                            int type, Boolean stateValue, JsonRestResponse rel) {
        // The caller is told of success before the cache is patched, so a listener that reads the
        // cached settings at once may still see the old object.
        callback.callback();
        //缓存状态数据
        String userSettings = keyValueDao.get(chatSettingKey(userName));
        // The cache is patched only when a ChatSettingInfo was stored before, for example by
        // getChatSettings; without one nothing is cached. A type outside 1 to 8 changes no field,
        // but the object is still saved back unchanged.
        if (!TextUtils.isEmpty(userSettings)) {
            ChatSettingInfo chatSettingInfo = GsonUtil.gsonToBean(userSettings, ChatSettingInfo.class);
            if (type == 1) {
                chatSettingInfo.setSettingSecretMsg(stateValue);
            } else if (type == 2) {
                chatSettingInfo.setSettingNoDisturb(stateValue);//免打扰
            } else if (type == 3) {
                chatSettingInfo.setSettingImRobotAutoReply(stateValue);//用户自动回复状态
            } else if (type == 4) {
                chatSettingInfo.setSettingImRobotLoginError(stateValue);//登录异常类型
            } else if (type == 5) {
                chatSettingInfo.setSettingImRobotRemoteLogin(stateValue);//异地登录
            } else if (type == 6) {
                chatSettingInfo.setSettingImRobotVideoMeeting(stateValue);//音视频会议
            } else if (type == 7) {
                chatSettingInfo.setSettingImRobotAnnounceNotify(stateValue);//重要公告信息
            } else if (type == 8) {
                chatSettingInfo.setSettingImRobotTradeRecord(stateValue);//钱包交易通知
            }
            keyValueDao.save(chatSettingKey(userName), GsonUtil.gsonString(chatSettingInfo));
        }
    }

    /**
     * 上报设置时的错误
     */
    private static void reportChatSettingsSetFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 在主线程时把任务提交到IO线程处理，
     * 否则直接在当前线程处理
     */
    public void doOffLineLoginTaskAction() {
        // The work reads and writes the key-value store and may start a request. From the main
        // thread it is therefore moved to the IO pool; on any other thread it runs inline and the
        // caller waits for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPoolUtils.executeOnIo(this::runOffLineLoginTask);
        } else {
            applyOffLineLoginError();
        }
    }

    /**
     * 执行离线登录任务
     */
    private void runOffLineLoginTask() {
        // Exists as a separate method so it can be handed to the IO pool as a method reference.
        applyOffLineLoginError();
    }

    /**
     * 打开登录异常设置并同步到服务器
     */
    private void applyOffLineLoginError() {
        User user = UserService.getInstance().getCurrentUser();
        // The marker key acts as a pending flag, and nothing happens unless it was set. While it
        // exists, every call patches the cache and sends the setting again.
        if (keyValueDao.has(getOffLineLoginActionKey())) {
            String userSettings = keyValueDao.get(chatSettingKey(user.getImRobotName()));
            if (!TextUtils.isEmpty(userSettings)) {
                ChatSettingInfo chatSettingInfo = GsonUtil.gsonToBean(userSettings, ChatSettingInfo.class);

                // Type 4 is switched on in the cached object first, so local readers see it even
                // if the server request below fails.
                chatSettingInfo.setSettingImRobotLoginError(true);
                //缓存状态数据
                keyValueDao.save(chatSettingKey(user.getImRobotName()), GsonUtil.gsonString(chatSettingInfo));
            }
            // On success the marker is removed, so the work is done once. Failures go to a
            // listener that ignores them, which leaves the marker in place for the next call to
            // retry.
            setChatSettings(user.getImRobotName(), true, 4, this::removeOffLineLoginAction, IMContactsService::ignoreError);
        }
    }

    /**
     * 删除离线登录动作
     */
    private void removeOffLineLoginAction() {
        // The key is rebuilt from whoever is the current user when the success callback runs.
        keyValueDao.remove(getOffLineLoginActionKey());
    }

    /**
     * 获取离线登录的KEY
     */
    public String getOffLineLoginActionKey() {
        // The key is unique per chat server, IM user and robot name. For example, server id 7, IM
        // user "u1" and robot "r1" give "chat_login_setting_7_u1_r1".
        User user = UserService.getInstance().getCurrentUser();
        String imRobotName = user.getImRobotName();
        return "chat_login_setting_" + user.getChatServerId() + "_" + user.getImUser() + "_" + imRobotName;
    }

    /**
     * @param refreshFromNet  有缓存时是否仍从服务器拉取
     * @param getChatSettings 回调监听
     */
    public void getChatSettings(boolean refreshFromNet, String userName,
                                final GetChatSettingListener getChatSettings,
                                final BizFailListener bizFailListener) {
        //1.从本地缓存中读取设置
        String userSettings = keyValueDao.get(chatSettingKey(userName));
        // With a cached value the listener fires at once on the calling thread, and fires a second
        // time after the server answers when refreshFromNet is true. Without a cached value the
        // server is always asked, whatever refreshFromNet says.
        if (!TextUtils.isEmpty(userSettings)) {
            ChatSettingInfo chatSettingInfo = GsonUtil.gsonToBean(userSettings, ChatSettingInfo.class);
            getChatSettings.callback(chatSettingInfo);
            if (!refreshFromNet) {
                return;
            }
        }

        //2.从服务器拉取配置
        String token = userService.getCurrentUserToken();
        // This network result replaces the cached object completely; see
        // handleChatSettingsListResponse.
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/list")
                         .param("token", token)
                         .param("im_user_name", userName)
                         .success(rel -> handleChatSettingsListResponse(userName, getChatSettings, rel))
                         .fail(rel -> reportChatSettingsGetFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 解析配置数据
     */
    private void handleChatSettingsListResponse(String userName,
                                                GetChatSettingListener getChatSettings, JsonRestResponse rel) {
        // Builds a fresh object instead of patching the cached one. Any type missing from the
        // response falls back to ChatSettingInfo's own default, and that default overwrites the
        // previously cached value for the type.
        ChatSettingInfo chatSettingInfo = new ChatSettingInfo();
        JSONObject setting = rel.optJSONObject("setting");
        // Even when the setting object is missing, the default object is still saved and
        // delivered, so the listener always receives a result on success.
        if (setting != null) {
            // Every type follows the same pattern. optString gives an empty string for an absent
            // key, isNotBlank skips it, and Boolean.valueOf turns "true" in any letter case into
            // true and any other text into false.
            String settingSecretMsg = setting.optString(String.valueOf(1));//1表示秒加密
            if (StringUtils.isNotBlank(settingSecretMsg)) {
                chatSettingInfo.setSettingSecretMsg(Boolean.valueOf(settingSecretMsg));
            }
            String settingNoDisturb = setting.optString(String.valueOf(2));//2表示免打扰
            if (StringUtils.isNotBlank(settingNoDisturb)) {
                chatSettingInfo.setSettingNoDisturb(Boolean.valueOf(settingNoDisturb));
            }
            //下面的设置直接保存为机器人设置
            String settingImRobotAutoReply = setting.optString(String.valueOf(3));//3机器人自动回复打开
            if (StringUtils.isNotBlank(settingImRobotAutoReply)) {
                chatSettingInfo.setSettingImRobotAutoReply(Boolean.valueOf(settingImRobotAutoReply));
            }
            String settingImRobotLoginError = setting.optString(String.valueOf(4));//4登录异常
            if (StringUtils.isNotBlank(settingImRobotLoginError)) {
                chatSettingInfo.setSettingImRobotLoginError(Boolean.valueOf(settingImRobotLoginError));
            }
            String settingImRobotRemoteLogin = setting.optString(String.valueOf(5));//5允许机器人接受异地登录
            if (StringUtils.isNotBlank(settingImRobotRemoteLogin)) {
                chatSettingInfo.setSettingImRobotRemoteLogin(Boolean.valueOf(settingImRobotRemoteLogin));
            }
            String settingImRobotVideoMeeting = setting.optString(String.valueOf(6));//6 允许机器人接受音视频会议
            if (StringUtils.isNotBlank(settingImRobotVideoMeeting)) {
                chatSettingInfo.setSettingImRobotVideoMeeting(Boolean.valueOf(settingImRobotVideoMeeting));
            }
            String settingImRobotAnnounceNotify = setting.optString(String.valueOf(7));//7允许接收重要公告消息
            if (StringUtils.isNotBlank(settingImRobotAnnounceNotify)) {
                chatSettingInfo.setSettingImRobotAnnounceNotify(Boolean.valueOf(settingImRobotAnnounceNotify));
            }
            String settingImRobotTradeRecord = setting.optString(String.valueOf(8));//8允许接收用户交易通知消息
            if (StringUtils.isNotBlank(settingImRobotTradeRecord)) {
                chatSettingInfo.setSettingImRobotTradeRecord(Boolean.valueOf(settingImRobotTradeRecord));
            }
        }
        //缓存数据
        keyValueDao.save(chatSettingKey(userName), GsonUtil.gsonString(chatSettingInfo));
        //回调
        getChatSettings.callback(chatSettingInfo);
    }

    /**
     * 上报拉取配置失败
     */
    private static void reportChatSettingsGetFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * Receives the parsed or cached settings object. getChatSettings may call it once or twice per
     * request.
     */
    public interface GetChatSettingListener {
        public void callback(ChatSettingInfo chatSettingInfo);
    }


    /**
     * 设置机器人自动回复
     *
     * @param imNickName      机器人昵称
     * @param stateValue      true false
     * @param callback        回调
     * @param bizFailListener 失败回调
     */
    public void setRobotAutoReplyState(String imNickName,
                                       Boolean stateValue,
                                       final BizIgnoreResultListener callback,
                                       final BizFailListener bizFailListener) {
        // Writes type 3 for the named robot. On success it refreshes the auto-reply key read by
        // getRobotAutoReplyStateByImName, but not the chat-setting JSON.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/chat/setting/set")
                         .param("token", token)
                         .param("im_user_name", imNickName)
                         .param("type", 3)
                         .param("value", stateValue)
                         .success(rel -> handleRobotAutoReplySetResponse(imNickName, stateValue, callback, rel))
                         .fail(rel -> reportRobotAutoReplySetFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理设置机器人自动回复的服务器数据
     */
    private void handleRobotAutoReplySetResponse(String imNickName, Boolean stateValue, BizIgnoreResultListener callback, JsonRestResponse rel) {
        saveBooleanSetting(robotAutoReplyKey(imNickName), stateValue);
        callback.callback();
    }

    /**
     * 上报设置机器人自动回复错误数据
     */
    private static void reportRobotAutoReplySetFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 秒加密的键
     */
    private String secretMsgKey(String userName) {
        // Joins server id, IM user and conversation name with no prefix or separator. For example,
        // server id 7, IM user "u1" and name "bob" give "7u1bob".
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + userName;
    }

    /**
     * 免打扰状态键
     */
    private String noDisturbKey(String userName) {
        User user = UserService.getInstance().getCurrentUser();
        // Shared by the user and robot no-disturb readers and setNoDisturbMsgState. For example,
        // server id 7, IM user "u1" and name "bob" give "no_disturb_7_u1_bob".
        return "no_disturb_" + user.getChatServerId() + "_" + user.getImUser() + "_" + userName;
    }

    /**
     * 聊天设置键
     */
    private String chatSettingKey(String userName) {
        User user = UserService.getInstance().getCurrentUser();
        // Holds GsonUtil JSON of a ChatSettingInfo. For example, server id 7, IM user "u1" and
        // name "bob" give "chat_setting_7_u1_bob".
        return "chat_setting_" + user.getChatServerId() + "_" + user.getImUser() + "_" + userName;
    }

    /**
     * 保存布尔类型设置
     */
    private void saveBooleanSetting(String key, Boolean stateValue) {
        // Unboxes stateValue, so a null value throws NullPointerException before anything is
        // stored.
        keyValueDao.save(key, stateValue.booleanValue());
    }


    //----------------------------------------------------------------------------------------------
    public void getSecretMsgState(String fullName, final GetMsgStateListener getMsgStateListener) {
        // Keeps the part before the first @ as the IM name, so "bob@d" gives "bob" and a name
        // without @ is used whole. split drops trailing empty strings, so the array is empty only
        // when fullName is made of @ characters alone, such as "@"; false is then reported without
        // a request.
        String[] split = fullName.split("@");
        if (split.length == 0) {
            getMsgStateListener.callback(false);
            return;
        }
        // Any server failure is turned into false. This overload always answers through the state
        // listener and needs no failure listener from its caller.
        getSecretMsgStateByImName(split[0], getMsgStateListener, (code, msg) -> {
            deliverDefaultMsgState(getMsgStateListener, code, msg);
        });
    }

    /**
     * 默认不是秒加密
     */
    private static void deliverDefaultMsgState(final GetMsgStateListener getMsgStateListener, int code, String msg) {
        // The failure code and message are discarded; only the default false is delivered.
        getMsgStateListener.callback(false);
    }

    public void getSecretMsgStateByImName(String userName,
                                          final GetMsgStateListener getMsgStateListener,
                                          final BizFailListener bizFailListener) {
        // Delegates straight to the server request with no cache lookup, so the secret-message
        // flag written by setSecretMsgState is not consulted here.
        getSecretMsgState(userName, getMsgStateListener, bizFailListener);
    }

    /**
     * 获取消息免打扰状态
     */
    public void getNoDisturbStateByImName(String userName,
                                          final GetMsgStateListener getMsgStateListener,
                                          final BizFailListener bizFailListener) {
        // Cache and server are alternatives here. A cached value answers once and no request is
        // sent, so that value stays until something rewrites the no-disturb key.
        String key = noDisturbKey(userName);
        if (keyValueDao.has(key)) {
            getMsgStateListener.callback(keyValueDao.getBoolean(key));
        } else {
            getNoDisturbMsgState(userName, getMsgStateListener, bizFailListener);
        }
    }

    /**
     * 注销账号
     */
    public void delAccount(final BizIgnoreResultListener bizIgnoreResultListener,
                           final BizFailListener bizFailListener) {
        // Queries the existing account-deletion record. Whether it counts as success is decided by
        // the dismiss_id field inside the success handler, not by the request outcome alone.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/dismiss/getone")
                         .param("token", token)
                         .success(rel -> handleDelAccountResponse(bizIgnoreResultListener, bizFailListener, rel))
                         .fail(rel -> reportDelAccountFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理删除账号的返回
     */
    private static void handleDelAccountResponse(BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener, JsonRestResponse rel) {
        if (rel != null) {
            // optInt gives 0 for a missing or non-numeric field, so only a positive id counts as
            // success. Anything else reaches the failure listener with the response's own code and
            // message, and a null response calls neither listener.
            if (rel.optInt("dismiss_id") > 0) {
                bizIgnoreResultListener.callback();
            } else {
                bizFailListener.callback(rel.code(), rel.message());
            }
        }
    }

    /**
     * 错误分发
     */
    private static void reportDelAccountFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 注销申请
     */
    public void applyDelAccount(final BizIgnoreResultListener bizIgnoreResultListener,
                                final BizFailListener bizFailListener) {
        // Submits the deletion request. The success handler still checks the response's success
        // flag before calling the success listener.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/dismiss/add")
                         .param("token", token)
                         .success(rel -> handleApplyDelAccountResponse(bizIgnoreResultListener, bizFailListener, rel))
                         .fail(rel -> reportApplyDelAccountFailure(bizFailListener, rel))
                         .post();
    }

    /**
     * 处理注销申请的返回
     */
    private static void handleApplyDelAccountResponse(BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener, JsonRestResponse rel) {
        if (rel != null) {
            // Here success is the response's own success flag rather than a field value as in
            // handleDelAccountResponse.
            if (rel.isSuccess()) {
                bizIgnoreResultListener.callback();
            } else {
                bizFailListener.callback(rel.code(), rel.message());
            }
        }
    }

    /**
     * 错误分发
     */
    private static void reportApplyDelAccountFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 获取机器人自动回复状态
     *
     * @param imNickName
     * @param getMsgStateListener
     * @param bizFailListener
     */
    public void getRobotAutoReplyStateByImName(String imNickName,
                                               final GetMsgStateListener getMsgStateListener,
                                               final BizFailListener bizFailListener) {
        //1.先从本地读取数据
        String key = robotAutoReplyKey(imNickName);
        // Unlike getNoDisturbStateByImName, a cached value does not stop the request. The listener
        // can be called twice, first with the cached value and then with the server's value, which
        // also refreshes the cache.
        if (keyValueDao.has(key)) {
            getMsgStateListener.callback(keyValueDao.getBoolean(key));
        }
        //2.再从服务器获取
        getRobotAutoReplyState(imNickName, getMsgStateListener, bizFailListener);
    }

    /**
     * 获取机器人的免打扰状态
     */
    public void getRobotNoDisturbStateByImName(String imNickName,
                                               final GetMsgStateListener getMsgStateListener,
                                               final BizFailListener bizFailListener) {
        //1.先从本地读取数据
        String key = noDisturbKey(imNickName);
        // Same two-step pattern, so the listener may receive the cached no-disturb value and then
        // the server's value.
        if (keyValueDao.has(key)) {
            getMsgStateListener.callback(keyValueDao.getBoolean(key));
        }
        //2.再从服务器读取数据
        getRobotNoDisturbState(imNickName, getMsgStateListener, bizFailListener);
    }

    /**
     * 只从缓存里面读取数据，没有缓存时返回false
     *
     * @param imNickName
     * @return
     */
    public boolean getNoDisturbStateByImName(String imNickName) {
        //1.先从本地读取数据
        String key = noDisturbKey(imNickName);
        // Reads the same key that the no-disturb readers and setNoDisturbMsgState write, so the
        // result reflects the last successful fetch or set, or false if there was none.
        if (keyValueDao.has(key)) {
            return keyValueDao.getBoolean(key);
        }
        return false;
    }

    /**
     * 自动回复的键
     *
     * @param imNickName
     * @return
     */
    private String robotAutoReplyKey(String imNickName) {
        // Uses the robot name at domain instead of the IM user. For example, server id 7, robot
        // "r1@d" and name "bob" give "robot_auot_reply_7_r1@d_bob".
        User user = UserService.getInstance().getCurrentUser();
        return "robot_auot_reply_" + user.getChatServerId() + "_" + user.getImRobotNameAtDomain() + "_" + imNickName;
    }

    /**
     * 更新数据库里面的联系人数据
     *
     * @param toUName         当前用户名
     * @param contactUnameMap 刷新服务器返回的联系人列表
     */
    public void updateContacts(String toUName, HashMap<String, ContactImInfo> contactUnameMap) {
        // The map is handed to the database under the given owner. No copy is made here.
        IMChatDataDao.getInstance().saveAllContacts(toUName, contactUnameMap);
    }

    /**
     * 获取当前用户的联系人
     */
    @NonNull
    public HashMap<String, ContactImInfo> getContactInfos() {
        // The LinkedHashMap keeps the database order. A repeated IM name keeps its first position
        // but holds the later row's data, and the returned map is always newly created.
        String toUName = UserService.getInstance().getCurrentUser().getUserAtDomain();
        List<IMContact> contacts = IMChatDataDao.getInstance().getAllContacts(toUName);
        HashMap<String, ContactImInfo> contactUnameMap = new LinkedHashMap<>();
        for (IMContact contact : contacts) {
            ContactImInfo contactImInfo = toContactImInfo(contact);
            contactUnameMap.put(contact.getImUnameAtDomain(), contactImInfo);
        }
        return contactUnameMap;
    }

    /**
     * 获取指定用户的联系人
     *
     * @param toUName 所属用户名
     */
    @NonNull
    public HashMap<String, ContactImInfo> getContactInfos(String toUName) {
        // Same conversion as the no-argument overload, but for any owner name rather than only the
        // current user.
        List<IMContact> contacts = IMChatDataDao.getInstance().getAllContacts(toUName);
        HashMap<String, ContactImInfo> contactUnameMap = new LinkedHashMap<>();
        for (IMContact contact : contacts) {
            ContactImInfo contactImInfo = toContactImInfo(contact);
            contactUnameMap.put(contact.getImUnameAtDomain(), contactImInfo);
        }
        return contactUnameMap;
    }

    /**
     * 根据用户名查询，模糊查询
     */
    public ContactImInfo getContactInfo(String toName, String xiaohuiHao, String domain) {
        // Both names are built by plain concatenation, so domain must include its own separator.
        // For example, toName "alice", xiaohuiHao "123" and domain "@d" search alice@d's contacts
        // for a key containing "123@d". The test is a substring match, so the first key in stored
        // order that contains the target wins, and null means no key matched.
        String targetUser = xiaohuiHao + domain;
        Map<String, ContactImInfo> contactImInfos = getContactInfos(toName + domain);//根据联系人名查询用户
        for (Map.Entry<String, ContactImInfo> entry : contactImInfos.entrySet()) {
            if (entry.getKey().contains(targetUser)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public ContactImInfo getContactInfo(String toName, String userName) {
        User currentUser = UserService.getInstance().getCurrentUser();
        // Uses the logged-in user as the identity for the self and robot checks.
        return getContactInfo(currentUser, toName, userName);
    }

    /**
     * 获取联系人
     *
     * @param currentUser 当前用户
     * @param toName      当前用户名
     * @param forName     想查询的用户名
     */
    @Nullable
    public ContactImInfo getContactInfo(User currentUser, String toName, String forName) {
        // A null user falls back to the logged-in user, so the checks below always have an
        // identity to compare.
        if (currentUser == null) {
            currentUser = UserService.getInstance().getCurrentUser();
        }
        //是和自己聊天
        if (Objects.equals(currentUser.getUserAtDomain(), toName) && toName.equals(forName)) {
            ContactImInfo contactImInfo = new ContactImInfo();
            contactImInfo.setFriendId("0");
            contactImInfo.setAvatar(currentUser.getAvatarURL());
            contactImInfo.setNickName(currentUser.getTrueName());
            contactImInfo.setName(currentUser.getXiaohuiHao());
            contactImInfo.setImUserNameAtDomain(forName);
            return contactImInfo;
        }
        //是在和自己创建的机器人聊天
        else if (currentUser.getImRobotNameAtDomain() == null && ("_" + currentUser.getUserAtDomain()).equals(forName)
                || currentUser.getImRobotNameAtDomain() != null && currentUser.getImRobotNameAtDomain().equals(forName)) {
            ContactImInfo contactImInfo = new ContactImInfo();
            contactImInfo.setFriendId("-1");
            contactImInfo.setAvatar(currentUser.getImRobotAvatar());
            contactImInfo.setNickName(XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
            contactImInfo.setName(currentUser.getImRobotName());
            contactImInfo.setImUserNameAtDomain(forName);
            return contactImInfo;
        }

        //从缓存里面读取
        IMContact contact = IMChatDataDao.getInstance().getContact(toName, forName);
        if (contact != null) {
            return toContactImInfo(contact);
        }
        return null;
    }

    /**
     * 判断和指定用户名是否在好友列表中
     *
     * @param fromUname 发出的用户名
     * @param toUname   接收的用户名
     * @return true存在联系人 false不存在联系人
     */
    public boolean exists(String fromUname, String toUname) {
        // The database call takes the owner first, so toUname is the list owner and fromUname is
        // the contact being checked.
        return IMChatDataDao.getInstance().hasContact(toUname, fromUname);
    }

    /**
     * 保存后的数据转换，一般是从本地数可直接转换
     */
    @NonNull
    private ContactImInfo toContactImInfo(IMContact contact) {
        // Copies each field the stored row provides into a new object, converting the stored grade
        // through UserGrade.from.
        ContactImInfo contactImInfo = new ContactImInfo();
        contactImInfo.setFriendId(contact.getFriendId());
        contactImInfo.setNickName(contact.getNickName());
        contactImInfo.setName(contact.getName());
        contactImInfo.setAvatar(contact.getAvatar());
        contactImInfo.setImUserNameAtDomain(contact.getImUnameAtDomain());
        contactImInfo.setJgImUsername(contact.getJgImUname());
        contactImInfo.setMobile(contact.getMobile());
        contactImInfo.setEmail(contact.getEmail());
        contactImInfo.setWeChat(contact.getWechat());
        contactImInfo.setUserGrade(UserGrade.from(contact.getUserGrade()));
        contactImInfo.setStatus(contact.getStatus());
        contactImInfo.setRemark(contact.getRemark());
        contactImInfo.setAppNew(contact.getAppNew());
        contactImInfo.setAppVersion(contact.getAppVersion());
        contactImInfo.setRemoved(contact.getRemoved());
        contactImInfo.setImRoomId(contact.getImRoomId());
        contactImInfo.setImRoomName(contact.getImRoomName());
        contactImInfo.setImUserName(contact.getImUserName());
        contactImInfo.setPosition(contact.getPosition());
        contactImInfo.setNickNamePy(contact.getNicknamePy());
        return contactImInfo;
    }

    /**
     * Receives the single contact emitted by getContactByFriendIdFromNet on the main thread.
     */
    public interface ContactListener {
        public void callback(ContactImInfo contact);
    }

    /**
     * 删除联系人
     *
     * @param friendId        好友编号
     * @param callback        回调
     * @param bizFailListener 失败回调
     */
    public void deleteContact(String friendId,
                              final BizIgnoreResultListener callback,
                              final BizFailListener bizFailListener) {
        // Deletes the friendship on the server with a GET request. The local row is removed only
        // once the server reports code 0.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/friend/delete")
                         .param("token", token)
                         .param("friend_id", friendId)
                         .success(rel -> handleDeleteContactResponse(callback, friendId, bizFailListener, rel))
                         .fail(rel -> reportDeleteContactFailure(bizFailListener, rel))
                         .get();
    }

    /**
     * 处理删除联系人的返回值
     */
    private void handleDeleteContactResponse(BizIgnoreResultListener callback, String friendId,
                                             BizFailListener bizFailListener, JsonRestResponse rel) {
        // The success handler still checks for code 0. The listener is told before the local row
        // is deleted, and a non-zero code reports failure and leaves the row in place.
        if (rel.code() == 0) {
            callback.callback();
            removeLocalContact(friendId);
        } else {
            bizFailListener.callback(rel.code(), rel.message());
        }
    }

    /**
     * 上报删除联系人错误
     */
    private static void reportDeleteContactFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    public interface GetFriendListener {
        public void callback(FriendInfo friendInfo);
    }

    /**
     * 获取好友信息
     *
     * @param fromUname       发出的用户名
     * @param callback        成功回调
     * @param bizFailListener 失败回调
     */
    public void getFriend(String fromUname,
                          final GetFriendListener callback,//成功回调
                          final BizFailListener bizFailListener) {//失败回调
        // The success callback is asked for on the main thread; this call sets no thread for the
        // failure callback.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                         .url("/business/user/friend/get")
                         .param("token", token)
                         .param("im_user_name", fromUname)
                         .success(rel -> handleFriendResponse(callback, rel))
                         .fail(rel -> reportGetFriendFailure(bizFailListener, rel))
                         .successOnMainThread(true)
                         .get();
    }

    /**
     * 处理查询好友信息的返回
     */
    private void handleFriendResponse(GetFriendListener callback, JsonRestResponse rel) {
        // The whole response is passed in, and parseFriendInfo reads its data object.
        FriendInfo friendInfo = parseFriendInfo(rel);
        callback.callback(friendInfo);
    }

    /**
     * 上报查询用户信息的错误
     */
    private static void reportGetFriendFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        bizFailListener.callback(rel.code(), rel.message());
    }

    /**
     * 获取好友信息
     */
    public Disposable getContactByFriendIdFromNet(final String friendId,
                                                  final ContactListener callback,
                                                  final BizFailListener bizFailListener) {
        // Wraps the callback-style request in an Observable. Subscribing starts the request on the
        // IO scheduler, and the item or error is observed on the main thread. The returned
        // Disposable stops delivery to the callbacks, but nothing here cancels the request itself.
        return Observable.<ContactImInfo>unsafeCreate(o -> requestContactByFriendId(friendId, o))
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(callback::callback, e -> reportContactError(bizFailListener, e));
    }

    /**
     * 请求好友信息
     */
    private void requestContactByFriendId(String friendId, Observer o) {
        String token = userService.getCurrentUserToken();
        // Both callbacks stay off the main thread, and observeOn moves the emitted item or error
        // to the main thread afterwards.
        ChatServerRequest.build()
                         .url("/business/user/friend/getuser")
                         .param("token", token)
                         .param("friend_id", friendId)
                         .successOnMainThread(false)
                         .failOnMainThread(false)
                         .success(rel -> handleContactByFriendIdResponse(friendId, o, rel))
                         .fail(rel -> emitFriendError(o, rel))
                         .get();
    }

    /**
     * 处理获取好友信息的返回
     */
    private void handleContactByFriendIdResponse(String friendId, Observer o, JsonRestResponse rel) {
        //把对方的信息设置进去
        ContactImInfo contactImInfo = parseContactImInfo(friendId, rel);
        //更新本地数据库里面的信息
        updateContact(contactImInfo);
        //发出数据
        o.onNext(contactImInfo);
        //请求完成
        o.onComplete();
    }

    /**
     * 通知好友请求失败
     * 发射错误数据
     */
    private static void emitFriendError(Observer o, JsonRestResponse rel) {
        // The server code is carried inside a XiaohuiException so that reportContactError can pass
        // it on to the failure listener.
        o.onError(new XiaohuiException(rel.code(), rel.message()));
    }

    /**
     * 上报对方联系人的错误
     */
    private static void reportContactError(BizFailListener bizFailListener, Throwable e) throws Exception {
        // Errors that are not XiaohuiException reach neither listener, so the caller hears nothing
        // in that case.
        if (e instanceof XiaohuiException) {
            XiaohuiException xe = (XiaohuiException) e;
            bizFailListener.callback(xe.getCode(), e.getMessage());
        }
    }

    /**
     * 从本地数据库中标记朋友状态
     */
    public void markRemoved(String friendId) {
        // Marks the current user's contact by friend id instead of deleting it, unlike
        // removeLocalContact, which runs after a server-side delete.
        final String toUname = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMChatDataDao.getInstance().markContactRemovd(toUname, friendId);
    }

    /**
     * 删除本地数据库数据
     */
    private void removeLocalContact(String friendId) {
        // Deletes by friend id from the current user's rows only.
        final String toUname = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMChatDataDao.getInstance().removeContactByFriendId(toUname, friendId);
    }

    /**
     * 更新联系人的头像信息
     *
     * @param toUser    当前用户名
     * @param fromUser  发出聊天的用户名
     * @param avatarURL 新的头像地址
     * @return true更新完成 false
     */
    public boolean updateAvatar(String toUser, String fromUser, String avatarURL) {
        // The lookup goes through the current user, so self and robot chats return built entries
        // too. Nothing changes when the contact is unknown, has no avatar yet, or already has this
        // URL; true means the changed contact was passed to updateContact.
        ContactImInfo contactImInfo = getContactInfo(toUser, fromUser);
        if (contactImInfo != null
                && contactImInfo.getAvatar() != null
                && !contactImInfo.getAvatar().equals(avatarURL)) {
            contactImInfo.setAvatar(avatarURL);
            updateContact(contactImInfo);
            return true;
        }
        return false;
    }

    /**
     * 更新联系人
     */
    public void updateContact(ContactImInfo contactImInfo) {
        // The contact is saved under the current user's IM name at domain, whichever list it was
        // read from.
        String toUname = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMChatDataDao.getInstance().updateContact(toUname, contactImInfo);
    }

    /**
     * 根据好友ID查询联系人信息
     *
     * @param friendId
     * @return
     */
    public ContactImInfo getContactInfoByFriendId(String friendId) {
        // Returns null when the current user has no row with this friend id.
        String toUname = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMContact imContact = IMChatDataDao.getInstance().getContactByFriendId(toUname, friendId);
        if (imContact != null) {
            return toContactImInfo(imContact);
        }
        return null;
    }

    public void getContactInfosFromNet(final String appToken,
                                       final ContactsMapListener contactsMapListener,
                                       final BizFailListener bizFailListener,
                                       boolean successOnMainThread) {
        // Passes null as the server domain to the full overload.
        getContactInfosFromNet(null, appToken, contactsMapListener, bizFailListener, successOnMainThread);
    }

    /**
     * 从网络获取联系人
     *
     * @param serverDomain        服务器
     * @param appToken            应用Token
     * @param contactsMapListener 获取成功回调返回联系人列表
     * @param bizFailListener     失败回调
     * @param successOnMainThread true主线程回调 false非主线程回调
     */
    public void getContactInfosFromNet(String serverDomain,
                                       String appToken,
                                       final ContactsMapListener contactsMapListener,
                                       final BizFailListener bizFailListener,
                                       boolean successOnMainThread) {
        // When offline, the cache answers synchronously on the caller's thread, whatever
        // successOnMainThread says. No failure is reported in that case.
        if (!XiaohuiApp.getApp().isConnected()) {
            HashMap<String, ContactImInfo> contacts = getContactInfos();
            if (contactsMapListener != null) {
                contactsMapListener.callback(contacts);
            }
            return;
        }
        // The owner and token are read before the request, so the result is saved for the user who
        // asked.
        String toUname = userService.getCurrentUser().getUserAtDomain();
        String token = userService.getCurrentUserToken();
        // appToken becomes the request tag. The success thread is the caller's choice here, unlike
        // requestFriendList, which always posts to the UI thread.
        ChatServerRequest.build(serverDomain)
                         .url("/business/user/friend/list")
                         .param("token", token)
                         .tag(appToken)
                         .successOnMainThread(successOnMainThread)
                         .success(rel -> handleContactsFromNetResponse(toUname, contactsMapListener, rel))
                         .fail(rel -> reportContactListFailure(bizFailListener, rel))
                         .get();
    }

    /**
     * 处理服务器返回的联系人列表数据
     *
     * @param toUname             当前用户的IM名@xxxx.com
     * @param contactsMapListener 回调
     * @param rel                 结果
     */
    private void handleContactsFromNetResponse(String toUname, ContactsMapListener contactsMapListener,
                                               JsonRestResponse rel) {
        // Unlike handleFriendListResponse, a missing data array still produces a callback, with an
        // empty map, and nothing is saved.
        HashMap<String, ContactImInfo> contactUnameMap;
        JSONArray data = rel.optJSONArray("data");
        if (data != null) {
            contactUnameMap = parseContactMap(data);
            updateContacts(toUname, contactUnameMap);
            IMRemarkService.Companion.getInstance().syncUserRemarkData();
            //这里获取通讯录之后，同时缓存到了本地
            EnterpriseContactService.getInstance().saveAllContactData(data.toString());
        } else {
            contactUnameMap = new LinkedHashMap<>();
        }
        if (contactsMapListener != null) {
            contactsMapListener.callback(contactUnameMap);
        }
    }

    /**
     * 处理联系人失败的通知
     */
    private static void reportContactListFailure(BizFailListener bizFailListener, JsonRestResponse rel) {
        // Null failure listeners are tolerated, matching the null check on the success side.
        if (bizFailListener != null) {
            bizFailListener.callback(rel.code(), rel.message());
        }
    }

    /**
     * 获取联系人列表
     *
     * @return 联系人列表
     */
    public List<ContactImInfo> getContactInfoList() {
        // The list follows the map's database order.
        HashMap<String, ContactImInfo> contactUnameMap = getContactInfos();
        return new ArrayList<>(contactUnameMap.values());
    }

    /*------------------------------------------------------------------------------------------------*/

    /**
     * 解析好友信息
     */
    private FriendInfo parseFriendInfo(JSONObject jsonObject) {
        // getJSONObject throws when data is missing or not an object. The exception is printed and
        // a FriendInfo with default values is returned, so the success listener never receives
        // null.
        JSONObject data = null;
        try {
            data = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FriendInfo friendInfo = new FriendInfo();
        if (data != null) {
            friendInfo.setImRoomId(data.optLong("im_room_id"));
            friendInfo.setImRoomName(data.optString("im_room_name"));
            friendInfo.setImUserName(data.optString("im_user_name"));
            friendInfo.setMySelf(data.optBoolean("myself"));
        }
        return friendInfo;
    }

    /**
     * 解析返回的联系人信息
     */
    @NonNull
    private ContactImInfo parseContactImInfo(String friendId, JSONObject jsonObject) {
        // Reads fields from the top level of the response, not from a data object as
        // parseFriendInfo does.
        ContactImInfo contactImInfo = new ContactImInfo();
        contactImInfo.setFriendId(friendId);
        contactImInfo.setName(jsonObject.optString("name"));
        contactImInfo.setMobile(jsonObject.optString("mobile"));
        contactImInfo.setEmail(jsonObject.optString("email"));
        contactImInfo.setNickName(jsonObject.optString("nick_name"));
        contactImInfo.setAvatar(jsonObject.optString("avatar_url"));
        contactImInfo.setJgImUsername(jsonObject.optString("jg_im_uname"));
        // The IM name at domain is jg_im_uname, then @, then the current user's IM domain. For
        // example, "u1" with domain "d" gives "u1@d", and a missing field gives "@d".
        contactImInfo.setImUserNameAtDomain(jsonObject.optString("jg_im_uname") + "@" + UserService.getInstance().getCurrentUser().getImDomain());
        contactImInfo.setWeChat(jsonObject.optString("wechat"));
        contactImInfo.setUserGrade(UserGrade.from(jsonObject.optInt("grade")));
        // app_new defaults to true when the key is absent. When the key is present, its value is
        // read with optBoolean.
        if (jsonObject != null && jsonObject.has("app_new")) {
            contactImInfo.setAppNew(jsonObject.optBoolean("app_new"));
        } else {
            contactImInfo.setAppNew(true);
        }
        contactImInfo.setAppVersion(jsonObject.optString("app_version"));
        contactImInfo.setPosition(jsonObject.optString("position"));
        // remark and nick_name_py are set only when present, so otherwise ContactImInfo keeps its
        // own defaults for them.
        if (jsonObject.has("remark")) {
            contactImInfo.setRemark(jsonObject.optString("remark"));
        }
        if (jsonObject.has("nick_name_py")) {
            contactImInfo.setNickNamePy(jsonObject.optString("nick_name_py"));
        }
        return contactImInfo;
    }

    /**
     * 解析联系人列表
     */
    private HashMap<String, ContactImInfo> parseContactMap(JSONArray data) {
        // Keyed by IM name at domain in server order. A repeated name keeps its first position but
        // holds the later entry's data.
        HashMap<String, ContactImInfo> contactUnameMap = new LinkedHashMap<>();
        try {
            for (int i = 0, size = data.length(); i < size; i++) {
                JSONObject jsonObject = data.getJSONObject(i);

                ContactImInfo contactImInfo = new ContactImInfo();
                // The numeric id is turned into the friend id string, and a missing id gives "0".
                contactImInfo.setFriendId(String.valueOf(jsonObject.optLong("id")));
                contactImInfo.setName(jsonObject.optString("name"));
                contactImInfo.setNickName(jsonObject.optString("nick_name"));
                contactImInfo.setAvatar(jsonObject.optString("avatar"));
                contactImInfo.setStatus(jsonObject.optInt("status"));
                if (jsonObject.has("remark")) {
                    contactImInfo.setRemark(jsonObject.optString("remark"));
                }
                contactImInfo.setMobile(jsonObject.optString("mobile"));
                String imName = jsonObject.optString("im_user_name");
                contactImInfo.setJgImUsername(imName);
                contactImInfo.setImUserNameAtDomain(imName + "@" + UserService.getInstance().getCurrentUser().getImDomain());
                contactImInfo.setUserGrade(UserGrade.from(jsonObject.optInt("grade")));
                if (jsonObject != null && jsonObject.has("app_new")) {
                    contactImInfo.setAppNew(jsonObject.optBoolean("app_new"));
                } else {
                    contactImInfo.setAppNew(true);
                }
                contactImInfo.setAppVersion(jsonObject.optString("app_version"));
                contactImInfo.setNickNameLetter(jsonObject.optString("nick_name_letter"));
                contactImInfo.setImUserName(jsonObject.optString("im_user_name"));
                // The room id falls back to im_name_id, and then to 0, when im_room_id is absent.
                contactImInfo.setImRoomId(jsonObject.optLong("im_room_id", jsonObject.optLong("im_name_id")));
                contactImInfo.setImRoomName(jsonObject.optString("im_room_name"));
                contactImInfo.setPosition(jsonObject.optString("position"));
                if (jsonObject.has("nick_name_py")) {
                    contactImInfo.setNickNamePy(jsonObject.optString("nick_name_py"));
                }
                // The domain suffix is the current user's IM domain, so the key has the same shape
                // that getContactInfos builds from the database.
                contactUnameMap.put(contactImInfo.getImUserNameAtDomain(), contactImInfo);
            }
        } catch (JSONException e) {
            // A JSONException, for example from an array element that is not an object, stops the
            // loop. It is logged, and the contacts parsed so far are returned.
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return contactUnameMap;
    }

    /**
     * 什么都不处理
     */
    private static void ignoreError(int code, String msg) {
    }

}
