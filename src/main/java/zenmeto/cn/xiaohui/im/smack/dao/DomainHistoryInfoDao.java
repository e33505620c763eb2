/*
 * Maps DomainHistoryInfo objects to rows of DOMAIN_HISTORY_INFO for greenDAO's AbstractDao: an id,
 * a domain name, an update time and a phone number. The Property ordinals, the createTable column
 * order, the 1-based bind indexes and the cursor offsets all follow the same sequence 0 to 3, so a
 * column change touches each of them. This DAO keeps no session and no converter of its own.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOMAIN_HISTORY_INFO".
 */
public class DomainHistoryInfoDao extends AbstractDao<DomainHistoryInfo, Long> {

    public static final String TABLENAME = "DOMAIN_HISTORY_INFO";

    /**
     * Properties of entity DomainHistoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A null id marks an entity that has not been inserted; SQLite fills it through
         * AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DomainName = new Property(1, String.class, "domainName", false, "DOMAIN_NAME");
        /**
         * A primitive long, so UPDATE_TIME is NOT NULL and is always bound.
         */
        public final static Property UpdateTime = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PhoneNum = new Property(3, String.class, "phoneNum", false, "PHONE_NUM");
    }

    public DomainHistoryInfoDao(DaoConfig config) {
        super(config);
    }

    public DomainHistoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UPDATE_TIME is NOT NULL; DOMAIN_NAME and PHONE_NUM accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOMAIN_HISTORY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOMAIN_NAME\" TEXT," + // 1: domainName
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
                "\"PHONE_NUM\" TEXT);"); // 3: phoneNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOMAIN_HISTORY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DomainHistoryInfo entity) {
        // Clearing first leaves any parameter skipped for a null field as NULL rather than a value
        // from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String domainName = entity.getDomainName();
        if (domainName != null) {
            stmt.bindString(2, domainName);
        }
        // Bound without a null check because the getter returns a primitive; 0 is stored as 0, not
        // NULL.
        stmt.bindLong(3, entity.getUpdateTime());
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(4, phoneNum);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DomainHistoryInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String domainName = entity.getDomainName();
        if (domainName != null) {
            stmt.bindString(2, domainName);
        }
        stmt.bindLong(3, entity.getUpdateTime());
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(4, phoneNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DomainHistoryInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 3. Only the text and id columns are checked for NULL.
        DomainHistoryInfo entity = new DomainHistoryInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // domainName
            cursor.getLong(offset + 2), // updateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // phoneNum
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DomainHistoryInfo entity, int offset) {
        // Refreshes an existing object in place, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDomainName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setPhoneNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DomainHistoryInfo entity, long rowId) {
        // After insert the row id becomes the entity's id, so hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DomainHistoryInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DomainHistoryInfo entity) {
        // Precondition: entity is non-null, unlike getKey, which returns null for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
