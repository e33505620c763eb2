/*
 * Keeps a single shared connection to the chat search database built by
 * CorrelationChatHistoryDbHelper, and writes, searches and deletes rows that link message text to
 * a history_id, a user_name, a target and a type. getInStance creates the instance on its first
 * call and opens the writable database once; every later call reuses it, whatever context it
 * passes. Single-row inserts are handed to the IO thread pool and return before the row is
 * written. The batch insert, search, deletes and table changes all run on the caller's thread.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

/**
 * 搜索数据库支持类
 */


public class FtsKeyDbDao {
    private String TAG =FtsKeyDbDao.class.getName();
    private static FtsKeyDbDao instance;
    private final CorrelationChatHistoryDbHelper dbHelper;
    private final SQLiteDatabase writableDatabase;
    private FtsKeyDbDao(Context context) {
        this.dbHelper = new CorrelationChatHistoryDbHelper(context);
        writableDatabase = this.dbHelper.getWritableDatabase();
    }

    /**
     * synchronized so that two threads calling at the same time cannot both build a helper; only
     * the first caller's context is ever used.
     */
    public synchronized static FtsKeyDbDao getInStance(Context context) {
        if (instance == null) {
            instance = new FtsKeyDbDao(context);
        }
        return instance;
    }

    /***
     * 插入数据库中的记录
     */
    public void insertCorrelatinoMsgAndHisId(String chatMsg, Long id, String type, String userName, String target) {
        // The ContentValues are filled on the caller's thread; only the insert itself is deferred
        // to the IO pool, so it may finish after this method returns.
        ContentValues values = new ContentValues();
        values.put("chat_msg", chatMsg);
        values.put("history_id", id);
        values.put("type", type);
        values.put("user_name", userName);
        values.put("target", target);
        ThreadPoolUtils.executeOnIo(() -> {
            long start = System.currentTimeMillis();
            writableDatabase.insert(CorrelationChatHistoryDbHelper.TABLE_NAME, null, values);
            LogUtils.v(TAG, "insertCorrelatinoMsgAndHisId last:" + (System.currentTimeMillis() - start) + "ms");
        });

    }

    /**
     * Commits every 100 successful inserts as their own transaction and the remainder in finally.
     * For 250 rows that gives commits after rows 100 and 200 and a last commit for 50. A row whose
     * insert throws is logged and counted in failedCount, does not count toward the batch of 100,
     * and does not stop the loop.
     */
    public void insertCorrelatinoMsgAndHisId(List<ContentValues> contentValues) {
        long start = System.currentTimeMillis();
        int failedCount = 0;
        writableDatabase.beginTransaction();
        int totalCount = contentValues.size();
        try {
            int count = 0;
            for (ContentValues values : contentValues) {
                try {
                    writableDatabase.insert(CorrelationChatHistoryDbHelper.TABLE_NAME, null, values);
                    // commit in batches of 100 rows
                    if (++count >= 100) {
                        writableDatabase.setTransactionSuccessful();
                        writableDatabase.endTransaction();
                        writableDatabase.beginTransaction();
                        count = 0;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    ++failedCount;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Marks the last, partial batch as successful before ending it. The separate
            // inTransaction checks keep both calls from running when no transaction is open.
            if (writableDatabase.inTransaction()) {
                writableDatabase.setTransactionSuccessful();
            }
            if (writableDatabase.inTransaction()) {
                writableDatabase.endTransaction();
            }
        }
        LogUtils.v(TAG, "insertCorrelatinoMsgAndHisId last:" + (System.currentTimeMillis() - start) + "ms");
        LogUtils.v(TAG, "insertCorrelatinoMsgAndHisId total count:" + totalCount + " failedCount:" + failedCount);
    }

    /***
     * 搜索历史根据关键字
     */
    public List<Long> searchHistoryIdsByKeyWord(String keyWord, String type, String userName, String target, String orgCode) {
        List<Long> idlsit = new ArrayList<>();
        // The trailing * makes MATCH a prefix search, so "hel" becomes "hel*" and matches words
        // starting with hel. It is used only in the keyword branch.
        String matchKey = keyWord + "*";
        Cursor cursor = null;
        if (StringUtils.isNotBlank(keyWord)) {
            // Keyword branch: only the text match, user_name and target filter rows here; type and
            // orgCode are not applied.
            cursor = writableDatabase.query(CorrelationChatHistoryDbHelper.TABLE_NAME
                    , new String[]{"history_id"},
                    "chat_msg match? "+" and user_name=? and target=?"
                    , new String[]{matchKey, userName, target}, "", "", "history_id desc");
        } else if (StringUtils.isNotBlank(orgCode)) {
            // Without a keyword but with an orgCode, rows of the given type match when their
            // target equals either target or orgCode.
            cursor = writableDatabase.query(CorrelationChatHistoryDbHelper.TABLE_NAME
                    , new String[]{"history_id"},
                    "type=? and user_name=? and (target =? or target=?)"
                    , new String[]{type, userName, target, orgCode}, "", "", "history_id desc");
        } else {
            cursor = writableDatabase.query(CorrelationChatHistoryDbHelper.TABLE_NAME
                    , new String[]{"history_id"},
                    "type=? and user_name=? and target=?"
                    , new String[]{type, userName, target}, "", "", "history_id desc");
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long history_id = cursor.getLong(0);
                    // Drops repeated ids and keeps the descending order of first appearance, so
                    // rows 9, 9, 5 give [9, 5].
                    if (!idlsit.contains(history_id)) {
                        idlsit.add(history_id);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return idlsit;
    }

    /***
     * 根据历史记录id删除
     */
    public void deleteHistoryRecord(Long history_id) {
        // Deletes every row with this history_id in one transaction. On an exception the
        // transaction ends without being marked successful, so no rows are removed.
        writableDatabase.beginTransaction();
        try {
            String deletesql = "delete from " + CorrelationChatHistoryDbHelper.TABLE_NAME + " where history_id=" + history_id;
            writableDatabase.execSQL(deletesql);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /***
     * 删除表
     */
    public void dropTable() {
        // Removes the table itself; createTable rebuilds it through the helper, while deleteAll
        // only empties it.
        String sql = "DROP TABLE " + CorrelationChatHistoryDbHelper.TABLE_NAME + "";
        writableDatabase.execSQL(sql);
    }

    public void deleteAll() {
        String sql = "DELETE FROM " + CorrelationChatHistoryDbHelper.TABLE_NAME + "";
        writableDatabase.execSQL(sql);
    }
    public void createTable(){
        dbHelper.createTable(writableDatabase);
    }
}
