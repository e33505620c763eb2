/*
 * Defines the greenDAO schema of fifteen tables, from DATA_ANALYST_BEAN through the XMPP account
 * stream table, and the entry point for opening it. An OpenHelper subclass opens the database file
 * at SCHEMA_VERSION and creates every table on first open. A DaoMaster built on that database
 * registers one DAO class per table. newSession then hands the collected configs to a DaoSession,
 * which builds the working DAOs. DevOpenHelper handles a version change by dropping and recreating
 * every table.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 38): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helpers pass this value as the database version. Raising it makes the helper call
     * onUpgrade on databases stored at a lower version, and with DevOpenHelper that wipes all
     * fifteen tables.
     */
    public static final int SCHEMA_VERSION = 38;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The flag is passed through to each DAO. With false, as onCreate passes, SQLite rejects a
        // CREATE for a table that already exists. With true, the existing tables are left alone.
        DataAnalystBeanDao.createTable(db, ifNotExists);
        EmojiEntityDao.createTable(db, ifNotExists);
        EmojiPacketEntityDao.createTable(db, ifNotExists);
        AssociateAccountDao.createTable(db, ifNotExists);
        ChatConversationDao.createTable(db, ifNotExists);
        ChatHistoryDao.createTable(db, ifNotExists);
        ChatRoomEntityDao.createTable(db, ifNotExists);
        DomainHistoryInfoDao.createTable(db, ifNotExists);
        EmailInfoDao.createTable(db, ifNotExists);
        GroupChatUserInfoDao.createTable(db, ifNotExists);
        IMContactDao.createTable(db, ifNotExists);
        MultiMsgForwardDataInfoDao.createTable(db, ifNotExists);
        MultiMsgForwardInfoDao.createTable(db, ifNotExists);
        RoomMemberDao.createTable(db, ifNotExists);
        XmppAccountStreamDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that is already gone is skipped instead of raising an SQL
        // error. DevOpenHelper relies on this so an upgrade can run over a partly built schema.
        DataAnalystBeanDao.dropTable(db, ifExists);
        EmojiEntityDao.dropTable(db, ifExists);
        EmojiPacketEntityDao.dropTable(db, ifExists);
        AssociateAccountDao.dropTable(db, ifExists);
        ChatConversationDao.dropTable(db, ifExists);
        ChatHistoryDao.dropTable(db, ifExists);
        ChatRoomEntityDao.dropTable(db, ifExists);
        DomainHistoryInfoDao.dropTable(db, ifExists);
        EmailInfoDao.dropTable(db, ifExists);
        GroupChatUserInfoDao.dropTable(db, ifExists);
        IMContactDao.dropTable(db, ifExists);
        MultiMsgForwardDataInfoDao.dropTable(db, ifExists);
        MultiMsgForwardInfoDao.dropTable(db, ifExists);
        RoomMemberDao.dropTable(db, ifExists);
        XmppAccountStreamDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // The helper opens, and if needed creates or upgrades, the named database before the
        // master wraps it. A version bump here therefore deletes all stored rows.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface so both constructors
        // share one code path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig from the DAO class and stores it in
        // daoConfigMap. DaoSession later looks up every DAO by class, so a DAO left out here gives
        // a null lookup and a NullPointerException in its constructor.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DataAnalystBeanDao.class);
        registerDaoClass(EmojiEntityDao.class);
        registerDaoClass(EmojiPacketEntityDao.class);
        registerDaoClass(AssociateAccountDao.class);
        registerDaoClass(ChatConversationDao.class);
        registerDaoClass(ChatHistoryDao.class);
        registerDaoClass(ChatRoomEntityDao.class);
        registerDaoClass(DomainHistoryInfoDao.class);
        registerDaoClass(EmailInfoDao.class);
        registerDaoClass(GroupChatUserInfoDao.class);
        registerDaoClass(IMContactDao.class);
        registerDaoClass(MultiMsgForwardDataInfoDao.class);
        registerDaoClass(MultiMsgForwardInfoDao.class);
        registerDaoClass(RoomMemberDao.class);
        registerDaoClass(XmppAccountStreamDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope: within one session, loading the same key twice returns
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Subclasses decide what onUpgrade does, and table creation is shared here. Both
         * constructors pin the helper's version to SCHEMA_VERSION.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs for a database that has no schema yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops first, then recreates through onCreate, so every row is lost regardless of
            // which versions are involved. For example, an upgrade from 37 to 38 ends with fifteen
            // empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
