/*
 * Records and reads the history of checked circles. insert copies each circle matched by
 * c.checkFlg='1' and a.num > 0 in SELECT_CIRCLE_LIST into the history table, tagging it with the
 * integer in the first column of the VERSION_NAME query. insert_backup restores history from a CSV
 * file through insert_version_value inside one transaction. SQL comes from db.properties with
 * ####…#### placeholders replaced as text, except in selectExists, which binds the name as a
 * parameter. The select methods return open Cursors that the caller must close.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;

/**
 * 履歴リスト　テーブル操作クラス
 * create,drop,insert,select,delete,backup
 *
 */
public class ContentsHistoryList {
	/**
	 * 履歴リストテーブル作成
	 * 
	 * @param db
	 */
	public static void create(SQLiteDatabase db) {
		db.execSQL(new load_properties("db.properties").getProperty("CREATE_HISTORY_LIST"));
	}

	/**
	 * チェック済みサークルを現在の履歴バージョンで履歴に insert
	 * @param cxt
	 */
	public static void insert(Context cxt ) {
		load_properties prop = new load_properties("db.properties");
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		
		// 履歴バージョン参照
		Cursor versionTable = db.rawQuery( prop.getProperty("VERSION_NAME"), null );
		// Only the first version row is used; if the version query returns no rows,
		// versionTable.getInt(0) throws as soon as the first circle is processed.
		versionTable.moveToFirst();

		// チェック済みを選択
		String sqlFwOrderWhere = "c.checkFlg='1' and a.num > 0";
		String circleSelect = prop.getProperty("SELECT_CIRCLE_LIST");
		// The WHERE placeholder is filled with a fixed condition, so only circles that are checked
		// and have a positive num are copied.
		circleSelect = circleSelect.replace("####WHERE####",sqlFwOrderWhere);
		Cursor cursor = db.rawQuery(circleSelect, null);
		boolean update_chk = cursor.moveToFirst();
		while( update_chk ){
			//履歴の挿入文字列
			String insertSql = prop.getProperty("INSERT_HISTORY_LIST");
			// Column positions follow SELECT_CIRCLE_LIST: 1 is the area, 2 the name, 3 the URL and
			// 14 the mem01 count; only the name has its quotes doubled.
			insertSql = insertSql.replace("####CIRCLE_AREA####", cursor.getString(1));
			insertSql = insertSql.replace("####CIRCLE_NAME####", cursor.getString(2).replaceAll("'", "''"));
			insertSql = insertSql.replace("####CIRCLE_URL####", cursor.getString(3));
			insertSql = insertSql.replace("####MEM01_NUM####", String.valueOf(cursor.getInt(14)));
			insertSql = insertSql.replace("####VERSION_NAME####", String.valueOf(versionTable.getInt(0)));
			db.execSQL(insertSql);
			//次のデータ
			update_chk = cursor.moveToNext();
		}
		cursor.close();
		versionTable.close();
		db.close();
	}

	/**
	 * チェック済みサークルを現在の履歴バージョンで履歴に insert
	 * 
	 * @param db
	 */
	public static void insert(SQLiteDatabase db ) {
		// Performs the same copy as the Context form, but on the caller's connection, which is
		// left open.
		load_properties prop = new load_properties(
				"db.properties");
		
		// 履歴バージョン参照
		Cursor versionTable = db.rawQuery( prop.getProperty("VERSION_NAME"), null );
		versionTable.moveToFirst();

		// チェック済みを選択
		String sqlFwOrderWhere = "c.checkFlg='1' and a.num > 0";
		String circleSelect = prop.getProperty("SELECT_CIRCLE_LIST");
		circleSelect = circleSelect.replace("####WHERE####",sqlFwOrderWhere);
		Cursor cursor = db.rawQuery(circleSelect, null);
		boolean update_chk = cursor.moveToFirst();
		while( update_chk ){
			//履歴の挿入文字列
			String insertSql = prop.getProperty("INSERT_HISTORY_LIST");
			insertSql = insertSql.replace("####CIRCLE_AREA####", cursor.getString(1));
			insertSql = insertSql.replace("####CIRCLE_NAME####", cursor.getString(2).replaceAll("'", "''"));
			insertSql = insertSql.replace("####CIRCLE_URL####", cursor.getString(3));
			insertSql = insertSql.replace("####MEM01_NUM####", String.valueOf(cursor.getInt(14)));
			insertSql = insertSql.replace("####VERSION_NAME####", String.valueOf(versionTable.getInt(0)));
			db.execSQL(insertSql);
			//次のデータ
			update_chk = cursor.moveToNext();
		}
		cursor.close();
		versionTable.close();
	}
	
