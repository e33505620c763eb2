/*
 * Maps RoomMember objects to rows of the ROOM_MEMBER table and back through greenDAO, and lists
 * the members whose CHAT_ROOM_ID equals a given room id. bindValues writes an entity, turning its
 * MemberType into text with a MemberTypeConverter, and readEntity reads a row, turning that text
 * back into a MemberType. Both follow the column order fixed by createTable and the Properties
 * ordinals. The DaoSession given to the two-argument constructor is stored and passed to each
 * entity through attachEntity. _queryChatRoomEntity_Members builds its filtered query once, caches
 * it, and reuses it for every later call.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.MemberTypeConverter;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "ROOM_MEMBER". Members belong to a room through CHAT_ROOM_ID.
 */
public class RoomMemberDao extends AbstractDao<RoomMember, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using the constant.
     */
    public static final String TABLENAME = "ROOM_MEMBER";

    /**
     * Properties of entity RoomMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the CREATE TABLE column order and the cursor offsets in readEntity, and
         * only _id is marked as the key. Primitive types correspond to NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property ImUserName = new Property(3, String.class, "imUserName", false, "IM_USER_NAME");
        public final static Property TrueName = new Property(4, String.class, "trueName", false, "TRUE_NAME");
        public final static Property Servant = new Property(5, boolean.class, "servant", false, "SERVANT");
        public final static Property Current = new Property(6, boolean.class, "current", false, "CURRENT");
        public final static Property CreatedAt = new Property(7, long.class, "createdAt", false, "CREATED_AT");
        /**
         * Declared as String because the column holds the converter's text form, while the entity
         * field itself is a MemberType.
         */
        public final static Property MemberType = new Property(8, String.class, "memberType", false, "MEMBER_TYPE");
        /**
         * Unlike the other numbers, this column is a nullable Long. A member with no room id is
         * stored as NULL, and the CHAT_ROOM_ID match in _queryChatRoomEntity_Members filters on
         * it.
         */
        public final static Property ChatRoomId = new Property(9, Long.class, "chatRoomId", false, "CHAT_ROOM_ID");
        public final static Property NickNames = new Property(10, String.class, "nickNames", false, "NICK_NAMES");
        public final static Property Serial = new Property(11, int.class, "serial", false, "SERIAL");
        public final static Property EnableSpeakLimit = new Property(12, boolean.class, "enableSpeakLimit", false, "ENABLE_SPEAK_LIMIT");
        public final static Property IsAdmin = new Property(13, boolean.class, "isAdmin", false, "IS_ADMIN");
    }

    /**
     * Stays null when the single-argument constructor is used, and in that case attachEntity hands
     * null to the entities.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryChatRoomEntity_Members and reused after that; access to the
     * null check is guarded by this DAO's lock.
     */
    private Query<RoomMember> chatRoomEntity_MembersQuery;

    /**
     * One instance serves every read and write of the MEMBER_TYPE column.
     */
    private final MemberTypeConverter memberTypeConverter = new MemberTypeConverter();

    public RoomMemberDao(DaoConfig config) {
        super(config);
    }

    public RoomMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here because attachEntity needs to pass it on to each entity.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SERVANT, CURRENT, ENABLE_SPEAK_LIMIT and IS_ADMIN hold booleans as 1 or 0. MEMBER_TYPE
        // holds converter text. CHAT_ROOM_ID is the only INTEGER column that allows NULL besides
        // _id.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"IM_USER_NAME\" TEXT," + // 3: imUserName
                "\"TRUE_NAME\" TEXT," + // 4: trueName
                "\"SERVANT\" INTEGER NOT NULL ," + // 5: servant
                "\"CURRENT\" INTEGER NOT NULL ," + // 6: current
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 7: createdAt
                "\"MEMBER_TYPE\" TEXT," + // 8: memberType
                "\"CHAT_ROOM_ID\" INTEGER," + // 9: chatRoomId
                "\"NICK_NAMES\" TEXT," + // 10: nickNames
                "\"SERIAL\" INTEGER NOT NULL ," + // 11: serial
                "\"ENABLE_SPEAK_LIMIT\" INTEGER NOT NULL ," + // 12: enableSpeakLimit
                "\"IS_ADMIN\" INTEGER NOT NULL );"); // 13: isAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomMember entity) {
        // The statement is reused, so clearing it first makes every nullable field skipped below
        // go in as NULL instead of carrying the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays NULL at position 1, so SQLite assigns the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(4, imUserName);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(5, trueName);
        }
        // Bind positions are ordinal plus one: servant has ordinal 5 and binds at 6, and isAdmin
        // has ordinal 13 and binds at 14. true is stored as 1 and false as 0.
        stmt.bindLong(6, entity.getServant() ? 1L: 0L);
        stmt.bindLong(7, entity.getCurrent() ? 1L: 0L);
        stmt.bindLong(8, entity.getCreatedAt());
 
        // The converter is only called for a non-null type; a null memberType leaves position 9 as
        // NULL.
        MemberType memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(9, memberTypeConverter.convertToDatabaseValue(memberType));
        }
 
        // A null room id is stored as NULL rather than 0, so the member is not attached to any
        // room id.
        Long chatRoomId = entity.getChatRoomId();
        if (chatRoomId != null) {
            stmt.bindLong(10, chatRoomId);
        }
 
        String nickNames = entity.getNickNames();
        if (nickNames != null) {
            stmt.bindString(11, nickNames);
        }
        stmt.bindLong(12, entity.getSerial());
        stmt.bindLong(13, entity.getEnableSpeakLimit() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsAdmin() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomMember entity) {
        // Same steps and positions as the DatabaseStatement overload above, for the platform
        // SQLiteStatement; a column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(4, imUserName);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(5, trueName);
        }
        stmt.bindLong(6, entity.getServant() ? 1L: 0L);
        stmt.bindLong(7, entity.getCurrent() ? 1L: 0L);
        stmt.bindLong(8, entity.getCreatedAt());
 
        MemberType memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(9, memberTypeConverter.convertToDatabaseValue(memberType));
        }
 
        Long chatRoomId = entity.getChatRoomId();
        if (chatRoomId != null) {
            stmt.bindLong(10, chatRoomId);
        }
 
        String nickNames = entity.getNickNames();
        if (nickNames != null) {
            stmt.bindString(11, nickNames);
        }
        stmt.bindLong(12, entity.getSerial());
        stmt.bindLong(13, entity.getEnableSpeakLimit() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsAdmin() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(RoomMember entity) {
        // The base class does its own attaching first, and then the stored session is handed to
        // the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row, so the key is at offset + 0.
        // NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RoomMember readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order. A NULL MEMBER_TYPE becomes null without calling
        // the converter, and any other text is turned into a MemberType by
        // convertToEntityProperty. The booleans are read with getShort != 0, so any nonzero value
        // counts as true.
        RoomMember entity = new RoomMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imUserName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // trueName
            cursor.getShort(offset + 5) != 0, // servant
            cursor.getShort(offset + 6) != 0, // current
            cursor.getLong(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : memberTypeConverter.convertToEntityProperty(cursor.getString(offset + 8)), // memberType
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // chatRoomId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickNames
            cursor.getInt(offset + 11), // serial
            cursor.getShort(offset + 12) != 0, // enableSpeakLimit
            cursor.getShort(offset + 13) != 0 // isAdmin
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RoomMember entity, int offset) {
        // Refreshes an existing instance in place with the same offsets and conversions as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrueName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServant(cursor.getShort(offset + 5) != 0);
        entity.setCurrent(cursor.getShort(offset + 6) != 0);
        entity.setCreatedAt(cursor.getLong(offset + 7));
        // The converter runs only on non-NULL text, just as bindValues only converts a non-null
        // type.
        entity.setMemberType(cursor.isNull(offset + 8) ? null : memberTypeConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setChatRoomId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setNickNames(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSerial(cursor.getInt(offset + 11));
        entity.setEnableSpeakLimit(cursor.getShort(offset + 12) != 0);
        entity.setIsAdmin(cursor.getShort(offset + 13) != 0);
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RoomMember entity, long rowId) {
        // rowId is the id SQLite assigned; writing it back lets getKey find this row for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoomMember entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoomMember entity) {
        // entity must not be null here. The result is true once an id has been set by insert or by
        // reading a row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO modify entities in place, as updateKeyAfterInsert and the in-place
        // readEntity do.
        return true;
    }

    /** Internal query to resolve the "members" to-many relationship of ChatRoomEntity. */
    public List<RoomMember> _queryChatRoomEntity_Members(Long chatRoomId) {
        // The lock makes the first build happen only once, even when several threads arrive
        // together; without it, two threads could each build a query and overwrite the field.
        synchronized (this) {
            if (chatRoomEntity_MembersQuery == null) {
                QueryBuilder<RoomMember> queryBuilder = queryBuilder();
                // The query has one parameter, on CHAT_ROOM_ID. The value given to eq at build
                // time is replaced by setParameter(0, ...) before every run.
                queryBuilder.where(Properties.ChatRoomId.eq(null));
                chatRoomEntity_MembersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for this thread only, so setting its parameter
        // cannot change a query another thread is using.
        Query<RoomMember> query = chatRoomEntity_MembersQuery.forCurrentThread();
        query.setParameter(0, chatRoomId);
        // Runs the query and returns every row whose CHAT_ROOM_ID equals chatRoomId as a
        // RoomMember, or an empty list when none match.
        return query.list();
    }

}
