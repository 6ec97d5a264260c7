/*
 * Keeps one SQLite helper per process for the local push-message table. It offers two generic
 * entry points: queryBySqlList turns any query into a list of column-to-string maps, and excuSQL
 * runs a write statement with positional arguments. Callers write their own SQL against the
 * messages table that onCreate creates.
 */
package com.daltero.drunkktv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：推送消息表 messages（msgCode 0 未读，1 已读）
 */
public class DBManager extends SQLiteOpenHelper {

	private static DBManager dbManager;

	private DBManager(Context context) {
		super(context, "drunkktv.db", null, 1);
	}

	public static synchronized DBManager getInstance(Context context) {
		if (dbManager == null) {
			// Holds the application context rather than the context passed in, so the single
			// helper does not keep a caller's activity alive.
			dbManager = new DBManager(context.getApplicationContext());
		}
		return dbManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite assigns msgId, and new rows start unread because msgCode defaults to 0.
		db.execSQL("create table messages (msgId integer primary key autoincrement, msgTitle text, msgBody text, msgCustomContent text, msgCode integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询，每行为 列名→值
	 */
	public List<Map<String, String>> queryBySqlList(String sql, String[] args) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every column is read as text, so msgCode comes back as "0" or "1", and null
					// columns come back as null.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(row);
			}
		} finally {
			// Closed in finally so that a failure while reading does not leave the cursor open.
			cursor.close();
		}
		return list;
	}

	/**
	 * 执行增删改，参数按位置绑定
	 */
	public void excuSQL(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}
}
