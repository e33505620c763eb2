/*
 * Singleton gateway for group chat rooms. It sends room list, lookup, membership, setting and
 * admin requests to the chat server through ChatServerRequest, and keeps the local room store in
 * IMChatDataDao in step with the replies. Lookup and list calls check the app's connection first
 * and answer from the local store when it is down. On success they write server data into the
 * store, mark rooms the server no longer returns as quit, and only then call the caller's
 * listener. Membership changes clear or rebuild the cached group avatar, and other helpers map a
 * stored room's quit flag and group state to string resource ids.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteOutputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ChatRoomViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.MergedBitmapLoader;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.util.XmppConstants;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest.RequestWrapper;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatService {
    private static String TAG = GroupChatService.class.getName();
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile GroupChatService sharedInstance;
    private UserService userService;
    /**
     * Within this class the value is returned as is by offlineListKey, and with an underscore
     * appended by offlineListKeyPrefix.
     */
    public static final String OFFLINE_LIST_KEY = "OFFLINE_IM_CHATGROUP_DATA_LIST_ALL";
    /**
     * Group state codes as returned by getGroupState. The message mappers below handle only 1, 2
     * and 3; codes 4 to 6 fall through to 0 there.
     */
    public static final int    STATE_QUIT         = 1;
    public static final int    STATE_DISSOLVED    = 2;
    public static final int    STATE_DISABLED_SEND = 3;
    public static final int    STATE_CODE_4        = 4;
    public static final int    STATE_CODE_5        = 5;
    public static final int    STATE_CODE_6        = 6;


    /**
     * Key-value store scoped to "im". Here it holds the per-user flag that cachedAllChatRooms sets
     * after its first full download.
     */
    private KeyValueDao keyValueDao;

    /**
     * Private, so instances come only from getInstance. The UserService singleton is kept once,
     * but the token and current user are read from it at each request, not here.
     */
    private GroupChatService() {
        userService = UserService.getInstance();
        keyValueDao = KeyValueDao.getDao("im");
    }

    /**
     * The unsynchronized check avoids the lock once the instance exists. The second check inside
     * the lock stops two racing threads from each building an instance.
     */
    public static GroupChatService getInstance() {
        if (sharedInstance == null) {
            synchronized (GroupChatService.class) {
                if (sharedInstance == null) {
                    sharedInstance = new GroupChatService();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Called with no data once the nickname request succeeds; nothing from the reply is passed on.
     */
    public interface SelectRickNameListener {
        void success();
    }

    /**
     * Receives rooms keyed as im_room_name@muc_name, as built by parseRooms, or the store's map
     * when offline.
     */
    public interface ChatRoomsMapListener {
        void callback(HashMap<String, ChatRoom> chatRoomHashMap);
    }

    public interface GroupNameListener {
        void callback(String groupName);
    }

    public interface ChatRoomsListListener {
        void callback(List<ChatRoomEntity> chatRoomHashMap);
    }
    /**
     * Gets null when offline with nothing stored, or when the room name is empty.
     */
    public interface GetChatRoomEntityListener {
        void callback(@Nullable ChatRoomEntity chatRoomEntity);
    }

    /**
     * Values come from optString and optLong on the reply, so missing fields arrive as those
     * methods' defaults rather than as an error.
     */
    public interface CreateRoomListener {
        void callback(String imRoomName, long subjectId, String mucName);
    }

    /**
     * Carries the boolean value field of any room setting fetched by type in requestRoomSetting,
     * not only one setting.
     */
    public interface GetRoomNoDisturbEnable {
        void callback(boolean enable);
    }

    public interface ListRoomSetting {
        void callback(Map<String, Boolean> map);
    }

    public interface GetMyInRoomTime {
        void callback(long inTime);
    }

    public interface GetHasCouplePermissionMembersListener {

    }

    /**
     * cachedRoomsKey appends the current IM user to this prefix, so each account on the device
     * gets its own flag.
     */
    private static final String CACHED_ROOMS_KEY_PREFIX  = "CACHED_CHAT_ROOMS";
    public static final  int    DEFAULT_LIMIT = 200;
    /**
     * The store's map of the user's rooms. requestChatRooms hands this to listeners in place of a
     * server reply when offline.
     */
    @NonNull
    public HashMap<String, ChatRoom> getCachedMap() {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        HashMap<String, ChatRoom> cachedMap = imChatDataDao.myRoomMap();
        return cachedMap;
    }

    /**
     * Null or empty names return early, so the store is never asked to delete with no key.
     */
    public void removeCacheRoom(String imRoomName) {
        if (TextUtils.isEmpty(imRoomName)) {
            return;
        }
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        imChatDataDao.deleteChatRoom(imRoomName);
    }

    /**
     * Keeps the part before the first "@": "room1@muc" gives "room1". Input without "@", or null,
     * comes back unchanged.
     */
    public String getRoomName(String roomAtDomain){
        if (roomAtDomain != null && roomAtDomain.contains("@")) {
            return roomAtDomain.substring(0, roomAtDomain.indexOf('@'));
        }
        return roomAtDomain;
    }

    /**
     * Builds the name@muc form that keys the maps from parseRooms and the avatar cache entries.
     */
    public String getRoomAtDomain(ChatRoom chatRoom) {
        return chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
    }

    /**
     * The domain is dropped before the request, so the server lookup is by bare room name only.
     */
    public void getChatRoomByRoomAtDomain(String gid,
                                          ChatRoomsMapListener listener, boolean successOnMainThread, BizFailListener bizFailListener) {
        getChatRoomFromNet(getRoomName(gid), listener, successOnMainThread, bizFailListener);
    }

    public void updateRoomCacheWithoutUpdateMembers(ChatRoom chatRoom) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        imChatDataDao.updateRoomCacheWithoutUpdateMembers(chatRoom);
    }

    /**
     * Sends the request with no tag.
     */
    public void getChatRoomFromNet(String imRoomName, ChatRoomsMapListener listener, boolean successOnMainThread, BizFailListener bizFailListener) {
        String tag = null;
        requestChatRooms(imRoomName, tag, listener, successOnMainThread, bizFailListener);
    }

    /**
     * Fetches rooms, filtered by name when one is given, and syncs the store. With an empty name
     * no filter is sent, and nothing is written to the store. With a name, the reply entry keyed
     * name@CONFERENCE_DOMAIN is written to the store, and an empty reply marks the room quit for
     * this user. bizFailListener must be non-null, because the fail handler calls it directly.
     */
    private void requestChatRooms(String imRoomName,
                                  String tag, ChatRoomsMapListener listener, boolean successOnMainThread, BizFailListener bizFailListener) {
        if (!XiaohuiApp.getApp().isConnected()) {
            // Synchronous: the listener runs on the calling thread before this method returns,
            // whatever successOnMainThread says.
            listener.callback(getCachedMap());
            return;
        }
        // Read before the request is sent, so the quit mark in the callback uses the user who was
        // current when the call started.
        String domain = userService.getCurrentUser().getImUser();
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        RequestWrapper request = ChatServerRequest.build().url("/business/user/chat/room/list")
                .param("token", userService.getCurrentUserToken());
        if (!TextUtils.isEmpty(imRoomName)) {
            request.param("im_room_names", imRoomName).param("search_type", 0);
        } else {
            Log.w(TAG, "imRoomName is empty");
        }
        request.param("fromnow", true);
        request.tag(tag).success(response -> {
                    HashMap<String, ChatRoom> chatRoomsMap = parseRooms(response.optJSONArray("data"));
                    if (!TextUtils.isEmpty(imRoomName)) {
                        // The key uses the conference domain constant, not the reply's muc_name. A
                        // room stored under another muc name is therefore not cached here, though
                        // it still reaches the listener.
                        ChatRoom chatRoom = chatRoomsMap.get(imRoomName + "@" + XmppConstants.CONFERENCE_DOMAIN);
                        if(chatRoom != null) {
                            imChatDataDao.updateRoomCache(chatRoom, true);
                        }
                    } else {
                        Log.w(TAG, "there more than one chatRoom loaded");
                    }
                    // Only a named lookup whose reply holds no rooms at all marks the room quit. A
                    // reply that holds other rooms but not the requested key does not mark it.
                    if (!TextUtils.isEmpty(imRoomName) &&
                            chatRoomsMap.size() == 0) {
                        Logger.t("muc_xmpp").e(imRoomName + " room not found");
                        imChatDataDao.markQuit(imRoomName, domain);
                    }
                    // Called for every successful reply, even an empty map, and only after the
                    // store update, so listeners can read the store.
                    listener.callback(chatRoomsMap);
                }).fail(response -> bizFailListener.callback(response.code(), response.message()))
                .successOnMainThread(successOnMainThread)
                .get();
    }

    /**
     * Single-room variant that returns a ChatRoomEntity. Offline or on success the listener gets
     * the entity read from IMChatDataDao, not the raw reply. Null listeners are allowed. Both
     * callbacks run off the main thread, since both thread flags are set to false.
     */
    public void getSingleChatRoomFromNet(String roomAtDoamain, String tag,
                                         GetChatRoomEntityListener getChatRoomsListener, BizFailListener bizFailListener) {
        String domain = userService.getCurrentUser().getImUser();
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        if (!XiaohuiApp.getApp().isConnected()) {
            ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(roomAtDoamain);
            if (getChatRoomsListener != null) {
                getChatRoomsListener.callback(chatRoomEntity);
            }
            return;
        }
        RequestWrapper request = ChatServerRequest.build().url("/business/user/chat/room/get")
                .param("token", userService.getCurrentUserToken());
        // With "room1@muc", the request gets "room1", while the full form is still used for the
        // store reads.
        String imRoomName = getRoomName(roomAtDoamain);

        if (!TextUtils.isEmpty(imRoomName)) {
            request.param("im_room_name", imRoomName);
        } else {
            LogUtils.w(TAG, "imRoomName is empty");
            if (getChatRoomsListener != null) {
                getChatRoomsListener.callback(null);
            }
            return;
        }
        request.param("fromnow", true);
        request.tag(tag).successOnMainThread(false).failOnMainThread(false).success(response -> {
                    JSONObject jsonObject = response.optJSONObject("data");
                    // A non-empty data object replaces the stored room. A null or empty one means
                    // the server has no such room for this user, so the room is marked quit.
                    if (jsonObject != null && jsonObject.length() > 0) {
                        imChatDataDao.saveSingleRoomCache(jsonObject, true);
                    } else if (jsonObject == null || jsonObject.length() == 0) {
                        Logger.t("muc_xmpp").e(imRoomName + " room not found");
                        imChatDataDao.markQuit(imRoomName, domain);
                    }
                    // The entity is read back after the write so the listener sees the saved copy.
                    // If the store returns none, the listener is not called at all.
                    ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(roomAtDoamain);
                    if (chatRoomEntity == null) {
                        return;
                    }
                    if (getChatRoomsListener != null) {
                        getChatRoomsListener.callback(chatRoomEntity);
                    }
                }).fail(response -> {
                    if (bizFailListener != null) {
                        bizFailListener.callback(response.code(), response.message());
                    }
                })
                .get();
    }

    /**
     * Full-list fetch with an optional base URL. The stored list is read before the connection
     * check, so offline callers get it synchronously. On success the whole reply goes into the
     * room cache, and the listener gets the list read again from the store. This sends a POST to
     * the same path for which requestChatRooms uses GET.
     */
    public void listChatRoomEntity(String baseUrl, String tag, ChatRoomsListListener listener, BizFailListener bizFailListener, boolean successOnMainThread) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        List<ChatRoomEntity> cachedList = imChatDataDao.listMyAllRoomEntitys();
        if (!XiaohuiApp.getApp().isConnected()) {
            listener.callback(cachedList);
            return;
        }
        ChatServerRequest.build(baseUrl).url("/business/user/chat/room/list")
                .param("token", userService.getCurrentUserToken())
                .param("fromnow", true)
                .tag(tag)
                .success(response -> {
                    JSONArray chatRoomJSONArray = response.optJSONArray("data");
                    long currentTimeMillis = System.currentTimeMillis();
                    // Passing null means no not-found names reach the store, unlike
                    // listChatRoomEntityExc.
                    imChatDataDao.saveAllRoomCache(chatRoomJSONArray, null, true);
                    // Logs only how long the store write took, in milliseconds.
                    LogUtils.v(TAG, "saveAllRoomCache last time:" + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                    List<ChatRoomEntity> cachedAllList = imChatDataDao.listMyAllRoomEntitys();
                    listener.callback(cachedAllList);
                }).fail(response -> bizFailListener.callback(response.code(), response.message())).successOnMainThread(successOnMainThread).post();
    }

    /**
     * Background full refresh that reports through callbacks only. Offline, it calls the success
     * listener at once and sends no request. With a blank token it fails with code -1. Otherwise
     * the reply's data goes into the store, and success runs off the main thread.
     */
    public void listChatRoomEntityExc(BizIgnoreResultListener bizResponseListener, BizFailListener bizFailListener) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        String excRooms = joinRoomNames(imChatDataDao.listMyAvailableAllRoomEntitys());
        if (!XiaohuiApp.getApp().isConnected()) {
            bizResponseListener.callback();
            return;
        }
        // A blank token stops the request before it is built, and the failure listener gets -1
        // with a fixed message.
        if(StringUtils.isBlank(UserService.getInstance().getCurrentUserToken())) {
            bizFailListener.callback(-1, "user has logout");
            return;
        }
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/list")
                .param("token", userService.getCurrentUserToken());
        // 排除的群名目前不作为参数提交
        if (!TextUtils.isEmpty(excRooms)) {
        }
        requestWrapper.param("fromnow", true);
        requestWrapper.success(response -> {
                    JSONArray chatRoomJSONArray = response.optJSONArray("data");
                    // Passed to the store together with the room list; optString gives its default
                    // when the key is absent.
                    String roomNameRemainMap = response.optString("exc_im_room_names_not_found");
                    long currentTimeMillis = System.currentTimeMillis();
                    imChatDataDao.saveAllRoomCache(chatRoomJSONArray, roomNameRemainMap, true);
                    LogUtils.v(TAG, "saveAllRoomCache last time:" + (System.currentTimeMillis() - currentTimeMillis) + " ms");

                    bizResponseListener.callback();
                }).fail(response -> bizFailListener.callback(response.code(), response.message())).successOnMainThread(false).post();
    }

    public void listChatRoomEntity(String tag, ChatRoomsListListener listener, BizFailListener bizFailListener, boolean successOnMainThread) {
        listChatRoomEntity(null, tag, listener, bizFailListener, successOnMainThread);
    }

    /**
     * Does nothing offline. When no flag is stored for the current user, it downloads the full
     * list and saves the flag "true" after the store is written. Later calls take the
     * listChatRoomEntityExc path with callbacks that ignore the result. The first request has no
     * failure listener, so a failure just leaves the flag unset and the next call downloads again.
     */
    public void cachedAllChatRooms() {
        if (!XiaohuiApp.getApp().isConnected()) {
            return;
        }
        String cachedAllChatRooms = keyValueDao.get(cachedRoomsKey());
        if (TextUtils.isEmpty(cachedAllChatRooms)) {
            ChatServerRequest.build().url("/business/user/chat/room/list")
                    .param("token", userService.getCurrentUserToken())
                    .param("fromnow", true)
                    .success(response -> {
                        JSONArray chatRoomJSONArray = response.optJSONArray("data");
                        long currentTimeMillis = System.currentTimeMillis();
                        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                        imChatDataDao.saveAllRoomCache(chatRoomJSONArray, null, true);
                        LogUtils.v(TAG, "saveAllRoomCache last time:" + (System.currentTimeMillis() - currentTimeMillis) + " ms");
                        // Saved only after saveAllRoomCache returns. If that write throws, the
                        // flag stays unset and the full download is repeated next time.
                        keyValueDao.save(cachedRoomsKey(), "true");
                    })
                    .successOnMainThread(false).post();
        } else {
            // Success and failure are both ignored, so the store update inside
            // listChatRoomEntityExc is the only effect.
            listChatRoomEntityExc(GroupChatService::noOp, ChatRoomRefreshFailListener.INSTANCE);
        }
    }

    /**
     * Method-reference target used as the ignored success callback in cachedAllChatRooms.
     */
    private static void noOp(){
        Nil.doNothing();
    }

    /**
     * The key depends on the user current at call time, so after an account switch a different
     * flag is read.
     */
    private String cachedRoomsKey() {
        return CACHED_ROOMS_KEY_PREFIX + UserService.getInstance().getCurrentUser().getImUser();
    }

    /**
     * Reads only the local store for the current user and makes no network request; it returns
     * null when the room is not cached.
     */
    @Nullable
    public ChatRoom getCachedChatRoom(String chatRoomId) {
        String userId = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatRoom chatRoom = imChatDataDao.getChatRoom(userId, chatRoomId);
        return chatRoom;
    }

    /**
     * Same mapping as getGroupStateStr, except that a room missing from the store gives 0 rather
     * than the not-exists string.
     */
    public int getStateStrId(String roomName) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(roomName);
        if (chatRoomEntity != null) {
            return getGroupStateStr(chatRoomEntity);
        }
        return 0;
    }

    /**
     * The M2o methods mirror the plain ones and differ only in the string resources they return.
     */
    public int getStateStrIdM2o(@Nullable ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity != null) {
            return getGroupStateStrM2o(chatRoomEntity);
        }
        return R.string.user_im_not_exists_m2o;
    }

    /**
     * Returns a message id only for rooms flagged quit: STATE_DISSOLVED, STATE_DISABLED_SEND (room
     * type 1 picks its own message) and STATE_QUIT. A room not flagged quit, or in any other
     * state, gives 0, meaning no message.
     */
    public int getGroupStateStrM2o(@Nullable ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity == null) {
            return R.string.user_im_not_exists_m2o;
        }
        if (chatRoomEntity.getIsQuit()) {
            switch (chatRoomEntity.getGroupState()) {
                case STATE_DISSOLVED:
                    return R.string.user_im_dissgroup_m2o;
                case STATE_DISABLED_SEND: {
                    if (chatRoomEntity.getRoomType() == 1) {
                        return R.string.user_im_servant_group_disabled_send_msg_m2o;
                    }
                    return R.string.user_im_kit_m2o;
                }
                case STATE_QUIT: {
                    return R.string.user_im_quit_m2o;
                }
            }
        }
        return 0;
    }

    /**
     * Null gives the not-exists id; otherwise the call defers to getGroupStateStr.
     */
    public int getStateStrId(@Nullable ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity != null) {
            return getGroupStateStr(chatRoomEntity);
        }
        return R.string.user_im_not_exists;
    }

    /**
     * Example: with isQuit true and state 3, room type 1 gives
     * user_im_servant_group_disabled_send_msg and room type 2 gives user_im_kit. With isQuit false
     * the result is 0 whatever the state.
     */
    public int getGroupStateStr(@Nullable ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity == null) {
            return R.string.user_im_not_exists;
        }
        if (chatRoomEntity.getIsQuit()) {
            switch (chatRoomEntity.getGroupState()) {
                case STATE_DISSOLVED:
                    return R.string.user_im_dissgroup;
                case STATE_DISABLED_SEND: {
                    if (chatRoomEntity.getRoomType() == 1) {
                        return R.string.user_im_servant_group_disabled_send_msg;
                    }
                    return R.string.user_im_kit;
                }
                case STATE_QUIT: {
                    return R.string.user_im_quit;
                }
            }
        }
        return 0;
    }

    /**
     * Returns 0 for a room not in the store, the same value isNormal treats as the normal state,
     * so this result alone cannot tell the two cases apart.
     */
    public int getCacheState(String gid) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(gid);
        if (chatRoomEntity != null) {
            return chatRoomEntity.getGroupState();
        }
        return 0;
    }

    /**
     * A room not in the store counts as quit, so a room never synced is treated as one the user is
     * not in.
     */
    public boolean isQuited(String gid) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(gid);
        if (chatRoomEntity != null) {
            return chatRoomEntity.getIsQuit();
        }
        return true;
    }

    /**
     * Goes through getCachedChatRoom, a different store lookup from isQuited. True only when the
     * room is stored and its group state is 0; the quit flag is not checked.
     */
    public boolean isNormal(String gid) {
        ChatRoom chatRoom = getCachedChatRoom(gid);
        if (chatRoom != null && chatRoom.getGroupState() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Converts the array with Gson and keys each room by im_room_name@muc_name; a later entry with
     * the same key overwrites an earlier one. Null or empty input gives a new empty map, never
     * null.
     */
    private HashMap<String, ChatRoom> parseRooms(JSONArray chatRoomJSONArray) {
        if (chatRoomJSONArray != null && chatRoomJSONArray.length() > 0) {
            List<ChatRoom> list = GsonUtil.jsonToList(chatRoomJSONArray.toString(), ChatRoom.class);
            HashMap<String, ChatRoom> chatRoomsMap = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                ChatRoom chatRoom = list.get(i);
                chatRoomsMap.put(chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name(), chatRoom);
            }
            return chatRoomsMap;
        }
        return new HashMap<>();
    }

    /**
     * Creates a room from a one-to-one chat target plus comma-joined invitees; an empty invitee
     * list leaves that parameter out. On success it first calls IntegralToolRouteServiceImpl, then
     * passes the new room's fields to the listener.
     */
    @Deprecated
    public void addMoreToOneChatRoom(String toImUserName, List<String> invitees,
                                     CreateRoomListener respsoneListener, BizFailListener bizFailListener) {
        RequestWrapper request = ChatServerRequest.build().url("/business/user/chat/room/addinline")
                .param("token", userService.getCurrentUserToken())
                .param("to_im_user_name", toImUserName);
        String inviteesText = StringUtils.join(",", invitees);
        if (!TextUtils.isEmpty(inviteesText)) {
            request.param("invitees", inviteesText);
        }
        request.success(response -> {
                    IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1511");
                    respsoneListener.callback(response.optString("im_room_name"),
                            response.optLong("subject_id"),
                            response.optString("muc_name"));
                }).fail(response -> bizFailListener.callback(response.code(), response.message()))
                .post();
    }

    @Deprecated
    public void getHasCouplePermisMembers(String roomId, GetHasCouplePermissionMembersListener
            getHasCouplePermissionMembersListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("business/user/chat/room/setting/getinline")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", roomId);
    }

    // 添加多人会话
    public void addChatRoom(String roomNaturalName, String password, String roomSubjectName,
                            String desc, Integer capacity,
                            List<String> member, String bottle, CreateRoomListener respsoneListener,
                            BizFailListener bizFailListener) {
        // natural_name is always sent. The optional fields are added only when non-empty, and
        // capacity only when non-null.
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/add")
                .param("token", userService.getCurrentUserToken())
                .param("natural_name", roomNaturalName);
        if (!TextUtils.isEmpty(password)) {
            requestWrapper.param("im_room_pwd", password);
        }
        if (!TextUtils.isEmpty(roomSubjectName)) {
            requestWrapper.param("subject_name", roomSubjectName);
        }
        if (!TextUtils.isEmpty(desc)) {
            requestWrapper.param("description", desc);
        }
        if (capacity != null) {
            requestWrapper.param("capacity", capacity);
        }

        String inviteesText = StringUtils.join(",", member);
        if (!TextUtils.isEmpty(inviteesText)) {
            requestWrapper.param("invitees", inviteesText);
        }
        if (!TextUtils.isEmpty(bottle)) {
            requestWrapper.param("invitees", bottle);
        }
        // The store is not updated here; the listener gets only the identifiers from the reply.
        requestWrapper.success(response -> {
                    respsoneListener.callback(response.optString("im_room_name"),
                            response.optLong("subject_id"),
                            response.optString("muc_name"));
                }).fail(response -> bizFailListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Invitees are joined with commas, and an empty list omits the parameter. After success the
     * cached avatar is cleared only when the stored member count is between 1 and 8.
     */
    public void inviteToRoom(String imRoomName, String roomMucName, List<String> inviteLists, String
            other, BizIgnoreResultListener bizResponseListener, BizFailListener bizFailListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/invite")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName);
        String inivitesText = StringUtils.join(",", inviteLists);
        if (!TextUtils.isEmpty(inivitesText)) {
            requestWrapper.param("invitees", inivitesText);
        }
        if (!TextUtils.isEmpty(other)) {
            requestWrapper.param("reason", other);
        }
        requestWrapper.success(response -> {
                    // Rebuilds the name@muc form that the avatar cache is keyed by.
                    deleteGroupAvatarForInviteIfNesseary(imRoomName + "@" + roomMucName);

                    bizResponseListener.callback();
                }).fail(response -> bizFailListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Goes through ChatRoomViewModel and passes inviteLists on as given. On failure, a non-blank
     * toast from the result is shown. Without one, the result message is shown and failListener
     * gets its code and message.
     */
    public void inviteToRoom(String imRoomName, String roomMucName, final String inviteLists, String other, BizIgnoreResultListener bizResponseListener, BizFailListener failListener) {
        new ChatRoomViewModel().invite(new ChatRoomInviteInputBean(userService.getCurrentUserToken(), imRoomName, inviteLists, other), new ViewModelListener<ChatRoomInviteOutputBean>() {
            @Override
            public void onResult(ChatRoomInviteOutputBean result) {
                if (result.success()) {
                    deleteGroupAvatarForInviteIfNesseary(imRoomName + "@" + roomMucName);
                    bizResponseListener.callback();
                } else {
                    if (StringUtils.isNotBlank(result.toast)) {
                        ToastUtil.getInstance().showToast(result.toast);
                    } else {
                        ToastUtil.getInstance().showToast(result.message);
                        failListener.callback(result.code, result.message);
                    }
                }
            }
        });
    }

    /**
     * Kickees are sent only when the joined text is not blank. On success the cached avatar is
     * deleted whatever the member count, unlike after an invite.
     */
    public void kickToRoom(String imRoomName, String roomMucName, List<String> kickLists,
                           BizIgnoreResultListener bizResponseListener, BizFailListener bizFailListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/kick")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName);
        String kickText = StringUtils.join(",", kickLists);
        if (!StringUtils.isBlank(kickText)) {
            requestWrapper.param("kickees", kickText);
        }
        requestWrapper.success(response -> {
                    deleteGroupAvatarForKickIfNessesary(imRoomName + "@" + roomMucName);
                    bizResponseListener.callback();
                }).fail(response -> bizFailListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Deletes the room's disk-cached avatar entry for 44dp by 44dp, the same key and size that
     * reGenerateGroupBitmap clears before rebuilding.
     */
    public static void deleteGroupAvatarForKickIfNessesary(String roomAtDomain) {
        ImageLoader.getInstance(XiaohuiApp.getApp().getApplicationContext())
                .deleteDiskCache(roomAtDomain, DisplayUtil.dp2px(44), DisplayUtil.dp2px(44));
    }

    /**
     * The member count comes from the store, so it reflects the last sync, not the invite just
     * made. A count from 1 to 8 deletes the avatar, and 0 or 9 and above keeps it: 8 stored
     * members deletes, 9 keeps.
     */
    public void deleteGroupAvatarForInviteIfNesseary(String roomAtDomain) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        long memberCount = imChatDataDao.getRoomMemberCount(roomAtDomain);
        if (memberCount > 0 && memberCount < 9) {
            ImageLoader.getInstance(XiaohuiApp.getApp().getApplicationContext())
                    .deleteDiskCache(roomAtDomain, DisplayUtil.dp2px(44), DisplayUtil.dp2px(44));
        }
    }

    /**
     * Uses the same member-count window as the delete variant, but rebuilds the avatar through
     * refreshGroupAvatar instead of only deleting it.
     */
    public void updateGroupAvatarForInviteIfNessesary(String roomAtDomain) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        long memberCount = imChatDataDao.getRoomMemberCount(roomAtDomain);
        if (memberCount > 0 && memberCount < 9) {
            refreshGroupAvatar(roomAtDomain);
        }
    }

    /**
     * Rebuilds the avatar with no member-count check.
     */
    public void updateGroupAvatarForKickIfNessesary(String roomAtDomain) {
        refreshGroupAvatar(roomAtDomain);
    }

    /**
     * Refreshes the stored room through requestChatRooms, with callbacks off the main thread. The
     * resulting map and any failure message are only logged.
     */
    public void updateGroupInfo(String roomAtDomain) {
        getChatRoomByRoomAtDomain(roomAtDomain, new ChatRoomsMapListener() {
            @Override
            public void callback(HashMap<String, ChatRoom> chatRoomsMap) {
                Log.e(TAG, "update chatRoomMap:" + chatRoomsMap);
            }
        }, false, (code, message) ->  {
            Log.e(TAG, message);
        });
    }

    /**
     * Syncs the room first, then rebuilds the avatar from the updated store in the callback. The
     * current user is captured before the request is sent. On failure it only deletes the cached
     * avatar.
     */
    private void refreshGroupAvatar(String roomAtDomain) {
        UserService userService = UserService.getInstance();
        String userAtDomain = userService.getCurrentUser().getUserAtDomain();
        getChatRoomByRoomAtDomain(roomAtDomain, new ChatRoomsMapListener() {
            @Override
            public void callback(HashMap<String, ChatRoom> chatRoomsMap) {
                reGenerateGroupBitmap(roomAtDomain, userAtDomain);
            }
        }, false, (code, message) -> {
            deleteGroupAvatarForKickIfNessesary(roomAtDomain);
        });
    }

    /**
     * Clears the old entry, then builds a merged bitmap whose URLs are read from the store lazily
     * through AllUrlsLoader, for this user and room. When it is ready,
     * UpdateConversationEvent.updateConversation is called for the room; the bitmap itself is not
     * used here.
     */
    public void reGenerateGroupBitmap(String roomAtDomain, String userAtDomain) {
        Context context = XiaohuiApp.getApp().getApplicationContext();
        // 先删除旧的群头像缓存
        ImageLoader.getInstance(context)
                .deleteDiskCache(roomAtDomain, DisplayUtil.dp2px(44), DisplayUtil.dp2px(44));
        MergedBitmapLoader bitmapAsyncLoader = new MergedBitmapLoader(context,roomAtDomain,
                new ImageLoader.AllUrlsLoader(){
                    @Override
                    public String[] getUrls() {
                        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                        return imChatDataDao.getFirst9MembersAvatars(userAtDomain,roomAtDomain);
                    }
                });
        bitmapAsyncLoader.load(new ImageLoader.BitmapListener() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                UpdateConversationEvent.updateConversation(roomAtDomain);
            }
        });
    }

    /**
     * The boolean form sends the value as the text "true" or "false".
     */
    public void setRoomCfg(long roomId, int type, boolean enable, BizIgnoreResultListener bizResponseListener,
                           BizFailListener bizFailListener) {
        setRoomCfg(roomId, type,
                String.valueOf(enable), bizResponseListener, bizFailListener);
    }

    /**
     * type selects the setting, and value is sent as text. Callbacks use the wrapper's default
     * threads, while setRoomCfgCallbackOnIo runs both off the main thread.
     */
    public void setRoomCfg(long roomId, int type, String value, BizIgnoreResultListener bizResponseListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/chat/room/setting/set")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", roomId)
                .param("type", type)
                .param("value", value)
                .success(response -> {
                    bizResponseListener.callback();
                }).fail(response -> bizFailListener.callback(response.code(), response.message())).post();
    }

    /**
     * Sends the new owner's IM user name; no store update follows on success.
     */
    public void changeRoomOwner(long roomId, String userImName, BizIgnoreResultListener bizResponseListener,
                                BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/chat/room/changeowner")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", roomId)
                .param("to_im_user_name", userImName)
                .success(response -> bizResponseListener.callback()).fail(response -> bizFailListener.callback(response.code(), response.message())).post();
    }

    /**
     * Only signals success; the reply is not read.
     */
    public void getNickName(long roomId, SelectRickNameListener selectRickNameListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/chat/room/setting/getnickname")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", roomId)
                .success(response -> selectRickNameListener.success())
                .fail(response -> bizFailListener.callback(response.code(), response.message())).post();
    }

    public void setRoomCfgCallbackOnIo(long roomId, int type, String value, BizIgnoreResultListener bizResponseListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/chat/room/setting/set")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", roomId)
                .param("type", type)
                .param("value", value)
                .success(response -> {
                    bizResponseListener.callback();
                }).fail(response -> bizFailListener.callback(response.code(), response.message()))
                .successOnMainThread(false)
                .failOnMainThread(false)
                .post();
    }

    /**
     * Three-state result: null when the room is not stored or its setting text gives no map.
     * Otherwise it returns whatever StringUtils.getBoolean yields for key "1".
     */
    @Nullable
    public Boolean getNoDisturbWithCache(String gid) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(gid);
        if (chatRoomEntity != null) {
            Map<String, Object> settingMap = StringUtils.getMap(chatRoomEntity.getSetting());
            if (settingMap != null) {
                return StringUtils.getBoolean(settingMap, "1");
            }
        }
        return null;
    }

    /**
     * Same lookup as getNoDisturbWithCache, reading key "2".
     */
    @Nullable
    public Boolean getIsSecrtMsgWithCache(String gid) {
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(gid);
        if (chatRoomEntity != null) {
            Map<String, Object> settingMap = StringUtils.getMap(chatRoomEntity.getSetting());
            if (settingMap != null) {
                return StringUtils.getBoolean(settingMap, "2");
            }
        }
        return null;
    }

    /**
     * Never null, unlike the two methods above: a missing room, map or key "3" all give false.
     */
    public boolean getAnonymityWithCache(ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity != null) {
            Map<String, Object> settingMap = StringUtils.getMap(chatRoomEntity.getSetting());
            if (settingMap != null) {
                return StringUtils.getBoolean(settingMap, "3", false);
            }
        }
        return false;
    }

    /**
     * Passes no room id, so the room is found by splitting gid.
     */
    public void getChatRoomSetting(String gid, int type, GetRoomNoDisturbEnable getRoomNoDisturbEnable, BizFailListener bizFailListener, boolean successOnMainThread) {
        requestRoomSetting(null, gid, type, getRoomNoDisturbEnable, bizFailListener, successOnMainThread);
    }

    /**
     * A room id wins when given. Otherwise gid "room1@muc" is split at the first "@" into
     * im_room_name "room1" and muc_name "muc". A gid without "@" sends neither, so only token and
     * type go out. A reply with no boolean value field is reported to bizFailListener with the
     * reply's code and message.
     */
    private void requestRoomSetting(Long imRoomId, String gid, int type,
                                    GetRoomNoDisturbEnable getRoomNoDisturbEnable,
                                    BizFailListener bizFailListener, boolean successOnMainThread) {
        RequestWrapper request = ChatServerRequest.build().url("/business/user/chat/room/setting/get")
                .param("token", userService.getCurrentUserToken());
        if (imRoomId != null) {
            request.param("im_room_id", imRoomId);
        } else {
            if (gid != null && gid.contains("@")) {
                String name = gid.substring(0, gid.indexOf("@"));
                String muc = gid.substring(gid.indexOf("@") + 1, gid.length());
                request.param("im_room_name", name);
                request.param("muc_name", muc);
            }
        }
        request.param("type", type);
        request.successOnMainThread(successOnMainThread);
        request.success(response -> {
            try {
                getRoomNoDisturbEnable.callback(response.getBoolean("value"));
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                bizFailListener.callback(response.code(), response.message());
            }
        }).fail(response -> bizFailListener.callback(response.code(), response.message())).get();
    }

    /**
     * Variant that can pass a room id; success always runs on the main thread.
     */
    public void getChatRoomSetting(Long imRoomId, String gid, int type, GetRoomNoDisturbEnable getRoomNoDisturbEnable, BizFailListener bizFailListener) {
        requestRoomSetting(imRoomId, gid, type, getRoomNoDisturbEnable, bizFailListener, true);
    }

    /**
     * Copies each key of the reply's setting object into a map of booleans. If setting is missing
     * or any value is not a boolean, no map is delivered and the failure listener is called
     * instead.
     */
    public void listRoomSetting(long imRoomId, ListRoomSetting listRoomSetting,
                                BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/chat/room/setting/list")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId)
                .success(response -> {
                    try {
                        JSONObject jsonObject = response.getJSONObject("setting");
                        Iterator<String> iterator = jsonObject.keys();
                        Map<String, Boolean> settingMap = new HashMap<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            settingMap.put(key, jsonObject.getBoolean(key));
                        }
                        listRoomSetting.callback(settingMap);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                        bizFailListener.callback(response.code(), response.message());
                    }
                }).fail(response -> bizFailListener.callback(response.code(), response.message())).get();
    }

    /**
     * Both callbacks run off the main thread, and the store is not changed here.
     */
    public void quitRoom(String imRoomName, BizIgnoreResultListener bizResponseListener, BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/chat/room/quit")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName)
                .success(response -> bizResponseListener.callback()).fail(response
                -> bizFailListener.callback(response.code(), response.message())).successOnMainThread(false).failOnMainThread(false).post();
    }

    /**
     * reason is optional and left out when empty.
     */
    public void dismissRoom(String imRoomName, String reason, BizIgnoreResultListener
            bizResponseListener,
                            BizFailListener bizFailListener) {
        RequestWrapper wrapper = ChatServerRequest.build().url("/business/user/chat/room/dismiss")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName);
        if (!TextUtils.isEmpty(reason)) {
            wrapper.param("reason", reason);
        }

        wrapper.success(response -> bizResponseListener.callback()).fail(response -> bizFailListener.callback(response.code(), response.message())).post();
    }

    public void renameRoom(long roomId, String muc, String naturalName,
                           BizIgnoreResultListener bizResponseListener,
                           BizFailListener bizFailListener) {
        ChatServerRequest.build().url("/business/user/chat/room/rename")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", roomId)
                .param("muc_name", muc)
                .param("natural_name", naturalName)
                .success(response -> bizResponseListener.callback()).fail(response -> bizFailListener.callback(response.code(), response.message())).post();
    }

    /**
     * Returns without sending anything when either listener is null. isAdd chooses between the
     * addadmin and deleteadmin paths. A reply whose isSuccess is false is passed on as a failure,
     * and a null reply gives code -1.
     */
    public void mangerGroupAdmin(boolean isAdd, long imRoomId, String imUserNames, final BizIgnoreResultListener bizResponseListener, final BizFailListener bizFailListener) {
        if (bizResponseListener == null || bizFailListener == null) return;
        String methodUrl;
        if (isAdd) {
            methodUrl = "/business/user/chat/room/setting/addadmin";
        } else {
            methodUrl = "/business/user/chat/room/setting/deleteadmin";
        }
        ChatServerRequest.build().url(methodUrl)
                .param("token", userService.getCurrentUserToken())
                .param("imRoomId", imRoomId)
                .param("imUserNames", imUserNames)
                .param("origin", "xiaohui-Android")
                .param("timestamp", System.currentTimeMillis())
                .success(response -> {
                    if (response == null) bizFailListener.callback(-1, "");
                    else if (response.isSuccess()) bizResponseListener.callback();
                    else bizFailListener.callback(response.code(), response.message());
                }).fail(response -> {
                    if (response == null) bizFailListener.callback(-1, "");
                    else bizFailListener.callback(response.code(), response.message());
                }).post();
    }

    /**
     * Same pattern as mangerGroupAdmin, choosing between addsilence and deletesilence; imUserNames
     * is left out when empty.
     */
    public void mangerSpeakLitmit(boolean isSet, long imRoomId, String imUserNames, final BizIgnoreResultListener bizResponseListener, final BizFailListener bizFailListener) {
        if (bizResponseListener == null || bizFailListener == null) return;
        String methodUrl;
        if (isSet) {
            methodUrl = "/business/user/chat/room/setting/addsilence";
        } else {
            methodUrl = "/business/user/chat/room/setting/deletesilence";
        }
        RequestWrapper wrapper = ChatServerRequest.build().url(methodUrl)
                .param("token", userService.getCurrentUserToken())
                .param("imRoomId", imRoomId)
                .param("origin", "xiaohui-Android")
                .param("timestamp", System.currentTimeMillis());
        if (!TextUtils.isEmpty(imUserNames)) {
            wrapper.param("imUserNames", imUserNames);
        }
        wrapper.success(response -> {
                    if (response == null) bizFailListener.callback(-1, "fail");
                    else if (response.isSuccess()) bizResponseListener.callback();
                    else bizFailListener.callback(response.code(), response.message());
                }).fail(response -> {
                    if (response == null) bizFailListener.callback(-1, "fail");
                    else bizFailListener.callback(response.code(), response.message());
                }).post();
    }

    /**
     * Batch send to users and rooms, with the same listener checks and failure mapping as
     * mangerGroupAdmin. A null extra is allowed; otherwise each entry is added as its own
     * parameter after the fixed ones.
     */
    public void sendMultiMsgForward(String fromImUserName, String imUserNames, String imRoomIds, String type, String content, Map<String, String> extra, final BizIgnoreResultListener bizResponseListener, final BizFailListener bizFailListener) {
        if (bizResponseListener == null || bizFailListener == null) return;
        RequestWrapper wrapper = ChatServerRequest.build().url("/outer/business/user/chat/sendbatch")
                .param("token", userService.getCurrentUserToken())
                .param("fromImUserName", fromImUserName)
                .param("toImUserNames", imUserNames)
                .param("toImRoomIds", imRoomIds)
                .param("type", type)
                .param("content", content)
                .param("origin", "xiaohui-Android")
                .param("timestamp", System.currentTimeMillis());
        if (extra != null) {
            for (Map.Entry<String, String> stringStringEntry : extra.entrySet()) {
                wrapper.param(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        wrapper.success(response -> {
                    if (response == null) bizFailListener.callback(-1, "fail");
                    else if (response.isSuccess()) bizResponseListener.callback();
                    else bizFailListener.callback(response.code(), response.message());
                }).fail(response -> {
                    if (response == null) bizFailListener.callback(-1, "fail");
                    else bizFailListener.callback(response.code(), response.message());
                }).post();
    }

    /**
     * Joins the names of rooms not flagged quit with commas and no trailing comma: A active, B
     * quit, C active gives "A,C". index counts the names appended, so the first kept room gets no
     * leading comma even when earlier rooms were skipped.
     */
    private String joinRoomNames(List<ChatRoomEntity> roomEntityList) {
        int index = 0;
        StringBuilder stringBuilder = new StringBuilder();

        for (ChatRoomEntity chatRoomEntity : roomEntityList) {
            if (chatRoomEntity.getIsQuit()) {
                continue;
            }
            if (index != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(chatRoomEntity.getImRoomName());
            index++;
        }
        return stringBuilder.toString();
    }

    /**
     * Compares the current IM user with the owner name the store holds for this entity;
     * Objects.equals treats two nulls as equal.
     */
    public boolean isCreatedByMe(ChatRoomEntity chatRoomEntity) {
        String currentImUser = UserService.getInstance().getCurrentUser().getImUser();
        return Objects.equals(currentImUser,IMChatDataDao.getInstance().getRoomOwnerIMName(chatRoomEntity));
    }

    /**
     * True when any owner in the server bean has the current IM user name; a null owner list gives
     * false.
     */
    public boolean isCreatedByMe(ChatRoom chatRoom) {
        String currentImUser = UserService.getInstance().getCurrentUser().getImUser();
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if (owners != null) {
            for (ChatRoom.OwnersBean owner : owners) {
                if (Objects.equals(owner.getIm_user_name(),currentImUser)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an object with operator and content, where content lists each member's im_uname,
     * avatar_url and nick_name. A null member list gives an empty array.
     */
    public JSONObject getGroupMembersJson(ChatRoomEntity chatRoomEntity, JSONObject operator) {
        JSONArray jsonArray = new JSONArray();
        List<RoomMember> RoomMembers = chatRoomEntity.getMembers();
        if (RoomMembers != null) {
            for (int i = 0; i < RoomMembers.size(); i++) {
                RoomMember roomMember = RoomMembers.get(i);
                jsonArray.put(JSONConstructor.builder()
                        .put("im_uname", roomMember.getImUserName())
                        .put("avatar_url", roomMember.getAvatar())
                        .put("nick_name", roomMember.getTrueName())
                        .build());
            }
        }
        JSONObject jsonObject = JSONConstructor.builder()
                .put("operator", operator)
                .put("content", jsonArray)
                .build();
        return jsonObject;
    }

    /**
     * Resolution order: the given name, then the stored natural name, then a network fetch. On
     * each path shown the listener is called once, and a failed fetch or a room missing from the
     * reply gives an empty name.
     */
    public void getGroupNameIfNotExists(String roomAtDomain, GroupNameListener groupNameListener, String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            groupNameListener.callback(groupName);
            return;
        }
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
        if (chatRoomEntity != null) {
            groupNameListener.callback(chatRoomEntity.getNaturalName());
            return;
        }
        GroupChatService.getInstance().
                getChatRoomByRoomAtDomain(roomAtDomain, (chatRoomMap) -> {
                    ChatRoom chatRoom = chatRoomMap.get(roomAtDomain);
                    if (chatRoom != null) {
                        groupNameListener.callback(chatRoom.getNatural_name());
                    } else {
                        groupNameListener.callback("");
                    }
                }, false, (code, message) -> {
                    groupNameListener.callback("");
                });
    }

    /**
     * Checks only that the store has an entity; the quit flag is not considered.
     */
    public boolean exists(String roomAtDomain) {
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
        return chatRoomEntity != null;
    }

    private String offlineListKeyPrefix() {
        return OFFLINE_LIST_KEY + "_";
    }

    private String offlineListKey() {
        return OFFLINE_LIST_KEY;
    }

    /**
     * Takes Object parameters so it can serve as an ignored code-and-message failure callback.
     */
    private static void ignoreBoth(Object code, Object message) {
        Nil.doNothing(code, message);
    }

    /** The ignored failure of the background room refresh, shared through its INSTANCE. */
    static void onChatRoomRefreshFailed(int code, String message) {
        ignoreBoth(code, message);
    }
}
