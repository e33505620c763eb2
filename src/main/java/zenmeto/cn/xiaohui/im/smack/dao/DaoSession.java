/*
 * Builds and holds one DAO per table for a single unit of work over a shared database. The
 * constructor takes the configs that DaoMaster registered and copies each one. It gives each copy
 * its own identity cache of the requested type, builds the DAOs on those copies, and registers
 * each DAO under its entity class. Generic session calls on an entity object can then find the
 * right DAO. clear empties every cache at once, and the getters hand out the same DAO instances
 * for the session's whole life.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import java.util.Map;

import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;
import zenmeto.com.xhdatabaselib.entity.im.GroupChatUserInfo;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;
import zenmeto.com.xhdatabaselib.entity.im.XmppAccountStream;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each one owns this session's identity cache,
     * which the DAO built on it uses and clear() empties.
     */
    private final DaoConfig dataAnalystBeanDaoConfig;
    private final DaoConfig emojiEntityDaoConfig;
    private final DaoConfig emojiPacketEntityDaoConfig;
    private final DaoConfig associateAccountDaoConfig;
    private final DaoConfig chatConversationDaoConfig;
    private final DaoConfig chatHistoryDaoConfig;
    private final DaoConfig chatRoomEntityDaoConfig;
    private final DaoConfig domainHistoryInfoDaoConfig;
    private final DaoConfig emailInfoDaoConfig;
    private final DaoConfig groupChatUserInfoDaoConfig;
    private final DaoConfig iMContactDaoConfig;
    private final DaoConfig multiMsgForwardDataInfoDaoConfig;
    private final DaoConfig multiMsgForwardInfoDaoConfig;
    private final DaoConfig roomMemberDaoConfig;
    private final DaoConfig xmppAccountStreamDaoConfig;

    /**
     * Created once in the constructor and never replaced. Every getter call on the same session
     * returns the same DAO.
     */
    private final DataAnalystBeanDao dataAnalystBeanDao;
    private final EmojiEntityDao emojiEntityDao;
    private final EmojiPacketEntityDao emojiPacketEntityDao;
    private final AssociateAccountDao associateAccountDao;
    private final ChatConversationDao chatConversationDao;
    private final ChatHistoryDao chatHistoryDao;
    private final ChatRoomEntityDao chatRoomEntityDao;
    private final DomainHistoryInfoDao domainHistoryInfoDao;
    private final EmailInfoDao emailInfoDao;
    private final GroupChatUserInfoDao groupChatUserInfoDao;
    private final IMContactDao iMContactDao;
    private final MultiMsgForwardDataInfoDao multiMsgForwardDataInfoDao;
    private final MultiMsgForwardInfoDao multiMsgForwardInfoDao;
    private final RoomMemberDao roomMemberDao;
    private final XmppAccountStreamDao xmppAccountStreamDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which uses it for the session-level operations
        // it provides.
        super(db);

        // The config is cloned so that the identity scope set up on the next line belongs to this
        // session only. Two sessions from one DaoMaster never share cached entities, and the
        // master's map stays untouched for later sessions. The lookup needs DataAnalystBeanDao to
        // have been registered by DaoMaster, otherwise get returns null and clone fails.
        dataAnalystBeanDaoConfig = daoConfigMap.get(DataAnalystBeanDao.class).clone();
        // The type comes from DaoMaster.newSession. With IdentityScopeType.Session, entities
        // loaded through this DAO are cached by key. The same pattern repeats for each of the
        // fifteen configs.
        dataAnalystBeanDaoConfig.initIdentityScope(type);

        emojiEntityDaoConfig = daoConfigMap.get(EmojiEntityDao.class).clone();
        emojiEntityDaoConfig.initIdentityScope(type);

        emojiPacketEntityDaoConfig = daoConfigMap.get(EmojiPacketEntityDao.class).clone();
        emojiPacketEntityDaoConfig.initIdentityScope(type);

        associateAccountDaoConfig = daoConfigMap.get(AssociateAccountDao.class).clone();
        associateAccountDaoConfig.initIdentityScope(type);

        chatConversationDaoConfig = daoConfigMap.get(ChatConversationDao.class).clone();
        chatConversationDaoConfig.initIdentityScope(type);

        chatHistoryDaoConfig = daoConfigMap.get(ChatHistoryDao.class).clone();
        chatHistoryDaoConfig.initIdentityScope(type);

        chatRoomEntityDaoConfig = daoConfigMap.get(ChatRoomEntityDao.class).clone();
        chatRoomEntityDaoConfig.initIdentityScope(type);

        domainHistoryInfoDaoConfig = daoConfigMap.get(DomainHistoryInfoDao.class).clone();
        domainHistoryInfoDaoConfig.initIdentityScope(type);

        emailInfoDaoConfig = daoConfigMap.get(EmailInfoDao.class).clone();
        emailInfoDaoConfig.initIdentityScope(type);

        groupChatUserInfoDaoConfig = daoConfigMap.get(GroupChatUserInfoDao.class).clone();
        groupChatUserInfoDaoConfig.initIdentityScope(type);

        iMContactDaoConfig = daoConfigMap.get(IMContactDao.class).clone();
        iMContactDaoConfig.initIdentityScope(type);

        multiMsgForwardDataInfoDaoConfig = daoConfigMap.get(MultiMsgForwardDataInfoDao.class).clone();
        multiMsgForwardDataInfoDaoConfig.initIdentityScope(type);

        multiMsgForwardInfoDaoConfig = daoConfigMap.get(MultiMsgForwardInfoDao.class).clone();
        multiMsgForwardInfoDaoConfig.initIdentityScope(type);

        roomMemberDaoConfig = daoConfigMap.get(RoomMemberDao.class).clone();
        roomMemberDaoConfig.initIdentityScope(type);

        xmppAccountStreamDaoConfig = daoConfigMap.get(XmppAccountStreamDao.class).clone();
        xmppAccountStreamDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs have their identity scopes, because each DAO
        // reads its cache from the config it is given. Passing this session lets the DAO reach
        // back to it.
        dataAnalystBeanDao = new DataAnalystBeanDao(dataAnalystBeanDaoConfig, this);
        emojiEntityDao = new EmojiEntityDao(emojiEntityDaoConfig, this);
        emojiPacketEntityDao = new EmojiPacketEntityDao(emojiPacketEntityDaoConfig, this);
        associateAccountDao = new AssociateAccountDao(associateAccountDaoConfig, this);
        chatConversationDao = new ChatConversationDao(chatConversationDaoConfig, this);
        chatHistoryDao = new ChatHistoryDao(chatHistoryDaoConfig, this);
        chatRoomEntityDao = new ChatRoomEntityDao(chatRoomEntityDaoConfig, this);
        domainHistoryInfoDao = new DomainHistoryInfoDao(domainHistoryInfoDaoConfig, this);
        emailInfoDao = new EmailInfoDao(emailInfoDaoConfig, this);
        groupChatUserInfoDao = new GroupChatUserInfoDao(groupChatUserInfoDaoConfig, this);
        iMContactDao = new IMContactDao(iMContactDaoConfig, this);
        multiMsgForwardDataInfoDao = new MultiMsgForwardDataInfoDao(multiMsgForwardDataInfoDaoConfig, this);
        multiMsgForwardInfoDao = new MultiMsgForwardInfoDao(multiMsgForwardInfoDaoConfig, this);
        roomMemberDao = new RoomMemberDao(roomMemberDaoConfig, this);
        xmppAccountStreamDao = new XmppAccountStreamDao(xmppAccountStreamDaoConfig, this);

        // Maps each entity class to its DAO in the base session. A call such as insert(entity) on
        // the session can then pick the DAO from the object's class. An entity class not
        // registered here cannot go through those generic calls.
        registerDao(DataAnalystBean.class, dataAnalystBeanDao);
        registerDao(EmojiEntity.class, emojiEntityDao);
        registerDao(EmojiPacketEntity.class, emojiPacketEntityDao);
        registerDao(AssociateAccount.class, associateAccountDao);
        registerDao(ChatConversation.class, chatConversationDao);
        registerDao(ChatHistory.class, chatHistoryDao);
        registerDao(ChatRoomEntity.class, chatRoomEntityDao);
        registerDao(DomainHistoryInfo.class, domainHistoryInfoDao);
        registerDao(EmailInfo.class, emailInfoDao);
        registerDao(GroupChatUserInfo.class, groupChatUserInfoDao);
        registerDao(IMContact.class, iMContactDao);
        registerDao(MultiMsgForwardDataInfo.class, multiMsgForwardDataInfoDao);
        registerDao(MultiMsgForwardInfo.class, multiMsgForwardInfoDao);
        registerDao(RoomMember.class, roomMemberDao);
        registerDao(XmppAccountStream.class, xmppAccountStreamDao);
    }
    
    /**
     * Empties the identity cache of all fifteen DAOs. Entities already handed out stay as they
     * are. The next load of the same key reads the row again and builds a fresh object instead of
     * returning the cached one. Clearing only some configs would leave the session holding stale
     * objects for the other tables.
     */
    public void clear() {
        dataAnalystBeanDaoConfig.clearIdentityScope();
        emojiEntityDaoConfig.clearIdentityScope();
        emojiPacketEntityDaoConfig.clearIdentityScope();
        associateAccountDaoConfig.clearIdentityScope();
        chatConversationDaoConfig.clearIdentityScope();
        chatHistoryDaoConfig.clearIdentityScope();
        chatRoomEntityDaoConfig.clearIdentityScope();
        domainHistoryInfoDaoConfig.clearIdentityScope();
        emailInfoDaoConfig.clearIdentityScope();
        groupChatUserInfoDaoConfig.clearIdentityScope();
        iMContactDaoConfig.clearIdentityScope();
        multiMsgForwardDataInfoDaoConfig.clearIdentityScope();
        multiMsgForwardInfoDaoConfig.clearIdentityScope();
        roomMemberDaoConfig.clearIdentityScope();
        xmppAccountStreamDaoConfig.clearIdentityScope();
    }

    /**
     * The getters only return the fields built in the constructor. Callers that need the identity
     * cache to hold should keep using DAOs from one session rather than mixing sessions.
     */
    public DataAnalystBeanDao getDataAnalystBeanDao() {
        return dataAnalystBeanDao;
    }

    public EmojiEntityDao getEmojiEntityDao() {
        return emojiEntityDao;
    }

    public EmojiPacketEntityDao getEmojiPacketEntityDao() {
        return emojiPacketEntityDao;
    }

    public AssociateAccountDao getAssociateAccountDao() {
        return associateAccountDao;
    }

    public ChatConversationDao getChatConversationDao() {
        return chatConversationDao;
    }

    public ChatHistoryDao getChatHistoryDao() {
        return chatHistoryDao;
    }

    public ChatRoomEntityDao getChatRoomEntityDao() {
        return chatRoomEntityDao;
    }

    public DomainHistoryInfoDao getDomainHistoryInfoDao() {
        return domainHistoryInfoDao;
    }

    public EmailInfoDao getEmailInfoDao() {
        return emailInfoDao;
    }

    public GroupChatUserInfoDao getGroupChatUserInfoDao() {
        return groupChatUserInfoDao;
    }

    public IMContactDao getIMContactDao() {
        return iMContactDao;
    }

    public MultiMsgForwardDataInfoDao getMultiMsgForwardDataInfoDao() {
        return multiMsgForwardDataInfoDao;
    }

    public MultiMsgForwardInfoDao getMultiMsgForwardInfoDao() {
        return multiMsgForwardInfoDao;
    }

    public RoomMemberDao getRoomMemberDao() {
        return roomMemberDao;
    }

    /**
     * Like the other fourteen getters, this one returns the session's own instance, tied to this
     * session's config and cache.
     */
    public XmppAccountStreamDao getXmppAccountStreamDao() {
        return xmppAccountStreamDao;
    }

}
