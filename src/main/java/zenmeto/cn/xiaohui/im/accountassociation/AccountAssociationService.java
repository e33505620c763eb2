package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;

/**
 * The accounts the signed-in user has associated with it on other enterprises (chat servers): the
 * list kept by the chat server under /business/user/associate/..., cached in the AssociateAccount
 * table, their unread counts, and switching the app over to one of them (login2 on its server,
 * then a new XMPP login).
 */
public class AccountAssociationService {

    private static final String TAG = "AccountAssociationService";
    /** How often the checker asks for the unread counts of the associated accounts. */
    private static final long CHECK_INTERVAL_MS = 60_000L;
    /** Result code of a switch that failed with a message to show. */
    public static final int SWITCH_FAILED = -111;
    /** Result code of a switch to a chat server the user has no account on. */
    public static final int SWITCH_NO_ACCOUNT = -11;

    private static AccountAssociationService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checker = this::runChecker;
    private boolean checking;

    public static synchronized AccountAssociationService getInstance() {
        if (instance == null) {
            instance = new AccountAssociationService();
        }
        return instance;
    }

    public interface JobList {
        void callback(List<AssociatedUserPo> list, long remoteTime);
    }

    public interface JobUserList {
        void callback(List<User> list, long remoteTime);
    }

    public interface SwitchAccountResultListener {
        void callback(int resultCode, String msg);
    }

    public interface ResultListener {
        void callback(boolean result, String msg);
    }

    // ------------------------------------------------------------------ list

    /** The whole association of user, itself included, as the server has it. */
    public void list(User user, JobUserList jobList, BizFailListener bizFailListener) {
        list(user, true, true, (accounts, remoteTime) -> jobList.callback(new ArrayList<>(accounts), remoteTime), bizFailListener);
    }

    /**
     * @param fromNet     false answers from the cached table when it holds the association
     * @param includeSelf false leaves the account of user itself out
     */
    public void list(User user, boolean fromNet, boolean includeSelf, JobList jobList, BizFailListener bizFailListener) {
        if (!fromNet) {
            List<AssociatedUserPo> cached = fromCache(includeSelf);
            if (!cached.isEmpty()) {
                jobList.callback(cached, 0L);
                return;
            }
        }
        request(user, "/business/user/associate/list")
                .success(res -> onListResponse(user, includeSelf, jobList, res))
                .fail(res -> fail(bizFailListener, res))
                .get();
    }

    private void onListResponse(User user, boolean includeSelf, JobList jobList, JsonRestResponse res) {
        List<AssociatedUserPo> accounts = parse(res.optJSONArray("data"));
        saveCache(res.optLong("group_id", user.getGroupId()), accounts);
        if (!includeSelf) {
            accounts.removeIf(po -> isSameAccount(user, po));
        }
        jobList.callback(accounts, res.optLong("update_time"));
    }

    private static List<AssociatedUserPo> parse(JSONArray array) {
        List<AssociatedUserPo> accounts = new ArrayList<>();
        if (array == null) {
            return accounts;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            AssociatedUserPo po = new AssociatedUserPo();
            po.setImUser(obj.optString("im_user_name"));
            po.setImPwd(obj.optString("im_user_pwd"));
            po.setChatServerId(obj.optLong("chatserver_id"));
            po.setChatServerApi(obj.optString("chatserver_api"));
            po.setCompanyName(obj.optString("company_name"));
            po.setCompanyLogo(obj.optString("company_logo"));
            po.setTrueName(obj.optString("nick_name"));
            po.setXiaohuiHao(obj.optString("name"));
            po.setAvatarURL(obj.optString("avatar_url"));
            po.setTacit(obj.optBoolean("tacit"));
            po.setTop(obj.optBoolean("top"));
            po.setVisible(obj.optBoolean("visible", true));
            po.setUnReadMsgCount(obj.optLong("unread_count"));
            po.setHasMsg(po.getUnReadMsgCount() > 0);
            po.setUpdateTime(new Date(obj.optLong("updated_at", System.currentTimeMillis())));
            accounts.add(po);
        }
        return accounts;
    }

    // ------------------------------------------------------------------ changes

    /** Associates user with parent (the signed-in account). */
    public void add(User parent, User user, BizIgnoreResultListener success, BizFailListener bizFailListener) {
        String chatServerApi = user instanceof AssociatedUserPo ? ((AssociatedUserPo) user).getChatServerApi() : null;
        request(parent, "/business/user/associate/add")
                .param("im_user_name_to", user.getImUser())
                .param("im_user_pwd_to", user.getImPwd())
                .param("chatserver_id_to", user.getChatServerId())
                .param("chatserver_api_to", chatServerApi == null ? "" : chatServerApi)
                .param("company_name_to", user.getCompanyName() == null ? "" : user.getCompanyName())
                .success(res -> success.callback())
                .fail(res -> fail(bizFailListener, res))
                .post();
    }

    public void del(User user, List<User> accounts, BizIgnoreResultListener success, BizFailListener bizFailListener) {
        request(user, "/business/user/associate/del")
                .param("accounts", keys(accounts))
                .success(res -> {
                    removeFromCache(accounts);
                    success.callback();
                })
                .fail(res -> fail(bizFailListener, res))
                .post();
    }

