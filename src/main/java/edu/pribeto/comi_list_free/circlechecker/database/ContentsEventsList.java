/*
 * Stores and reads the event name table, running SQL taken from db.properties after filling its
 * ####…#### placeholders by plain text replacement. Methods that take a SQLiteDatabase work on the
 * caller's connection and leave it open. Methods that take a Context open their own connection
 * through DbActivity, and all of them except select close it again. New event ids come from
 * select_max_event_id as one more than the stored maximum. insert_backup reloads rows from a CSV
 * file by calling the five-argument insert_exec once per data row, and event names have their
 * single quotes doubled before they go into the SQL.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;
import edu.pribeto.comi_list_free.circlechecker.dao.eventName;

import java.util.ArrayList;
import java.util.List;

/**
 * イベント名　テーブル操作クラス
 * create,drop,insert,select,delete,backup
 *
 */
public class ContentsEventsList {
	/**
	 * イベント名管理テーブル作成
	 * @param db
	 */
	static void create(SQLiteDatabase db){
		// Runs the table definition on the caller's connection and leaves it open, so the caller
		// keeps ownership of db.
		db.execSQL( new load_properties("db.properties").getProperty("CREATE_TM_EVENT_NAME") );
	}

	/**
	 * 新規イベント追加
	 * @param db,event_id,event_name,no_deletion_flg
	 */
	public static void first_insert(SQLiteDatabase db, Integer event_id, String event_name, Integer no_deletion_flg){
		// Delegates to the four-argument insert_exec, so a first insert always stores a delete
		// flag of 0.
		insert_exec(db,event_id,event_name,no_deletion_flg);
	}

	/**
	 * イベント名 変更時の削除フラグのクリア
	 * @param db,event_id,no_deletion_flg
	 */
	public static void update( SQLiteDatabase db, Integer event_id, Integer no_deletion_flg  ){
		// Only the id and the no-deletion flag are substituted, and String.valueOf turns a null
		// Integer into the text null inside the SQL.
		db.execSQL( new load_properties("db.properties").getProperty("UPDATE_DATA_EVENT_NAME")
								.replace("####EVENT_ID####", String.valueOf(event_id))
								.replace("####NO_DELETION_IS####", String.valueOf(no_deletion_flg)) );
	}
	/**
	 * イベント名 新規登録
	 * @param cxt,event_id,event_name,no_deletion_flg
	 */
	public static void insert( Context cxt, Integer event_id, String event_name, Integer no_deletion_flg ){
		// Opens a dedicated writable connection for this one insert and closes it afterwards; no
		// transaction is used.
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getWritableDatabase();
		// 更新処理
		insert_exec( db, event_id, event_name, no_deletion_flg );
		//データベースの使用終了
		db.close();
	}
	/**
	 *  insert内共通部分（削除フラグは0）
	 * @param db,event_id,event_name,no_deletion_flg
	 */
	static void insert_exec( SQLiteDatabase db, Integer event_id, String event_name, Integer no_deletion_flg ){
		// Doubling single quotes keeps a name such as O'Neil a single SQL literal (O''Neil); a
		// null event_name throws NullPointerException here before any SQL runs.
		db.execSQL(new load_properties("db.properties").getProperty("INSERT_DATA_EVENT_NAME")
								.replace("####EVENT_ID####",String.valueOf(event_id))
								.replace("####EVENT_NAME####", event_name.replace("'", "''"))
								.replace("####NO_DELETION_IS####", String.valueOf(no_deletion_flg))
								.replace("####DELETE_IS####", "0"));
	}
	/**
	 * 削除フラグも指定する場合のinsert文
	 * @param db,event_id,event_name,no_deletion_flg,delete_is
	 */
	static void insert_exec( SQLiteDatabase db, Integer event_id, String event_name, Integer no_deletion_flg, Integer delete_is ){
		// Same statement as the four-argument form, but the delete flag comes from the caller,
		// which lets insert_backup restore rows that were already flagged as deleted.
		db.execSQL(new load_properties("db.properties").getProperty("INSERT_DATA_EVENT_NAME")
								.replace("####EVENT_ID####",String.valueOf(event_id))
								.replace("####EVENT_NAME####", event_name.replace("'", "''"))
								.replace("####NO_DELETION_IS####", String.valueOf(no_deletion_flg))
								.replace("####DELETE_IS####", String.valueOf(delete_is)));
	}
	/**
	 * イベント名管理テーブル削除
	 * @param db
	 */
	public static void drop(SQLiteDatabase db){
		db.execSQL( new load_properties("db.properties").getProperty("DROP_TM_EVENT_NAME") );
	}

