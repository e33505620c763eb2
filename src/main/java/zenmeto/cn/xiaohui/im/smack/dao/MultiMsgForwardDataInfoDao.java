/*
 * Maps MultiMsgForwardDataInfo objects to rows of the MULTI_MSG_FORWARD_DATA_INFO SQLite table and
 * back, on top of greenDAO's AbstractDao, with a Long key kept in the _id column. createTable and
 * dropTable manage the table itself. The two bindValues methods copy an entity's sixteen fields
 * into statement parameters in column order, and the two readEntity methods copy a cursor row into
 * a new or an existing entity. One column order is shared by the CREATE TABLE text, the Properties
 * ordinals, the bind positions (ordinal plus one) and the cursor offsets, so adding or moving a
 * column means changing all four together. After an insert, updateKeyAfterInsert puts the row id
 * SQLite assigned back on the entity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MULTI_MSG_FORWARD_DATA_INFO".
 */
public class MultiMsgForwardDataInfoDao extends AbstractDao<MultiMsgForwardDataInfo, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL instead of reading this constant,
     * so renaming the table means editing all three.
     */
    public static final String TABLENAME = "MULTI_MSG_FORWARD_DATA_INFO";

    /**
     * Properties of entity MultiMsgForwardDataInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal and matches both the CREATE
         * TABLE order and the cursor offset used in readEntity. Only Id passes true, which marks
         * _id as the primary key. Boxed or String types map to columns that may hold NULL, and
         * primitive types map to NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatServerId = new Property(1, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property ImUserId = new Property(2, String.class, "imUserId", false, "IM_USER_ID");
        public final static Property ToImUserNames = new Property(3, String.class, "toImUserNames", false, "TO_IM_USER_NAMES");
        public final static Property ToRoomIds = new Property(4, String.class, "toRoomIds", false, "TO_ROOM_IDS");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property ShortContent = new Property(7, String.class, "shortContent", false, "SHORT_CONTENT");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, int.class, "height", false, "HEIGHT");
        public final static Property RootUrl = new Property(10, String.class, "rootUrl", false, "ROOT_URL");
        public final static Property RootPathName = new Property(11, String.class, "rootPathName", false, "ROOT_PATH_NAME");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "CREATE_TIME");
        /**
         * SQLite has no boolean type, so this flag is stored as INTEGER 1 or 0.
         */
        public final static Property Success = new Property(13, boolean.class, "success", false, "SUCCESS");
        public final static Property ToImUserTrueNames = new Property(14, String.class, "toImUserTrueNames", false, "TO_IM_USER_TRUE_NAMES");
        public final static Property ToRoomTrueNames = new Property(15, String.class, "toRoomTrueNames", false, "TO_ROOM_TRUE_NAMES");
    }

    public MultiMsgForwardDataInfoDao(DaoConfig config) {
        super(config);
    }

    public MultiMsgForwardDataInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means SQLite picks _id whenever it is bound as NULL and does not reuse the
        // ids of deleted rows. Columns filled from Java primitives are declared NOT NULL, and the
        // rest accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MULTI_MSG_FORWARD_DATA_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 1: chatServerId
                "\"IM_USER_ID\" TEXT," + // 2: imUserId
                "\"TO_IM_USER_NAMES\" TEXT," + // 3: toImUserNames
                "\"TO_ROOM_IDS\" TEXT," + // 4: toRoomIds
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"CONTENT\" TEXT," + // 6: content
                "\"SHORT_CONTENT\" TEXT," + // 7: shortContent
                "\"WIDTH\" INTEGER NOT NULL ," + // 8: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 9: height
                "\"ROOT_URL\" TEXT," + // 10: rootUrl
                "\"ROOT_PATH_NAME\" TEXT," + // 11: rootPathName
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 12: createTime
                "\"SUCCESS\" INTEGER NOT NULL ," + // 13: success
                "\"TO_IM_USER_TRUE_NAMES\" TEXT," + // 14: toImUserTrueNames
                "\"TO_ROOM_TRUE_NAMES\" TEXT);"); // 15: toRoomTrueNames
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, the DROP fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MULTI_MSG_FORWARD_DATA_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MultiMsgForwardDataInfo entity) {
        // The same statement is reused for many entities. Clearing it first means every nullable
        // field skipped below is sent as NULL, rather than keeping the value bound for the
        // previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, and on insert SQLite then assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the column ordinal: id (ordinal 0) goes to
            // position 1, and toRoomTrueNames (ordinal 15) goes to position 16.
            stmt.bindLong(1, id);
        }
        // Values from primitive getters are bound without a null check, which matches their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(3, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(4, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(5, toRoomIds);
        }
        stmt.bindLong(6, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(8, shortContent);
        }
        stmt.bindLong(9, entity.getWidth());
        // The HEIGHT column (ordinal 9, position 10) is filled from getHegiht, and readEntity
        // writes it back with setHegiht, so the entity must keep that accessor pair under these
        // names.
        stmt.bindLong(10, entity.getHegiht());
 
        String rootUrl = entity.getRootUrl();
        if (rootUrl != null) {
            stmt.bindString(11, rootUrl);
        }
 
        String rootPathName = entity.getRootPathName();
        if (rootPathName != null) {
            stmt.bindString(12, rootPathName);
        }
        stmt.bindLong(13, entity.getCreateTime());
        // true is stored as 1 and false as 0; readEntity turns it back with getShort != 0.
        stmt.bindLong(14, entity.getSuccess() ? 1L: 0L);
 
        String toImUserTrueNames = entity.getToImUserTrueNames();
        if (toImUserTrueNames != null) {
            stmt.bindString(15, toImUserTrueNames);
        }
 
        String toRoomTrueNames = entity.getToRoomTrueNames();
        if (toRoomTrueNames != null) {
            stmt.bindString(16, toRoomTrueNames);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MultiMsgForwardDataInfo entity) {
        // Follows the same steps and positions as the DatabaseStatement overload above, but for
        // the platform SQLiteStatement. Any column change has to be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(3, imUserId);
        }
 
        String toImUserNames = entity.getToImUserNames();
        if (toImUserNames != null) {
            stmt.bindString(4, toImUserNames);
        }
 
        String toRoomIds = entity.getToRoomIds();
        if (toRoomIds != null) {
            stmt.bindString(5, toRoomIds);
        }
        stmt.bindLong(6, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            stmt.bindString(8, shortContent);
        }
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHegiht());
 
        String rootUrl = entity.getRootUrl();
        if (rootUrl != null) {
            stmt.bindString(11, rootUrl);
        }
 
        String rootPathName = entity.getRootPathName();
        if (rootPathName != null) {
            stmt.bindString(12, rootPathName);
        }
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getSuccess() ? 1L: 0L);
 
        String toImUserTrueNames = entity.getToImUserTrueNames();
        if (toImUserTrueNames != null) {
            stmt.bindString(15, toImUserTrueNames);
        }
 
        String toRoomTrueNames = entity.getToRoomTrueNames();
        if (toRoomTrueNames != null) {
            stmt.bindString(16, toRoomTrueNames);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _id sits at offset +
        // 0. A NULL id comes back as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MultiMsgForwardDataInfo readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor in column order. Nullable columns are checked with
        // isNull first, so NULL becomes null. NOT NULL columns are read directly, and the booleans
        // come back through getShort != 0.
        MultiMsgForwardDataInfo entity = new MultiMsgForwardDataInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // chatServerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toImUserNames
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toRoomIds
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shortContent
            cursor.getInt(offset + 8), // width
            cursor.getInt(offset + 9), // height
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rootUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rootPathName
            cursor.getLong(offset + 12), // createTime
            cursor.getShort(offset + 13) != 0, // success
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // toImUserTrueNames
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // toRoomTrueNames
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MultiMsgForwardDataInfo entity, int offset) {
        // Refills an existing instance field by field, using the same offsets as the constructor
        // call above, so an object already in use can be refreshed from a row instead of being
        // replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatServerId(cursor.getLong(offset + 1));
        entity.setImUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToImUserNames(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToRoomIds(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShortContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHegiht(cursor.getInt(offset + 9));
        entity.setRootUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRootPathName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.getLong(offset + 12));
        // Any nonzero value reads as true; a stored 2, for example, still gives success = true.
        entity.setSuccess(cursor.getShort(offset + 13) != 0);
        entity.setToImUserTrueNames(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setToRoomTrueNames(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MultiMsgForwardDataInfo entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Writing it onto the entity lets later update
        // and delete calls find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MultiMsgForwardDataInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MultiMsgForwardDataInfo entity) {
        // Unlike getKey, this method dereferences entity, so the caller must pass a non-null
        // entity. The id becomes non-null after an insert, through updateKeyAfterInsert, or when
        // the entity is read from a row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that entities of this type may be changed in place,
        // which updateKeyAfterInsert and the in-place readEntity both do.
        return true;
    }

}
