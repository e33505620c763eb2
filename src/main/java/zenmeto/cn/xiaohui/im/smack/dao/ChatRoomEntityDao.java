/*
 * Maps ChatRoomEntity objects to rows of the CHAT_ROOM_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id. The Properties ordinals, the column order in
 * createTable, the 1-based bind indices in both bindValues methods and the offset-based cursor
 * reads in readEntity all describe the same 30 columns in the same order. Changing any one of them
 * means changing the others too. Nullable Strings and the id are bound only when non-null,
 * primitive fields always fill NOT NULL columns, and booleans are stored as 0 or 1. After an
 * insert the generated row id is written back into the entity, and loaded entities are handed this
 * DAO's session.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_ROOM_ENTITY".
*/
public class ChatRoomEntityDao extends AbstractDao<ChatRoomEntity, Long> {

    /**
     * Must match the quoted table name in the createTable and dropTable SQL, which repeat it
     * literally instead of using this constant.
     */
    public static final String TABLENAME = "CHAT_ROOM_ENTITY";

    /**
     * Properties of entity ChatRoomEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor column at offset+0 and bind index 1. This is the only property
         * flagged as primary key, and it maps to the "_id" column rather than an upper-case form
         * of its name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property UserAtDomain = new Property(3, String.class, "userAtDomain", false, "USER_AT_DOMAIN");
        /**
         * A primitive type here goes with a NOT NULL column, so bindValues always binds it and
         * readEntity reads it without an isNull check.
         */
        public final static Property ImRoomId = new Property(4, long.class, "imRoomId", false, "IM_ROOM_ID");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Capacity = new Property(6, int.class, "capacity", false, "CAPACITY");
        public final static Property ImRoomName = new Property(7, String.class, "imRoomName", false, "IM_ROOM_NAME");
        public final static Property ImRoomPwd = new Property(8, String.class, "imRoomPwd", false, "IM_ROOM_PWD");
        public final static Property NaturalName = new Property(9, String.class, "naturalName", false, "NATURAL_NAME");
        public final static Property MucName = new Property(10, String.class, "mucName", false, "MUC_NAME");
        public final static Property SubjectId = new Property(11, long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(12, String.class, "subjectName", false, "SUBJECT_NAME");
        /**
         * Booleans live in INTEGER columns. A true value is written as 1, and any non-zero value
         * read back becomes true.
         */
        public final static Property CanChangeSubject = new Property(13, boolean.class, "canChangeSubject", false, "CAN_CHANGE_SUBJECT");
        public final static Property CanInvite = new Property(14, boolean.class, "canInvite", false, "CAN_INVITE");
        public final static Property CreatedAt = new Property(15, long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(16, long.class, "updatedAt", false, "UPDATED_AT");
        public final static Property MeJoinAt = new Property(17, long.class, "meJoinAt", false, "ME_JOIN_AT");
        public final static Property MeLastJoinAt = new Property(18, long.class, "meLastJoinAt", false, "ME_LAST_JOIN_AT");
        public final static Property GroupState = new Property(19, int.class, "groupState", false, "GROUP_STATE");
        public final static Property IsQuit = new Property(20, boolean.class, "isQuit", false, "IS_QUIT");
        public final static Property Setting = new Property(21, String.class, "setting", false, "SETTING");
        /**
         * The column name is OWNER_IMNAME, not a word-by-word split of the field name, so queries
         * should use this constant rather than a hand-typed column.
         */
        public final static Property OwnerIMName = new Property(22, String.class, "ownerIMName", false, "OWNER_IMNAME");
        public final static Property RoomActiveAt = new Property(23, long.class, "roomActiveAt", false, "ROOM_ACTIVE_AT");
        public final static Property RoomType = new Property(24, int.class, "roomType", false, "ROOM_TYPE");
        public final static Property RoomAvatar = new Property(25, String.class, "roomAvatar", false, "ROOM_AVATAR");
        public final static Property RefImRoomId = new Property(26, long.class, "refImRoomId", false, "REF_IM_ROOM_ID");
        public final static Property RefImUserName = new Property(27, String.class, "refImUserName", false, "REF_IM_USER_NAME");
        public final static Property EnableAllSpeakLimit = new Property(28, boolean.class, "enableAllSpeakLimit", false, "ENABLE_ALL_SPEAK_LIMIT");
        public final static Property EnableFriendLimit = new Property(29, boolean.class, "enableFriendLimit", false, "ENABLE_FRIEND_LIMIT");
    }

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then passes null
     * to every entity it attaches.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities loaded here get no session reference.
     */
    public ChatRoomEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own copy of the session because attachEntity needs it after the superclass has
     * been set up.
     */
    public ChatRoomEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for both CREATE INDEX statements. With ifNotExists true, a
        // second call therefore succeeds even though the table and its indexes already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor positions read in readEntity. For example,
        // IM_ROOM_ID is the fifth column, so it is read at offset+4 and bound at index 5.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ROOM_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"DOMAIN\" TEXT," + // 2: domain
                "\"USER_AT_DOMAIN\" TEXT," + // 3: userAtDomain
                "\"IM_ROOM_ID\" INTEGER NOT NULL ," + // 4: imRoomId
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"CAPACITY\" INTEGER NOT NULL ," + // 6: capacity
                "\"IM_ROOM_NAME\" TEXT," + // 7: imRoomName
                "\"IM_ROOM_PWD\" TEXT," + // 8: imRoomPwd
                "\"NATURAL_NAME\" TEXT," + // 9: naturalName
                "\"MUC_NAME\" TEXT," + // 10: mucName
                "\"SUBJECT_ID\" INTEGER NOT NULL ," + // 11: subjectId
                "\"SUBJECT_NAME\" TEXT," + // 12: subjectName
                "\"CAN_CHANGE_SUBJECT\" INTEGER NOT NULL ," + // 13: canChangeSubject
                "\"CAN_INVITE\" INTEGER NOT NULL ," + // 14: canInvite
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 15: createdAt
                "\"UPDATED_AT\" INTEGER NOT NULL ," + // 16: updatedAt
                "\"ME_JOIN_AT\" INTEGER NOT NULL ," + // 17: meJoinAt
                "\"ME_LAST_JOIN_AT\" INTEGER NOT NULL ," + // 18: meLastJoinAt
                "\"GROUP_STATE\" INTEGER NOT NULL ," + // 19: groupState
                "\"IS_QUIT\" INTEGER NOT NULL ," + // 20: isQuit
                "\"SETTING\" TEXT," + // 21: setting
                "\"OWNER_IMNAME\" TEXT," + // 22: ownerIMName
                "\"ROOM_ACTIVE_AT\" INTEGER NOT NULL ," + // 23: roomActiveAt
                "\"ROOM_TYPE\" INTEGER NOT NULL ," + // 24: roomType
                "\"ROOM_AVATAR\" TEXT," + // 25: roomAvatar
                "\"REF_IM_ROOM_ID\" INTEGER NOT NULL ," + // 26: refImRoomId
                "\"REF_IM_USER_NAME\" TEXT," + // 27: refImUserName
                "\"ENABLE_ALL_SPEAK_LIMIT\" INTEGER NOT NULL ," + // 28: enableAllSpeakLimit
                "\"ENABLE_FRIEND_LIMIT\" INTEGER NOT NULL );"); // 29: enableFriendLimit
        // These are non-unique indexes, so several rows may share a USER_NAME or USER_AT_DOMAIN.
        // They only speed up lookups and ordering on those columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_ROOM_ENTITY_USER_NAME ON \"CHAT_ROOM_ENTITY\"" +
                " (\"USER_NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_ROOM_ENTITY_USER_AT_DOMAIN ON \"CHAT_ROOM_ENTITY\"" +
                " (\"USER_AT_DOMAIN\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes both indexes created with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ROOM_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions are 1-based, so each value's index is its Properties ordinal plus one. This
     * version serves greenDAO's Database abstraction, and the SQLiteStatement version below must
     * stay identical to it.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatRoomEntity entity) {
        // Prepared statements are reused across entities. Without clearing, a null field left
        // unbound would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so the _id column gets NULL and SQLite's AUTOINCREMENT
        // assigns a new key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(4, userAtDomain);
        }
        // A primitive getter cannot return null, so this slot is always bound. The same holds for
        // every bindLong call that has no null check.
        stmt.bindLong(5, entity.getImRoomId());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getCapacity());
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(8, imRoomName);
        }
 
        String imRoomPwd = entity.getImRoomPwd();
        if (imRoomPwd != null) {
            stmt.bindString(9, imRoomPwd);
        }
 
        String naturalName = entity.getNaturalName();
        if (naturalName != null) {
            stmt.bindString(10, naturalName);
        }
 
        String mucName = entity.getMucName();
        if (mucName != null) {
            stmt.bindString(11, mucName);
        }
        stmt.bindLong(12, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(13, subjectName);
        }
        // For example, canChangeSubject true binds 1 at index 14, and readEntity later turns
        // getShort(offset+13) = 1 back into true.
        stmt.bindLong(14, entity.getCanChangeSubject() ? 1L: 0L);
        stmt.bindLong(15, entity.getCanInvite() ? 1L: 0L);
        stmt.bindLong(16, entity.getCreatedAt());
        stmt.bindLong(17, entity.getUpdatedAt());
        stmt.bindLong(18, entity.getMeJoinAt());
        stmt.bindLong(19, entity.getMeLastJoinAt());
        stmt.bindLong(20, entity.getGroupState());
        stmt.bindLong(21, entity.getIsQuit() ? 1L: 0L);
 
        String setting = entity.getSetting();
        if (setting != null) {
            stmt.bindString(22, setting);
        }
 
        String ownerIMName = entity.getOwnerIMName();
        if (ownerIMName != null) {
            stmt.bindString(23, ownerIMName);
        }
        stmt.bindLong(24, entity.getRoomActiveAt());
        stmt.bindLong(25, entity.getRoomType());
 
        String roomAvatar = entity.getRoomAvatar();
        if (roomAvatar != null) {
            stmt.bindString(26, roomAvatar);
        }
        stmt.bindLong(27, entity.getRefImRoomId());
 
        String refImUserName = entity.getRefImUserName();
        if (refImUserName != null) {
            stmt.bindString(28, refImUserName);
        }
        stmt.bindLong(29, entity.getEnableAllSpeakLimit() ? 1L: 0L);
        stmt.bindLong(30, entity.getEnableFriendLimit() ? 1L: 0L);
    }

    /**
     * Same mapping for Android's native SQLiteStatement. Keep each index and null check in step
     * with the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatRoomEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(4, userAtDomain);
        }
        stmt.bindLong(5, entity.getImRoomId());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getCapacity());
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(8, imRoomName);
        }
 
        String imRoomPwd = entity.getImRoomPwd();
        if (imRoomPwd != null) {
            stmt.bindString(9, imRoomPwd);
        }
 
        String naturalName = entity.getNaturalName();
        if (naturalName != null) {
            stmt.bindString(10, naturalName);
        }
 
        String mucName = entity.getMucName();
        if (mucName != null) {
            stmt.bindString(11, mucName);
        }
        stmt.bindLong(12, entity.getSubjectId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(13, subjectName);
        }
        stmt.bindLong(14, entity.getCanChangeSubject() ? 1L: 0L);
        stmt.bindLong(15, entity.getCanInvite() ? 1L: 0L);
        stmt.bindLong(16, entity.getCreatedAt());
        stmt.bindLong(17, entity.getUpdatedAt());
        stmt.bindLong(18, entity.getMeJoinAt());
        stmt.bindLong(19, entity.getMeLastJoinAt());
        stmt.bindLong(20, entity.getGroupState());
        stmt.bindLong(21, entity.getIsQuit() ? 1L: 0L);
 
        String setting = entity.getSetting();
        if (setting != null) {
            stmt.bindString(22, setting);
        }
 
        String ownerIMName = entity.getOwnerIMName();
        if (ownerIMName != null) {
            stmt.bindString(23, ownerIMName);
        }
        stmt.bindLong(24, entity.getRoomActiveAt());
        stmt.bindLong(25, entity.getRoomType());
 
        String roomAvatar = entity.getRoomAvatar();
        if (roomAvatar != null) {
            stmt.bindString(26, roomAvatar);
        }
        stmt.bindLong(27, entity.getRefImRoomId());
 
        String refImUserName = entity.getRefImUserName();
        if (refImUserName != null) {
            stmt.bindString(28, refImUserName);
        }
        stmt.bindLong(29, entity.getEnableAllSpeakLimit() ? 1L: 0L);
        stmt.bindLong(30, entity.getEnableFriendLimit() ? 1L: 0L);
    }

    /**
     * Runs the superclass bookkeeping first, then gives the entity this DAO's session, which is
     * null if the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(ChatRoomEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The offset lets this entity's columns start partway through a wider cursor, for example
     * after another table's columns in a join. The key is always the first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatRoomEntity readEntity(Cursor cursor, int offset) {
        // Arguments must follow the ChatRoomEntity constructor's parameter order, which matches
        // the column order. With offset 0, capacity comes from column 6 via getInt, and
        // enableFriendLimit comes from column 29.
        ChatRoomEntity entity = new ChatRoomEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userAtDomain
            cursor.getLong(offset + 4), // imRoomId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.getInt(offset + 6), // capacity
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imRoomName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imRoomPwd
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // naturalName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mucName
            cursor.getLong(offset + 11), // subjectId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subjectName
            cursor.getShort(offset + 13) != 0, // canChangeSubject
            cursor.getShort(offset + 14) != 0, // canInvite
            cursor.getLong(offset + 15), // createdAt
            cursor.getLong(offset + 16), // updatedAt
            cursor.getLong(offset + 17), // meJoinAt
            cursor.getLong(offset + 18), // meLastJoinAt
            cursor.getInt(offset + 19), // groupState
            cursor.getShort(offset + 20) != 0, // isQuit
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // setting
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ownerIMName
            cursor.getLong(offset + 23), // roomActiveAt
            cursor.getInt(offset + 24), // roomType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // roomAvatar
            cursor.getLong(offset + 26), // refImRoomId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // refImUserName
            cursor.getShort(offset + 28) != 0, // enableAllSpeakLimit
            cursor.getShort(offset + 29) != 0 // enableFriendLimit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatRoomEntity entity, int offset) {
        // Overwrites every field of an existing instance in place, including the id, using the
        // same offsets and null handling as the constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserAtDomain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImRoomId(cursor.getLong(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCapacity(cursor.getInt(offset + 6));
        entity.setImRoomName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImRoomPwd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNaturalName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMucName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubjectId(cursor.getLong(offset + 11));
        entity.setSubjectName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCanChangeSubject(cursor.getShort(offset + 13) != 0);
        entity.setCanInvite(cursor.getShort(offset + 14) != 0);
        entity.setCreatedAt(cursor.getLong(offset + 15));
        entity.setUpdatedAt(cursor.getLong(offset + 16));
        entity.setMeJoinAt(cursor.getLong(offset + 17));
        entity.setMeLastJoinAt(cursor.getLong(offset + 18));
        entity.setGroupState(cursor.getInt(offset + 19));
        entity.setIsQuit(cursor.getShort(offset + 20) != 0);
        entity.setSetting(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOwnerIMName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRoomActiveAt(cursor.getLong(offset + 23));
        entity.setRoomType(cursor.getInt(offset + 24));
        entity.setRoomAvatar(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRefImRoomId(cursor.getLong(offset + 26));
        entity.setRefImUserName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setEnableAllSpeakLimit(cursor.getShort(offset + 28) != 0);
        entity.setEnableFriendLimit(cursor.getShort(offset + 29) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatRoomEntity entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id. Because _id is declared
        // INTEGER PRIMARY KEY, SQLite makes it an alias of the rowid, so the two are the same
        // value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatRoomEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChatRoomEntity entity) {
        // An entity that has not been inserted yet and has no id set reports false here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits greenDAO's update and refresh operations on this entity type.
        return true;
    }
    
}
