/*
 * Keeps the current user's blacklist from the chat server in a key-value store and answers
 * membership questions from that stored copy. updateData posts a request with the current user's
 * IM user name. The success callback stores the returned bean under DATA_KEY and, when asked,
 * notifies an open chat screen. Checks and getUserBlackList read only the stored copy and never
 * fetch, so they return false or null until a fetch has succeeded, and again after clearCatch.
 * Failed requests are dropped and leave the stored copy unchanged.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.List;

import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.MemberSetToBlackListCoupleEvent;
import zenmeto.cn.xiaohui.im.bean.UserBlackListBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 拉取用户黑名单数据
 */
public class UserBlackListService {

    private static final String TAG = "UserBlackListService";
    private static volatile UserBlackListService instance;
    private static final String BLACK_LIST_CACHE_KEY = "UserBlackList";
    /**
     * Store named by BLACK_LIST_CACHE_KEY; the fetched bean is kept in it under DATA_KEY.
     */
    private final KeyValueDao cache = KeyValueDao.getDao(BLACK_LIST_CACHE_KEY);
    private static final String DATA_KEY = "data";

    /**
     * Lazily creates the single shared service with double-checked locking on the class; the
     * volatile field makes the fully built instance visible to other threads.
     */
    public static UserBlackListService getInstance() {
        if (instance == null) {
            synchronized (UserBlackListService.class) {
                if (instance == null) {
                    instance = new UserBlackListService();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the whole blacklist store, so every check answers false until the next successful
     * fetch.
     */
    public void clearCatch() {
        cache.clear();
    }

    /**
     * isPostEvent decides whether a successful fetch also checks the open chat screen and posts
     * the blacklist event.
     */
    public void updateData(boolean isPostEvent) {
        fetchFromServer(isPostEvent);
    }

    private void fetchFromServer(boolean isPostEvent) {
        ChatServerRequest.build()
                .url("business/user/black/get")
                .param("im_user_name", UserService.getInstance().getCurrentUser().getImUser())
                .successOnMainThread(false)
                .success(new AbstractReqCallBackWithCommonBean<UserBlackListBean>(new TypeToken<UserBlackListBean>() {
                }) {
                    @Override
                    public void callBack(int code, String msg, UserBlackListBean bean) {
                        // Replaces the stored blacklist with the server's answer; later checks
                        // read this copy.
                        KeyValueDao.getDao(BLACK_LIST_CACHE_KEY).putObject(DATA_KEY, bean);
                        if (isPostEvent) {
                            postBlackListEventIfNeeded();
                        }
                    }
                })
                .fail(error -> ignoreError(error))
                .post();
    }

    /**
     * Failures are swallowed, so the previously stored blacklist stays in use.
     */
    private static void ignoreError(Object error) {
        Nil.doNothing(error);
    }

    public boolean checkUserBlackStatus(String imName) {
       return checkUserBlackStatus(true,imName);
    }

    /**
     * isUser picks the user-name list (true) or the group list (false). Anything from the first
     * "@" on is cut before the lookup, e.g. "bob@host" is looked up as "bob". Returns false when
     * nothing is stored, the stored object is not a UserBlackListBean, or the chosen list is null
     * or empty; otherwise imName must be non-null.
     */
    public boolean checkUserBlackStatus( boolean isUser,String imName) {
        if (cache.has(DATA_KEY) && null != cache.getObject(DATA_KEY) && (cache.getObject(DATA_KEY) instanceof UserBlackListBean)) {
            UserBlackListBean bean = (UserBlackListBean) cache.getObject(DATA_KEY);
            if (null != bean) {
                List<String> blackList = isUser ? bean.getImUserNames() : bean.getGroups();
                if (null != blackList && blackList.size() > 0) {
                    String imUserName = imName.indexOf("@") > -1 ? imName.substring(0, imName.indexOf("@")) : imName;
                    return blackList.contains(imUserName);
                }
            }
        }
        return false;
    }
    /**
     * Returns the stored bean, or null when nothing usable is stored.
     */
    public UserBlackListBean getUserBlackList() {
       if (cache.has(DATA_KEY) && null != cache.getObject(DATA_KEY) && (cache.getObject(DATA_KEY) instanceof UserBlackListBean)) {
            return (UserBlackListBean) cache.getObject(DATA_KEY);
       }
        return null;
    }

    /**
     * Acts only when the top activity is a CoupleChatActivity that is not finishing. It posts
     * MemberSetToBlackListCoupleEvent when the screen already reports a black status or its target
     * is on the fetched list: room type 4 checks the room's ref user name against user names, room
     * type 5 checks the room name against groups, and any other room type posts nothing.
     */
    private void postBlackListEventIfNeeded() {
        Activity activity = TopActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof CoupleChatActivity) {
            CoupleChatActivity chatActivity = (CoupleChatActivity) activity;
            ChatRoomEntity chatRoomEntity = chatActivity.getMessageService().getChatRoomEntity();
            boolean isUserBlackStatus = chatActivity.isUserBlackStatus();
            if (null != chatRoomEntity) {
                if (chatRoomEntity.getRoomType() == 4) {
                    if (checkUserBlackStatus(true,chatRoomEntity.getRefImUserName()) || isUserBlackStatus) {
                        EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                    }
                } else if (chatRoomEntity.getRoomType() == 5) {
                    if (checkUserBlackStatus(false,chatRoomEntity.getImRoomName()) || isUserBlackStatus) {
                        EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                    }
                }
            } else {
                // Without a room entity the target's at-domain name is checked against user names;
                // checkUserBlackStatus cuts the "@" part before the lookup.
                if (chatActivity.isRefImUser) {
                    if (checkUserBlackStatus(true,chatActivity.getMessageService().getTargetAtDomain()) || isUserBlackStatus) {
                        EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                    }
                } else {
                    if (checkUserBlackStatus(true,chatActivity.getMessageService().getTargetAtDomain()) || isUserBlackStatus) {
                        EventBus.getDefault().post(new MemberSetToBlackListCoupleEvent());
                    }
                }
            }
        }
    }

}