    public void clear(User user, BizIgnoreResultListener success, BizFailListener bizFailListener) {
        request(user, "/business/user/associate/clear")
                .success(res -> {
                    removeFromCache(fromCache(true));
                    success.callback();
                })
                .fail(res -> fail(bizFailListener, res))
                .post();
    }

    /** Stores the order of accounts, first to last, on the server. */
    public void sort(User user, List<? extends User> accounts, BizIgnoreResultListener success, BizFailListener bizFailListener) {
        request(user, "/business/user/associate/sort")
                .param("accounts", keys(accounts))
                .success(res -> success.callback())
                .fail(res -> fail(bizFailListener, res))
                .post();
    }

    /** Makes account the default (tacit) one of the association. */
    public void setTacit(User user, User account, BizIgnoreResultListener success, BizFailListener bizFailListener) {
        request(user, "/business/user/associate/tacit")
                .param("accounts", key(account))
                .success(res -> success.callback())
                .fail(res -> fail(bizFailListener, res))
                .post();
    }

    private static String key(User account) {
        return account.getChatServerId() + "_" + account.getImUser();
    }

    private static String keys(List<? extends User> accounts) {
        StringBuilder builder = new StringBuilder();
        if (accounts != null) {
            for (User account : accounts) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(key(account));
            }
        }
        return builder.toString();
    }

    // ------------------------------------------------------------------ unread counts

    /** Tells the server the unread total of this account, so its associated accounts can show it. */
    public void setCurrentBadgeForOtherAssociationAccount(long chatServerId, String imUser, long unReadTotal) {
        User user = UserService.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
            return;
        }
        request(user, "/business/user/associate/badge")
                .param("chatserver_id", chatServerId)
                .param("im_user_name", imUser)
                .param("unread_count", unReadTotal)
                .post();
    }

    /** The unread total of the visible associated accounts other than the signed-in one. */
    public long getAssociateUnReadCountFromCache() {
        if (UserService.getInstance().getCurrentUser() == null) {
            return 0;
        }
        long total = 0;
        for (AssociatedUserPo po : fromCache(false)) {
            if (po.isVisible()) {
                total += po.getUnReadMsgCount();
            }
        }
        return total;
    }

    /** Reloads the association from the server and tells the screens when an unread count moved. */
    public void checkUnReadMessageCountChangedFromNet(User user) {
        if (user == null) {
            return;
        }
        List<AssociatedUserPo> old = fromCache(true);
        list(user, true, true, (accounts, remoteTime) -> {
            if (unreadChanged(old, accounts)) {
                AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation();
            }
        }, (code, msg) -> LogUtils.e(TAG, "unread check failed: " + code + " " + msg));
    }

    private static boolean unreadChanged(List<AssociatedUserPo> old, List<AssociatedUserPo> now) {
        if (old.size() != now.size()) {
            return true;
        }
        for (AssociatedUserPo po : now) {
            boolean found = false;
            for (AssociatedUserPo o : old) {
                if (Objects.equals(key(o), key(po))) {
                    found = true;
                    if (o.getUnReadMsgCount() != po.getUnReadMsgCount()) {
                        return true;
                    }
                }
            }
            if (!found) {
                return true;
            }
        }
        return false;
    }

    /** Checks the unread counts now and then every CHECK_INTERVAL_MS until cancelChecker. */
    public void startChecker() {
        handler.removeCallbacks(checker);
        checking = true;
        handler.post(checker);
    }

    public void cancelChecker() {
        checking = false;
        handler.removeCallbacks(checker);
    }

    private void runChecker() {
        if (!checking) {
            return;
        }
        if (!TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
            checkUnReadMessageCountChangedFromNet(UserService.getInstance().getCurrentUser());
        }
        handler.postDelayed(checker, CHECK_INTERVAL_MS);
    }

    // ------------------------------------------------------------------ switching

    /** Switches to the associated account on chatServerId: 0 on success, SWITCH_FAILED with a message else. */
    public void switchAssociatedAccount(long chatServerId, LoadingDialog loadingDialog, Context context, SwitchAccountResultListener listener) {
        findAndSwitch(chatServerId, loadingDialog, listener, SWITCH_FAILED,
                context == null ? "" : context.getString(R.string.associate_account_delete));
    }

    /**
     * As above, for a domain reached by a QR code: with no account of the user on chatServerId the
     * listener gets SWITCH_NO_ACCOUNT, so the caller can offer to join the domain.
     */
    public void switchAssociatedAccount(long chatServerId, String mobile, LoadingDialog loadingDialog, Activity activity, String switchParam, SwitchAccountResultListener listener) {
        LogUtils.i(TAG, "switch to chat server " + chatServerId + " for " + switchParam);
        findAndSwitch(chatServerId, loadingDialog, listener, SWITCH_NO_ACCOUNT, mobile);
    }

    private void findAndSwitch(long chatServerId, LoadingDialog loadingDialog, SwitchAccountResultListener listener, int notFoundCode, String notFoundMsg) {
        User current = UserService.getInstance().getCurrentUser();
        if (current.getChatServerId() == chatServerId) {
            listener.callback(0, "");
            return;
        }
        list(current, (accounts, remoteTime) -> {
            AssociatedUserPo target = null;
            for (User account : accounts) {
                if (account.getChatServerId() == chatServerId && account instanceof AssociatedUserPo) {
                    target = (AssociatedUserPo) account;
                }
            }
            if (target == null) {
                listener.callback(notFoundCode, notFoundMsg);
                return;
            }
            switchAssociatedAccountSilently(target, loadingDialog, (result, msg) -> listener.callback(result ? 0 : SWITCH_FAILED, msg));
        }, (code, msg) -> listener.callback(SWITCH_FAILED, msg));
    }

    public void switchAssociatedAccount(Activity activity, LoadingDialog loadingDialog, AssociatedUserPo account, String switchParam, ResultListener listener) {
        LogUtils.i(TAG, "switch to " + account.getImUser() + " for " + switchParam);
        switchAssociatedAccountSilently(account, loadingDialog, listener);
    }

    /**
     * Logs into account on its chat server (login2), then drops the XMPP session of the old account
     * and logs in again as the new one, as the conversation list's switch does.
     */
    public void switchAssociatedAccountSilently(AssociatedUserPo account, LoadingDialog loadingDialog, ResultListener listener) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        User current = UserService.getInstance().getCurrentUser();
        JsonRestRequest.cancelAllCurrentRequest();
        UserApiService.getInstance().associatedLogin(current, account, user -> {
            CommonMessageService messageService = CommonMessageService.getInstance();
            SmackClient smackClient = messageService.getSmackClientOrNull();
            if (smackClient != null) {
                messageService.logout(smackClient);
            }
            messageService.tryLogin();
            UserApiService.getInstance().clearCloudAccountCache();
            XiaohuiApp.getApp().postMain(() -> {
                XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation", false);
                if (loadingDialog != null) {
                    loadingDialog.close();
                }
                listener.callback(true, "");
            });
        }, (code, msg) -> {
            if (loadingDialog != null) {
                loadingDialog.close();
            }
            listener.callback(false, code == 501 ? XiaohuiApp.getApp().getString(R.string.associate_account_delete) : msg);
        });
    }

    // ------------------------------------------------------------------ cache

    private static boolean isSameAccount(User a, User b) {
        return a.getChatServerId() == b.getChatServerId() && Objects.equals(a.getImUser(), b.getImUser());
    }

    private static AssociateAccountDao dao() {
        return IMChatDataDao.getInstance().getDaoSession().getAssociateAccountDao();
    }

    private static List<AssociatedUserPo> fromCache(boolean includeSelf) {
        List<AssociatedUserPo> list = new ArrayList<>();
        for (AssociatedAccountConversation conversation : LatestAssociatedAccountConversation.getInstance().getCacheList(includeSelf)) {
            list.add(conversation.getUser());
        }
        return list;
    }

    /** Replaces the cached association of groupId with accounts, in their order. */
    private static synchronized void saveCache(long groupId, List<AssociatedUserPo> accounts) {
        AssociateAccountDao dao = dao();
        dao.queryBuilder().where(AssociateAccountDao.Properties.GroupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
        removeFromCache(accounts);
        for (AssociatedUserPo po : accounts) {
            AssociateAccount account = new AssociateAccount();
            account.setGroupId(groupId);
            account.setImUser(po.getImUser());
            account.setImPwd(po.getImPwd());
            account.setChatServerId(po.getChatServerId());
            account.setChatServerApi(po.getChatServerApi());
            account.setCompanyName(po.getCompanyName());
            account.setCompanyLogo(po.getCompanyLogo());
            account.setTrueName(po.getTrueName());
            account.setXiaohuiHao(po.getXiaohuiHao());
            account.setAvatar(po.getAvatar());
            account.setAvatarUrl(po.getAvatarURL());
            account.setTop(po.isTop());
            account.setVisible(po.isVisible());
            account.setHasUnread(po.isHasMsg());
            account.setUnReadMsgCount(po.getUnReadMsgCount());
            account.setUpdateTime(po.getUpdateTime());
            dao.insert(account);
        }
    }

    private static synchronized void removeFromCache(List<? extends User> accounts) {
        AssociateAccountDao dao = dao();
        for (User user : accounts) {
            for (AssociateAccount old : dao.queryBuilder().where(AssociateAccountDao.Properties.ImUser.eq(String.valueOf(user.getImUser()))).list()) {
                dao.delete(old);
            }
        }
    }

    // ------------------------------------------------------------------ requests

    private static JsonRestRequest.RequestWrapper request(User user, String url) {
        return ChatServerRequest.build().url(url)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("chatserver_id", user.getChatServerId())
                .param("im_user_name", user.getImUser())
                .successOnMainThread(true)
                .failOnMainThread(true);
    }

    private static void fail(BizFailListener bizFailListener, JsonRestResponse res) {
        if (bizFailListener != null) {
            bizFailListener.callback(res.code(), res.message());
        }
    }
}
