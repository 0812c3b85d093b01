package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ContensBase {

	/***
	 * SQL を実行する（照会以外）
	 * @param sql	SQL文
	 */
	public static void execSql(Context ctx, String sql) {
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();
		db.beginTransaction();

		db.execSQL(sql);

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	/***
	 * SQL を実行する（照会以外）
	 * @param sql	SQL文
	 */
	public static void execSql(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	/***
	 * SQL を実行する(Select文専用)
	 * @param sql	SQL文
	 */
	public static Cursor execRawQuery(Context ctx, String sql) {
		Cursor cursor;
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();
		db.beginTransaction();
		cursor = db.rawQuery(sql, null);
		// Reads the rows in now, while the database is open; the caller closes the cursor.
		cursor.getCount();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return cursor;
	}
	/***
	 * SQL を実行する(Select文専用)
	 * @param sql	SQL文
	 */
	public static Cursor execRawQuery(SQLiteDatabase db, String sql) {
		Cursor cursor;
		cursor = db.rawQuery(sql, null);
		return cursor;
	}
}
