/*
 * Maps DataAnalystBean objects to rows of DATA_ANALYST_BEAN and back for greenDAO. Static methods
 * create and drop the table and are called by DaoMaster. The overridden hooks bind an entity's
 * fields to insert and update statements, rebuild entities from cursor rows, and copy the
 * generated row id back after insert. Column positions follow the ordinals in Properties, and
 * binding, reading and the CREATE statement all depend on that same order.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DATA_ANALYST_BEAN".
*/
public class DataAnalystBeanDao extends AbstractDao<DataAnalystBean, Long> {

    public static final String TABLENAME = "DATA_ANALYST_BEAN";

    /**
     * Properties of entity DataAnalystBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the column order in the CREATE statement and the cursor offsets in
         * readEntity. Bind indexes are one higher, from 1 to 6. Changing one of these needs all
         * three kept in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property ChatServerId = new Property(2, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property SaveTime = new Property(3, long.class, "saveTime", false, "SAVE_TIME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property AnalystBean = new Property(5, String.class, "analystBean", false, "ANALYST_BEAN");
    }


    public DataAnalystBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DataAnalystBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the index as well as the table. With ifNotExists true, the SQL
        // begins "CREATE TABLE IF NOT EXISTS \"DATA_ANALYST_BEAN\" (". The _id column is
        // AUTOINCREMENT, so a row inserted without an id gets a new, never reused key.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_ANALYST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 2: chatServerId
                "\"SAVE_TIME\" INTEGER NOT NULL ," + // 3: saveTime
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"ANALYST_BEAN\" TEXT);"); // 5: analystBean
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DATA_ANALYST_BEAN__id ON \"DATA_ANALYST_BEAN\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the text becomes DROP TABLE IF EXISTS "DATA_ANALYST_BEAN", which
        // succeeds even when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_ANALYST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataAnalystBean entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a null userName would keep the previous entity's value instead
        // of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the key on insert.
        // updateKeyAfterInsert then stores that key in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        // The three primitive fields are always bound because they have no null state, matching
        // their NOT NULL columns. For example, chatServerId 5, saveTime 1000 and type 2 bind to
        // parameters 3, 4 and 5.
        stmt.bindLong(3, entity.getChatServerId());
        stmt.bindLong(4, entity.getSaveTime());
        stmt.bindLong(5, entity.getType());
 
        String analystBean = entity.getAnalystBean();
        if (analystBean != null) {
            stmt.bindString(6, analystBean);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataAnalystBean entity) {
        // Same binding for the raw Android statement type. Any change to the column layout must be
        // made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        stmt.bindLong(3, entity.getChatServerId());
        stmt.bindLong(4, entity.getSaveTime());
        stmt.bindLong(5, entity.getType());
 
        String analystBean = entity.getAnalystBean();
        if (analystBean != null) {
            stmt.bindString(6, analystBean);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the row, so the key is at offset + 0. A
        // NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataAnalystBean readEntity(Cursor cursor, int offset) {
        // Reads columns in Properties order. Nullable columns are checked with isNull first, while
        // the NOT NULL primitive columns are read directly.
        DataAnalystBean entity = new DataAnalystBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.getLong(offset + 2), // chatServerId
            cursor.getLong(offset + 3), // saveTime
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // analystBean
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DataAnalystBean entity, int offset) {
        // Refills an existing object in place from the same column offsets, leaving the caller's
        // reference valid. This is the path isEntityUpdateable enables.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatServerId(cursor.getLong(offset + 2));
        entity.setSaveTime(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setAnalystBean(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DataAnalystBean entity, long rowId) {
        // Called after an insert with SQLite's row id, which for this INTEGER PRIMARY KEY column
        // is the _id value. Later updates and deletes then find the row by that id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataAnalystBean entity) {
        // Tolerates a null entity and returns null for it. An entity not yet inserted also returns
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataAnalystBean entity) {
        // Unlike getKey, this needs a non-null entity. It reports false until an id is set by the
        // caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type have setters, so the in-place readEntity
        // may be used on them.
        return true;
    }
    
}
