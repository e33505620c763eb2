/*
 * Represents one member of a group chat room. Through greenDAO's active-entity pattern it can load
 * its room and delete, refresh or update itself. A DaoSession must be attached through
 * __setDaoSession before delete, refresh, update, or a room reload in getChatRoomEntity; without
 * it each of these throws DaoException. The room link is kept both as chatRoomId and as a cached
 * ChatRoomEntity, and chatRoomEntity__resolvedKey records which id the cached object belongs to.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.RoomMemberDao;

import org.greenrobot.greendao.DaoException;

public class RoomMember implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;


	private Long id;
	private String name;
	private String avatar;
	/**
	 * Not a parameter of the all-fields constructor, so it stays 0 unless setAdminOrderId is
	 * called.
	 */
	private int adminOrderId;
	private String imUserName;
	private String trueName;
	private long createdAt;//加入群组的时间戳
	private MemberType memberType;

	/**
	 * Foreign key for the room; changing it directly leaves the cached room in place until
	 * getChatRoomEntity sees that the key differs.
	 */
	private Long chatRoomId;
    private String nickNames;

	private boolean servant;
	private boolean current;//是否已读与否，true代表已读，false代表未读
	private int serial;//群聊成员排序序号，值越小排名越靠前
	private boolean enableSpeakLimit;//该成员是否被禁言
	private boolean isAdmin;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient RoomMemberDao myDao;

	private ChatRoomEntity chatRoomEntity;
	/**
	 * Id that chatRoomEntity was last loaded or set for. It is transient, like daoSession, so
	 * after deserialization it is null and the next getChatRoomEntity call must reload, which
	 * needs a reattached session.
	 */
	private transient Long chatRoomEntity__resolvedKey;

	public RoomMember() {
	}

	/**
	 * Parameter order differs from field order, and adminOrderId is not among the fourteen
	 * parameters.
	 */
	public RoomMember(Long id, String name, String avatar, String imUserName, String trueName, boolean servant, boolean current, long createdAt, MemberType memberType, Long chatRoomId, String nickNames, int serial, boolean enableSpeakLimit, boolean isAdmin) {
		this.id = id;
		this.name = name;
		this.avatar = avatar;
		this.imUserName = imUserName;
		this.trueName = trueName;
		this.servant = servant;
		this.current = current;
        this.createdAt = createdAt;
        this.memberType = memberType;
        this.chatRoomId = chatRoomId;
        this.nickNames = nickNames;
        this.serial = serial;
        this.enableSpeakLimit = enableSpeakLimit;
        this.isAdmin = isAdmin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAdminOrderId() {
        return adminOrderId;
    }

    public void setAdminOrderId(int adminOrderId) {
        this.adminOrderId = adminOrderId;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public Long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /** To-one relationship, resolved on first access. */
	public ChatRoomEntity getChatRoomEntity() {
		// Copies the id to a local, so the check, the load and the cache update all use the same
		// value.
		Long chatRoomId=this.chatRoomId;
		// Reloads only when nothing is cached or chatRoomId has changed since the last resolve;
		// for example, with key 5 cached and chatRoomId later set to 7, the next call loads room
		// 7.
		if (chatRoomEntity__resolvedKey == null
				|| !chatRoomEntity__resolvedKey.equals(chatRoomId)) {
			// The session is needed only on this reload path, so a detached member can still
			// return a room it has already resolved.
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			ChatRoomEntity chatRoomEntityNew = daoSession.getChatRoomEntityDao()
					.load(chatRoomId);
			// Assigns the entity and its key together under the object lock, the same lock
			// setChatRoomEntity uses, so the two fields change as a pair.
			synchronized (this) {
				chatRoomEntity = chatRoomEntityNew;
				chatRoomEntity__resolvedKey = chatRoomId;
			}
		}
		return chatRoomEntity;
	}

	/**
	 * Also rewrites chatRoomId from the given entity, or to null when it is null, and marks that
	 * id as resolved, so the next get returns this object without loading.
	 */
	public void setChatRoomEntity(ChatRoomEntity chatRoomEntity) {
		synchronized (this) {
			this.chatRoomEntity = chatRoomEntity;
			chatRoomId = (chatRoomEntity == null ? null
					: chatRoomEntity.getId());
			chatRoomEntity__resolvedKey = chatRoomId;
		}
	}

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
     * attached to an entity context.
     */
	public void delete() {
		// myDao is set only by __setDaoSession; the same check guards refresh and update.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
     * attached to an entity context.
     */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must
     * attached to an entity context.
     */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}




    public void setNickNames(String nickNames) {
        this.nickNames = nickNames;
    }


    public String getNickNames() {
        return nickNames;
    }

    public boolean getServant() {
        return this.servant;
    }

    public void setServant(boolean servant) {
        this.servant = servant;
    }

    public boolean getCurrent() {
        return this.current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }


    public int getSerial() {
        return this.serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public boolean getEnableSpeakLimit() {
        return this.enableSpeakLimit;
    }

    public void setEnableSpeakLimit(boolean enableSpeakLimit) {
        this.enableSpeakLimit = enableSpeakLimit;
    }

    public boolean getIsAdmin() {
        return this.isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getRoomMemberDao() : null;
	}

}
