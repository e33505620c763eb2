/*
 * Singleton Conversation subclass that reads the current user's associated accounts from
 * IMChatDataDao. getCacheList copies each stored AssociateAccount into an AssociatedUserPo and
 * wraps it in an AssociatedAccountConversation. hideAccount and getLatest pass the current user's
 * identity to the DAO to hide an account or to fetch the latest visible one. The KeyValueDao is
 * opened once, in the private constructor.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;

/**
 * 关联账户
 */
public class LatestAssociatedAccountConversation extends Conversation {
    private static final String DAO = "associated_account_conversation";
    /**
     * Created lazily by the first getInstance call.
     */
    private static LatestAssociatedAccountConversation instance;
    private KeyValueDao dao;

    private LatestAssociatedAccountConversation() {
        dao = KeyValueDao.getDao(DAO);
    }

    public static LatestAssociatedAccountConversation getInstance() {
        if (instance == null) {
            instance = new LatestAssociatedAccountConversation();
        }
        return instance;
    }

    public List<AssociatedAccountConversation> getCacheList() {
        return getCacheList(false);
    }

    /**
     * When showDefaultAccount is false, the row whose imUser equals the current user's is skipped.
     * When true, it is kept. A null list from the DAO gives an empty result. Rows keep the order
     * the DAO returns.
     */
    public List<AssociatedAccountConversation> getCacheList(boolean showDefaultAccount) {
        List<AssociatedAccountConversation> conversations = new LinkedList<>();
        User currentUser = UserService.getInstance().getCurrentUser();
        String imUser = currentUser.getImUser();
        List<AssociateAccount> associateAccountList = IMChatDataDao.getInstance().getAssociateAccountList(imUser);
        if (associateAccountList != null) {
            for (int i = 0; i < associateAccountList.size(); i++) {
                AssociateAccount account = associateAccountList.get(i);
                AssociatedAccountConversation conversation = new AssociatedAccountConversation();
                AssociatedUserPo userPo = new AssociatedUserPo();
                String userImUser = account.getImUser();
                if (showDefaultAccount || !Objects.equals(imUser, userImUser)) {
                    userPo.setImUser(userImUser);
                    userPo.setVisible(account.getVisible());
                    userPo.setXiaohuiHao(account.getXiaohuiHao());
                    userPo.setTrueName(account.getTrueName());
                    userPo.setAvatar(account.getAvatar());
                    userPo.setAvatarURL(account.getAvatarUrl());
                    // A missing update time is replaced with the current time, so every mapped row
                    // has a date. Such a row looks as if it had just been updated.
                    Date updateTime = account.getUpdateTime();
                    if (updateTime == null) {
                        updateTime = new Date();
                    }
                    userPo.setUpdateTime(updateTime);
                    userPo.setHasMsg(account.getHasUnread());
                    userPo.setUnReadMsgCount(account.getUnReadMsgCount());
                    userPo.setChatServerApi(account.getChatServerApi());
                    userPo.setChatServerId(account.getChatServerId());
                    userPo.setImPwd(account.getImPwd());
                    userPo.setCompanyName(account.getCompanyName());
                    userPo.setCompanyLogo(account.getCompanyLogo());
                    userPo.setTop(account.getTop());
                    conversation.setUser(userPo);
                    // The company id comes from the current user's chatServerId, not the
                    // account's, so every conversation in the list gets the same value.
                    conversation.setCompanyId(String.valueOf(currentUser.getChatServerId()));
                    conversations.add(conversation);
                }
            }
        }
        return conversations;
    }

    /**
     * Hides the account under the current user's group id and imUser. The hidden account is named
     * by its user's imUser.
     */
    public void hideAccount(AssociatedAccountConversation account) {
        User currentUser = UserService.getInstance().getCurrentUser();
        long groupId = currentUser.getGroupId();
        String currentImUser = currentUser.getImUser();
        String hideImUser = account.getUser().getImUser();
        IMChatDataDao.getInstance().setHideAccount(groupId, currentImUser, hideImUser);
    }

    /**
     * Returns null when the DAO finds no visible associated account for the current imUser.
     */
    @Nullable
    public AssociateAccount getLatest() {
        String currentImUser = UserService.getInstance().getCurrentUser().getImUser();
        return IMChatDataDao.getInstance().getLatestVisibleAssociateAccount(currentImUser);
    }
}
