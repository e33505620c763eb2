/*
 * Maps EmojiPacketEntity objects to the EMOJI_PACKET_ENTITY table through greenDAO's AbstractDao.
 * The key is a nullable Long packetId stored in the _id column. The Properties ordinals, the
 * CREATE TABLE column list, the statement bind indexes and the cursor offsets all follow one
 * column order: the column with ordinal n is bound at index n + 1 and read at offset + n. Adding
 * or reordering a column therefore means changing all four places together. On insert greenDAO
 * binds the values and then calls updateKeyAfterInsert to copy the new row id back into the
 * entity, and readEntity turns cursor rows back into entities.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EmojiPacketEntityDao extends AbstractDao<EmojiPacketEntity, Long> {

    public static final String TABLENAME = "EMOJI_PACKET_ENTITY";

    /**
     * Properties of entity EmojiPacketEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks packetId as the key. Its column is _id
         * declared INTEGER PRIMARY KEY, which SQLite uses as an alias for the rowid.
         */
        public final static Property PacketId = new Property(0, Long.class, "packetId", true, "_id");
        public final static Property LoadId = new Property(1, int.class, "loadId", false, "LOAD_ID");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Illegal = new Property(5, int.class, "illegal", false, "ILLEGAL");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        public final static Property ChatServerId = new Property(7, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property Source = new Property(8, int.class, "source", false, "SOURCE");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
        public final static Property Count = new Property(10, int.class, "count", false, "COUNT");
        public final static Property FileSize = new Property(11, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property IconSize = new Property(12, long.class, "iconSize", false, "ICON_SIZE");
        /**
         * A Java boolean kept in an INTEGER column as 1 or 0; see the last bind in bindValues and
         * the getShort check in readEntity.
         */
        public final static Property IsNeedSync = new Property(13, boolean.class, "isNeedSync", false, "IS_NEED_SYNC");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;


    public EmojiPacketEntityDao(DaoConfig config) {
        super(config);
    }
    
    public EmojiPacketEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE TABLE and CREATE INDEX statements become no-ops on a
        // database that already has them, instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_PACKET_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: packetId
                "\"LOAD_ID\" INTEGER NOT NULL ," + // 1: loadId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"ICON_URL\" TEXT," + // 4: iconUrl
                "\"ILLEGAL\" INTEGER NOT NULL ," + // 5: illegal
                "\"USER_NAME\" TEXT NOT NULL ," + // 6: userName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 7: chatServerId
                "\"SOURCE\" INTEGER NOT NULL ," + // 8: source
                "\"STATE\" INTEGER NOT NULL ," + // 9: state
                "\"COUNT\" INTEGER NOT NULL ," + // 10: count
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 11: fileSize
                "\"ICON_SIZE\" INTEGER NOT NULL ," + // 12: iconSize
                "\"IS_NEED_SYNC\" INTEGER NOT NULL );"); // 13: isNeedSync
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_EMOJI_PACKET_ENTITY__id" +
                " ON \"EMOJI_PACKET_ENTITY\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_PACKET_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiPacketEntity entity) {
        // greenDAO reuses compiled statements, so earlier bindings are cleared first. Otherwise a
        // nullable slot that is skipped below (packetId, iconUrl) would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        Long packetId = entity.getPacketId();
        // A null packetId leaves index 1 unbound, so NULL goes into the INTEGER PRIMARY KEY column
        // and SQLite picks the next rowid, which updateKeyAfterInsert then stores in the entity.
        if (packetId != null) {
            stmt.bindLong(1, packetId);
        }
        stmt.bindLong(2, entity.getLoadId());
        stmt.bindLong(3, entity.getCreateTime());
        // name and userName are bound with bindString without a null check, and the table declares
        // both NOT NULL, so both must be non-null before insert or update.
        stmt.bindString(4, entity.getName());
 
        String iconUrl = entity.getIconUrl();
        // iconUrl is the only nullable text column; when it is null, index 5 stays cleared and the
        // row gets NULL.
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
        stmt.bindLong(6, entity.getIllegal());
        stmt.bindString(7, entity.getUserName());
        stmt.bindLong(8, entity.getChatServerId());
        stmt.bindLong(9, entity.getSource());
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getCount());
        stmt.bindLong(12, entity.getFileSize());
        stmt.bindLong(13, entity.getIconSize());
        // Writes the flag as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(14, entity.getIsNeedSync() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiPacketEntity entity) {
        stmt.clearBindings();
 
        Long packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindLong(1, packetId);
        }
        stmt.bindLong(2, entity.getLoadId());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindString(4, entity.getName());
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
        stmt.bindLong(6, entity.getIllegal());
        stmt.bindString(7, entity.getUserName());
        stmt.bindLong(8, entity.getChatServerId());
        stmt.bindLong(9, entity.getSource());
        stmt.bindLong(10, entity.getState());
        stmt.bindLong(11, entity.getCount());
        stmt.bindLong(12, entity.getFileSize());
        stmt.bindLong(13, entity.getIconSize());
        stmt.bindLong(14, entity.getIsNeedSync() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(EmojiPacketEntity entity) {
        super.attachEntity(entity);
        // Runs the base attach first, then gives the entity this DAO's session, which is null when
        // the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0; the isNull check keeps a NULL key as null instead of reading
        // it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmojiPacketEntity readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the mapping
        // still works when its columns do not start at 0. For example, with offset 3, iconUrl is
        // read from column 7.
        EmojiPacketEntity entity = new EmojiPacketEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // packetId
            cursor.getInt(offset + 1), // loadId
            cursor.getLong(offset + 2), // createTime
            cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconUrl
            cursor.getInt(offset + 5), // illegal
            cursor.getString(offset + 6), // userName
            cursor.getLong(offset + 7), // chatServerId
            cursor.getInt(offset + 8), // source
            cursor.getInt(offset + 9), // state
            cursor.getInt(offset + 10), // count
            cursor.getLong(offset + 11), // fileSize
            cursor.getLong(offset + 12), // iconSize
            cursor.getShort(offset + 13) != 0 // isNeedSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmojiPacketEntity entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null handling as the
        // constructing readEntity.
        entity.setPacketId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoadId(cursor.getInt(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIllegal(cursor.getInt(offset + 5));
        entity.setUserName(cursor.getString(offset + 6));
        entity.setChatServerId(cursor.getLong(offset + 7));
        entity.setSource(cursor.getInt(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setCount(cursor.getInt(offset + 10));
        entity.setFileSize(cursor.getLong(offset + 11));
        entity.setIconSize(cursor.getLong(offset + 12));
        entity.setIsNeedSync(cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EmojiPacketEntity entity, long rowId) {
        // Copies the SQLite row id into packetId, because _id is the rowid alias. An entity
        // inserted with a null packetId that lands at row 42 ends up with packetId 42.
        entity.setPacketId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmojiPacketEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getPacketId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmojiPacketEntity entity) {
        return entity.getPacketId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true means greenDAO may write changes to rows that already exist, not only insert new
        // ones.
        return true;
    }
    
}
