/*
 * Resolves chat user names to ChatUser profiles and loads their avatars into image views. A lookup
 * tries an in-memory map, then a key-value store keyed by the current user's chat server id, and
 * finally the server's getuser endpoint. Fetched users are written back to both layers, and room
 * member lists can seed them in bulk. When a fresh avatar is wanted, a user without an existing
 * local avatar file is refetched and the avatar downloaded before the listener fires. Results and
 * errors come back through ChatUserListener and BizFailListener, on the main thread when asked.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserService {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ChatUserService instance;
    public static ChatUserService getInstance(){
        if(instance == null){
            synchronized (ChatUserService.class){
                if(instance == null){
                    instance = new ChatUserService();
                }
            }
        }
        return instance;
    }


    public static final String CACHE_KEY_PREFIX = "chatUser_";
    private static String TAG = ChatUserService.class.getSimpleName();
    /**
     * Created lazily by the cache-writing methods, and until then getChatUserFromCache finds
     * nothing. Reads and writes of the map happen under this object's monitor.
     */
    private HashMap<String, ChatUser> cache;
    private KeyValueDao keyValueDao = KeyValueDao.getDao("chatUser");

    /**
     * Keeps the part before the first "@", so "u1@server" becomes "u1". Names without "@", and
     * null, pass through unchanged.
     */
    private String stripDomain(String imUserName){
        if(imUserName != null && imUserName.contains("@")){
            return imUserName.substring(0, imUserName.indexOf("@"));
        }
        return imUserName;
    }

    /**
     * Shows the default avatar first, so the view has a placeholder while the user and avatar load
     * and keeps it if loading fails.
     */
    public void into(Context context, String stripName, ImageView headerIcon,
                     BizFailListener bizFailListener) {

        headerIcon.setImageResource(R.drawable.default_avatar);
        loadChatUser(stripName, user -> ChatUserService.this.loadUserAvatar(context, headerIcon, bizFailListener, user) , bizFailListener);

    }

    private void loadUserAvatar(Context context, ImageView headerIcon, BizFailListener bizFailListener, ChatUser user) {
        String avatarURL = user.getAvatarURL();
        loadInto(context, headerIcon, avatarURL, bizFailListener);
    }

    /**
     * A non-empty URL goes through GlideUtils with the default avatar as placeholder and error
     * image. An empty URL shows the default avatar, circle-cropped unless the current user's
     * head-shape setting is on. An IllegalArgumentException thrown while loading is reported as
     * code -1, so bizFailListener must be non-null on that path.
     */
    public void loadInto(Context context, ImageView headerIcon, String avatar, BizFailListener bizFailListener) {
        try {
            if(!TextUtils.isEmpty(avatar)) {
                float imageSize = ConvertUtils.dp2px(40);
                GlideUtils.getInstance().loadContextBitmap(context, avatar, headerIcon, R.drawable.default_avatar, R.drawable.default_avatar);
            } else {
                User user = UserService.getInstance().getCurrentUser();
                if (user.isUserHeadShape()){
                    GlideApp.with(headerIcon)
                            .load(R.drawable.default_avatar)
                            .into(headerIcon);
                }else{
                    GlideApp.with(headerIcon)
                            .load(R.drawable.default_avatar)
                            .circleCrop()
                            .into(headerIcon);
                }
            }
        }catch(IllegalArgumentException e){
            Log.e(TAG, e.getMessage());
            bizFailListener.callback(-1, "load user avator failed");
        }

    }

    /**
     * Default lookup: any cached copy is accepted as is, no avatar is downloaded, and callbacks
     * run on the main thread.
     */
    public void loadChatUser(@NonNull String userName, ChatUserListener chatUserListener, BizFailListener bizFailListener){
        loadChatUser(userName, chatUserListener, bizFailListener, false, true);
    }

    /**
     * With freshAvatar false, any cached user is returned at once. With it true, a cached user is
     * returned only if its avatarPath names an existing file; otherwise the code falls through to
     * a server fetch followed by an avatar download. The domain is stripped first, so "u1@server"
     * and "u1" share one cache entry.
     */
    public void loadChatUser(@NonNull String imUserName, ChatUserListener chatUserListener, BizFailListener bizFailListener, boolean freshAvatar, boolean runOnMainThread){
        String userName = stripDomain(imUserName);
        ChatUser chatUser = getChatUserFromCache(userName);
        if(chatUser != null ){
            if(freshAvatar){
                String avatarPath = chatUser.getAvatarPath();
                if(!TextUtils.isEmpty(avatarPath) && new File(avatarPath).exists()){
                    chatUserListener.callback(chatUser);
                    return;
                }else{
                    // continue 用户头像不存在，获取最新头像.
                }
            }else{
                chatUserListener.callback(chatUser);
                return;
            }

        }

        fetchChatUserFromServer(userName, user -> ChatUserService.this.handleLoadedUser(freshAvatar, runOnMainThread, chatUserListener, user), bizFailListener, runOnMainThread);


    }

    /**
     * Both download outcomes cache the user and call the listener. A failed download still
     * delivers the profile, only without a local avatar path.
     */
    private void handleLoadedUser(boolean freshAvatar, boolean runOnMainThread, ChatUserListener chatUserListener, ChatUser user) {
        if(freshAvatar){
            downloadAvatar(user.getAvatarURL(), runOnMainThread,  file -> this.onAvatarDownloaded(user, chatUserListener, file), (code1, message1) -> this.onAvatarDownloadFailed(user, chatUserListener, code1, message1));
        }else{
            cacheChatUser(user);
            chatUserListener.callback(user);
        }
    }

    private void onAvatarDownloaded(ChatUser user, ChatUserListener chatUserListener, File file) {
        user.setAvatarPath(file.getAbsolutePath());
        cacheChatUser(user);
        chatUserListener.callback(user);
    }

    private void onAvatarDownloadFailed(ChatUser user, ChatUserListener chatUserListener, int code, String message){
        cacheChatUser(user);
        chatUserListener.callback(user);
    }

    public interface UserLocalAvatarPathListener{
        void callback(File file);
    }
    /**
     * The file is saved under XiaohuiFolder.IMAGE, and runOnMainThread is passed for both the
     * success and the failure callback.
     */
    private void downloadAvatar(String avatarURL, boolean runOnMainThread, UserLocalAvatarPathListener userLocalAvatarPathListener, BizFailListener bizFailListener) {
        ChatServerRequest.fileReqBuild().url(avatarURL)
                .to(XiaohuiFolder.IMAGE).successOnMainThread(runOnMainThread).failOnMainThread(runOnMainThread)
                .success(fileResponse -> notifyAvatarDownloaded(userLocalAvatarPathListener, fileResponse))
                .fail(fileResponse -> notifyAvatarDownloadError(bizFailListener, fileResponse))
                .download();
    }

    /**
     * Only a response code of 0 passes the downloaded file on to the listener.
     */
    private static void notifyAvatarDownloaded(UserLocalAvatarPathListener userGroupAvatarListener, FileResponse fileResponse) {
        if(fileResponse.code() == 0){
            userGroupAvatarListener.callback(fileResponse.getDownloadedFile());
        }
    }

    private static void notifyAvatarDownloadError(BizFailListener bizFailListener, FileResponse fileResponse) {
        bizFailListener.callback(fileResponse.code(), fileResponse.message());
    }


    /**
     * A memory hit is returned directly. On a miss the key-value store is read under the current
     * user's key, and that result is parsed afresh on each call without being put into the map.
     * Bad stored JSON is logged and treated as a miss. Returns null when nothing is found, or when
     * the map has not been created yet.
     */
    public synchronized ChatUser getChatUserFromCache(String imUserName){
        if(cache != null){
            ChatUser chatUser = cache.get(imUserName);
            if(chatUser != null){
                return chatUser;
            }
            User user = UserService.getInstance().getCurrentUser();
            long clientId = user.getChatServerId();
            String cacheKey = buildCacheKey(clientId, imUserName);
            String json = keyValueDao.get(cacheKey);
            if(json != null){
                try{
                    return fromJson(new JSONObject(json));
                }catch (JSONException e){
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        return null;
    }

    /**
     * Client id 7 and name "u1" give "chatUser_7_u1", so each chat account's entries stay apart.
     */
    private String buildCacheKey(long clientId, String imUserName) {
        return CACHE_KEY_PREFIX+clientId+ "_" +imUserName;
    }

    /**
     * Only rooms in state 0 are used; any other state is logged and skipped. Each member becomes a
     * ChatUser with name, avatar, true name and id. A name that appears twice reuses one object,
     * so the later member's values win.
     */
    public void updateChatUserCache(@NonNull ChatRoomEntity chatRoomEntity) {
        if(chatRoomEntity.getGroupState() != 0){
            Log.e(TAG, "failed to update chat room cache because of kicked or destroyed:" + chatRoomEntity.getGroupState());
            return;
        }
        HashMap<String, ChatUser> newMembersMap = new HashMap<>();
        List<RoomMember> members = chatRoomEntity.getMembers();
        if(members != null){
            for(RoomMember member: members){
                String imUserName = member.getImUserName();
                ChatUser user = newMembersMap.get(imUserName);
                if(user == null){
                    user = new ChatUser();
                }
                user.setChatUserName(imUserName);
                user.setAvatarURL(member.getAvatar());
                user.setTrueName(member.getTrueName());
                user.setXiaohuiId(member.getName());

                newMembersMap.put(imUserName, user);
            }
        }

        cacheChatUsers(newMembersMap);
    }

    /**
     * Updates the stored nickname in a received message's chat history when the room member whose
     * name matches the message's id now has a different non-null true name. Null or sent messages,
     * rooms without members and rooms not in state 0 are ignored. The loop stops at the first
     * matching member, whether or not an update was needed.
     */
    public void updateConversationHistory(@NonNull ChatRoomEntity chatRoomEntity, AbstractIMMessage imMessage) {
        if(chatRoomEntity.getGroupState() != 0){
            Log.e(TAG, "failed to update chat room cache because of kicked or destroyed:" + chatRoomEntity.getGroupState());
            return;
        }
        if(imMessage == null || imMessage.imMessageDirect != IMMessageDirect.receive) return;
        List<RoomMember> roomMembers = chatRoomEntity.getMembers();
        if(roomMembers == null || roomMembers.size() <= 0) return;
        for(RoomMember roomMember: roomMembers){
            if(roomMember.getName() != null && roomMember.getName().equals(imMessage.getXiaoHuiId())){
                if( roomMember.getTrueName() != null  && !roomMember.getTrueName().equals(imMessage.getTargetUserNickName()) ){
                    ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(imMessage.getHistoryId());
                    if(chatHistory != null){
                        chatHistory.setTargetNickName(roomMember.getTrueName());
                        IMChatDataDao.getInstance().updateChatHistory(chatHistory);
                    }
                }
                break;
            }
        }

    }

    /**
     * Works like the entity version, but reads owners first and then members. A name found in both
     * lists ends up with the member's values.
     */
    @Deprecated
    public void updateChatUserCache(@NonNull ChatRoom chatRoom) {
        if(chatRoom.getGroupState() != 0){
            Log.e(TAG, "failed to update chat room cache because of kicked or destroyed:" + chatRoom.getGroupState());
            return;
        }
        HashMap<String, ChatUser> newMembersMap = new HashMap<>();
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if(owners != null){
            for(ChatRoom.OwnersBean member: owners){
                String imUserName = member.getIm_user_name();
                ChatUser user = newMembersMap.get(imUserName);
                if(user == null){
                    user = new ChatUser();
                }
                user.setChatUserName(imUserName);
                user.setAvatarURL(member.getAvatar());
                user.setTrueName(member.getTrueName());
                user.setXiaohuiId(member.getName());

                newMembersMap.put(imUserName, user);
            }
        }
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        if(members != null){
            for(ChatRoom.MembersBean member: members){
                String imUserName = member.getIm_user_name();
                ChatUser user = newMembersMap.get(imUserName);
                if(user == null){
                    user = new ChatUser();
                }
                user.setChatUserName(imUserName);
                user.setAvatarURL(member.getAvatar());
                user.setTrueName(member.getTrueName());
                user.setXiaohuiId(member.getName());

                newMembersMap.put(imUserName, user);
            }
        }
        cacheChatUsers(newMembersMap);
    }

    /**
     * Success is requested off the main thread, and handleUserResponse writes the cache before
     * doing its own switch to the UI thread. Failures are delivered on the thread that
     * runOnMainThread asks for.
     */
    private void fetchChatUserFromServer(@NonNull String imUserName, ChatUserListener chatUserListener, BizFailListener bizFailListener, boolean runOnMainThread) {

        User user = UserService.getInstance().getCurrentUser();

        ChatServerRequest.build().url("/business/user/getuser")
                .param("token", user.getToken())
                .param("im_user_name", imUserName)
                .successOnMainThread(false).failOnMainThread(runOnMainThread)
                .success(jsonRestResponse -> this.handleUserResponse(runOnMainThread, bizFailListener, chatUserListener, jsonRestResponse))
                .fail(response -> notifyServerError(bizFailListener, response)).get();

    }


    /**
     * The user is cached before the quit check, so a user who has quit is stored as well. A true
     * "quit" in the response goes to bizFailListener as code 116 with the server message;
     * otherwise chatUserListener receives the user.
     */
    private void handleUserResponse(boolean runOnMainThread, BizFailListener bizFailListener, ChatUserListener chatUserListener, JsonRestResponse jsonRestResponse) {
        ChatUser chatUser = fromJson(jsonRestResponse);
        cacheChatUser(chatUser);
        if(runOnMainThread){
            HandlerThreadUtils.runOnUIThread(()-> ChatUserService.notifyUserResponse(jsonRestResponse, bizFailListener, chatUserListener, chatUser));
        }else{
            boolean quit = jsonRestResponse.optBoolean("quit");
            if(quit) {
                if (bizFailListener != null) {
                    bizFailListener.callback(116, jsonRestResponse.message());
                }
            }else {
                if (chatUserListener != null) {
                    chatUserListener.callback(chatUser);
                }
            }
        }
    }

    /**
     * Same quit check as the background branch of handleUserResponse, run on the UI thread.
     */
    private static void notifyUserResponse(JsonRestResponse jsonRestResponse, BizFailListener bizFailListener, ChatUserListener chatUserListener, ChatUser chatUser) {
        boolean quit = jsonRestResponse.optBoolean("quit");
        if(quit) {
            if (bizFailListener != null) {
                bizFailListener.callback(116, jsonRestResponse.message());
            }
        }else {
            if (chatUserListener != null) {
                chatUserListener.callback(chatUser);
            }
        }
    }

    private static void notifyServerError(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    /**
     * Always asks the server and keeps the name as given, domain included, unlike loadChatUser;
     * callbacks are delivered on the main thread.
     */
    public void getChatUser(@NonNull String imUserName, ChatUserListener chatUserListener, BizFailListener bizFailListener) {
        String userName = imUserName;
        fetchChatUserFromServer(userName, chatUserListener, bizFailListener, true);
    }

    public interface ChatUserListener {
        void callback(ChatUser chatUser);
    }

    /**
     * putAll replaces any existing entry with the new object, so fields these member records lack,
     * such as avatar path, grade or contact data, drop out of the map. Each non-null user is then
     * saved to the key-value store under the current user's key, outside the lock.
     */
    private void cacheChatUsers(Map<String, ChatUser> chatUsers){
        synchronized (this) {
            if(cache == null) cache = new HashMap<>();
            cache.putAll(chatUsers);
        }

        // cache to db
        User user = UserService.getInstance().getCurrentUser();
        long clientId = user.getChatServerId();
        if(chatUsers != null){
            for(String imUserName: chatUsers.keySet()){
                ChatUser chatUser = chatUsers.get(imUserName);
                if(chatUser == null) continue;
                JSONObject json = toJson(chatUser);
                String cacheKey = buildCacheKey(clientId, imUserName);
                keyValueDao.save(cacheKey, json.toString());
            }
        }

    }
    private void cacheChatUser(ChatUser chatUser){
        synchronized (this) {
            if(cache == null) cache = new HashMap<>();
        }
        if(chatUser != null){
            String imUserName = chatUser.getChatUserName();
            synchronized (this) {
                cache.put(imUserName, chatUser);
            }

            // cache to db
            User user = UserService.getInstance().getCurrentUser();
            long clientId = user.getChatServerId();
            JSONObject json = toJson(chatUser);
            String cacheKey = buildCacheKey(clientId, imUserName);
            keyValueDao.save(cacheKey, json.toString());

        }
    }

    /**
     * Keys mirror fromJson, with nicknames stored under "tags". Grade is left out when null, and
     * with org.json a null value removes its key, so unset fields are absent from the stored text.
     * A JSONException is logged and the partly filled object is returned.
     */
    private JSONObject toJson(ChatUser chatUser){
        JSONObject json = new JSONObject();
        try {
            json.put("name", chatUser.getXiaohuiId());
            UserGrade userGrade = chatUser.getUserGrade();
            if(userGrade != null){
                json.put("grade", userGrade.toInt());
            }
            json.put("nick_name", chatUser.getTrueName());
            json.put("avatar_url", chatUser.getAvatarURL());
            json.put("im_user_name", chatUser.getChatUserName());
            json.put("mobile", chatUser.getMobile());
            json.put("email", chatUser.getEmail());
            json.put("wechat", chatUser.getWeChat());
            json.put("avatar_path", chatUser.getAvatarPath());
            json.put("tags", chatUser.getNicknames());
            json.put("remark", chatUser.getRemark());
            json.put("quit", chatUser.isQuit());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return json;
    }

    /**
     * Missing keys come back as defaults: "" for strings, false for quit, UserGrade.from(0) for
     * grade and null for nicknames. An avatar path that was saved as absent therefore returns as
     * "", which the TextUtils.isEmpty check in loadChatUser treats as no local file.
     */
    @NonNull
    private ChatUser fromJson(JSONObject userJson) {
        ChatUser chatUser;
        chatUser = new ChatUser();
        chatUser.setXiaohuiId(userJson.optString("name"));
        chatUser.setUserGrade(UserGrade.from(userJson.optInt("grade")));
        chatUser.setTrueName(userJson.optString("nick_name"));
        chatUser.setAvatarURL(userJson.optString("avatar_url"));
        chatUser.setChatUserName(userJson.optString("im_user_name"));
        chatUser.setMobile(userJson.optString("mobile"));
        chatUser.setEmail(userJson.optString("email"));
        chatUser.setWeChat(userJson.optString("wechat"));
        chatUser.setAvatarPath(userJson.optString("avatar_path"));
        chatUser.setNicknames(userJson.optJSONArray("tags"));
        chatUser.setRemark(userJson.optString("remark"));
        chatUser.setQuit(userJson.optBoolean("quit"));
        return chatUser;
    }

}
