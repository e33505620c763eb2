/*
 * Maps IMContact objects to rows of the IMCONTACT SQLite table for greenDAO's AbstractDao, using a
 * Long id as the primary key. Writes go through bindValues, which fills 22 statement parameters in
 * column order. Reads go through readKey and the two readEntity overloads, which take the same
 * columns from a cursor starting at a given offset. Two boolean fields are stored as 0/1 integers
 * and converted in both directions. The Properties ordinals, CREATE TABLE columns, bind indices
 * and cursor offsets follow one order, so a column change has to be made in each place and in both
 * bindValues overloads.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMCONTACT".
 */
public class IMContactDao extends AbstractDao<IMContact, Long> {

    public static final String TABLENAME = "IMCONTACT";

    /**
     * Properties of entity IMContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name,
         * so queries can refer to these constants instead of column strings. Ordinal n is read at
         * cursor offset + n and bound at index n + 1; for example, Status is ordinal 12, read at
         * offset + 12 and bound at index 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyUserAtDomain = new Property(1, String.class, "myUserAtDomain", false, "MY_USER_AT_DOMAIN");
        public final static Property FriendId = new Property(2, String.class, "friendId", false, "FRIEND_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property ImUnameAtDomain = new Property(6, String.class, "imUnameAtDomain", false, "IM_UNAME_AT_DOMAIN");
        public final static Property JgImUname = new Property(7, String.class, "jgImUname", false, "JG_IM_UNAME");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property Wechat = new Property(10, String.class, "wechat", false, "WECHAT");
        public final static Property UserGrade = new Property(11, String.class, "userGrade", false, "USER_GRADE");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
        /**
         * AppNew and Removed are boolean fields, but createTable gives them INTEGER NOT NULL
         * columns that hold 1 or 0.
         */
        public final static Property AppNew = new Property(14, boolean.class, "appNew", false, "APP_NEW");
        public final static Property AppVersion = new Property(15, String.class, "appVersion", false, "APP_VERSION");
        public final static Property Removed = new Property(16, boolean.class, "removed", false, "REMOVED");
        /**
         * Unlike the primitive Status, ImRoomId is a boxed Long, so its column allows NULL and a
         * missing value comes back as null rather than 0.
         */
        public final static Property ImRoomId = new Property(17, Long.class, "imRoomId", false, "IM_ROOM_ID");
        public final static Property ImRoomName = new Property(18, String.class, "imRoomName", false, "IM_ROOM_NAME");
        public final static Property ImUserName = new Property(19, String.class, "imUserName", false, "IM_USER_NAME");
        public final static Property Position = new Property(20, String.class, "position", false, "POSITION");
        public final static Property NicknamePy = new Property(21, String.class, "nicknamePy", false, "NICKNAME_PY");
    }

    /**
     * Used when no session is given. The second constructor also passes a DaoSession to the base
     * class.
     */
    public IMContactDao(DaoConfig config) {
        super(config);
    }

    public IMContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists turns the statement into CREATE TABLE IF NOT EXISTS, so it can run on a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Besides the key, only STATUS, APP_NEW and REMOVED are NOT NULL, matching the three
        // primitive fields. Every other column accepts NULL, because its field is a String or Long
        // that bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"IMCONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_USER_AT_DOMAIN\" TEXT," + // 1: myUserAtDomain
                "\"FRIEND_ID\" TEXT," + // 2: friendId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"NAME\" TEXT," + // 4: name
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"IM_UNAME_AT_DOMAIN\" TEXT," + // 6: imUnameAtDomain
                "\"JG_IM_UNAME\" TEXT," + // 7: jgImUname
                "\"MOBILE\" TEXT," + // 8: mobile
                "\"EMAIL\" TEXT," + // 9: email
                "\"WECHAT\" TEXT," + // 10: wechat
                "\"USER_GRADE\" TEXT," + // 11: userGrade
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"REMARK\" TEXT," + // 13: remark
                "\"APP_NEW\" INTEGER NOT NULL ," + // 14: appNew
                "\"APP_VERSION\" TEXT," + // 15: appVersion
                "\"REMOVED\" INTEGER NOT NULL ," + // 16: removed
                "\"IM_ROOM_ID\" INTEGER," + // 17: imRoomId
                "\"IM_ROOM_NAME\" TEXT," + // 18: imRoomName
                "\"IM_USER_NAME\" TEXT," + // 19: imUserName
                "\"POSITION\" TEXT," + // 20: position
                "\"NICKNAME_PY\" TEXT);"); // 21: nicknamePy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true, and then dropping a missing table
        // succeeds without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMCONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMContact entity) {
        // Clearing must come before binding, because the statement may be reused across entities.
        // Null fields below are skipped, so without clearing a previous contact's value could stay
        // in that parameter instead of NULL.
        stmt.clearBindings();
 
        // When the id is null, parameter 1 stays NULL and the AUTOINCREMENT key assigns a new row
        // id on insert. A non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myUserAtDomain = entity.getMyUserAtDomain();
        if (myUserAtDomain != null) {
            stmt.bindString(2, myUserAtDomain);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(3, friendId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String imUnameAtDomain = entity.getImUnameAtDomain();
        if (imUnameAtDomain != null) {
            stmt.bindString(7, imUnameAtDomain);
        }
 
        String jgImUname = entity.getJgImUname();
        if (jgImUname != null) {
            stmt.bindString(8, jgImUname);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(11, wechat);
        }
 
        String userGrade = entity.getUserGrade();
        if (userGrade != null) {
            stmt.bindString(12, userGrade);
        }
        // status is a primitive int, so it is always bound, widened to long for bindLong.
        stmt.bindLong(13, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }
        // Booleans are encoded as 1L for true and 0L for false, so APP_NEW never receives NULL.
        // The readEntity methods decode them with getShort(...) != 0.
        stmt.bindLong(15, entity.getAppNew() ? 1L: 0L);
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(16, appVersion);
        }
        // removed uses the same 1/0 encoding, at parameter 17.
        stmt.bindLong(17, entity.getRemoved() ? 1L: 0L);
 
        // imRoomId is bound with bindLong only when present; otherwise IM_ROOM_ID is left NULL.
        Long imRoomId = entity.getImRoomId();
        if (imRoomId != null) {
            stmt.bindLong(18, imRoomId);
        }
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(19, imRoomName);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(20, imUserName);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(21, position);
        }
 
        // nicknamePy is the last column, ordinal 21, so it binds at index 22, the highest
        // parameter used.
        String nicknamePy = entity.getNicknamePy();
        if (nicknamePy != null) {
            stmt.bindString(22, nicknamePy);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind the
     * same index for each field, so any change to one has to be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMContact entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myUserAtDomain = entity.getMyUserAtDomain();
        if (myUserAtDomain != null) {
            stmt.bindString(2, myUserAtDomain);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(3, friendId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String imUnameAtDomain = entity.getImUnameAtDomain();
        if (imUnameAtDomain != null) {
            stmt.bindString(7, imUnameAtDomain);
        }
 
        String jgImUname = entity.getJgImUname();
        if (jgImUname != null) {
            stmt.bindString(8, jgImUname);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(11, wechat);
        }
 
        String userGrade = entity.getUserGrade();
        if (userGrade != null) {
            stmt.bindString(12, userGrade);
        }
        stmt.bindLong(13, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }
        stmt.bindLong(15, entity.getAppNew() ? 1L: 0L);
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(16, appVersion);
        }
        stmt.bindLong(17, entity.getRemoved() ? 1L: 0L);
 
        Long imRoomId = entity.getImRoomId();
        if (imRoomId != null) {
            stmt.bindLong(18, imRoomId);
        }
 
        String imRoomName = entity.getImRoomName();
        if (imRoomName != null) {
            stmt.bindString(19, imRoomName);
        }
 
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(20, imUserName);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(21, position);
        }
 
        String nicknamePy = entity.getNicknamePy();
        if (nicknamePy != null) {
            stmt.bindString(22, nicknamePy);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, from the first of the entity's columns at offset. offset is
        // non-zero when the contact's columns do not start the cursor row. A NULL _id returns
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMContact readEntity(Cursor cursor, int offset) {
        // Builds the contact through its 22-argument constructor in column order. Nullable columns
        // are checked with isNull so that NULL becomes null, and primitives are read directly. The
        // two boolean columns become true for any non-zero value, so a stored 1 gives true and 0
        // gives false.
        IMContact entity = new IMContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myUserAtDomain
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imUnameAtDomain
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // jgImUname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // email
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // wechat
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userGrade
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // remark
            cursor.getShort(offset + 14) != 0, // appNew
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // appVersion
            cursor.getShort(offset + 16) != 0, // removed
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // imRoomId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // imRoomName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // imUserName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // position
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // nicknamePy
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMContact entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, using the same offsets
        // and null handling as the constructor-based overload. This lets an object that callers
        // already hold be refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyUserAtDomain(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImUnameAtDomain(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJgImUname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWechat(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserGrade(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // getShort(...) != 0 treats any non-zero integer as true, not only 1.
        entity.setAppNew(cursor.getShort(offset + 14) != 0);
        entity.setAppVersion(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRemoved(cursor.getShort(offset + 16) != 0);
        entity.setImRoomId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setImRoomName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImUserName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPosition(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNicknamePy(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IMContact entity, long rowId) {
        // Writes the row id SQLite assigned back into the contact and returns it as the key. For
        // example, an insert with a null id that gets rowId 42 leaves getId() equal to 42, so
        // later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMContact entity) {
        // A null contact gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMContact entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks IMContact instances as changeable in place, which matches the
        // setter-based readEntity and updateKeyAfterInsert.
        return true;
    }

}
