/*
 * Maps GroupChatUserInfo objects to the GROUP_CHAT_USER_INFO table through greenDAO's AbstractDao,
 * using the target string as both its only column and its primary key. bindValues writes target at
 * index 1, readKey and readEntity read it back at the given cursor offset, and getKey and hasKey
 * expose it to greenDAO. Because the key is text rather than a rowid, an inserted row's key is
 * whatever target the caller supplied.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.GroupChatUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GroupChatUserInfoDao extends AbstractDao<GroupChatUserInfo, String> {

    public static final String TABLENAME = "GROUP_CHAT_USER_INFO";

    /**
     * Properties of entity GroupChatUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set: target is both the key and the whole row.
         */
        public final static Property Target = new Property(0, String.class, "target", true, "TARGET");
    }


    public GroupChatUserInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This DAO keeps no session field and does not override attachEntity, so the session is passed
     * only to the base class.
     */
    public GroupChatUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEXT PRIMARY KEY NOT NULL means SQLite does not generate this key; every row needs a
        // target supplied by the caller.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_USER_INFO\" (" + //
                "\"TARGET\" TEXT PRIMARY KEY NOT NULL );"); // 0: target
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupChatUserInfo entity) {
        // Statements are reused, so old bindings are cleared. A null target then leaves index 1 as
        // NULL, which the NOT NULL key column rejects on insert.
        stmt.clearBindings();

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(1, target);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupChatUserInfo entity) {
        stmt.clearBindings();

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(1, target);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GroupChatUserInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's single column in the cursor row.
        GroupChatUserInfo entity = new GroupChatUserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // target
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GroupChatUserInfo entity, int offset) {
        entity.setTarget(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(GroupChatUserInfo entity, long rowId) {
        // Unsupported or missing PK type
        return entity.getTarget();
    }

    @Override
    public String getKey(GroupChatUserInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getTarget();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupChatUserInfo entity) {
        // An entity counts as having a key only when target is non-null.
        return entity.getTarget() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true means greenDAO may update existing rows keyed by target, not only insert new ones.
        return true;
    }

}
