package zenmeto.cn.xiaohui.system.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 基于SQLite的键值对存储，各SP的key存放在同一个数据表中，读取时按SP名称进行过滤。
 * 超过大小限制的value会写入文件，数据表中只保存文件路径。
 */
public final class KeyValueDaoWithSQLite {

    /**
     * Used to open the database, to find its file for getSize and to locate the files directory
     * for spilled values.
     */
    private Context context = null;
    /**
     * Read only by the import step, whose entries are copied into the table.
     */
    private SharedPreferences prefs;

    /**
     * Store name written to the SP_NAME column, used to build hash keys and used as the key into
     * both static caches.
     */
    private String spName;
    private static final String TAG = KeyValueDaoWithSQLite.class.getSimpleName();
    private static final String CACHE_DIR_NAME = "KeyValueDao";
    private static final String FILE_PREFIX = "file://";

    private static final String DB_NAME = "keyvaluedao.db";
    private static final String TABLE_NAME = "all_sharedpreferences";
    private static final int DB_VERSION = 1;
    /**
     * Counts characters, not bytes: a value of 2,097,152 characters or more is written to a file
     * instead of the VALUE column.
     */
    private static final int MAX_INLINE_LENGTH = 2 * 1024 * 1024;

    private KeyValueDao dao;

    /**
     * Set once under the class lock in initDatabase and reset to null by close; shared by all
     * instances.
     */
    private static Database database;
    private static KeyValueDaoSession session;
    /**
     * Maps a store name to a map from hash key to KeyValue, so instances with the same store name
     * share the same cached entities.
     */
    private static Map<String, Map> entityCache = new ConcurrentHashMap<>();
    /**
     * A store name maps to true once getKeyValues has read all its rows; after that, getKeyValues
     * answers from the cache without querying.
     */
    private static Map<String, Boolean> loadedFlags = new ConcurrentHashMap<>();

    private static final boolean ENABLED_FLAG = true;

    /**
     * Opens the shared database if needed; with synchronizeWithSP set, it also copies every entry
     * of prefs into the table.
     */
    public KeyValueDaoWithSQLite(Context context, String spName, SharedPreferences prefs, KeyValueDao dao, boolean synchronizeWithSP) {
        this.context = context;
        this.spName = spName;
        this.prefs = prefs;
        initDatabase();
        if (synchronizeWithSP)
            importSharedPreferences(this.spName);
    }

