/*
 * Describes a group chat room in two roles: Gson fills it from JSON through the @SerializedName
 * keys, and greenDAO stores it as the CHAT_ROOM_ENTITY table. Its members are a to-many relation
 * joined from this entity's id to RoomMember.ownerId and loaded lazily by getMembers through the
 * attached DaoSession. __setDaoSession has to run before delete, refresh, update or the first
 * getMembers call, otherwise they throw DaoException. The session fields are transient, so a
 * Java-deserialized copy starts detached. getRoomActiveAt falls back to meJoinAt when no activity
 * time is stored.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.dao.ChatRoomEntityDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Entity mapped to table "CHAT_ROOM_ENTITY".
 */
@Entity
public class ChatRoomEntity implements Serializable {
    /**
     * Fixed so Java serialization does not derive a UID from the class layout; the transient DAO
     * fields are left out of the serialized form.
     */
    private static final long serialVersionUID = 1L;
    @Id
    private Long id;
    private String userName;//账户，@前面字段
    private String domain;//域名
    private String userAtDomain;//imRoomId@domain
    @SerializedName("im_room_id")
    private long imRoomId;//聊天室ID
    private String description;//描述
    private int capacity;
    @SerializedName("im_room_name")
    private String imRoomName;
    @SerializedName("im_room_pwd")
    private String imRoomPwd;
    @SerializedName("natural_name")
    private String naturalName;//聊天室名称
    @SerializedName("muc_name")
    private String mucName;//聊天室名称
    @SerializedName("subject_id")
    private long subjectId;
    @SerializedName("subject_name")
    private String subjectName;
    @SerializedName("can_change_subject")
    private boolean canChangeSubject;
    @SerializedName("can_invite")
    private boolean canInvite;

    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("me_join_at")
    private long meJoinAt;//我加入的时间
    @SerializedName("me_last_join_at")
    private long meLastJoinAt;//缓存我最后一次进入聊天室的时间
    /**
     * These initializers take effect only through the no-arg constructor; the full constructor
     * overwrites both with its arguments.
     */
    private int groupState = 0;//缓存群为空置的状态,1:解散，0:正常
    private boolean isQuit = false;//是否已退出
    private String ownerIMName;//群主聊天用户名
    /**
     * Holds the raw stored value; readers go through getRoomActiveAt, which replaces 0 with
     * meJoinAt.
     */
    @SerializedName("room_active_at")
    private long roomActiveAt;//群最后聊天记录的时间
    /**
     * Not a parameter of the full constructor, so an instance built that way holds false until
     * setCreatedByMe is called.
     */
    private boolean createdByMe;//标识是否群主

    private int roomType;// 房间类型，1：自建房间，2：引用它人房间，3：引用非主组织房间
    private String roomAvatar; // 群头像
    private long refImRoomId;   // 引用房间的群id
    private String refImUserName;   // 引用房间的imUserName

    /**
     * Both flags are primitives and default to false when not set.
     */
    private boolean enableAllSpeakLimit;  // 全员禁言开
    private boolean enableFriendLimit;  // 群限制加好友开关


    /**
     * 群组设置字段，json格式
     */
    private String setting;
    /**
     * 群组成员，一对多，用于存储聊天室的成员列表
     */
    @ToMany(joinProperties = {@JoinProperty(name = "id", referencedName = "ownerId")})
    private List<RoomMember> members;

    /** Used to resolve relations */
    @Keep
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Keep
    private transient ChatRoomEntityDao myDao;

    /**
     * Leaves groupState 0 and isQuit false from the initializers and every other field at its Java
     * default.
     */
    @Keep
    public ChatRoomEntity() {
    }