	/**
	 * イベント名テーブルの全件を取得する
	 * @Returns イベント名のリスト
	 */
	public static List<eventName> select_all(Context cxt){
		DbActivity dbfw = new DbActivity( cxt );
		SQLiteDatabase db = dbfw.getWritableDatabase();
		// テーブル選択
		db.beginTransaction();
		Cursor cursor = db.rawQuery(new load_properties("db.properties").getProperty("SELECT_TM_EVENT_NAME"), null);
		// On an empty table moveToFirst returns false, so the loop never runs and an empty list is
		// returned rather than null; each row maps columns 0 to 3 as int, string, string, string
		// into eventName.
		boolean cursor_update = cursor.moveToFirst();
		List<eventName> event_name_array = new ArrayList<>();
		while( cursor_update ){
			// データをリストに追加
			event_name_array.add( new eventName( cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3) ) );
			// 次のデータ有無。なければ抜ける
			cursor_update = cursor.moveToNext();
		}
		// The transaction only wraps the read, and marking it successful before endTransaction
		// lets it end as a commit.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		cursor.close();
		return event_name_array;
	}

	// イベント名の一覧を取得する（データベースは閉じない）
	public static List<eventName> select(Context cxt){
		// Performs the same read and mapping as select_all, but without a transaction.
		DbActivity dbfw = new DbActivity( cxt );
		SQLiteDatabase db = dbfw.getWritableDatabase();
		// テーブル選択
		Cursor cursor = db.rawQuery(new load_properties("db.properties").getProperty("SELECT_TM_EVENT_NAME"), null);
		boolean cursor_update = cursor.moveToFirst();
		List<eventName> event_name_array = new ArrayList<>();
		while( cursor_update ){
			// データをリストに追加
			event_name_array.add( new eventName( cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3) ) );
			// 次のデータ
			cursor_update = cursor.moveToNext();
		}
		cursor.close();
		return event_name_array;
	}

	/**
	 * インデックスとなるIDを作成する
	 */
	public static Integer select_max_event_id(Context cxt){
		DbActivity dbfw = new DbActivity( cxt );
		SQLiteDatabase db = dbfw.getWritableDatabase();
		// テーブル選択
		Cursor cursor = db.rawQuery(new load_properties("db.properties").getProperty("SELECT_TM_EVENT_ID_MAX"), null);
		cursor.moveToFirst();
		// Adds one to the first column of the first row, so a stored maximum of 7 yields 8 as the
		// next id.
		Integer event_id = cursor.getInt( 0 ) + 1;
		cursor.close();
		db.close();
		return event_id;
	}
	/**
	 * イベント1つ削除フラグ立て
	 * @param cxt,event_id
	 */
	public static void delete(Context cxt, Integer event_id ){
		DbActivity dbfw = new DbActivity( cxt );
		SQLiteDatabase db = dbfw.getWritableDatabase();
		// テーブル選択
		Cursor cursor = db.rawQuery(new load_properties("db.properties").getProperty("UPDATE_DELETE_IS_TM_EVENT").replace("####EVENT_ID####",String.valueOf(event_id)), null);
		// rawQuery does not execute its statement until the cursor is first moved, so this
		// moveToFirst is what actually applies the update.
		cursor.moveToFirst();
		cursor.close();
		db.close();
	}

	/**
	 * イベント削除（リセット用）
	 * @param cxt
	 */
	public static void delete_all(Context cxt ){
		DbActivity dbfw = new DbActivity( cxt );
		SQLiteDatabase db = dbfw.getWritableDatabase();
		// Runs one configured statement with no placeholders against the whole table on a
		// dedicated connection.
		db.execSQL(new load_properties("db.properties").getProperty("DELETE_IS_TM_EVENT"));
		db.close();
	}

	/**
	 * イベント名の変更
	 * @param cxt,event_id,event_name
	 */
	public static void update_event_name( Context cxt, Integer event_id, String event_name ){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getWritableDatabase();
		// String.valueOf turns a null name into the text null before quote doubling, so a null
		// name does not throw here.
		Cursor cursor = db.rawQuery(new load_properties("db.properties").getProperty("UPDATE_EVENT_NAME")
								.replace("####EVENT_ID####", String.valueOf(event_id))
								.replace("####EVENT_NAME####", String.valueOf(event_name).replace("'", "''")), null );
		cursor.moveToFirst();
		cursor.close();
		db.close();
	}

	public static void insert_backup( Context cxt, String backup_file_name ){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		csvParser csv_parser = new csvParser();
		new load_properties("comitia.properties");
		// csv読み込み
		List<String[]> list = csv_parser.readCsvFile(backup_file_name);
		// 追加処理
		db.beginTransaction();
		try {
			// Starting at 1 skips the CSV header row; the columns are id, name, no-deletion flag
			// and delete flag.
			for(int i = 1; i < list.size(); i++){
				// The literal marker of x, ten spaces and x is turned back into a newline to
				// restore multi-line names; a non-numeric id or flag makes parseInt throw, which
				// skips setTransactionSuccessful.
				insert_exec( db,
										Integer.parseInt( list.get(i)[0] ),
										list.get(i)[1].replaceAll("x          x", "\n"),
										Integer.parseInt( list.get(i)[2] ),
										Integer.parseInt( list.get(i)[3] ) );
			}
			db.setTransactionSuccessful();
		} finally {
			// endTransaction and close run even when a row fails, so a failed import commits none
			// of its rows.
			db.endTransaction();
			db.close();
		}
	}
}
