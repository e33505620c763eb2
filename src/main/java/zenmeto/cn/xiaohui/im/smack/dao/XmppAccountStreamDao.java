/*
 * Maps XmppAccountStream entities to rows of the XMPP_ACCOUNT_STREAM table through greenDAO, keyed
 * by the Long row id in "_id". Each ordinal in Properties is used in three places, and all three
 * must change together: it is the column position in createTable, the bind index minus one in
 * bindValues, and the cursor offset in readKey and readEntity. A null field is left unbound, so it
 * is stored as SQL NULL, and a NULL column reads back as null. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.XmppAccountStream;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "XMPP_ACCOUNT_STREAM".
 */
public class XmppAccountStreamDao extends AbstractDao<XmppAccountStream, Long> {

    public static final String TABLENAME = "XMPP_ACCOUNT_STREAM";

    /**
     * Properties of entity XmppAccountStream.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key property, as the true flag marks. Its column is INTEGER PRIMARY KEY
         * AUTOINCREMENT, so SQLite assigns the id when none is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserAtDomain = new Property(2, String.class, "userAtDomain", false, "USER_AT_DOMAIN");
        public final static Property CompanyId = new Property(3, String.class, "companyId", false, "COMPANY_ID");
        public final static Property SmSessionId = new Property(4, String.class, "smSessionId", false, "SM_SESSION_ID");
        /**
         * A boxed Long, so a missing count is stored and read back as NULL rather than 0.
         */
        public final static Property ClientHandledStanzasCount = new Property(5, Long.class, "clientHandledStanzasCount", false, "CLIENT_HANDLED_STANZAS_COUNT");
    }

    public XmppAccountStreamDao(DaoConfig config) {
        super(config);
    }

    public XmppAccountStreamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing on a database that already has the table
        // instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"XMPP_ACCOUNT_STREAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"USER_AT_DOMAIN\" TEXT," + // 2: userAtDomain
                "\"COMPANY_ID\" TEXT," + // 3: companyId
                "\"SM_SESSION_ID\" TEXT," + // 4: smSessionId
                "\"CLIENT_HANDLED_STANZAS_COUNT\" INTEGER);"); // 5: clientHandledStanzasCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XMPP_ACCOUNT_STREAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XmppAccountStream entity) {
        // Clearing comes first because a statement is reused from entity to entity; without it, a
        // field that is null now would keep the previous entity's bound value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, index 1 stays unbound, so on insert the AUTOINCREMENT column picks a
        // fresh id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(3, userAtDomain);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
 
        String smSessionId = entity.getSmSessionId();
        if (smSessionId != null) {
            stmt.bindString(5, smSessionId);
        }
 
        Long clientHandledStanzasCount = entity.getClientHandledStanzasCount();
        if (clientHandledStanzasCount != null) {
            stmt.bindLong(6, clientHandledStanzasCount);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the platform SQLiteStatement; the
     * index order must stay identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XmppAccountStream entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(3, userAtDomain);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
 
        String smSessionId = entity.getSmSessionId();
        if (smSessionId != null) {
            stmt.bindString(5, smSessionId);
        }
 
        Long clientHandledStanzasCount = entity.getClientHandledStanzasCount();
        if (clientHandledStanzasCount != null) {
            stmt.bindLong(6, clientHandledStanzasCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor row, and the key is
        // that first column; a NULL id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public XmppAccountStream readEntity(Cursor cursor, int offset) {
        // Reads six consecutive columns starting at offset; with offset 0 these are columns 0
        // through 5. Every NULL column becomes null, never 0 or an empty string.
        XmppAccountStream entity = new XmppAccountStream( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userAtDomain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // smSessionId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // clientHandledStanzasCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, XmppAccountStream entity, int offset) {
        // Overwrites every field of an existing entity, including setting a field to null when its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserAtDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSmSessionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClientHandledStanzasCount(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(XmppAccountStream entity, long rowId) {
        // For a table with an INTEGER PRIMARY KEY, the row id returned by the insert is the _id
        // value, so storing it makes the entity's key match its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(XmppAccountStream entity) {
        // Tolerates a null entity, unlike hasKey, which dereferences its argument directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(XmppAccountStream entity) {
        // A null id means the entity has no row key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
