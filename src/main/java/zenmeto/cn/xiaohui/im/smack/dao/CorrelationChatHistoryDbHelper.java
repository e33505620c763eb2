/*
 * Opens the CORRELATIONCHATHISTORY_DB database and, on an explicit createTable call, creates an
 * FTS4 full-text table for searching chat message text. Each row links a text to a message key,
 * message type, peer or room, and target. onCreate and onUpgrade only log, so the table exists
 * only after createTable has been called on an open database.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.content.Context;
import android.util.Log;

import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 聊天记录全文搜索
 */
public class CorrelationChatHistoryDbHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "CORRELATIONCHATHISTORY_DB";
	public static String TABLE_NAME = "CORRELATIONCHATHISTORY_TABLE";
	private static int DATABASE_VERSION = 1;
	private Context context;
	private String TAG = "CorrelationChatHistoryDbHelper";
	
	
	public CorrelationChatHistoryDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        LogUtils.v(TAG, "onCreate...");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.v("wcdb", "Upgrading schema from version "
                + oldVersion + " to " + newVersion);
	}
	
	/**
	 * 创建表
	 * @param db
	 */
	public void createTable(SQLiteDatabase db){
		// IF NOT EXISTS lets createTable run on every start without failing. The final tokenize
		// entry is an FTS4 option rather than a column.
		final String SQL_CREATE_CORRELATIONCHATHISTORY_TABLE = "CREATE VIRTUAL TABLE IF NOT EXISTS " + TABLE_NAME+ " USING fts4("
				+"chat_msg TEXT CHECK(length(body)<10240) NOT NULL,"//文本消息
				+"history_id Long NOT NULL,"//具体消息表主键
				+"type TEXT NOT NULL,"//消息类型
				+"user_name TEXT NOT NULL,"//好友userNo/群roomId
				+"target TEXT NOT NULL,"//存储域
				+"tokenize=mmicu);"
				;
		
		// On SQLException the error is only logged. setTransactionSuccessful is skipped, so
		// endTransaction rolls back and the caller is not told that creation failed.
		try {
			db.beginTransaction();
			db.execSQL(SQL_CREATE_CORRELATIONCHATHISTORY_TABLE);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(),e);
		} finally {
			db.endTransaction();
		}
	}
}
