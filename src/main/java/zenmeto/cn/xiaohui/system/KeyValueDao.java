/*
 * Stores key-value data through a KeyValueDaoWithSQLite helper, which is built from a
 * SharedPreferences file whose name has PREFIX in front of the caller's name. The getDao methods
 * keep one shared instance per unprefixed name in a static concurrent map, while the constructors
 * create fresh, uncached instances. Typed save and get calls go straight to the helper, and the
 * getters return 0, null or the given default when no helper exists. For batch writes,
 * saveWithoutCommit collects values in a ContentValues object and commit hands that object over.
 * putObject and getObject store Java-serialized objects as Base64 strings under the same keys.
 */
package zenmeto.cn.xiaohui.system;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.system.dao.KeyValueDaoWithSQLite;

/**
 * KeyValue存储DAO，内部使用SQLite来存储数据
 */
public final class KeyValueDao {
    private Context context = null;
    /**
     * Built once in the constructor and never replaced, so every save, get and commit call goes
     * through this same helper.
     */
    private KeyValueDaoWithSQLite sqliteDao = null;
    private final SharedPreferences preferences;
    private final String prefsName;
    /**
     * Keyed by the unprefixed name that callers pass to getDao, so at most one cached instance
     * exists for each name.
     */
    private static final Map<String, KeyValueDao> daoCache = new ConcurrentHashMap<>();
    public static final String PREFIX = "zenmeto.xiaohui.";

    public KeyValueDao(Context context, String prefsName, boolean asyncCommit) {
        // The context field is still null here, so getContext() always falls back to the
        // application's base context when the caller passes none.
        if (context == null) {
            context = getContext();
        }

        this.context = context;
        // For example "settings" becomes "zenmeto.xiaohui.settings". The cache in getDao is keyed
        // by the unprefixed name.
        this.prefsName = PREFIX + prefsName;
        this.preferences = context.getSharedPreferences(this.prefsName, 4);
        // The helper gets the prefixed name, the preferences and a reference back to this object,
        // and asyncCommit is handed through to it unchanged.
        this.sqliteDao = new KeyValueDaoWithSQLite(context,
            this.prefsName,
            this.preferences,
            this,
            asyncCommit);
    }

    public KeyValueDao(String prefsName) {
        this(null, prefsName, false);
    }

    public KeyValueDao(String prefsName, boolean asyncCommit) {
        this(null, prefsName, asyncCommit);
    }

    public void close() {
        if (this.sqliteDao != null) {
            this.sqliteDao.close();
        }

    }

    public long size() {
        return this.sqliteDao != null ? this.sqliteDao.getSize() : 0L;
    }

    public static KeyValueDao getDao(String prefsName) {
        return getDao(prefsName, false);
    }

    public static KeyValueDao getDao(String prefsName, boolean asyncCommit) {
        return getDao(null, prefsName, asyncCommit);
    }

    /**
     * Double-checked insert: the first containsKey is a lock-free fast path, and the check inside
     * the lock stops two racing threads from both constructing an instance. Only the first call
     * for a name uses its context and asyncCommit; later calls get the cached instance even if
     * they pass different arguments.
     */
    public static KeyValueDao getDao(Context context, String prefsName, boolean asyncCommit) {
        if (!daoCache.containsKey(prefsName)) {
            synchronized(daoCache) {
                if (!daoCache.containsKey(prefsName)) {
                    daoCache.put(prefsName, new KeyValueDao(context, prefsName, asyncCommit));
                }
            }
        }

        return (KeyValueDao)daoCache.get(prefsName);
    }

    /**
     * Drops the cached instance and returns it without closing it, so the caller decides whether
     * to call close(); the next getDao for that name builds a new instance.
     */
    public static KeyValueDao removeDao(String prefsName) {
        if (daoCache.containsKey(prefsName)) {
            synchronized(daoCache) {
                return (KeyValueDao)daoCache.remove(prefsName);
            }
        } else {
            return null;
        }
    }

    private Context getContext() {
        return this.context != null ? this.context : BaseApplication.getBaseApp().getBaseContext();
    }

    /**
     * Returns an empty batch for the saveWithoutCommit overloads; nothing in it is written until
     * it is passed to commit.
     */
    public ContentValues getContentValues() {
        return new ContentValues();
    }

    public void save(String key, String value) {
        if (key != null && this.sqliteDao != null) {
            this.sqliteDao.save(key, value);
        }

    }

    /**
     * Only puts the value into the given batch; a null key is skipped silently, and a null cv
     * throws NullPointerException.
     */
    public void saveWithoutCommit(ContentValues cv, String key, String value) {
        if (key != null) {
            cv.put(key, value);
        }

    }

