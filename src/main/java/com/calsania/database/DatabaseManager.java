/*
 * Wraps one SQLiteDatabase, opened through a SQLiteOpenHelper that creates any missing tables on
 * create, upgrade and downgrade. open must succeed before the other methods are used. Each method
 * catches its exceptions, records the message for getLastError and returns a sentinel (-2 or null)
 * instead of throwing. The handle lives in the instance until close or the next open, and
 * lastError keeps the latest failure until another replaces it, because success never clears it.
 */
package com.calsania.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基础操作：打开、建表、执行SQL、查询、事务
 */
public class DatabaseManager {

	// Every table is created with IF NOT EXISTS, so the same statements serve a new file and a
	// restored file of another version that lacks some tables. Nothing is ever dropped.
	private static final String[] CREATE_TABLES = {
		//支出
		"CREATE TABLE IF NOT EXISTS tbl_outaccount(" +
				"out_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"out_money REAL," +
				"out_time TEXT DEFAULT (datetime('now','localtime'))," +
				"out_type TEXT," +
				"out_describe TEXT," +
				"out_account TEXT," +
				"out_address TEXT," +
				"out_card_id INTEGER UNIQUE," +
				"out_card_number TEXT," +
				"out_card_times INTEGER," +
				"out_type_index INTEGER)",
		//收入
		"CREATE TABLE IF NOT EXISTS tbl_revenue(" +
				"revenue_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"revenue_money REAL," +
				"revenue_time TEXT DEFAULT (datetime('now','localtime'))," +
				"revenue_type TEXT," +
				"revenue_describe TEXT," +
				"revenue_account TEXT," +
				"revenue_address TEXT," +
				"revenue_type_index INTEGER)",
		//校园卡信息，列顺序不能改（saveCardInfo 插入时不写列名）
		"CREATE TABLE IF NOT EXISTS tbl_card_info(" +
				"card_id INTEGER PRIMARY KEY," +
				"card_number TEXT," +
				"img INTEGER," +
				"school TEXT," +
				"https_login TEXT," +
				"https_data TEXT," +
				"token TEXT," +
				"update_time TEXT)",
		//支付宝信息
		"CREATE TABLE IF NOT EXISTS tbl_alipay_info(" +
				"alipay_id INTEGER PRIMARY KEY," +
				"access_token TEXT," +
				"fresh_token TEXT," +
				"logon_id TEXT," +
				"certified INTEGER," +
				"alipay_user_id TEXT," +
				"real_name TEXT," +
				"sex INTEGER," +
				"user_Status TEXT," +
				"user_type TEXT)",
		//配置
		"CREATE TABLE IF NOT EXISTS tbl_configuration(" +
				"config_id INTEGER PRIMARY KEY," +
				"config_version INTEGER," +
				"config_xml TEXT)"
	};

	/**
	 * Both stay null while closed; any call made then fails inside its try with a
	 * NullPointerException, which is recorded like any other error.
	 */
	private SQLiteOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private String lastError = "";

	/**
	 * 建表帮助类，升级或降级时只补建缺少的表
	 */
	private static class SchemaHelper extends SQLiteOpenHelper {
		SchemaHelper(Context context, String name, int version) {
			// A null cursor factory gives SQLite's default cursors.
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			createTables(database);
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			// Only missing tables are added; an existing table keeps its columns even when its
			// definition differs, because IF NOT EXISTS skips it.
			createTables(database);
		}

		// The default onDowngrade throws; a restored file from a newer version keeps its data.
		@Override
		public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			createTables(database);
		}

		private static void createTables(SQLiteDatabase database) {
			for (String sql : CREATE_TABLES) {
				database.execSQL(sql);
			}
		}
	}

	/**
	 * 打开（不存在则创建）databases 目录下的指定数据库
	 * @return 失败返回false，错误信息见 getLastError
	 */
	public boolean open(Context context, String name, int version) {
		// Closing first lets open be called again, for example with another file name, without
		// keeping the previous helper open.
		close();
		try {
			helper = new SchemaHelper(context, name, version);
			// getWritableDatabase is what creates or opens the file and runs onCreate, onUpgrade
			// or onDowngrade, so schema errors surface here.
			db = helper.getWritableDatabase();
			return true;
		} catch (Exception e) {
			keepError(e);
			// Drops the half-built helper so a failed open leaves the instance closed.
			close();
			return false;
		}
	}

	//关闭数据库
	public void close() {
		try {
			if (helper != null) {
				helper.close();
			}
		} catch (Exception e) {
			// Close errors are only printed and not kept in lastError; the fields are cleared
			// either way.
			e.printStackTrace();
		}
		helper = null;
		db = null;
	}

	/**
	 * 执行SQL
	 * @return 成功返回0，失败返回-2
	 */
	public int execSQL(String sql, Object[] args) {
		try {
			if (args == null || args.length == 0) {
				db.execSQL(sql);
			} else {
				// Booleans are stored as 1/0.
				Object[] bindArgs = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					if (args[i] instanceof Boolean) {
						// true is bound as 1 and false as 0; every other value, null included, is
						// passed through unchanged.
						bindArgs[i] = ((Boolean) args[i]) ? 1 : 0;
					} else {
						bindArgs[i] = args[i];
					}
				}
				db.execSQL(sql, bindArgs);
			}
			return 0;
		} catch (Exception e) {
			keepError(e);
			// 0 only says the statement ran; no row count is available, and -2 is the single
			// failure value.
			return -2;
		}
	}

	/**
	 * 查询
	 * @return 出错返回null
	 */
	public Cursor rawQuery(String sql, String[] args) {
		try {
			// The caller owns the returned cursor and has to close it.
			return db.rawQuery(sql, args);
		} catch (Exception e) {
			keepError(e);
			return null;
		}
	}

	/**
	 * 更新
	 * @return 更新的行数，失败返回-2
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			// A successful update returns 0 when no row matches, so only -2 means failure.
			return db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			keepError(e);
			return -2;
		}
	}

	//开始事务
	public void beginTransaction() {
		try {
			db.beginTransaction();
		} catch (Exception e) {
			keepError(e);
		}
	}

	//提交并结束事务
	public void endTransaction() {
		try {
			// Marking success before ending commits whatever succeeded since beginTransaction;
			// with no transaction open, nothing happens.
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
			keepError(e);
		}
	}

	//记录错误信息
	private void keepError(Exception e) {
		e.printStackTrace();
		// Some exceptions carry no message, and toString then still gives the exception class
		// name.
		lastError = (e.getMessage() != null) ? e.getMessage() : e.toString();
	}

	//最后一次错误信息
	public String getLastError() {
		return lastError;
	}
}
