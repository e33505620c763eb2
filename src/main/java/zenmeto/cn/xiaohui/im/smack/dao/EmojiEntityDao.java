/*
 * Maps EmojiEntity objects to rows of the EMOJI_ENTITY SQLite table for greenDAO's AbstractDao,
 * keyed by a Long id. The static createTable and dropTable manage the table. On writes the base
 * class calls a bindValues overload to fill a prepared statement. On reads it calls readKey and
 * readEntity with a cursor offset. Properties, the CREATE TABLE column list, the bind indices and
 * the cursor offsets all share one column order, so adding or moving a column means changing all
 * of them together.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMOJI_ENTITY".
 */
public class EmojiEntityDao extends AbstractDao<EmojiEntity, Long> {

    public static final String TABLENAME = "EMOJI_ENTITY";

    /**
     * Properties of entity EmojiEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, field name, primary-key flag and column
         * name. Ordinal n is read at cursor offset + n and bound at index n + 1; for example,
         * CreateTime is ordinal 2, read at offset + 2 and bound at index 3. Boxed types such as
         * Long mark nullable columns, and primitive types mark NOT NULL ones.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, Long.class, "packetId", false, "PACKET_ID");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property LocalUrl = new Property(5, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property Illegal = new Property(6, int.class, "illegal", false, "ILLEGAL");
        public final static Property UserName = new Property(7, String.class, "userName", false, "USER_NAME");
        public final static Property ChatServerId = new Property(8, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property Source = new Property(9, int.class, "source", false, "SOURCE");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property SortId = new Property(11, int.class, "sortId", false, "SORT_ID");
    }

    public EmojiEntityDao(DaoConfig config) {
        super(config);
    }

    public EmojiEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an AUTOINCREMENT integer key, so an insert with a null id lets SQLite pick the
        // row id. The NOT NULL columns match the primitive getters, which always bind a value.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKET_ID\" INTEGER," + // 1: packetId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"URL\" TEXT," + // 3: url
                "\"NAME\" TEXT," + // 4: name
                "\"LOCAL_URL\" TEXT," + // 5: localUrl
                "\"ILLEGAL\" INTEGER NOT NULL ," + // 6: illegal
                "\"USER_NAME\" TEXT," + // 7: userName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 8: chatServerId
                "\"SOURCE\" INTEGER NOT NULL ," + // 9: source
                "\"STATE\" INTEGER NOT NULL ," + // 10: state
                "\"SORT_ID\" INTEGER NOT NULL );"); // 11: sortId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true, and then dropping a missing table is not
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiEntity entity) {
        // Prepared statements can be reused, and null fields below are simply left unbound.
        // Clearing first makes those parameters NULL instead of keeping values from a previous
        // entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key assigns the row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindLong(2, packetId);
        }
        // createTime, illegal, chatServerId, source, state and sortId are primitives and are bound
        // unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getCreateTime());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(6, localUrl);
        }
        stmt.bindLong(7, entity.getIllegal());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
        stmt.bindLong(9, entity.getChatServerId());
        stmt.bindLong(10, entity.getSource());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getSortId());
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but on Android's SQLiteStatement
     * directly. The two must keep identical indices, or one path writes fields into the wrong
     * columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindLong(2, packetId);
        }
        stmt.bindLong(3, entity.getCreateTime());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(6, localUrl);
        }
        stmt.bindLong(7, entity.getIllegal());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
        stmt.bindLong(9, entity.getChatServerId());
        stmt.bindLong(10, entity.getSource());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getSortId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns. offset lets those columns start
        // anywhere in a wider cursor row, and a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmojiEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, whose argument order must match
        // the column order. Nullable columns are checked with isNull so that they come back as
        // null, while NOT NULL columns are read directly.
        EmojiEntity entity = new EmojiEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // packetId
            cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localUrl
            cursor.getInt(offset + 6), // illegal
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userName
            cursor.getLong(offset + 8), // chatServerId
            cursor.getInt(offset + 9), // source
            cursor.getInt(offset + 10), // state
            cursor.getInt(offset + 11) // sortId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmojiEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor-based
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIllegal(cursor.getInt(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChatServerId(cursor.getLong(offset + 8));
        entity.setSource(cursor.getInt(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setSortId(cursor.getInt(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EmojiEntity entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key. For
        // example, inserting with a null id and getting rowId 15 leaves getId() returning 15, so
        // later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmojiEntity entity) {
        // A null entity gives a null key instead of being dereferenced.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmojiEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that these entities can be changed in place, which
        // matches the setter-based readEntity and updateKeyAfterInsert.
        return true;
    }

}
