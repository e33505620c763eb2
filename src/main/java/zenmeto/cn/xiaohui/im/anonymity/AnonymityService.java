/*
 * Fetches or changes the current user's anonymous identity in a chat room through a chat-server
 * request. The raw response is cached in a key-value store under a key built from the user's IM id
 * and the room id. isAnonymityEnabled reports only whether that entry exists,
 * getCurrentAnonymityInfo parses it back, and disableAnonymity removes it. Every successful get or
 * change rewrites the entry, so a plain fetch also marks anonymity as enabled for that room.
 */
package zenmeto.cn.xiaohui.im.anonymity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.json.JSONObject;

public class AnonymityService {

    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "anonymity_name";
    private static final String AVATAR_KEY = "anonymity_avatar";
    private static final AnonymityService instance = new AnonymityService();
    private KeyValueDao dao = KeyValueDao.getDao("anonymity");

    public static AnonymityService getInstance() {
        return instance;
    }

    /**
     * A null change leaves the param out, but both public callers pass a value: false for get,
     * true for change. The IM id is read before sending, so the result is cached for the user who
     * made the request.
     */
    private void requestAnonymity(long imRoomId, Boolean change, AnonymityListener anonymityListener, BizFailListener bizFailListener) {
        UserService userService = UserService.getInstance();
        String currentUserImId = userService.getCurrentUser().getImUser();

        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/anonymity/get")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId);

        if (change != null) requestWrapper
                .param("change", change);

        requestWrapper.success(jsonRestResponse -> cacheAndNotify(imRoomId, currentUserImId, anonymityListener, jsonRestResponse))
                .fail(jsonRestResponse -> notifyFailure(bizFailListener, jsonRestResponse))
                .get();
    }

    /**
     * The whole response is stored through toString and parsed directly as a JSONObject. The id,
     * name and avatar are therefore read from its top level.
     */
    private void cacheAndNotify(long imRoomId, String currentUserImId, AnonymityListener anonymityListener, JsonRestResponse jsonRestResponse) {
        dao.save(anonymityCacheKey(imRoomId, currentUserImId), jsonRestResponse.toString());
        anonymityListener.callback(parseAnonymityInfo(jsonRestResponse));
    }

    /**
     * Forwards the response's code and message; nothing is cached or removed on failure.
     */
    private static void notifyFailure(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    public void changeAnonymity(long imRoomId, AnonymityListener anonymityListener, BizFailListener bizFailListener) {
        requestAnonymity(imRoomId, true, anonymityListener, bizFailListener);
    }

    public void getAnonymity(long imRoomId, AnonymityListener anonymityListener, BizFailListener bizFailListener) {
        requestAnonymity(imRoomId, false, anonymityListener, bizFailListener);
    }

    @NonNull
    private AnonymityInfo parseAnonymityInfo(JSONObject dataJson) {
        AnonymityInfo anonymityInfo = new AnonymityInfo();
        long id = dataJson.optLong(ID_KEY);
        String anonymityName = dataJson.optString(NAME_KEY);
        String anonymityAvatar = dataJson.optString(AVATAR_KEY);
        anonymityInfo.setId(id);
        anonymityInfo.setAnonymityName(anonymityName);
        anonymityInfo.setAnonymityAvatar(anonymityAvatar);
        return anonymityInfo;
    }

    private String anonymityCacheKey(long imRoomId, String currentUserImId) {
        // For example, IM id "u1" and room 42 give "anonymity_u1_42".
        return "anonymity_" + currentUserImId + "_" + imRoomId;
    }

    @Nullable
    public AnonymityInfo getCurrentAnonymityInfo(long imRoomId) {
        String currentUserImId = UserService.getInstance().getCurrentUser().getImUser();
        String content = dao.get(anonymityCacheKey(imRoomId, currentUserImId));
        if (StringUtils.isNotBlank(content)) {
            JSONObject dataJson = JSONConstructor.builder(content).build();
            return parseAnonymityInfo(dataJson);
        }
        return null;
    }

    public void disableAnonymity(long imRoomId) {
        String currentUserImId = UserService.getInstance().getCurrentUser().getImUser();
        dao.remove(anonymityCacheKey(imRoomId, currentUserImId));
    }

    /**
     * Resolves the room id from local chat data by the im2Im value, and does nothing when no room
     * is found.
     */
    public void disableAnonymity(String im2Im) {
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(im2Im);
        if (chatRoomEntity != null) {
            disableAnonymity(chatRoomEntity.getImRoomId());
        }
    }

    public boolean isAnonymityEnabled(long imRoomId) {
        // Checks only that an entry exists, not what it contains.
        String currentUserImId = UserService.getInstance().getCurrentUser().getImUser();
        return dao.has(anonymityCacheKey(imRoomId, currentUserImId));
    }

    public interface AnonymityListener{
        void callback(AnonymityInfo anonymityInfo);
    }
}
