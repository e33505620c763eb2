/*
 * Maps ChatHistory objects to rows of the CHAT_HISTORY SQLite table and back, for use by
 * greenDAO's AbstractDao. AbstractDao calls bindValues to fill insert and update statements,
 * readKey and readEntity to build or refresh objects from query cursors, and updateKeyAfterInsert
 * to copy the new row id onto the saved object. Four lists must stay in step: the ordinals in
 * Properties, the column order in createTable, the 1-based bind indices, and the cursor offsets.
 * Dates are stored as epoch milliseconds and Booleans as 0 or 1. Three converter fields turn the
 * chat type, message status and message type into TEXT and back.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ChatTypeConverter;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_HISTORY".
*/
public class ChatHistoryDao extends AbstractDao<ChatHistory, Long> {

    /**
     * Table name exposed for queries; createTable and dropTable spell the same name inline, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "CHAT_HISTORY";

    /**
     * Properties of entity ChatHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It equals the cursor offset used in readEntity
         * and is one less than the bind index used in bindValues. For example, Body has ordinal 8,
         * so it is bound at index 9 and read at offset + 8. Id is marked as the primary key and
         * maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property UserAtDomain = new Property(3, String.class, "userAtDomain", false, "USER_AT_DOMAIN");
        public final static Property Target = new Property(4, String.class, "target", false, "TARGET");
        public final static Property TargetNickName = new Property(5, String.class, "targetNickName", false, "TARGET_NICK_NAME");
        public final static Property To = new Property(6, String.class, "to", false, "TO");
        public final static Property From = new Property(7, String.class, "from", false, "FROM");
        public final static Property Body = new Property(8, String.class, "body", false, "BODY");
        /**
         * Date-typed properties such as this one are INTEGER columns holding milliseconds since
         * the epoch, so query values must be compared in that form.
         */
        public final static Property CreateTime = new Property(9, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property LocalTime = new Property(10, Date.class, "localTime", false, "LOCAL_TIME");
        public final static Property ExtendData = new Property(11, String.class, "extendData", false, "EXTEND_DATA");
        /**
         * Declared as String because the column holds the converter's TEXT form, not the ChatType
         * value itself. Conditions built on this property must compare against that stored text.
         */
        public final static Property ChatType = new Property(12, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property ImMessageStatus = new Property(13, String.class, "imMessageStatus", false, "IM_MESSAGE_STATUS");
        public final static Property StanzaId = new Property(14, String.class, "stanzaId", false, "STANZA_ID");
        public final static Property JgMessageServerId = new Property(15, Long.class, "jgMessageServerId", false, "JG_MESSAGE_SERVER_ID");
        public final static Property LocalImagePath = new Property(16, String.class, "localImagePath", false, "LOCAL_IMAGE_PATH");
        public final static Property LocalThumbImagePath = new Property(17, String.class, "localThumbImagePath", false, "LOCAL_THUMB_IMAGE_PATH");
        public final static Property LocalFilePath = new Property(18, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
        public final static Property FromAvatar = new Property(19, String.class, "fromAvatar", false, "FROM_AVATAR");
        public final static Property FromCompanyId = new Property(20, String.class, "fromCompanyId", false, "FROM_COMPANY_ID");
        public final static Property FromXhId = new Property(21, String.class, "fromXhId", false, "FROM_XH_ID");
        public final static Property FromGroupName = new Property(22, String.class, "fromGroupName", false, "FROM_GROUP_NAME");
        public final static Property SubjectId = new Property(23, Long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property MessageType = new Property(24, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property LocalFileName = new Property(25, String.class, "localFileName", false, "LOCAL_FILE_NAME");
        public final static Property LocalFileSize = new Property(26, Long.class, "localFileSize", false, "LOCAL_FILE_SIZE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, and NULL when the entity's value is
         * null.
         */
        public final static Property ChatletRequesting = new Property(27, Boolean.class, "chatletRequesting", false, "CHATLET_REQUESTING");
        public final static Property WithdrawTip = new Property(28, String.class, "withdrawTip", false, "WITHDRAW_TIP");
        public final static Property WithdrawTime = new Property(29, Date.class, "withdrawTime", false, "WITHDRAW_TIME");
        public final static Property SendFromXiaohui = new Property(30, Boolean.class, "sendFromXiaohui", false, "SEND_FROM_XIAOHUI");
        public final static Property SendSuccCallbackUrl = new Property(31, String.class, "sendSuccCallbackUrl", false, "SEND_SUCC_CALLBACK_URL");
        public final static Property ChatMsgType = new Property(32, String.class, "chatMsgType", false, "CHAT_MSG_TYPE");
        public final static Property CallId = new Property(33, String.class, "callId", false, "CALL_ID");
        public final static Property MultiChatType = new Property(34, String.class, "multiChatType", false, "MULTI_CHAT_TYPE");
        /**
         * ReadStatus and NetWorkReadStatus are the only primitive-typed properties. Their columns
         * are NOT NULL, and they are written and read without null checks.
         */
        public final static Property ReadStatus = new Property(35, int.class, "readStatus", false, "READ_STATUS");
        public final static Property NetWorkReadStatus = new Property(36, int.class, "netWorkReadStatus", false, "NET_WORK_READ_STATUS");
        public final static Property QuoteMessageIdOne = new Property(37, String.class, "quoteMessageIdOne", false, "QUOTE_MESSAGE_ID_ONE");
        public final static Property QuoteMessageIdTwo = new Property(38, String.class, "quoteMessageIdTwo", false, "QUOTE_MESSAGE_ID_TWO");
        public final static Property QuoteMessageIdThree = new Property(39, String.class, "quoteMessageIdThree", false, "QUOTE_MESSAGE_ID_THREE");
    }

    /**
     * One converter instance per DAO, used both when binding and when reading. A value that does
     * not survive convertToDatabaseValue followed by convertToEntityProperty will come back
     * changed after a reload.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();
    private final ChatHistory.IMMessageStatusConverter imMessageStatusConverter = new ChatHistory.IMMessageStatusConverter();
    private final ChatHistory.MessageTypeConverter messageTypeConverter = new ChatHistory.MessageTypeConverter();

    /**
     * Builds the DAO from table metadata alone, without a session.
     */
    public ChatHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to AbstractDao, so session-level features can reach this
     * DAO.
     */
    public ChatHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the same "IF NOT EXISTS " prefix goes on the table and on all
        // three index statements. Running createTable against an existing schema then does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indices and the
        // readEntity offsets. INTEGER PRIMARY KEY AUTOINCREMENT makes _id the SQLite rowid and
        // stops the ids of deleted rows from being reused. Only READ_STATUS and
        // NET_WORK_READ_STATUS are NOT NULL; every other column accepts NULL. TO and FROM are SQL
        // keywords, which is why every column name is quoted.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"DOMAIN\" TEXT," + // 2: domain
                "\"USER_AT_DOMAIN\" TEXT," + // 3: userAtDomain
                "\"TARGET\" TEXT," + // 4: target
                "\"TARGET_NICK_NAME\" TEXT," + // 5: targetNickName
                "\"TO\" TEXT," + // 6: to
                "\"FROM\" TEXT," + // 7: from
                "\"BODY\" TEXT," + // 8: body
                "\"CREATE_TIME\" INTEGER," + // 9: createTime
                "\"LOCAL_TIME\" INTEGER," + // 10: localTime
                "\"EXTEND_DATA\" TEXT," + // 11: extendData
                "\"CHAT_TYPE\" TEXT," + // 12: chatType
                "\"IM_MESSAGE_STATUS\" TEXT," + // 13: imMessageStatus
                "\"STANZA_ID\" TEXT," + // 14: stanzaId
                "\"JG_MESSAGE_SERVER_ID\" INTEGER," + // 15: jgMessageServerId
                "\"LOCAL_IMAGE_PATH\" TEXT," + // 16: localImagePath
                "\"LOCAL_THUMB_IMAGE_PATH\" TEXT," + // 17: localThumbImagePath
                "\"LOCAL_FILE_PATH\" TEXT," + // 18: localFilePath
                "\"FROM_AVATAR\" TEXT," + // 19: fromAvatar
                "\"FROM_COMPANY_ID\" TEXT," + // 20: fromCompanyId
                "\"FROM_XH_ID\" TEXT," + // 21: fromXhId
                "\"FROM_GROUP_NAME\" TEXT," + // 22: fromGroupName
                "\"SUBJECT_ID\" INTEGER," + // 23: subjectId
                "\"MESSAGE_TYPE\" TEXT," + // 24: messageType
                "\"LOCAL_FILE_NAME\" TEXT," + // 25: localFileName
                "\"LOCAL_FILE_SIZE\" INTEGER," + // 26: localFileSize
                "\"CHATLET_REQUESTING\" INTEGER," + // 27: chatletRequesting
                "\"WITHDRAW_TIP\" TEXT," + // 28: withdrawTip
                "\"WITHDRAW_TIME\" INTEGER," + // 29: withdrawTime
                "\"SEND_FROM_XIAOHUI\" INTEGER," + // 30: sendFromXiaohui
                "\"SEND_SUCC_CALLBACK_URL\" TEXT," + // 31: sendSuccCallbackUrl
                "\"CHAT_MSG_TYPE\" TEXT," + // 32: chatMsgType
                "\"CALL_ID\" TEXT," + // 33: callId
                "\"MULTI_CHAT_TYPE\" TEXT," + // 34: multiChatType
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 35: readStatus
                "\"NET_WORK_READ_STATUS\" INTEGER NOT NULL ," + // 36: netWorkReadStatus
                "\"QUOTE_MESSAGE_ID_ONE\" TEXT," + // 37: quoteMessageIdOne
                "\"QUOTE_MESSAGE_ID_TWO\" TEXT," + // 38: quoteMessageIdTwo
                "\"QUOTE_MESSAGE_ID_THREE\" TEXT);"); // 39: quoteMessageIdThree
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_HISTORY__id ON \"CHAT_HISTORY\"" +
                " (\"_id\" ASC);");
        // Index on TARGET so queries that filter or sort by target do not scan the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_HISTORY_TARGET ON \"CHAT_HISTORY\"" +
                " (\"TARGET\" ASC);");
        // Index on STANZA_ID so rows can be found by stanza id without a full scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_HISTORY_STANZA_ID ON \"CHAT_HISTORY\"" +
                " (\"STANZA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table is not an error. SQLite removes the table's
        // indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reusable statement from one entity, at bind index = property ordinal + 1 because SQL
     * parameters start at 1. Null fields are skipped rather than bound, and SQLite treats an
     * unbound parameter as NULL. The DatabaseStatement overload and the SQLiteStatement overload
     * below must bind identically.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatHistory entity) {
        // Needed because the statement is reused across entities and null fields are skipped.
        // Without clearing, a null field would keep the previous entity's bound value and write it
        // into this row.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so an insert gets a fresh rowid from SQLite. A set id
        // writes to that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(4, userAtDomain);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(5, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(6, targetNickName);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(7, to);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(8, from);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(9, body);
        }
 
        // Stored as getTime() milliseconds; for example, a Date one second after the epoch is
        // stored as 1000.
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime.getTime());
        }
 
        java.util.Date localTime = entity.getLocalTime();
        if (localTime != null) {
            stmt.bindLong(11, localTime.getTime());
        }
 
        String extendData = entity.getExtendData();
        if (extendData != null) {
            stmt.bindString(12, extendData);
        }
 
        // Stored as the converter's TEXT output; readEntity reverses it with
        // convertToEntityProperty at offset + 12.
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(13, chatTypeConverter.convertToDatabaseValue(chatType));
        }
 
        // Status goes through its own converter into column 14, which is read back at offset + 13.
        IMMessageStatus imMessageStatus = entity.getImMessageStatus();
        if (imMessageStatus != null) {
            stmt.bindString(14, imMessageStatusConverter.convertToDatabaseValue(imMessageStatus));
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(15, stanzaId);
        }
 
        Long jgMessageServerId = entity.getJgMessageServerId();
        if (jgMessageServerId != null) {
            stmt.bindLong(16, jgMessageServerId);
        }
 
        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(17, localImagePath);
        }
 
        String localThumbImagePath = entity.getLocalThumbImagePath();
        if (localThumbImagePath != null) {
            stmt.bindString(18, localThumbImagePath);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(19, localFilePath);
        }
 
        String fromAvatar = entity.getFromAvatar();
        if (fromAvatar != null) {
            stmt.bindString(20, fromAvatar);
        }
 
        String fromCompanyId = entity.getFromCompanyId();
        if (fromCompanyId != null) {
            stmt.bindString(21, fromCompanyId);
        }
 
        String fromXhId = entity.getFromXhId();
        if (fromXhId != null) {
            stmt.bindString(22, fromXhId);
        }
 
        String fromGroupName = entity.getFromGroupName();
        if (fromGroupName != null) {
            stmt.bindString(23, fromGroupName);
        }
 
        Long subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(24, subjectId);
        }
 
        // Message type is converted to TEXT at bind index 25, matching ordinal 24.
        MessageType messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(25, messageTypeConverter.convertToDatabaseValue(messageType));
        }
 
        String localFileName = entity.getLocalFileName();
        if (localFileName != null) {
            stmt.bindString(26, localFileName);
        }
 
        Long localFileSize = entity.getLocalFileSize();
        if (localFileSize != null) {
            stmt.bindLong(27, localFileSize);
        }
 
        // true is stored as 1 and false as 0. readEntity turns any nonzero value back into true.
        Boolean chatletRequesting = entity.getChatletRequesting();
        if (chatletRequesting != null) {
            stmt.bindLong(28, chatletRequesting ? 1L: 0L);
        }
 
        String withdrawTip = entity.getWithdrawTip();
        if (withdrawTip != null) {
            stmt.bindString(29, withdrawTip);
        }
 
        java.util.Date withdrawTime = entity.getWithdrawTime();
        if (withdrawTime != null) {
            stmt.bindLong(30, withdrawTime.getTime());
        }
 
        // Same 1/0 encoding as chatletRequesting, at bind index 31.
        Boolean sendFromXiaohui = entity.getSendFromXiaohui();
        if (sendFromXiaohui != null) {
            stmt.bindLong(31, sendFromXiaohui ? 1L: 0L);
        }
 
        String sendSuccCallbackUrl = entity.getSendSuccCallbackUrl();
        if (sendSuccCallbackUrl != null) {
            stmt.bindString(32, sendSuccCallbackUrl);
        }
 
        String chatMsgType = entity.getChatMsgType();
        if (chatMsgType != null) {
            stmt.bindString(33, chatMsgType);
        }
 
        String callId = entity.getCallId();
        if (callId != null) {
            stmt.bindString(34, callId);
        }
 
        String multiChatType = entity.getMultiChatType();
        if (multiChatType != null) {
            stmt.bindString(35, multiChatType);
        }
        // Both ints are always bound, even when zero, which keeps the NOT NULL constraint on these
        // two columns satisfied.
        stmt.bindLong(36, entity.getReadStatus());
        stmt.bindLong(37, entity.getNetWorkReadStatus());
 
        // The three quote ids take the last bind indices, 38 to 40; a new column added after them
        // would start at index 41.
        String quoteMessageIdOne = entity.getQuoteMessageIdOne();
        if (quoteMessageIdOne != null) {
            stmt.bindString(38, quoteMessageIdOne);
        }
 
        String quoteMessageIdTwo = entity.getQuoteMessageIdTwo();
        if (quoteMessageIdTwo != null) {
            stmt.bindString(39, quoteMessageIdTwo);
        }
 
        String quoteMessageIdThree = entity.getQuoteMessageIdThree();
        if (quoteMessageIdThree != null) {
            stmt.bindString(40, quoteMessageIdThree);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type. Any
     * change to columns or converters has to be made in both methods, or rows written through the
     * two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatHistory entity) {
        // Cleared for the same reason as the other overload: skipped null fields must not inherit
        // the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(4, userAtDomain);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(5, target);
        }
 
        String targetNickName = entity.getTargetNickName();
        if (targetNickName != null) {
            stmt.bindString(6, targetNickName);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(7, to);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(8, from);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(9, body);
        }
 
        // Milliseconds from getTime(), the same encoding the read side passes to new Date.
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime.getTime());
        }
 
        java.util.Date localTime = entity.getLocalTime();
        if (localTime != null) {
            stmt.bindLong(11, localTime.getTime());
        }
 
        String extendData = entity.getExtendData();
        if (extendData != null) {
            stmt.bindString(12, extendData);
        }
 
        // The converter output goes into column 13, mirroring the other overload.
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(13, chatTypeConverter.convertToDatabaseValue(chatType));
        }
 
        IMMessageStatus imMessageStatus = entity.getImMessageStatus();
        if (imMessageStatus != null) {
            stmt.bindString(14, imMessageStatusConverter.convertToDatabaseValue(imMessageStatus));
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(15, stanzaId);
        }
 
        Long jgMessageServerId = entity.getJgMessageServerId();
        if (jgMessageServerId != null) {
            stmt.bindLong(16, jgMessageServerId);
        }
 
        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(17, localImagePath);
        }
 
        String localThumbImagePath = entity.getLocalThumbImagePath();
        if (localThumbImagePath != null) {
            stmt.bindString(18, localThumbImagePath);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(19, localFilePath);
        }
 
        String fromAvatar = entity.getFromAvatar();
        if (fromAvatar != null) {
            stmt.bindString(20, fromAvatar);
        }
 
        String fromCompanyId = entity.getFromCompanyId();
        if (fromCompanyId != null) {
            stmt.bindString(21, fromCompanyId);
        }
 
        String fromXhId = entity.getFromXhId();
        if (fromXhId != null) {
            stmt.bindString(22, fromXhId);
        }
 
        String fromGroupName = entity.getFromGroupName();
        if (fromGroupName != null) {
            stmt.bindString(23, fromGroupName);
        }
 
        Long subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(24, subjectId);
        }
 
        MessageType messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(25, messageTypeConverter.convertToDatabaseValue(messageType));
        }
 
        String localFileName = entity.getLocalFileName();
        if (localFileName != null) {
            stmt.bindString(26, localFileName);
        }
 
        Long localFileSize = entity.getLocalFileSize();
        if (localFileSize != null) {
            stmt.bindLong(27, localFileSize);
        }
 
        // Encodes true as 1 and false as 0; a null Boolean stays NULL.
        Boolean chatletRequesting = entity.getChatletRequesting();
        if (chatletRequesting != null) {
            stmt.bindLong(28, chatletRequesting ? 1L: 0L);
        }
 
        String withdrawTip = entity.getWithdrawTip();
        if (withdrawTip != null) {
            stmt.bindString(29, withdrawTip);
        }
 
        java.util.Date withdrawTime = entity.getWithdrawTime();
        if (withdrawTime != null) {
            stmt.bindLong(30, withdrawTime.getTime());
        }
 
        Boolean sendFromXiaohui = entity.getSendFromXiaohui();
        if (sendFromXiaohui != null) {
            stmt.bindLong(31, sendFromXiaohui ? 1L: 0L);
        }
 
        String sendSuccCallbackUrl = entity.getSendSuccCallbackUrl();
        if (sendSuccCallbackUrl != null) {
            stmt.bindString(32, sendSuccCallbackUrl);
        }
 
        String chatMsgType = entity.getChatMsgType();
        if (chatMsgType != null) {
            stmt.bindString(33, chatMsgType);
        }
 
        String callId = entity.getCallId();
        if (callId != null) {
            stmt.bindString(34, callId);
        }
 
        String multiChatType = entity.getMultiChatType();
        if (multiChatType != null) {
            stmt.bindString(35, multiChatType);
        }
        // Always bound, so neither NOT NULL column can receive NULL through this path.
        stmt.bindLong(36, entity.getReadStatus());
        stmt.bindLong(37, entity.getNetWorkReadStatus());
 
        String quoteMessageIdOne = entity.getQuoteMessageIdOne();
        if (quoteMessageIdOne != null) {
            stmt.bindString(38, quoteMessageIdOne);
        }
 
        String quoteMessageIdTwo = entity.getQuoteMessageIdTwo();
        if (quoteMessageIdTwo != null) {
            stmt.bindString(39, quoteMessageIdTwo);
        }
 
        String quoteMessageIdThree = entity.getQuoteMessageIdThree();
        if (quoteMessageIdThree != null) {
            stmt.bindString(40, quoteMessageIdThree);
        }
    }

    /**
     * Reads only the _id column at the given offset, returning null when it is NULL. AbstractDao
     * can therefore get a row's key without building the entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatHistory readEntity(Cursor cursor, int offset) {
        // Arguments are positional and must follow the ChatHistory constructor's parameter order,
        // which here matches column order. The offset lets the row be read when this table's
        // columns do not start at the cursor's first column; with offset 5, for example, body is
        // read from cursor column 13. Each nullable column is tested with isNull first, so NULL
        // becomes null instead of a default such as 0 or an empty Date.
        ChatHistory entity = new ChatHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userAtDomain
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // target
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetNickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // to
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // from
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // body
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // createTime
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // localTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extendData
            cursor.isNull(offset + 12) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 12)), // chatType
            cursor.isNull(offset + 13) ? null : imMessageStatusConverter.convertToEntityProperty(cursor.getString(offset + 13)), // imMessageStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // stanzaId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // jgMessageServerId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // localImagePath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // localThumbImagePath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // localFilePath
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // fromAvatar
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // fromCompanyId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // fromXhId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // fromGroupName
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // subjectId
            cursor.isNull(offset + 24) ? null : messageTypeConverter.convertToEntityProperty(cursor.getString(offset + 24)), // messageType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // localFileName
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // localFileSize
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // chatletRequesting
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // withdrawTip
            cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)), // withdrawTime
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // sendFromXiaohui
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // sendSuccCallbackUrl
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // chatMsgType
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // callId
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // multiChatType
            cursor.getInt(offset + 35), // readStatus
            cursor.getInt(offset + 36), // netWorkReadStatus
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // quoteMessageIdOne
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // quoteMessageIdTwo
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // quoteMessageIdThree
        );
        // The entity carries the row's id, so later update or delete calls can find the row
        // through getKey.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatHistory entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting null where a column
        // is NULL, so no stale value from before survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserAtDomain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTarget(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBody(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // NULL stays null; any other value is rebuilt as a Date from the stored milliseconds.
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setLocalTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setExtendData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // The stored TEXT is passed back through the same converter instance used when binding.
        entity.setChatType(cursor.isNull(offset + 12) ? null : chatTypeConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setImMessageStatus(cursor.isNull(offset + 13) ? null : imMessageStatusConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setStanzaId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setJgMessageServerId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setLocalImagePath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocalThumbImagePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLocalFilePath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFromAvatar(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFromCompanyId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFromXhId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFromGroupName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSubjectId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setMessageType(cursor.isNull(offset + 24) ? null : messageTypeConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setLocalFileName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setLocalFileSize(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        // Any nonzero stored value reads as true and 0 reads as false.
        entity.setChatletRequesting(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setWithdrawTip(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setWithdrawTime(cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)));
        entity.setSendFromXiaohui(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setSendSuccCallbackUrl(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setChatMsgType(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCallId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setMultiChatType(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        // No isNull check for these two because the columns are NOT NULL.
        entity.setReadStatus(cursor.getInt(offset + 35));
        entity.setNetWorkReadStatus(cursor.getInt(offset + 36));
        entity.setQuoteMessageIdOne(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setQuoteMessageIdTwo(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setQuoteMessageIdThree(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatHistory entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the rowid returned by the insert is the _id value.
        // Writing it onto the entity lets hasKey and getKey report the saved row afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatHistory entity) {
        // Returns null both for a null entity and for one that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(ChatHistory entity) {
        // True once an id is present, for example after updateKeyAfterInsert has run.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that rows of this table may be changed in place, so AbstractDao permits update
        // operations on ChatHistory entities.
        return true;
    }
    
}