	/**
	 * @Param　circle_area, version
	 * 指定したエリア・バージョンの履歴を削除する
	 */
	public static void delete(SQLiteDatabase db, String circle_area, String version) {
		load_properties prop = new load_properties("db.properties");
		//削除文字列作成
		String deleteSql = prop.getProperty("DELETE_HISTORY_CHECK_FLG");
		// Removes history rows that match both the area and the version placed into
		// DELETE_HISTORY_CHECK_FLG.
		deleteSql = deleteSql.replace("####CIRCLE_AREA####", circle_area);
		deleteSql = deleteSql.replace("####VERSION####", version);
		// 命令実行
		db.execSQL(deleteSql);
	}

	/** 
	 * 履歴を全て削除する
	 */
	public static void delete_all(Context cxt) {
		load_properties prop = new load_properties(
				"db.properties");
		
		// Opens a dedicated connection for a single statement with no placeholders and closes it
		// afterwards.
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		
		// 命令実行
		db.execSQL(prop.getProperty("DELETE_ALL_HISTORY_CHECK_FLG"));
		db.close();
	}
	/**
	 * @Param　circle_name
	 * @return テーブル自体
	 */
	public static Cursor selectExists (SQLiteDatabase db, String circle_name) {
		load_properties prop = new load_properties("db.properties");
		//チェック済みを選択
		String selectStr = prop.getProperty("SELECT_FIND_CHECK_CIRCLE");
		// The placeholder is replaced together with its surrounding quotes by a ? marker, so the
		// name reaches SQLite as a bound argument and needs no quote doubling.
		selectStr = selectStr.replace("'####CIRCLE_NAME####'", "?");
		return db.rawQuery(selectStr, new String[]{circle_name});
	}
	/**
	 * @Param　circle_name
	 * @return テーブル自体
	 */
	public static Cursor selectCircle (SQLiteDatabase db, String circle_name) {
		load_properties prop = new load_properties("db.properties");
		String circleSelect = prop.getProperty("SELECT_CIRCLE_LIST");
		// Here the name is quoted inline instead: O'Neil becomes a.circleName = 'O''Neil', and a
		// null name becomes the text 'null'.
		String where = "a.circleName = '"+String.valueOf(circle_name).replace("'", "''")+"'";
		circleSelect = circleSelect.replace("####WHERE####", where);
		return db.rawQuery(circleSelect,null);
	}
	/**
	 * バージョン番号だけ参照する
	 * @return
	 */
	public static Cursor selectVersion(SQLiteDatabase db) {
		load_properties prop = new load_properties("db.properties");
		//チェック済みを選択
		String selectStr = prop.getProperty("SELECT_CHECK_VERSION");
		return db.rawQuery(selectStr, null);
	}
	/**
	 * 履歴を全件参照する
	 * @return
	 */
	public static Cursor selectAllCircle(SQLiteDatabase db) {
		load_properties prop = new load_properties("db.properties");
		String selectStr = prop.getProperty("SELECT_HISTORY_LIST_ALL");
		return db.rawQuery(selectStr, null);
	}
	/**
	 * 履歴挿入　insert
	 * @param db
	 */
	public static void insert_version_value( SQLiteDatabase db, String circle_area, String circle_name, String circle_url, String version_name, String mem01_num ) {
		load_properties prop = new load_properties("db.properties");
		// 履歴の挿入文字列
		String insertSql = prop.getProperty("INSERT_HISTORY_LIST");
		// String.valueOf lets a null area, name or URL through as the text null, and all three get
		// their quotes doubled.
		insertSql = insertSql.replace("####CIRCLE_AREA####", String.valueOf(circle_area).replace("'", "''"));
		insertSql = insertSql.replace("####CIRCLE_NAME####", String.valueOf(circle_name).replace("'", "''"));
		insertSql = insertSql.replace("####CIRCLE_URL####", String.valueOf(circle_url).replace("'", "''"));
		// The count and version must be integer text; trim allows padding, so " 3 " is stored as
		// 3, while an empty or non-numeric value throws NumberFormatException.
		insertSql = insertSql.replace("####MEM01_NUM####", String.valueOf(Integer.parseInt(mem01_num.trim())));
		insertSql = insertSql.replace("####VERSION_NAME####", String.valueOf(Integer.parseInt(version_name.trim())) );
		db.execSQL(insertSql);
	}



	public static void insert_backup( Context cxt, String backup_file_name ){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		csvParser csv_parser = new csvParser();
		new load_properties("comitia.properties");
		// csv読み込み
		List<String[]> list = csv_parser.readCsvFile(backup_file_name);
		db.beginTransaction();
		try {
			// Skips the header row; cells 0 to 4 are the area, name, URL, version and mem01 count,
			// in insert_version_value's parameter order.
			for(int i = 1; i < list.size(); i++){
				insert_version_value(db, list.get(i)[0], list.get(i)[1], list.get(i)[2], list.get(i)[3], list.get(i)[4]);
			}
			db.setTransactionSuccessful();
		} finally {
			// Runs even when a row throws, so a failed restore commits none of its rows and the
			// connection is still closed.
			db.endTransaction();
			db.close();
		}

	}
}
