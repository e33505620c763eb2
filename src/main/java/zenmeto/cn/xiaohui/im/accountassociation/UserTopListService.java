/*
 * Keeps the per-company list of pinned ("top") conversations in step between the chat server, a
 * key-value store and the local chat database. updateData fetches the server list and compares it
 * with the stored copy; when they differ, the new list is stored and applied to the database. Pin
 * and unpin requests update the in-memory list only after the server answers with code 0. An
 * in-memory copy, loaded lazily from the store and guarded by lock, serves getUserTopStatus and
 * the delete-key lookup. Every network method returns a deferred Single that emits true or false
 * and reports failures as false rather than as errors.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.CoupleConversation;
import zenmeto.cn.xiaohui.im.EmbedmentConversation;
import zenmeto.cn.xiaohui.im.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.bean.MailConversation;
import zenmeto.cn.xiaohui.im.bean.MultiMsgForwardConversation;
import zenmeto.cn.xiaohui.im.bean.UserTopAddBean;
import zenmeto.cn.xiaohui.im.bean.UserTopBean;
import zenmeto.cn.xiaohui.im.bean.UserTopDeleteBean;
import zenmeto.cn.xiaohui.im.bean.UserTopListResponseBean;
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation;
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class UserTopListService {

    private static final String TAG = "UserTopListService";
    private static volatile UserTopListService instance;
    /**
     * Result of the latest applied server list; written when requestTopList finishes applying a
     * changed list.
     */
    private static boolean lastSyncResult;

    /**
     * Double-checked lazy singleton; refreshKeys runs on every call so the store keys follow the
     * company that is current at that moment.
     */
    public static UserTopListService getInstance() {
        if (instance == null) {
            synchronized (UserTopListService.class) {
                if (instance == null) {
                    instance = new UserTopListService();
                }
            }
        }
        instance.refreshKeys();
        return instance;
    }

    /**
     * Keys embed the company name, e.g. company "X" gives "UserTopListX", "dataX" and "isInitX",
     * so each company has its own store, list and init flag.
     */
    private String topListKey = "UserTopList" + ChatServerService.getInstance().getCompanyName();
    private String topListDataKey = "data" + ChatServerService.getInstance().getCompanyName();
    private String topListInitKey = "isInit" + ChatServerService.getInstance().getCompanyName();
    /**
     * Store named by topListKey; refreshKeys reassigns it whenever the keys are rebuilt.
     */
    private KeyValueDao cache = KeyValueDao.getDao(topListKey);

    /**
     * In-memory copy of the stored list; null means it is reloaded from the store on the next
     * read.
     */
    private UserTopListResponseBean cachedTopList = null;
    private final Object lock = new Object();

    /**
     * Type codes sent as the "type" request parameter and matched against each server item's type
     * when a list is applied.
     */
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_EMBEDMENT = 3;
    public static final int TYPE_COUPLE = 4;
    public static final int TYPE_ASSOCIATED_ACCOUNT = 5;
    public static final int TYPE_MAIL = 6;
    public static final int TYPE_MULTI_MSG_FORWARD = 7;

    void refreshKeys(){
        synchronized (lock) {
            // Another company's list is dropped from memory, so it is reloaded from that company's cache.
            if (!topListKey.equals("UserTopList" + ChatServerService.getInstance().getCompanyName())) {
                cachedTopList = null;
            }
            // Keys and store are rebuilt on every call, also when the company has not changed.
            topListKey = "UserTopList" + ChatServerService.getInstance().getCompanyName();
            topListDataKey = "data" + ChatServerService.getInstance().getCompanyName();
            topListInitKey = "isInit" + ChatServerService.getInstance().getCompanyName();
            cache = KeyValueDao.getDao(topListKey);
        }
    }

    /**
     * Clearing the store also removes the init flag, so firstInitConversation uploads local pins
     * again on its next call.
     */
    public void clearCatch() {
        synchronized (lock) {
            cache.clear();
            cachedTopList = null;
        }
    }

    /**
     * The returned Single posts the request only when subscribed, but the in-memory copy is
     * dropped at once.
     */
    public Single<Boolean> updateData() {
        return refreshTopListFromServer();
    }

    /**
     * 获取用户是否置顶状态
     * CONTACT、GROUP、EMBEDMENT、COUPLE、ASSOCIATED_ACCOUNT
     *
     * @param imUserName 当前用户
     * @param conversation 会话
     * @return boolean 状态
     */
    public boolean getUserTopStatus(User imUserName, Conversation conversation) {
        if (conversation == null)
            return false;
        synchronized (lock) {
            // Lazy load; the copy stays null when nothing is stored, and the conversation then
            // counts as not pinned.
            if (cachedTopList == null) {
                cachedTopList = (UserTopListResponseBean) cache.getObject(topListDataKey);
            }
            if (cachedTopList != null && cachedTopList.getData() != null && cachedTopList.getData().size() > 0) {
                String id_name = "";
                // Mail conversations are matched by emailId, all others by target IM user name,
                // each compared for exact equality with the stored id names.
                if (conversation instanceof MailConversation) {
                    id_name = ((MailConversation) conversation).emailId;
                } else {
                    id_name = conversation.getTargetImUserName();
                }
                // A conversation without an id is reported as not pinned without touching the
                // database.
                if (TextUtils.isEmpty(id_name))
                    return false;
                List<UserTopBean> list = cachedTopList.getData();
                for (UserTopBean userTopBean : list) {
                    if (id_name.equals(userTopBean.getId_name())) {
                        return true;
                    }
                }
            }
        }
        // Reached when no entry matched, including when no list is stored or it is empty: the
        // local database flag is cleared for this conversation so it follows the list.
        if (conversation instanceof AssociatedAccountConversation) {
            String id_name = ((AssociatedAccountConversation) conversation).getUser().getImUser();
            String currentUserImName = imUserName.getImUser();
            IMChatDataDao.getInstance().cancelTopForAssociateAccount(currentUserImName, id_name);
        } else if (conversation instanceof CoupleConversation || conversation instanceof GroupConversation || conversation instanceof EmbedmentConversation
                || conversation instanceof UserConsulterConversation || conversation instanceof ServantGroupConversation) {
            // Couple, group, embedment, consulter and servant-group conversations share the
            // current-account call keyed by the target's at-domain name.
            IMChatDataDao.getInstance().cancelTopForCurrentAccount(imUserName.getImUser(), conversation.getTargetAtDomain(), imUserName.getChatServerId());
        }else if (conversation instanceof MailConversation ) {
            MailConversation mailConversation =(MailConversation)conversation;
            IMChatDataDao.getInstance().markEmailTopOrNot(imUserName.getImUser(), imUserName.getChatServerId(),mailConversation.emailId,false);
        } else {
            // Other types leave the database untouched and are only logged.
            Log.e(TAG, "unknown conversation type " + conversation);
        }
        return false;
    }

    /**
     * 设置用户联系人或会话置顶状态
     *
     * @param id_name    若为会话则对应targetImUserName，若为联系人则对应imuserName
     *                   必传
     * @param statusType 状态类型，注意需与id_name对应，若id_name对应联系人，那么statusType应传TYPE_CONTACT
     *                   必传
     * @param status     状态,置顶或取消置顶
     */
    public void setUserTopStatus(String id_name, @TopStatus int statusType, boolean status) {
        // An empty or null id_name changes nothing and writes nothing.
        if (TextUtils.isEmpty(id_name)) {
            return;
        }
        synchronized (lock) {
            if (cachedTopList == null) {
                cachedTopList = (UserTopListResponseBean) cache.getObject(topListDataKey);
            }
            // With no list in memory or in the store nothing changes, but the null copy is still
            // written back at the end.
            if (cachedTopList != null && cachedTopList.getData() != null) {
                List<UserTopBean> list = cachedTopList.getData();
                if (status) {
                    // Pinning appends a new entry with id 1 and statusType without looking for an
                    // existing entry with the same id name, so repeated calls store duplicates.
                    list.add(new UserTopBean(1, statusType, id_name));
                } else {
                    if (cachedTopList.getData().size() > 0) {
                        // Unpinning removes only the first entry whose id name equals id_name; the
                        // break ends the loop right after removal, before the iterator sees the
                        // changed list.
                        for (UserTopBean userTopBean : list) {
                            if (id_name.equals(userTopBean.getId_name())) {
                                list.remove(userTopBean);
                                break;
                            }
                        }
                    }
                }
            }
            // Persists the in-memory copy so that a later reload from the store matches it.
            cache.putObject(topListDataKey, cachedTopList);
        }
    }

    /**
     * Runs at most once per company: while the init flag is unset, every cached conversation
     * marked as pinned locally is sent to the server as a pin request.
     */
    public void firstInitConversation() {
        if (cache.getBoolean(topListInitKey))
            return;
        // Conversations come from ConversationService's cached list; those not pinned locally are
        // skipped.
        for (Conversation conversation : ConversationService.getInstance().getCacheConList()) {
            if (conversation.isTop()) {
                if (conversation instanceof AssociatedAccountConversation) {
                    String id_name = ((AssociatedAccountConversation) conversation).getUser().getImUser();
                    int type = UserTopListService.TYPE_ASSOCIATED_ACCOUNT;
                    conversationAddTop(type, id_name, id_name).subscribe();
                } else if (conversation instanceof CoupleConversation || conversation instanceof GroupConversation || conversation instanceof EmbedmentConversation ||
                        conversation instanceof UserConsulterConversation || conversation instanceof ServantGroupConversation) {
                    int type = UserTopListService.TYPE_EMBEDMENT;
                    if (conversation instanceof CoupleConversation) {
                        // Couple targets starting with "_" count as couples, the others as
                        // contacts, e.g. "_abc" gives TYPE_COUPLE and "abc" gives TYPE_CONTACT.
                        type = conversation.getTargetImUserName().startsWith("_") ? UserTopListService.TYPE_COUPLE : UserTopListService.TYPE_CONTACT;
                    } else {
                        type = conversation instanceof GroupConversation || conversation instanceof ServantGroupConversation || conversation instanceof UserConsulterConversation ? UserTopListService.TYPE_GROUP : UserTopListService.TYPE_EMBEDMENT;
                    }
                    // The server receives the bare target name, while the in-memory entry added on
                    // success uses the at-domain name.
                    conversationAddTop(type, conversation.getTargetImUserName(), conversation.getTargetAtDomain()).subscribe();
                }else if(conversation instanceof MailConversation){
                    MailConversation mailConversation=(MailConversation) conversation;
                    int type = UserTopListService.TYPE_MAIL;
                    conversationAddTop(type,mailConversation.emailId, mailConversation.emailId).subscribe();
                }else if (conversation instanceof MultiMsgForwardConversation) {
                    User currentUser = UserService.getInstance().getCurrentUser();
                    int type = UserTopListService.TYPE_MULTI_MSG_FORWARD;
                    // Multi-message-forward pins use the current user's IM name as both ids.
                    conversationAddTop(type, currentUser.getImUser(), currentUser.getImUser()).subscribe();
                } else {
                    Log.e(TAG, "unknown conversation type " + conversation);
                }
            }
        }
        // The flag is saved as soon as the requests are started; their later results do not change
        // it.
        cache.save(topListInitKey, true);
    }

    /**
     * Clears the in-memory copy at call time; unsafeCreate defers the request until subscription,
     * and each subscription posts its own request.
     */
    private Single<Boolean> refreshTopListFromServer() {
        synchronized (lock) {
            cachedTopList = null;
        }
        return Single.<Boolean>unsafeCreate(this::requestTopList);
    }

    // 本地没有置顶数据或本地与服务器最新数据不一致，去更新本地
    private void requestTopList(SingleObserver<? super Boolean> observer) {
        ChatServerRequest.build()
                .url("/business/user/chat/top/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .successOnMainThread(false)
                .success(new AbstractReqCallBackWithBean<UserTopListResponseBean>(new TypeToken<UserTopListResponseBean>() {
                }) {
                    @Override
                    public void callBack(UserTopListResponseBean bean) {
                        // The comparison against the stored copy and the store update run together
                        // under lock.
                        synchronized (lock) {
                            UserTopListResponseBean cacheTopListBean = (UserTopListResponseBean) cache.getObject(topListDataKey);
                            if (isSameTopList(cacheTopListBean, bean)) {    // 如果本地与服务器结果一致，就不再处理，避免重复操作
                                // An unchanged list emits false, the same value a failed request
                                // emits.
                                observer.onSuccess(false);
                                return;
                            }
                            cache.putObject(topListDataKey, bean);
                            cachedTopList = bean;
                        }
                        // Applying happens outside the lock and only sets pins; server items are
                        // mapped to local database names by their type.
                        List<UserTopBean> beanList = bean.getData();
                        boolean syncResult = true;
                        // An empty or missing list applies nothing and emits true.
                        if (beanList != null && beanList.size() > 0) {
                            User currentUser = UserService.getInstance().getCurrentUser();
                            String currentUserImName = currentUser.getImUser();
                            for (UserTopBean userTopBean : beanList) {
                                LogUtils.v("TopList","UserTopBean="+userTopBean.toString());
                                switch (userTopBean.getType()) {
                                    case UserTopListService.TYPE_CONTACT:
                                        String contactImUserName = userTopBean.getId_name() + "@chat.example";
                                        IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), contactImUserName, currentUser.getChatServerId());
                                        break;
                                    case UserTopListService.TYPE_GROUP:
                                        String groupImUserName = userTopBean.getId_name() + "@conference.chat.example";
                                        IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), groupImUserName, currentUser.getChatServerId());
                                        break;
                                    case UserTopListService.TYPE_EMBEDMENT:
                                        String loupanImUserName = userTopBean.getId_name() + "@chat.example";
                                        IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), loupanImUserName, currentUser.getChatServerId());
                                        break;
                                    case UserTopListService.TYPE_COUPLE:
                                        String coupleImUserName = userTopBean.getId_name() + "@chat.example";
                                        IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), coupleImUserName, currentUser.getChatServerId());
                                        break;
                                    case UserTopListService.TYPE_ASSOCIATED_ACCOUNT:
                                        // Associated accounts and mail use the id name as it is.
                                        String associatedAccountName = userTopBean.getId_name();
                                        IMChatDataDao.getInstance().setTopForAssociateAccount(currentUserImName, associatedAccountName);
                                        break;
                                    case UserTopListService.TYPE_MAIL:
                                        String idName=userTopBean.getId_name();
                                        IMChatDataDao.getInstance().markEmailTopOrNot(currentUser.getImUser(),currentUser.getChatServerId(),idName,true);
                                        break;
                                    case UserTopListService.TYPE_MULTI_MSG_FORWARD:
                                        // Multi-message-forward ignores the id name and pins that
                                        // conversation for the current account.
                                        IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(currentUser.getImUser(), currentUser.getChatServerId(), true);
                                        break;
                                    default:
                                        // An unknown type makes the result false, but the
                                        // remaining items are still applied.
                                        syncResult = false;
                                        break;
                                }
                            }
                        }
                        lastSyncResult = syncResult;
                        observer.onSuccess(syncResult);
                    }
                })
                .fail(response -> onTopListFailed(observer, response))
                .post();
    }

    /**
     * Failure emits false rather than an error, so subscribers cannot tell it apart from an
     * unchanged list.
     */
    private static void onTopListFailed(SingleObserver<? super Boolean> observer, JsonRestResponse response) {
        observer.onSuccess(false);
    }

    // 比较新旧数据，确认是否一致
    private boolean isSameTopList(UserTopListResponseBean oldBean, UserTopListResponseBean newBean) {
        if (oldBean == null || oldBean.getCode() != newBean.getCode()) {
            return false;
        }
        List<UserTopBean> oldList = oldBean.getData();
        List<UserTopBean> newList = newBean.getData();
        // Two null lists count as equal, and exactly one null list as different.
        if (oldList == null && newList == null) {
            return true;
        }
        if (oldList == null || newList == null) {
            return false;
        }
        int oldSize = oldList.size();
        int newSize = newList.size();
        if (oldSize != newSize) {
            return false;
        }
        // Each new item is searched for among all old items; equal sizes plus a match for every
        // new item count as the same list.
        for (int i = 0; i < newSize; i++) {
            UserTopBean newItem = newList.get(i);
            boolean found = false;
            for (int j = 0; j < oldSize && !found; j++) {
                found = isSameTopItem(oldList.get(j), newItem);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Items match on id, type and id name; item1's id name must be non-null.
     */
    private boolean isSameTopItem(UserTopBean item1, UserTopBean item2) {
        return item1.getId() == item2.getId()
                && item1.getType() == item2.getType()
                && item1.getId_name().equals(item2.getId_name());
    }

    /**
     * Posts a pin request; with code 0 and a known type, targetImUserName is added to the
     * in-memory list and true is emitted. Any other code or type emits false.
     */
    private void addTopOnServer(@TopStatus int type, String id_name, String targetImUserName, SingleObserver<? super Boolean> observer) {
        ChatServerRequest.build()
                .url("/business/user/chat/top/add")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("type", type)
                .param("id_name", id_name)
                .param("resource", "xiaohui")
                .success(new AbstractReqCallBackWithBean<UserTopAddBean>(new TypeToken<UserTopAddBean>() {
                }) {
                    @Override
                    public void callBack(UserTopAddBean bean) {
                        LogUtils.d("UserTop", "UserTopAddBean=" + bean.toString());
                        // Any nonzero code emits false and leaves the in-memory list unchanged.
                        if (bean.getCode() == 0) {
                            switch (type) {
                                case UserTopListService.TYPE_CONTACT:
                                case UserTopListService.TYPE_GROUP:
                                case UserTopListService.TYPE_EMBEDMENT:
                                case UserTopListService.TYPE_COUPLE:
                                    setUserTopStatus(targetImUserName, type, true);
                                    observer.onSuccess(true);
                                    break;
                                case UserTopListService.TYPE_ASSOCIATED_ACCOUNT:
                                    setUserTopStatus(targetImUserName, type, true);
                                    observer.onSuccess(true);
                                    break;
                                case UserTopListService.TYPE_MAIL:
                                    setUserTopStatus(targetImUserName, type, true);
                                    observer.onSuccess(true);
                                    break;
                                case UserTopListService.TYPE_MULTI_MSG_FORWARD:
                                    setUserTopStatus(targetImUserName, type, true);
                                    observer.onSuccess(true);
                                    break;
                                default:
                                    observer.onSuccess(false);
                                    break;
                            }
                        } else {
                            observer.onSuccess(false);
                        }
                    }
                })
                .fail(response -> onAddTopFailed(observer, response))
                .post();
    }


    /**
     * Deferred: the request is posted on each subscription, not when this method is called.
     */
    public Single<Boolean> conversationAddTop(@TopStatus int type, String id_name, String targetImUserName) {
        return Single.unsafeCreate(single -> addTopOnServer(type, id_name, targetImUserName, single));
    }

    /**
     * Failed pin requests emit false rather than an error.
     */
    private static void onAddTopFailed(SingleObserver<? super Boolean> observer, JsonRestResponse response) {
        observer.onSuccess(false);
    }

    /**
     * The delete key is the first cached id that equals id_name or is its start up to an "@",
     * e.g. cached "alice" matches "alice@host" but cached "al" does not. If none matches, an empty
     * id is sent. id_name must be non-null.
     */
    public Single<Boolean> conversationDeleteTop(@TopStatus int type, String id_name) {
        UserTopListResponseBean bean = getCachedTopList();
        String deleteKey = "";
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            for (UserTopBean userTopBean : bean.getData()) {
                if (id_name.equals(userTopBean.getId_name()) || id_name.startsWith(userTopBean.getId_name() + "@")) {
                    deleteKey = userTopBean.getId_name();
                    break;
                }
            }
        }
        String finalDeleteKey = deleteKey;
        // The server gets the matched cached id, while the in-memory removal on success uses the
        // full id_name, which only an exactly equal entry can match.
        return Single.unsafeCreate(single -> deleteTopOnServer(type, finalDeleteKey, id_name, single));
    }

    /**
     * Posts an unpin request; with code 0 and a known type, the in-memory entry equal to
     * targetImUserName is removed and true is emitted. Otherwise false is emitted.
     */
    private void deleteTopOnServer(@TopStatus int type, String idName, String targetImUserName, SingleObserver<? super Boolean> observer) {
        ChatServerRequest.build()
                .url("/business/user/chat/top/delete")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("type", type)
                .param("id_name", idName)
                .param("resource", "xiaohui")
                .success(new AbstractReqCallBackWithBean<UserTopDeleteBean>(new TypeToken<UserTopDeleteBean>() {
                }) {
                    @Override
                    public void callBack(UserTopDeleteBean bean) {
                        LogUtils.d("UserTop", "UserTopDeleteBean=" + bean.toString());
                        if (bean.getCode() == 0) {
                            switch (type) {
                                case UserTopListService.TYPE_CONTACT:
                                case UserTopListService.TYPE_GROUP:
                                case UserTopListService.TYPE_EMBEDMENT:
                                case UserTopListService.TYPE_COUPLE:
                                    setUserTopStatus(targetImUserName, type, false);
                                    observer.onSuccess(true);
                                    break;
                                case UserTopListService.TYPE_ASSOCIATED_ACCOUNT:
                                    setUserTopStatus(targetImUserName, type, false);
                                    observer.onSuccess(true);
                                    break;
                                case UserTopListService.TYPE_MAIL:
                                    setUserTopStatus(targetImUserName, type, false);
                                    observer.onSuccess(true);
                                    break;
                                case UserTopListService.TYPE_MULTI_MSG_FORWARD:
                                    setUserTopStatus(targetImUserName, type, false);
                                    observer.onSuccess(true);
                                    break;
                                default:
                                    observer.onSuccess(false);
                                    break;
                            }
                        } else {
                            observer.onSuccess(false);
                        }
                    }
                })
                .fail(response -> onDeleteTopFailed(observer, response))
                .post();
    }

    /**
     * Failed unpin requests emit false rather than an error.
     */
    private static void onDeleteTopFailed(SingleObserver<? super Boolean> observer, JsonRestResponse response) {
        observer.onSuccess(false);
    }

    /**
     * Loads the stored list on first use and returns null when the current company has none
     * stored.
     */
    private UserTopListResponseBean getCachedTopList() {
        if (cachedTopList == null) {
            cachedTopList = (UserTopListResponseBean) cache.getObject(topListDataKey);
        }
        return cachedTopList;
    }

    /**
     * Source-only marker on type parameters; it lists no allowed values, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopStatus {
    }


}