    /**
     * The null check runs under the class lock, so only the first caller creates the helper,
     * database and session, and later callers reuse them.
     */
    private void initDatabase() {
        synchronized (KeyValueDaoWithSQLite.class) {
        if (session == null) {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTable(db, TABLE_NAME);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                }
            };
            // Opening the writable database runs onCreate on a new file, which creates the table
            // and its index before the session is built.
            database = helper.getWritableDb();
            Object raw = database.getRawDatabase();
            //开启WAL模式
            if (raw instanceof SQLiteDatabase) {
                ((SQLiteDatabase) raw).enableWriteAheadLogging();
            }
            session = new KeyValueDaoMaster(database).newSession();
        }
        }
    }

    /**
     * Closes the database shared by every instance and clears both statics; the other methods use
     * session directly, so a new constructor call is needed to reopen it.
     */
    public void close() {
        session.getDatabase().close();
        database = null;
        session = null;
    }

    /**
     * Returns the byte length of the main database file only, and 0 without a context or when the
     * file does not exist.
     */
    public long getSize() {
        if (context != null) {
            File file = context.getDatabasePath(DB_NAME);
            return file.length();
        }
        return 0;
    }

    /**
     * The column order here must match the Properties ordinals, the bind indexes 1 to 5 and the
     * cursor offsets 0 to 4 used by KeyValueDaoInner.
     */
    private void createTable(SQLiteDatabase db, String tableName) {
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s(_id INTEGER PRIMARY KEY AUTOINCREMENT, HASH_KEY TEXT,SP_NAME TEXT,KEY TEXT,VALUE TEXT)", tableName));
        // Speeds up the HASH_KEY equality queries used by findEntity and remove.
        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS IDX_HASH_KEY ON %s(\"HASH_KEY\" ASC)", tableName));
    }

    /**
     * Converts each preference with String.valueOf, so an int 5 becomes "5"; each row is added to
     * the cache and all rows go in one insert transaction, but loadedFlags is left unset.
     */
    private void importSharedPreferences(String spName) {
        if (this.prefs != null) {
            Map<String, ?> map = prefs.getAll();
            if (map != null && map.size() > 0) {
                List<KeyValue> keyValues = new ArrayList<>();
                Map<String, KeyValue> keyValueMap = getCacheMap(spName);
                for (String key : map.keySet()) {
                    String value = spillLargeValue(key, String.valueOf(map.get(key)));
                    String hashKey = buildHashKey(spName, key);
                    KeyValue kv = new KeyValue();
                    kv.setSpName(spName);
                    kv.setKey(key);
                    kv.setValue(value);
                    kv.setHashKey(hashKey);
                    keyValues.add(kv);
                    keyValueMap.put(hashKey, kv);
                }
                session.getKeyValueDaoInner().insertInTx(keyValues);
            }
        }
    }

    private String buildHashKey(String spName, String key) {
        // The "zenmeto.xiaohui." prefix is stripped, so "zenmeto.xiaohui.user" and "user" build
        // the same hash key and share rows.
        String pre = spName;
        if (spName.startsWith("zenmeto.xiaohui.")) {
            pre = spName.substring("zenmeto.xiaohui.".length());
        }
        return pre + ":" + key;
    }

    /**
     * Makes a hash key usable as a file name: "user:token" becomes "user__token".
     */
    private String buildSafeKey(String spName, String key) {
        String hashKey = buildHashKey(spName, key);
        return hashKey.replace(":", "__");
    }

    /**
     * Creates a store's map lazily while holding the entityCache lock, so two threads asking for
     * the same new store get the same map.
     */
    private synchronized Map<String, KeyValue> getCacheMap(String spName) {
        synchronized (entityCache) {
            Map<String, KeyValue> cahceMap = entityCache.get(spName);
            if (cahceMap == null) {
                cahceMap = new ConcurrentHashMap<>();
                entityCache.put(spName, cahceMap);
            }
            return cahceMap;
        }
    }

    /**
     * Null hash keys or entities are ignored, but the store's map is still created.
     */
    private void cacheEntity(String spName, String hashKey, KeyValue entity) {
        Map<String, KeyValue> cahceMap = getCacheMap(spName);
        if (hashKey != null && entity != null) {
            cahceMap.put(hashKey, entity);
        }
    }

    /**
     * The file name uses the instance's spName, not a parameter. A null value is stored as an
     * empty string. If writing fails, the error is logged and the full text is returned to be
     * stored inline.
     */
    private String spillLargeValue(String key, String value) {
        if (value == null) {
            value = "";
        }
        String result = value;
        // Below the limit the value is returned unchanged.
        if (value.length() >= MAX_INLINE_LENGTH) {
            File root = new File(context.getFilesDir(), CACHE_DIR_NAME);
            if (!root.exists()) {
                root.mkdirs();
            }
            boolean writeSuc = false;
            // The file name comes from the hash key with ":" replaced by "__". For example, spName
            // "zenmeto.xiaohui.user" and key "token" give the file "user__token" under
            // files/KeyValueDao, so each key always overwrites its own file.
            String fileName = buildSafeKey(spName, key);
            File file = new File(root, fileName);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(value.getBytes());
                out.flush();
                writeSuc = true;
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
            }
            if (writeSuc) {
                // The absolute path is stored after the prefix, so resolveValue can strip
                // FILE_PREFIX and open the file directly.
                result = FILE_PREFIX + file.getAbsolutePath();
            }
        }
        return result;
    }

    /**
     * Spills first, so the cached entity and the row hold the same stored form. An existing entity
     * is updated by its id; a new one is cached before insert, and greenDAO sets its id after the
     * insert so later updates find the row.
     */
    private synchronized void putValue(String key, String value) {
        value = spillLargeValue(key, value);
        KeyValue kv = findEntity(key);
        if (kv != null) {
            String hashKey = kv.getHashKey();
            kv.setValue(value);
            session.getKeyValueDaoInner().update(kv);
        } else {
            kv = new KeyValue();
            kv.setSpName(spName);
            kv.setKey(key);
            kv.setValue(value);
            String hashKey = buildHashKey(spName, key);
            kv.setHashKey(hashKey);
            cacheEntity(spName, hashKey, kv);
            session.getKeyValueDaoInner().insert(kv);
        }
    }

    public void save(String key, String value) {
        putValue(key, value);
    }

    /**
     * A null Long reaches the String overload as the text "null".
     */
    public void save(String key, Long value) {
        save(key, String.valueOf(value));
    }

    public void save(String key, int value) {
        save(key, String.valueOf(value));
    }

    /**
     * Stores "true" or "false", the forms getBoolean parses.
     */
    public void save(String key, boolean value) {
        save(key, String.valueOf(value));
    }

    /**
     * Loads the whole store through getKeyValues, then sorts each entry into an update of a cached
     * entity or a new insert. Inserts and updates each run in their own transaction. It returns
     * true whenever it returns, and a database error propagates to the caller.
     */
    public synchronized boolean commit(ContentValues contentValues) {
        List<KeyValue> inserts = new ArrayList<>();
        List<KeyValue> updates = new ArrayList<>();
        Map<String, KeyValue> map = getKeyValues();
        for (String key : contentValues.keySet()) {
            // A null value becomes the text "null" here, so it is stored as that string and not as
            // SQL NULL.
            String value = String.valueOf(contentValues.get(key));
            value = spillLargeValue(key, value);
            String hashKey = buildHashKey(spName, key);
            KeyValue kv = map.get(hashKey);
            if (kv != null) {
                kv.setValue(value);
                updates.add(kv);
            } else {
                kv = new KeyValue();
                kv.setSpName(spName);
                kv.setKey(key);
                kv.setValue(value);
                kv.setHashKey(hashKey);
                inserts.add(kv);
                // New entities go into the cache right away, and their ids are filled in by the
                // insert that follows.
                map.put(hashKey, kv);
            }
        }
        if (inserts.size() > 0) {
            session.getKeyValueDaoInner().insertInTx(inserts);
        }

        if (updates.size() > 0) {
            session.getKeyValueDaoInner().updateInTx(updates);
        }
        return true;
    }

    /**
     * The query matches SP_NAME exactly. Rows with a null HASH_KEY are cached under a rebuilt hash
     * key. If the query throws, the flag stays unset, so the next call queries again.
     */
    public synchronized Map<String, KeyValue> getKeyValues() {
        if (loadedFlags.containsKey(spName) && loadedFlags.get(spName)) {
            return getCacheMap(spName);
        }
        QueryBuilder<KeyValue> builder = session.getKeyValueDaoInner().queryBuilder();
        builder.where(KeyValueDaoInner.Properties.SpName.eq(spName));
        Map<String, KeyValue> map = getCacheMap(spName);
        try {
            List<KeyValue> list = builder.list();
            for (KeyValue kv : list) {
                String hashKey = kv.getHashKey();
                if (hashKey == null) {
                    hashKey = buildHashKey(kv.spName, kv.key);
                }
                map.put(hashKey, kv);
            }
            loadedFlags.put(spName, true);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return map;
    }

    /**
     * Checks the cache first; on a miss it queries by HASH_KEY, takes the first matching row and
     * caches it. It returns null when nothing matches or the query fails.
     */
    private KeyValue findEntity(String key) {
        Map<String, KeyValue> map = getCacheMap(spName);
        String hashKey = buildHashKey(spName, key);
        KeyValue keyValue = map.get(hashKey);
        if (keyValue != null) {
            return keyValue;
        }
        QueryBuilder<KeyValue> builder = session.getKeyValueDaoInner().queryBuilder();
        builder.where(KeyValueDaoInner.Properties.HashKey.eq(buildHashKey(spName, key)));
        try {
            List<KeyValue> list = builder.list();
            if (list != null && list.size() > 0) {
                keyValue = list.get(0);
                map.put(hashKey, keyValue);
                return keyValue;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }

    /**
     * allValues is expected to be keyed by hash key, like the map from getKeyValues; a missing
     * entry or a non-KeyValue entry falls back to findEntity.
     */
    public String getString(Map allValues, String key) {
        if (allValues != null) {
            String hashKey = buildHashKey(spName, key);
            Object object = allValues.get(hashKey);
            if (object instanceof KeyValue) {
                KeyValue keyValue = (KeyValue) object;
                String value = keyValue.getValue();
                return resolveValue(value);
            }
        }
        return getString(key);
    }

    public String getString(String key) {
        KeyValue keyValue = findEntity(key);
        if (keyValue != null) {
            String value = keyValue.getValue();
            return resolveValue(value);
        }
        return null;
    }

    /**
     * Values without the file prefix pass through unchanged. A prefixed value whose file is
     * missing or cannot be read becomes null. A readable file is read in 1024-byte chunks and
     * decoded as UTF-8.
     */
    private String resolveValue(String origValue) {
        String value = origValue;
        if (value != null && value.startsWith(FILE_PREFIX)) {
            String filePath = value.substring(FILE_PREFIX.length());
            File file = new File(filePath);
            if (file.exists()) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    value = new String(byteArray, "utf-8");
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                    value = null;
                } finally {
                    try {
                        byteArrayOutputStream.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
            } else {
                value = null;
            }
        }
        return value;
    }

    /**
     * A missing, empty or unparsable value gives 0: "42" gives 42, and "abc" logs the error and
     * gives 0.
     */
    public Long getLong(Map allValues, String key) {
        String value = getString(allValues, key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.valueOf(value);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                return 0l;
            }
        } else {
            return 0l;
        }
    }

    /**
     * Same rules as getLong: "7" gives 7, while null, "" or "7.5" give 0.
     */
    public Integer getInt(Map allValues, String key) {
        String value = getString(allValues, key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * The default is used only for a missing or empty value; any other text that is not "true" in
     * any letter case, such as "yes", gives false.
     */
    public Boolean getBoolean(Map allValues, String key, boolean defaultValue) {
        String value = getString(allValues, key);
        if (!TextUtils.isEmpty(value)) {
            return Boolean.valueOf(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * True only when a row is found and its stored value is not null; a spilled value counts as
     * present even if its file is gone.
     */
    public boolean has(String key) {
        KeyValue keyValue = findEntity(key);
        if (keyValue != null) {
            return keyValue.getValue() != null;
        }
        return false;
    }

    /**
     * Deletes every row with this hash key in the database, then drops the cached entity.
     */
    public void remove(String key) {
        QueryBuilder<KeyValue> builder = session.getKeyValueDaoInner().queryBuilder();
        builder.where(KeyValueDaoInner.Properties.HashKey.eq(buildHashKey(spName, key)));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        getCacheMap(spName).remove(buildHashKey(spName, key));
    }

    /**
     * Deletes the store's rows and empties its cached map; loadedFlags stays true, so getKeyValues
     * then returns the empty cache without querying.
     */
    public void clear() {
        QueryBuilder<KeyValue> builder = session.getKeyValueDaoInner().queryBuilder();
        builder.where(KeyValueDaoInner.Properties.SpName.eq(spName));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        getCacheMap(spName).clear();
    }

    /**
     * Holds one KeyValueDaoInner built from a cloned config, so the identity scope of this session
     * is its own.
     */
    public static class KeyValueDaoSession extends AbstractDaoSession {

        private final DaoConfig KeyValueDaoConfig;
        private final KeyValueDaoInner keyValueDaoInner;

        public KeyValueDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
            super(db);

            KeyValueDaoConfig = daoConfigMap.get(KeyValueDaoInner.class).clone();
            KeyValueDaoConfig.initIdentityScope(type);

            keyValueDaoInner = new KeyValueDaoInner(KeyValueDaoConfig, this);

            registerDao(KeyValue.class, keyValueDaoInner);
        }

        /**
         * Clears only the identity scope of the session's config; the static entityCache is left
         * as it is.
         */
        public void clear() {
            KeyValueDaoConfig.clearIdentityScope();
        }

        public KeyValueDaoInner getKeyValueDaoInner() {
            return keyValueDaoInner;
        }
    }

    /**
     * Registers KeyValueDaoInner with the schema version DB_VERSION; greenDAO's DaoConfig reads
     * the table name and Properties of that class by reflection.
     */
    public static class KeyValueDaoMaster extends AbstractDaoMaster {

        public KeyValueDaoMaster(Database db) {
            super(db, DB_VERSION);
            registerDaoClass(KeyValueDaoInner.class);
        }

        @Override
        public KeyValueDaoSession newSession() {
            // Uses a session-wide identity scope, so loading the same id again within the session
            // returns the same entity object.
            return new KeyValueDaoSession(db, IdentityScopeType.Session, daoConfigMap);
        }

        @Override
        public KeyValueDaoSession newSession(IdentityScopeType type) {
            return new KeyValueDaoSession(db, type, daoConfigMap);
        }
    }

    public static class KeyValueDaoInner extends AbstractDao<KeyValue, Long> {

        /**
         * Read by greenDAO's DaoConfig through this field name, so it must keep the name
         * TABLENAME.
         */
        public static final String TABLENAME = TABLE_NAME;

        /**
         * Ordinals 0 to 4 and the column names must match createTable, because statements and
         * cursors are indexed in this order.
         */
        public static class Properties {
            public final static Property Id = new Property(0, Long.class, "id", true, "_id");
            public final static Property HashKey = new Property(1, String.class, "hashKey", false, "HASH_KEY");
            public final static Property SpName = new Property(2, String.class, "spName", false, "SP_NAME");
            public final static Property Key = new Property(3, String.class, "key", false, "KEY");
            public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        }


        public KeyValueDaoInner(DaoConfig config) {
            super(config);
        }

        public KeyValueDaoInner(DaoConfig config, KeyValueDaoSession session) {
            super(config, session);
        }

        /**
         * Clearing bindings first means any null field stays unbound and is written as SQL NULL; a
         * null id lets AUTOINCREMENT assign _id on insert.
         */
        @Override
        protected final void bindValues(DatabaseStatement stmt, KeyValue entity) {
            stmt.clearBindings();

            Long id = entity.getId();
            if (id != null) {
                stmt.bindLong(1, id);
            }

            String hashKey = entity.getHashKey();
            if (hashKey != null) {
                stmt.bindString(2, hashKey);
            }

            String spName = entity.getSpName();
            if (spName != null) {
                stmt.bindString(3, spName);
            }

            String key = entity.getKey();
            if (key != null) {
                stmt.bindString(4, key);
            }

            String value = entity.getValue();
            if (value != null) {
                stmt.bindString(5, value);
            }
        }

        /**
         * Same binding order as the DatabaseStatement form, for statements that use the platform
         * SQLiteStatement.
         */
        @Override
        protected final void bindValues(SQLiteStatement stmt, KeyValue entity) {
            stmt.clearBindings();

            Long id = entity.getId();
            if (id != null) {
                stmt.bindLong(1, id);
            }

            String hashKey = entity.getHashKey();
            if (hashKey != null) {
                stmt.bindString(2, hashKey);
            }

            String spName = entity.getSpName();
            if (spName != null) {
                stmt.bindString(3, spName);
            }

            String key = entity.getKey();
            if (key != null) {
                stmt.bindString(4, key);
            }

            String value = entity.getValue();
            if (value != null) {
                stmt.bindString(5, value);
            }
        }

        /**
         * The primary key is the first column at the cursor offset; NULL is returned as null.
         */
        @Override
        public Long readKey(Cursor cursor, int offset) {
            return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        }


        @Override
        protected final boolean isEntityUpdateable() {
            return true;
        }

        /**
         * Offsets 0 to 4 follow the Properties order of id, hashKey, spName, key and value.
         */
        @Override
        public KeyValue readEntity(Cursor cursor, int offset) {
            KeyValue entity = new KeyValue( //
                    cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                    cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hashKey
                    cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // spName
                    cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
                    cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // value
            );
            return entity;
        }

        @Override
        public void readEntity(Cursor cursor, KeyValue entity, int offset) {
            entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
            entity.setHashKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
            entity.setSpName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
            entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
            entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        }

        /**
         * Copies the new row id into the entity, so later update calls can find the row by _id.
         */
        @Override
        protected final Long updateKeyAfterInsert(KeyValue entity, long rowId) {
            entity.setId(rowId);
            return rowId;
        }

        @Override
        public Long getKey(KeyValue entity) {
            if (entity != null) {
                return entity.getId();
            } else {
                return null;
            }
        }

        /**
         * An entity without an id has not been inserted or loaded yet.
         */
        @Override
        public boolean hasKey(KeyValue entity) {
            return entity.getId() != null;
        }
    }

    /**
     * The same instance can sit in the static cache and in greenDAO's identity scope, so one
     * object may be read and changed from several threads.
     */
    public static class KeyValue {

        private Long id;
        private String hashKey;
        private String spName;
        private String key;
        private String value;
        public KeyValue() {
        }

        public KeyValue(Long id, String hashKey, String spName, String key, String value) {
            this.id = id;
            this.hashKey = hashKey;
            this.spName = spName;
            this.key = key;
            this.value = value;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getHashKey() {
            return hashKey;
        }

        public void setHashKey(String hashKey) {
            this.hashKey = hashKey;
        }

        public String getSpName() {
            return spName;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Value access is synchronized on the entity, because putValue and commit change cached
         * entities that other threads may be reading.
         */
        public String getValue() {
            synchronized (this) {
                return value;
            }
        }

        public void setValue(String value) {
            synchronized (this) {
                this.value = value;
            }
        }

    }
}