    /**
     * Parameter order does not follow the field declarations: setting comes between isQuit and
     * ownerIMName, and createdByMe has no parameter, so callers must match this signature rather
     * than the field list.
     */
    @Keep
    public ChatRoomEntity(Long id, String userName, String domain, String userAtDomain, long imRoomId, String description,
                          int capacity, String imRoomName, String imRoomPwd, String naturalName, String mucName, long subjectId,
                          String subjectName, boolean canChangeSubject, boolean canInvite, long createdAt,
                          long updatedAt, long meJoinAt, long meLastJoinAt, int groupState, boolean isQuit, String setting,
                          String ownerIMName, long roomActiveAt, int roomType, String roomAvatar, long refImRoomId, String refImUserName
                          , boolean enableAllSpeakLimit, boolean enableFriendLimit) {
        this.id = id;
        this.userName = userName;
        this.domain = domain;
        this.userAtDomain = userAtDomain;
        this.imRoomId = imRoomId;
        this.description = description;
        this.capacity = capacity;
        this.imRoomName = imRoomName;
        this.imRoomPwd = imRoomPwd;
        this.naturalName = naturalName;
        this.mucName = mucName;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.canChangeSubject = canChangeSubject;
        this.canInvite = canInvite;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.meJoinAt = meJoinAt;
        this.meLastJoinAt = meLastJoinAt;
        this.groupState = groupState;
        this.isQuit = isQuit;
        this.setting = setting;
        this.ownerIMName = ownerIMName;
        this.roomActiveAt = roomActiveAt;
        this.roomType = roomType;
        this.roomAvatar = roomAvatar;
        this.refImRoomId = refImRoomId;
        this.refImUserName = refImUserName;
        this.enableAllSpeakLimit = enableAllSpeakLimit;
        this.enableFriendLimit = enableFriendLimit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Keep
    public String getDomain() {
        return domain;
    }

    @Keep
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Keep
    public String getUserAtDomain() {
        return userAtDomain;
    }

    @Keep
    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    @Keep
    public long getImRoomId() {
        return imRoomId;
    }

    @Keep
    public void setImRoomId(long imRoomId) {
        this.imRoomId = imRoomId;
    }

    @Keep
    public String getDescription() {
        return description;
    }

    @Keep
    public void setDescription(String description) {
        this.description = description;
    }

    @Keep
    public int getCapacity() {
        return capacity;
    }

    @Keep
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    @Keep
    public String getImRoomName() {
        return imRoomName;
    }

    @Keep
    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    @Keep
    public String getImRoomPwd() {
        return imRoomPwd;
    }

    @Keep
    public void setImRoomPwd(String imRoomPwd) {
        this.imRoomPwd = imRoomPwd;
    }

    /**
     * 获取群名称
     */
    public String getNaturalName() {
        return naturalName;
    }

    /**
     * 设置群名字
     */
    public void setNaturalName(String naturalName) {
        this.naturalName = naturalName;
    }

    public String getMucName() {
        return mucName;
    }

    public void setMucName(String mucName) {
        this.mucName = mucName;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean getCanChangeSubject() {
        return canChangeSubject;
    }

    public void setCanChangeSubject(boolean canChangeSubject) {
        this.canChangeSubject = canChangeSubject;
    }

    public boolean getCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    @Keep
    public long getCreatedAt() {
        return createdAt;
    }

    @Keep
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Keep
    public long getUpdatedAt() {
        return updatedAt;
    }

    @Keep
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Keep
    public long getMeJoinAt() {
        return meJoinAt;
    }

    @Keep
    public void setMeJoinAt(long meJoinAt) {
        this.meJoinAt = meJoinAt;
    }

    @Keep
    public boolean isCreatedByMe() {
        return createdByMe;
    }

    @Keep
    public void setCreatedByMe(boolean createdByMe) {
        this.createdByMe = createdByMe;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Keep
    public void delete() {
        // myDao is set only by __setDaoSession, so a room that was built by hand or deserialized
        // throws here until a session is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Keep
    public void refresh() {
        // Reloads every field from the row with this id, discarding any unsaved changes made to
        // this object.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Keep
    public void update() {
        // Writes the current field values to the row keyed by id; an instance that has no row yet
        // is not inserted by this call.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Keep
    public List<RoomMember> getMembers() {
        // A list that is already loaded is returned even when the entity is detached; the session
        // is needed only for the first load or after resetMembers.
        if (members == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads can both query, but only the first
            // result is kept.
            List<RoomMember> membersNew = daoSession.getRoomMemberDao()._queryChatRoomEntity_Members(id);
            synchronized (this) {
                // Second null check under the lock: a thread that lost the race drops its own list
                // and returns the one already stored.
                if (members == null) {
                    members = membersNew;
                }
            }
        }
        return members;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Keep
    public synchronized void resetMembers() {
        // Synchronized on this, the same lock getMembers uses, so a reset cannot interleave with
        // the assignment there; the next getMembers call queries again.
        members = null;
    }
    @Keep
    public int getGroupState() {
        return groupState;
    }
    @Keep
    public void setGroupState(int groupState) {
        this.groupState = groupState;
    }
    @Keep
    public long getMeLastJoinAt() {
        return meLastJoinAt;
    }
    @Keep
    public void setMeLastJoinAt(long meLastJoinAt) {
        this.meLastJoinAt = meLastJoinAt;
    }
    @Keep
    public boolean getIsQuit() {
        return isQuit;
    }
    @Keep
    public void setIsQuit(boolean isQuit) {
        this.isQuit = isQuit;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        // Reads the members field directly instead of calling getMembers, so it never triggers a
        // query and prints null when members were not loaded.
        return "ChatRoomEntity{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", domain='" + domain + '\'' +
                ", userAtDomain='" + userAtDomain + '\'' +
                ", imRoomId=" + imRoomId +
                ", description='" + description + '\'' +
                ", capacity=" + capacity +
                ", imRoomName='" + imRoomName + '\'' +
                ", imRoomPwd='" + imRoomPwd + '\'' +
                ", naturalName='" + naturalName + '\'' +
                ", mucName='" + mucName + '\'' +
                ", subjectId=" + subjectId +
                ", subjectName='" + subjectName + '\'' +
                ", canChangeSubject=" + canChangeSubject +
                ", canInvite=" + canInvite +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", meJoinAt=" + meJoinAt +
                ", meLastJoinAt=" + meLastJoinAt +
                ", groupState=" + groupState +
                ", isQuit=" + isQuit +
                ", setting='" + setting + '\'' +
                ", members=" + members +
                '}';
    }

    public String getOwnerIMName() {
        return ownerIMName;
    }

    public void setOwnerIMName(String ownerIMName) {
        this.ownerIMName = ownerIMName;
    }

    public long getRoomActiveAt() {
        // A stored 0 counts as no activity: with roomActiveAt 0 and meJoinAt 1500 this returns
        // 1500, and with roomActiveAt 2000 it returns 2000; code that copies values through this
        // getter gets meJoinAt in place of the stored 0.
        if(roomActiveAt == 0){
            return meJoinAt;
        }else {
            return roomActiveAt;
        }
    }

    public void setRoomActiveAt(long roomActiveAt) {
        this.roomActiveAt = roomActiveAt;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public long getRefImRoomId() {
        return refImRoomId;
    }

    public void setRefImRoomId(long refImRoomId) {
        this.refImRoomId = refImRoomId;
    }

    public String getRoomAvatar() {
        return roomAvatar;
    }

    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    public String getRefImUserName() {
        return refImUserName;
    }

    public void setRefImUserName(String refImUserName) {
        this.refImUserName = refImUserName;
    }

    public boolean getEnableAllSpeakLimit() {
        return enableAllSpeakLimit;
    }

    public void setEnableAllSpeakLimit(boolean enableAllSpeakLimit) {
        this.enableAllSpeakLimit = enableAllSpeakLimit;
    }

    public boolean getEnableFriendLimit() {
        return enableFriendLimit;
    }

    public void setEnableFriendLimit(boolean enableFriendLimit) {
        this.enableFriendLimit = enableFriendLimit;
    }

    /** Called by internal mechanisms, do not call yourself. */
    @Keep
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both fields, after which delete, refresh
        // and update throw DaoException.
        myDao = daoSession != null ? daoSession.getChatRoomEntityDao() : null;
    }
}
