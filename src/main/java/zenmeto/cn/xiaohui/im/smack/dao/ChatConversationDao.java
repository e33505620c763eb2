/*
 * Maps ChatConversation objects to rows of the CHAT_CONVERSATION table for greenDAO's AbstractDao,
 * which calls these methods when it inserts, updates, loads and refreshes. Properties gives each
 * column an ordinal and name. createTable lays out the columns in that same order, bindValues
 * writes them as parameters ordinal+1, and readEntity reads them at offset+ordinal, so all four
 * must change together. The one ChatTypeConverter turns the chat type into text and back. The
 * session given to the two-argument constructor is attached to each loaded entity through
 * attachEntity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ChatTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import java.util.Date;

/**
 * DAO for table "CHAT_CONVERSATION". HISTORY_ID points at the conversation's last CHAT_HISTORY row.
 */
public class ChatConversationDao extends AbstractDao<ChatConversation, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_CONVERSATION";

    /**
     * Properties of entity ChatConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only nullable key: a null id means the entity has not been inserted yet, and SQLite
         * assigns the value through AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        /**
         * Declared as primitive long, so the column is NOT NULL, the value is bound on every
         * write, and a row is read without a null check.
         */
        public final static Property ChatServerId = new Property(2, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property Target = new Property(3, String.class, "target", false, "TARGET");
        public final static Property TargetNickName = new Property(4, String.class, "targetNickName", false, "TARGET_NICK_NAME");
        /**
         * The entity holds a ChatType, but the column stores the text that chatTypeConverter
         * produces for it.
         */
        public final static Property ChatType = new Property(5, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property HistoryId = new Property(6, Long.class, "historyId", false, "HISTORY_ID");
        public final static Property Draft = new Property(7, String.class, "draft", false, "DRAFT");
        public final static Property DraftContent = new Property(8, String.class, "draftContent", false, "DRAFT_CONTENT");
        public final static Property UnReadMsgCnt = new Property(9, int.class, "unReadMsgCnt", false, "UN_READ_MSG_CNT");
        /**
         * Booleans live in INTEGER NOT NULL columns as 1 for true and 0 for false.
         */
        public final static Property Top = new Property(10, boolean.class, "top", false, "TOP");
        /**
         * Stored as the milliseconds from Date.getTime() in a nullable INTEGER column.
         */
        public final static Property LatestMessageDate = new Property(11, Date.class, "latestMessageDate", false, "LATEST_MESSAGE_DATE");
        public final static Property SomeOneAtMe = new Property(12, boolean.class, "someOneAtMe", false, "SOME_ONE_AT_ME");
        public final static Property FirstAtMeHistoryId = new Property(13, Long.class, "firstAtMeHistoryId", false, "FIRST_AT_ME_HISTORY_ID");
        public final static Property FirstNewEssenceIndex = new Property(14, Long.class, "firstNewEssenceIndex", false, "FIRST_NEW_ESSENCE_INDEX");
        public final static Property ExtendData = new Property(15, String.class, "extendData", false, "EXTEND_DATA");
        public final static Property LastReadMessageTime = new Property(16, long.class, "lastReadMessageTime", false, "LAST_READ_MESSAGE_TIME");
        public final static Property LastReadMessageId = new Property(17, String.class, "lastReadMessageId", false, "LAST_READ_MESSAGE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null on
     * to every entity.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO, shared by both bindValues overloads and both readEntity overloads so
     * writing and reading use the same text form.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();

    public ChatConversationDao(DaoConfig config) {
        super(config);
    }

    public ChatConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and is a no-op on
        // an existing table; with false, SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. Columns of primitive fields are NOT
        // NULL, and columns of object fields (Long, String, Date, ChatType) accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL ," + // 2: chatServerId
                "\"TARGET\" TEXT," + // 3: target
                "\"TARGET_NICK_NAME\" TEXT," + // 4: targetNickName
                "\"CHAT_TYPE\" TEXT," + // 5: chatType
                "\"HISTORY_ID\" INTEGER," + // 6: historyId
                "\"DRAFT\" TEXT," + // 7: draft
                "\"DRAFT_CONTENT\" TEXT," + // 8: draftContent
                "\"UN_READ_MSG_CNT\" INTEGER NOT NULL ," + // 9: unReadMsgCnt
                "\"TOP\" INTEGER NOT NULL ," + // 10: top
                "\"LATEST_MESSAGE_DATE\" INTEGER," + // 11: latestMessageDate
                "\"SOME_ONE_AT_ME\" INTEGER NOT NULL ," + // 12: someOneAtMe
                "\"FIRST_AT_ME_HISTORY_ID\" INTEGER," + // 13: firstAtMeHistoryId
                "\"FIRST_NEW_ESSENCE_INDEX\" INTEGER," + // 14: firstNewEssenceIndex
                "\"EXTEND_DATA\" TEXT," + // 15: extendData
                "\"LAST_READ_MESSAGE_TIME\" INTEGER NOT NULL ," + // 16: lastReadMessageTime
                "\"LAST_READ_MESSAGE_ID\" TEXT);"); // 17: lastReadMessageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatConversation entity) {
        // The statement can be bound for one entity after another. Clearing first makes every
        // parameter skipped below for a null field NULL, instead of the value left from the
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal 0 binds as 1. A null id stays unbound, so the
            // insert stores NULL and SQLite picks the new row id.
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        // The NOT NULL columns are bound without a null check, because their getters return
        // primitives.
        stmt.bindLong(3, entity.getChatServerId());
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(4, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(5, targetNickName);
        }
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            // The converter turns the enum into text before binding, matching the TEXT column.
            stmt.bindString(6, chatTypeConverter.convertToDatabaseValue(chatType));
        }
 
        Long historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindLong(7, historyId);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(8, draft);
        }
 
        String draftContent = entity.getDraftContent();
        if (draftContent != null) {
            stmt.bindString(9, draftContent);
        }
        stmt.bindLong(10, entity.getUnReadMsgCnt());
        // true binds as 1 and false as 0. readEntity turns this back with getShort(...) != 0.
        stmt.bindLong(11, entity.getTop() ? 1L: 0L);
 
        Date latestMessageDate = entity.getLatestMessageDate();
        if (latestMessageDate != null) {
            // Only a non-null date is bound as epoch milliseconds; a null date leaves the column
            // NULL.
            stmt.bindLong(12, latestMessageDate.getTime());
        }
        stmt.bindLong(13, entity.getSomeOneAtMe() ? 1L: 0L);
 
        Long firstAtMeHistoryId = entity.getFirstAtMeHistoryId();
        if (firstAtMeHistoryId != null) {
            stmt.bindLong(14, firstAtMeHistoryId);
        }
 
        Long firstNewEssenceIndex = entity.getFirstNewEssenceIndex();
        if (firstNewEssenceIndex != null) {
            stmt.bindLong(15, firstNewEssenceIndex);
        }
 
        String extendData = entity.getExtendData();
        if (extendData != null) {
            stmt.bindString(16, extendData);
        }
        stmt.bindLong(17, entity.getLastReadMessageTime());
 
        String lastReadMessageId = entity.getLastReadMessageId();
        if (lastReadMessageId != null) {
            stmt.bindString(18, lastReadMessageId);
        }
    }

    /**
     * Same bindings for the Android SQLiteStatement type. The two overloads must stay in step, or
     * rows written through one type would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatConversation entity) {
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
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(4, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(5, targetNickName);
        }
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(6, chatTypeConverter.convertToDatabaseValue(chatType));
        }
 
        Long historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindLong(7, historyId);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(8, draft);
        }
 
        String draftContent = entity.getDraftContent();
        if (draftContent != null) {
            stmt.bindString(9, draftContent);
        }
        stmt.bindLong(10, entity.getUnReadMsgCnt());
        stmt.bindLong(11, entity.getTop() ? 1L: 0L);
 
        Date latestMessageDate = entity.getLatestMessageDate();
        if (latestMessageDate != null) {
            stmt.bindLong(12, latestMessageDate.getTime());
        }
        stmt.bindLong(13, entity.getSomeOneAtMe() ? 1L: 0L);
 
        Long firstAtMeHistoryId = entity.getFirstAtMeHistoryId();
        if (firstAtMeHistoryId != null) {
            stmt.bindLong(14, firstAtMeHistoryId);
        }
 
        Long firstNewEssenceIndex = entity.getFirstNewEssenceIndex();
        if (firstNewEssenceIndex != null) {
            stmt.bindLong(15, firstNewEssenceIndex);
        }
 
        String extendData = entity.getExtendData();
        if (extendData != null) {
            stmt.bindString(16, extendData);
        }
        stmt.bindLong(17, entity.getLastReadMessageTime());
 
        String lastReadMessageId = entity.getLastReadMessageId();
        if (lastReadMessageId != null) {
            stmt.bindString(18, lastReadMessageId);
        }
    }

    @Override
    protected final void attachEntity(ChatConversation entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session right after the base class attaches it; the value is
        // null when the DAO was built without a session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column of this entity's first column. With offset 0 the key is
        // column 0; with offset 5 it is column 5 and userName is column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatConversation readEntity(Cursor cursor, int offset) {
        // Builds a new entity in constructor-argument order. Nullable columns are checked with
        // isNull first; NOT NULL columns are read directly, so getLong on a primitive column never
        // sees NULL.
        ChatConversation entity = new ChatConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.getLong(offset + 2), // chatServerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // target
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetNickName
            cursor.isNull(offset + 5) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 5)), // chatType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // historyId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // draft
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // draftContent
            cursor.getInt(offset + 9), // unReadMsgCnt
            cursor.getShort(offset + 10) != 0, // top
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // latestMessageDate
            cursor.getShort(offset + 12) != 0, // someOneAtMe
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // firstAtMeHistoryId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // firstNewEssenceIndex
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // extendData
            cursor.getLong(offset + 16), // lastReadMessageTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // lastReadMessageId
        );
        // The entity is returned without a session; attaching one is left to attachEntity.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatConversation entity, int offset) {
        // Overwrites every field of an existing entity from the row, including the id, so a
        // refreshed object matches the table exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatServerId(cursor.getLong(offset + 2));
        entity.setTarget(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChatType(cursor.isNull(offset + 5) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setHistoryId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDraft(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDraftContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnReadMsgCnt(cursor.getInt(offset + 9));
        entity.setTop(cursor.getShort(offset + 10) != 0);
        // A NULL date column gives a null Date; otherwise the stored milliseconds are wrapped in a
        // new Date.
        entity.setLatestMessageDate(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setSomeOneAtMe(cursor.getShort(offset + 12) != 0);
        entity.setFirstAtMeHistoryId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setFirstNewEssenceIndex(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setExtendData(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastReadMessageTime(cursor.getLong(offset + 16));
        entity.setLastReadMessageId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatConversation entity, long rowId) {
        // Writes SQLite's new row id back into the entity, so hasKey becomes true and later
        // updates target that row. The same id is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatConversation entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatConversation entity) {
        // Precondition: entity is non-null, because entity.getId() is called without a check. True
        // means the entity already has a row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