    public void save(String key, Long value) {
        if (key != null && this.sqliteDao != null) {
            this.sqliteDao.save(key, value);
        }

    }

    public void saveWithoutCommit(ContentValues cv, String key, Long value) {
        if (key != null) {
            cv.put(key, value);
        }

    }

    public void save(String key, int value) {
        if (key != null && this.sqliteDao != null) {
            this.sqliteDao.save(key, value);
        }

    }

    public void saveWithoutCommit(ContentValues cv, String key, int value) {
        if (key != null) {
            cv.put(key, value);
        }

    }

    public void save(String key, boolean value) {
        if (key != null && this.sqliteDao != null) {
            this.sqliteDao.save(key, value);
        }

    }

    public void saveWithoutCommit(ContentValues cv, String key, boolean value) {
        if (key != null) {
            cv.put(key, value);
        }

    }

    /**
     * Returns false without writing when cv is null; otherwise the result comes from the helper's
     * commit.
     */
    public boolean commit(ContentValues cv) {
        return cv != null && this.sqliteDao != null ? this.sqliteDao.commit(cv) : false;
    }

    public Map getAllKeys() {
        return this.sqliteDao != null ? this.sqliteDao.getKeyValues() : null;
    }

    public String get(String key) {
        return this.get((Map)null, key);
    }

    /**
     * The Map overloads take a map such as the one getAllKeys returns, and the single-argument
     * getters pass null in its place.
     */
    public String get(Map allKeys, String key) {
        return this.sqliteDao != null ? this.sqliteDao.getString(allKeys, key) : null;
    }

    public long getLong(String key) {
        return this.getLong((Map)null, key);
    }

    public long getLong(Map allKeys, String key) {
        return this.sqliteDao != null ? this.sqliteDao.getLong(allKeys, key) : 0L;
    }

    public int getInt(String key) {
        return this.getInt((Map)null, key);
    }

    public int getInt(Map allKeys, String key) {
        return this.sqliteDao != null ? this.sqliteDao.getInt(allKeys, key) : 0;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.getBoolean((Map)null, key, defValue);
    }

    public boolean getBoolean(Map allKeys, String key, boolean defValue) {
        return this.sqliteDao != null ? this.sqliteDao.getBoolean(allKeys, key, defValue) : defValue;
    }

    public boolean getBoolean(String key) {
        return this.getBoolean((Map)null, key, false);
    }

    public boolean getBoolean(Map allKeys, String key) {
        return this.getBoolean(allKeys, key, false);
    }

    public boolean has(String key) {
        return this.sqliteDao != null ? this.sqliteDao.has(key) : false;
    }

    public void remove(String key) {
        if (this.sqliteDao != null) {
            this.sqliteDao.remove(key);
        }

    }

    public void clear() {
        if (this.sqliteDao != null) {
            this.sqliteDao.clear();
        }

    }

    /**
     * Unlike the save overloads this does not check for a null key, and if serialization fails
     * nothing is stored and no error reaches the caller.
     */
    public void putObject(String key, Serializable object) {
        String base64 = this.serializeToBase64(object);
        if (base64 != null && this.sqliteDao != null) {
            this.sqliteDao.save(key, base64);
        }

    }

    /**
     * Writes the object into an in-memory buffer and Base64-encodes the bytes with flags 0. Any
     * exception, including NotSerializableException from a field in the object graph, is printed
     * and turned into a null result. Both streams are closed in finally once the return value is
     * settled.
     */
    private String serializeToBase64(Serializable object) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;

        String result;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            String encoded = new String(Base64.encode(bos.toByteArray(), 0));
            return encoded;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            CommonUtils.closeSafe(bos);
            CommonUtils.closeSafe(oos);
        }

        return result;
    }

    /**
     * Returns null when the key is absent or the stored string is null. The cast to T is
     * unchecked, so a stored object of another type only fails with ClassCastException when the
     * caller assigns the result.
     */
    public <T> T getObject(String key) {
        if (this.has(key) && this.sqliteDao != null) {
            String base64 = this.sqliteDao.getString(key);
            if (base64 == null) {
                return null;
            } else {
                // Decoding sits outside the try, so a string that is not valid Base64 throws
                // IllegalArgumentException to the caller instead of yielding null.
                byte[] base64Bytes = Base64.decode(base64, 0);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = null;

                Object result;
                try {
                    ois = new ObjectInputStream(bais);
                    result = ois.readObject();
                    return (T)result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    CommonUtils.closeSafe(bais);
                    CommonUtils.closeSafe(ois);
                }

                return (T)result;
            }
        } else {
            return null;
        }
    }
}
