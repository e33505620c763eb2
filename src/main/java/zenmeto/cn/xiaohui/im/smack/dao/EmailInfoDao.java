/*
 * Maps EmailInfo objects to rows of EMAIL_INFO for greenDAO's AbstractDao: twelve columns, from
 * the row id through the message ids, account, sender, summary and time to the top and read flags.
 * Properties sets the ordinals, createTable lays out the columns in the same order, bindValues
 * writes each column as parameter ordinal+1, and both readEntity overloads read it at
 * offset+ordinal. Keeping these four in step is what lets a row written here read back into the
 * same fields. This DAO holds no session and no converter.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMAIL_INFO".
 */
public class EmailInfoDao extends AbstractDao<EmailInfo, Long> {

    public static final String TABLENAME = "EMAIL_INFO";

    /**
     * Properties of entity EmailInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key; a null id marks an entity not yet inserted, and SQLite then assigns one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmailId = new Property(1, String.class, "emailId", false, "EMAIL_ID");
        /**
         * A primitive long, so the column is NOT NULL and always bound; the same holds for TIME.
         */
        public final static Property ChatServerId = new Property(2, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property ImUserId = new Property(3, String.class, "imUserId", false, "IM_USER_ID");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property MailAccount = new Property(5, String.class, "mailAccount", false, "MAIL_ACCOUNT");
        public final static Property SendFrom = new Property(6, String.class, "sendFrom", false, "SEND_FROM");
        public final static Property ContentDes = new Property(7, String.class, "contentDes", false, "CONTENT_DES");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        /**
         * IS_TOP and IS_READ are stored as 1 or 0 in INTEGER NOT NULL columns.
         */
        public final static Property IsTop = new Property(9, boolean.class, "isTop", false, "IS_TOP");
        public final static Property IsRead = new Property(10, boolean.class, "isRead", false, "IS_READ");
        public final static Property ReceiveEmailId = new Property(11, String.class, "receiveEmailId", false, "RECEIVE_EMAIL_ID");
    }

    public EmailInfoDao(DaoConfig config) {
        super(config);
    }

    public EmailInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly those of primitive fields: CHAT_SERVER_ID, TIME, IS_TOP
        // and IS_READ. Every TEXT column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMAIL_ID\" TEXT," + // 1: emailId
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 2: chatServerId
                "\"IM_USER_ID\" TEXT," + // 3: imUserId
                "\"IMG_URL\" TEXT," + // 4: imgUrl
                "\"MAIL_ACCOUNT\" TEXT," + // 5: mailAccount
                "\"SEND_FROM\" TEXT," + // 6: sendFrom
                "\"CONTENT_DES\" TEXT," + // 7: contentDes
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"IS_TOP\" INTEGER NOT NULL ," + // 9: isTop
                "\"IS_READ\" INTEGER NOT NULL ," + // 10: isRead
                "\"RECEIVE_EMAIL_ID\" TEXT);"); // 11: receiveEmailId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailInfo entity) {
        // Clearing first means every text field skipped below for being null is written as NULL,
        // not as the value bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based: ordinal 0 is 1 and ordinal 11 is 12.
            stmt.bindLong(1, id);
        }
 
        String emailId = entity.getEmailId();
        if (emailId != null) {
            stmt.bindString(2, emailId);
        }
        // Bound without a null check; a default 0 is stored as 0.
        stmt.bindLong(3, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(4, imUserId);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
 
        String mailAccount = entity.getMailAccount();
        if (mailAccount != null) {
            stmt.bindString(6, mailAccount);
        }
 
        String sendFrom = entity.getSendFrom();
        if (sendFrom != null) {
            stmt.bindString(7, sendFrom);
        }
 
        String contentDes = entity.getContentDes();
        if (contentDes != null) {
            stmt.bindString(8, contentDes);
        }
        stmt.bindLong(9, entity.getTime());
        // isTop true binds 1 and false binds 0; readEntity decodes it with getShort(...) != 0.
        stmt.bindLong(10, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsRead() ? 1L: 0L);
 
        String receiveEmailId = entity.getReceiveEmailId();
        if (receiveEmailId != null) {
            stmt.bindString(12, receiveEmailId);
        }
    }

    /**
     * Same parameter order as the DatabaseStatement overload; a change to one must be made to the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String emailId = entity.getEmailId();
        if (emailId != null) {
            stmt.bindString(2, emailId);
        }
        stmt.bindLong(3, entity.getChatServerId());
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(4, imUserId);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
 
        String mailAccount = entity.getMailAccount();
        if (mailAccount != null) {
            stmt.bindString(6, mailAccount);
        }
 
        String sendFrom = entity.getSendFrom();
        if (sendFrom != null) {
            stmt.bindString(7, sendFrom);
        }
 
        String contentDes = entity.getContentDes();
        if (contentDes != null) {
            stmt.bindString(8, contentDes);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsRead() ? 1L: 0L);
 
        String receiveEmailId = entity.getReceiveEmailId();
        if (receiveEmailId != null) {
            stmt.bindString(12, receiveEmailId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmailInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 11. The NOT NULL columns (2, 8, 9 and 10)
        // are read without an isNull check, and the rest map NULL to null.
        EmailInfo entity = new EmailInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emailId
            cursor.getLong(offset + 2), // chatServerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mailAccount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendFrom
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contentDes
            cursor.getLong(offset + 8), // time
            cursor.getShort(offset + 9) != 0, // isTop
            cursor.getShort(offset + 10) != 0, // isRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // receiveEmailId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmailInfo entity, int offset) {
        // Overwrites every field of the given entity from the row, id included, so nothing from
        // its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmailId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatServerId(cursor.getLong(offset + 2));
        entity.setImUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMailAccount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendFrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentDes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setIsTop(cursor.getShort(offset + 9) != 0);
        entity.setIsRead(cursor.getShort(offset + 10) != 0);
        entity.setReceiveEmailId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EmailInfo entity, long rowId) {
        // The new row id is stored on the entity and returned as its key, so a later update writes
        // to that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmailInfo entity) {
        if(entity != null) {
            // A null entity gives a null key rather than an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailInfo entity) {
        // Precondition: entity is non-null, because getId() is called on it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
