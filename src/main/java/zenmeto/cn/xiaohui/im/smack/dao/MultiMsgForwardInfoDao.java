/*
 * Maps MultiMsgForwardInfo objects to rows of the MULTI_MSG_FORWARD_INFO SQLite table and back
 * through greenDAO's AbstractDao, keyed by a Long in _id. Entities are written by the two
 * bindValues overloads and read back by the two readEntity methods. Both sides follow the column
 * order fixed in createTable and in the Properties ordinals, with bind positions one above each
 * ordinal. An insert leaves a NULL id to SQLite, and updateKeyAfterInsert then copies the new row
 * id onto the entity so later updates and deletes can address it.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MULTI_MSG_FORWARD_INFO".
 */
public class MultiMsgForwardInfoDao extends AbstractDao<MultiMsgForwardInfo, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal, so renaming the table
     * means editing those too.
     */
    public static final String TABLENAME = "MULTI_MSG_FORWARD_INFO";

    /**
     * Properties of entity MultiMsgForwardInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here equals the column's place in CREATE TABLE and its cursor offset. Only
         * _id is flagged as the primary key. Primitive types correspond to NOT NULL columns, and
         * String or Long to columns that may hold NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IconUrl = new Property(1, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ChatServerId = new Property(3, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property ImUserId = new Property(4, String.class, "imUserId", false, "IM_USER_ID");
        public final static Property ToImUserNames = new Property(5, String.class, "toImUserNames", false, "TO_IM_USER_NAMES");
        public final static Property ToRoomIds = new Property(6, String.class, "toRoomIds", false, "TO_ROOM_IDS");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property ShortContent = new Property(8, String.class, "shortContent", false, "SHORT_CONTENT");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Because SQLite has no boolean type, isTop is kept as INTEGER 1 or 0.
         */
        public final static Property IsTop = new Property(10, boolean.class, "isTop", false, "IS_TOP");
    }

    public MultiMsgForwardInfoDao(DaoConfig config) {
        super(config);
    }

    public MultiMsgForwardInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL _id on insert makes SQLite choose the next id. AUTOINCREMENT keeps ids from
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"MULTI_MSG_FORWARD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ICON_URL\" TEXT," + // 1: iconUrl
                "\"TITLE\" TEXT," + // 2: title
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 3: chatServerId
                "\"IM_USER_ID\" TEXT," + // 4: imUserId
                "\"TO_IM_USER_NAMES\" TEXT," + // 5: toImUserNames
                "\"TO_ROOM_IDS\" TEXT," + // 6: toRoomIds
                "\"CONTENT\" TEXT," + // 7: content
                "\"SHORT_CONTENT\" TEXT," + // 8: shortContent
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 9: createTime
                "\"IS_TOP\" INTEGER NOT NULL );"); // 10: isTop
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MULTI_MSG_FORWARD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MultiMsgForwardInfo entity) {
        // The statement is reused between entities. Clearing it first makes each nullable field
        // skipped below go in as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, so an insert lets SQLite assign the id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            // Positions are ordinal plus one: iconUrl has ordinal 1 and binds at 2, and isTop has
            // ordinal 10 and binds at 11.
            stmt.bindString(2, iconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // chatServerId is a primitive feeding a NOT NULL column, so it is bound without a null
        // check.
        stmt.bindLong(4, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(5, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(6, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(7, toRoomIds);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(9, shortContent);
        }
        stmt.bindLong(10, entity.getCreateTime());
        // true becomes 1 and false 0, which readEntity reverses with getShort != 0.
        stmt.bindLong(11, entity.getIsTop() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MultiMsgForwardInfo entity) {
        // Mirrors the DatabaseStatement overload above for the platform SQLiteStatement, so a
        // column change must be applied to both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(2, iconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(5, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(6, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(7, toRoomIds);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(9, shortContent);
        }
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getIsTop() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, the start of this entity's columns in the row. A NULL there
        // gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MultiMsgForwardInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Nullable columns go through isNull so NULL
        // arrives as null, while NOT NULL columns are read directly.
        MultiMsgForwardInfo entity = new MultiMsgForwardInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iconUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3), // chatServerId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toImUserNames
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toRoomIds
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // shortContent
            cursor.getLong(offset + 9), // createTime
            cursor.getShort(offset + 10) != 0 // isTop
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MultiMsgForwardInfo entity, int offset) {
        // Overwrites every field of an existing entity, using the same offsets as the constructor
        // call above, so a held object can be refreshed from a row in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatServerId(cursor.getLong(offset + 3));
        entity.setImUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToImUserNames(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToRoomIds(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShortContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        // Any nonzero stored value reads as true; 2, for example, gives isTop = true.
        entity.setIsTop(cursor.getShort(offset + 10) != 0);
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MultiMsgForwardInfo entity, long rowId) {
        // rowId is what SQLite assigned on insert. Putting it on the entity lets getKey and hasKey
        // recognise it as stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MultiMsgForwardInfo entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MultiMsgForwardInfo entity) {
        // entity is dereferenced here, so it must not be null. The result is true exactly when the
        // id has been set, for example by updateKeyAfterInsert or readEntity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO change entities in place, as updateKeyAfterInsert and the in-place
        // readEntity do.
        return true;
    }

}
