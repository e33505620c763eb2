/*
 * Maps AssociateAccount objects to rows of the ASSOCIATE_ACCOUNT SQLite table through the hooks
 * that the greenDAO base class calls. Properties lists seventeen columns with ordinals 0 to 16.
 * createTable declares them in that order, bindValues writes them to statement parameters 1 to 17,
 * and readEntity reads them at cursor offset plus ordinal, so all four must change together.
 * Booleans are stored as INTEGER 0 or 1 and Dates as epoch milliseconds. Reference-typed fields
 * may be NULL, while primitive fields are NOT NULL. The Long id is the row key and is filled from
 * the insert row id.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ASSOCIATE_ACCOUNT".
*/
public class AssociateAccountDao extends AbstractDao<AssociateAccount, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ASSOCIATE_ACCOUNT";

    /**
     * Properties of entity AssociateAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is also the cursor offset used by readEntity. Only Id is the primary
         * key, and it maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property HasUnread = new Property(2, boolean.class, "hasUnread", false, "HAS_UNREAD");
        /**
         * A Date column, stored as INTEGER epoch milliseconds; see bindValues.
         */
        public final static Property UpdateTime = new Property(3, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CompanyName = new Property(4, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property ChatServerId = new Property(5, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property Top = new Property(6, boolean.class, "top", false, "TOP");
        public final static Property XiaohuiHao = new Property(7, String.class, "xiaohuiHao", false, "XIAOHUI_HAO");
        public final static Property TrueName = new Property(8, String.class, "trueName", false, "TRUE_NAME");
        public final static Property Avatar = new Property(9, String.class, "avatar", false, "AVATAR");
        public final static Property AvatarUrl = new Property(10, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property UnReadMsgCount = new Property(11, long.class, "UnReadMsgCount", false, "UN_READ_MSG_COUNT");
        public final static Property ChatServerApi = new Property(12, String.class, "chatServerApi", false, "CHAT_SERVER_API");
        public final static Property ImUser = new Property(13, String.class, "imUser", false, "IM_USER");
        public final static Property ImPwd = new Property(14, String.class, "imPwd", false, "IM_PWD");
        public final static Property CompanyLogo = new Property(15, String.class, "companyLogo", false, "COMPANY_LOGO");
        public final static Property Visible = new Property(16, boolean.class, "visible", false, "VISIBLE");
    }


    /**
     * Passes the table and column setup in config to the base class without a session.
     */
    public AssociateAccountDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also ties the DAO to a DaoSession.
     */
    public AssociateAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive long and boolean fields get NOT NULL, and reference fields allow NULL. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out increasing ids and does not reuse
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSOCIATE_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"HAS_UNREAD\" INTEGER NOT NULL ," + // 2: hasUnread
                "\"UPDATE_TIME\" INTEGER," + // 3: updateTime
                "\"COMPANY_NAME\" TEXT," + // 4: companyName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 5: chatServerId
                "\"TOP\" INTEGER NOT NULL ," + // 6: top
                "\"XIAOHUI_HAO\" TEXT," + // 7: xiaohuiHao
                "\"TRUE_NAME\" TEXT," + // 8: trueName
                "\"AVATAR\" TEXT," + // 9: avatar
                "\"AVATAR_URL\" TEXT," + // 10: avatarUrl
                "\"UN_READ_MSG_COUNT\" INTEGER NOT NULL ," + // 11: UnReadMsgCount
                "\"CHAT_SERVER_API\" TEXT," + // 12: chatServerApi
                "\"IM_USER\" TEXT," + // 13: imUser
                "\"IM_PWD\" TEXT," + // 14: imPwd
                "\"COMPANY_LOGO\" TEXT," + // 15: companyLogo
                "\"VISIBLE\" INTEGER NOT NULL );"); // 16: visible
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSOCIATE_ACCOUNT\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity into a statement that the base class prepared from this column list, for
     * insert or update.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AssociateAccount entity) {
        // Clearing resets every parameter to NULL, so a field skipped below because it is null is
        // stored as NULL rather than a value left over from the previous row bound to this reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite assigns the next AUTOINCREMENT value, and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The parameter index is the ordinal plus one, since statement parameters start at 1 and
        // ordinals at 0.
        stmt.bindLong(2, entity.getGroupId());
        // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(3, entity.getHasUnread() ? 1L: 0L);
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Stored as milliseconds since the epoch, so new Date(1000) is stored as 1000 and read
            // back as new Date(1000).
            stmt.bindLong(4, updateTime.getTime());
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(5, companyName);
        }
        stmt.bindLong(6, entity.getChatServerId());
        stmt.bindLong(7, entity.getTop() ? 1L: 0L);
 
        String xiaohuiHao = entity.getXiaohuiHao();
        if (xiaohuiHao != null) {
            stmt.bindString(8, xiaohuiHao);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(9, trueName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(11, avatarUrl);
        }
        // A primitive long, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(12, entity.getUnReadMsgCount());
 
        String chatServerApi = entity.getChatServerApi();
        if (chatServerApi != null) {
            stmt.bindString(13, chatServerApi);
        }
 
        String imUser = entity.getImUser();
        if (imUser != null) {
            stmt.bindString(14, imUser);
        }
 
        String imPwd = entity.getImPwd();
        if (imPwd != null) {
            stmt.bindString(15, imPwd);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(16, companyLogo);
        }
        // The last parameter, 17, matches ordinal 16, VISIBLE.
        stmt.bindLong(17, entity.getVisible() ? 1L: 0L);
    }

    /**
     * The same binding for the platform SQLiteStatement; both overloads must stay in step with
     * each other and with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AssociateAccount entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getHasUnread() ? 1L: 0L);
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime.getTime());
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(5, companyName);
        }
        stmt.bindLong(6, entity.getChatServerId());
        stmt.bindLong(7, entity.getTop() ? 1L: 0L);
 
        String xiaohuiHao = entity.getXiaohuiHao();
        if (xiaohuiHao != null) {
            stmt.bindString(8, xiaohuiHao);
        }
 
        String trueName = entity.getTrueName();
        if (trueName != null) {
            stmt.bindString(9, trueName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(11, avatarUrl);
        }
        stmt.bindLong(12, entity.getUnReadMsgCount());
 
        String chatServerApi = entity.getChatServerApi();
        if (chatServerApi != null) {
            stmt.bindString(13, chatServerApi);
        }
 
        String imUser = entity.getImUser();
        if (imUser != null) {
            stmt.bindString(14, imUser);
        }
 
        String imPwd = entity.getImPwd();
        if (imPwd != null) {
            stmt.bindString(15, imPwd);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(16, companyLogo);
        }
        stmt.bindLong(17, entity.getVisible() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 (_id) relative to offset; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssociateAccount readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order, which matches the ordinals.
        // offset lets the same code read a row whose columns start partway into a wider cursor.
        // Boolean columns are read with getShort and compared with 0, and a NULL updateTime
        // becomes a null Date.
        AssociateAccount entity = new AssociateAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.getShort(offset + 2) != 0, // hasUnread
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // updateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // companyName
            cursor.getLong(offset + 5), // chatServerId
            cursor.getShort(offset + 6) != 0, // top
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // xiaohuiHao
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // trueName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatar
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // avatarUrl
            cursor.getLong(offset + 11), // UnReadMsgCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // chatServerApi
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imUser
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imPwd
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // companyLogo
            cursor.getShort(offset + 16) != 0 // visible
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssociateAccount entity, int offset) {
        // Fills an existing entity in place instead of creating a new one, with the same
        // per-column handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setHasUnread(cursor.getShort(offset + 2) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setCompanyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChatServerId(cursor.getLong(offset + 5));
        entity.setTop(cursor.getShort(offset + 6) != 0);
        entity.setXiaohuiHao(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTrueName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvatarUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUnReadMsgCount(cursor.getLong(offset + 11));
        entity.setChatServerApi(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImUser(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImPwd(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCompanyLogo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVisible(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssociateAccount entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so the returned
        // rowId becomes the entity's id; the first insert into a table that never held rows gets
        // 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssociateAccount entity) {
        // A null entity gives null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssociateAccount entity) {
        // Unlike getKey this dereferences entity, so it must be non-null; the result only reports
        // whether an id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
