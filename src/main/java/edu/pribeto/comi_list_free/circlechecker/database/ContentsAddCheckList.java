/*
 * Manages the circle check list table with SQL templates from db.properties, and bindParams turns
 * their placeholders, such as ####EVENT_ID####, into bound ? parameters. Rows enter through
 * insert, which is called once per line of a backup CSV or by insert_circle_checked.
 * insert_circle_checked first runs a count query on event ID, version ID and space name and
 * inserts only when that query returns no rows. Context overloads open and close their own
 * database; SQLiteDatabase overloads leave transactions and closing to the caller.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * サークルチェックリスト
 *
 */
public class ContentsAddCheckList {

	/**
	 * Loaded once at class initialisation and shared by every method here, so each SQL template
	 * comes from the same read.
	 */
	final static load_properties conf_db = new load_properties("db.properties");	//DB初期設定プロパティ

	/***
	 * サークルチェックリスト テーブルを新規作成する
	 *
	 * @param db		DBオブジェクト
	 */
	public static void create(SQLiteDatabase db) {
		String sql = conf_db.getProperty("CREATE_TABLE_CIRCLE_ADD_CHECK");
		db.execSQL(sql);
	}

	/***
	 * サークルチェックリスト 登録
	 *
	 * @param db			DBオブジェクト
	 * @param eventId		イベントID
	 * @param eventVersion	イベントバージョンID
	 * @param circleSpaceName	スペース名
	 * @param checkIs			チェック済みか
	 * @param rankIs			ランク種別
	 * @param rankOfRankNumber	ランク種別毎の順位
	 * @param compIs			コンプしたか
	 */
	public static void insert(SQLiteDatabase db, String eventId, String eventVersion, String circleSpaceName, String checkIs, String rankIs, String rankOfRankNumber, String compIs) {
		String sql_head = conf_db.getProperty("INSERT_TABLE_CIRCLE_ADD_CHECK");
		List<String> args = new ArrayList<String>();
		// Placeholders are matched in the template's text order, not in this argument order, so
		// args lines up with the ? marks.
		String sql = bindParams(sql_head, args, "####EVENT_ID####", eventId, "####EVENT_VERSION_ID####", eventVersion, "####CIRCLE_SPACE_NAME####", circleSpaceName, "####CHECK_IS####", checkIs, "####RANK_IS####", rankIs, "####RANK_OF_RANK_NUMBER####", rankOfRankNumber, "####COMP_IS####", compIs);
		db.execSQL(sql, args.toArray());
	}

	/***
	 * テンプレート中のプレースホルダを ? に置き換え、値を出現順に args へ追加する
	 *
	 * @param template	SQLテンプレート
	 * @param args		バインド値の格納先
	 * @param pairs		プレースホルダと値の組
	 * @return			SQL文
	 */
	private static String bindParams(String template, List<String> args, String... pairs) {
		// Example: template "VALUES('####EVENT_ID####', ####CHECK_IS####)" with eventId "3" and
		// checkIs "1" becomes "VALUES(?, ?)" with args ["3", "1"]; the quotes around the first
		// placeholder are dropped because a bound value needs none.
		StringBuilder sql = new StringBuilder();
		int pos = 0;
		while (true) {
			int found = -1;
			int key = -1;
			// Picks the earliest placeholder at or after pos; an unpaired last element of pairs is
			// ignored, and a placeholder absent from the template adds no argument.
			for (int k = 0; k + 1 < pairs.length; k += 2) {
				int idx = template.indexOf(pairs[k], pos);
				if (idx >= 0 && (found < 0 || idx < found)) {
					found = idx;
					key = k;
				}
			}
			if (found < 0) {
				sql.append(template.substring(pos));
				return sql.toString();
			}
			int start = found;
			int end = found + pairs[key].length();
			// Quotes are dropped only when a single quote sits on both sides; otherwise the
			// neighbouring characters stay in the SQL.
			if (start > pos && end < template.length() && template.charAt(start - 1) == '\'' && template.charAt(end) == '\'') {
				start--;
				end++;
			}
			sql.append(template, pos, start).append('?');
			// Values go only into args and are never scanned, so quotes or placeholder-like text
			// in a value stay literal; a repeated placeholder adds its value again.
			args.add(pairs[key + 1]);
			pos = end;
		}
	}

	/***
	 * サークル ランクチェック リストを削除する
	 *
	 * @param ctx	Contextオブジェクト
	 */
	public static void delete(Context ctx) {
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();
		String sql = conf_db.getProperty("DELETE_TABLE_CIRCLE_ADD_CHECK");
		db.beginTransaction();
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/***
	 * 登録単体
	 * @param ctx				Contextオブジェクト
	 * @param eventId			イベントID
	 * @param eventVersion		イベントバージョンID
	 * @param circleSpaceName	スペース名
	 * @param rankIs			ランク種別
	 */
	public static void insert_circle_checked(Context ctx, String eventId, String eventVersion, String circleSpaceName, String rankIs) {
		Cursor cursor;
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();

		//【重複チェック】すでに同じイベントID・イベントバージョンID・スペース名で登録済みかを見る
		List<String> args = new ArrayList<String>();
		String sql = bindParams(conf_db.getProperty("SELECT_TABLE_CIRCLE_ADD_CHECK_LIST_COUNT"), args, "####EVENT_ID####", eventId, "####EVENT_VERSION_ID####", eventVersion, "####CIRCLE_SPACE_NAME####", circleSpaceName);
		cursor = db.rawQuery(sql, args.toArray(new String[0]));
		// Only zero rows from the count query lets the insert run, so repeating a call with the
		// same event, version and space name adds nothing.
		int checked_count = cursor.getCount();
		cursor.close();
		if(checked_count == 0){		//重複しない項目だったらインサートする

			//サークルチェックリスト
			db.beginTransaction();
			// New entries start checked ("1"), with rank order "0" and comp "0".
			insert(db, eventId, eventVersion, circleSpaceName, "1", rankIs, "0", "0");
			db.setTransactionSuccessful();
			db.endTransaction();
		}else{	//すでに登録済みの場合
			System.out.printf("既に登録済み");
		}
		db.close();
	}

	/***
	 * 登録単体（DBオブジェクト有り）
	 * @param db				DBオブジェクト
	 * @param eventId			イベントID
	 * @param eventVersion		イベントバージョンID
	 * @param circleSpaceName	スペース名
	 * @param rankIs			ランク種別
	 */
	public static void insert_circle_checked(SQLiteDatabase db, String eventId, String eventVersion, String circleSpaceName, String rankIs) {
		// Unlike the Context overload, this opens no transaction and doesn't close db, so the
		// caller decides both.
		Cursor cursor;

		//【重複チェック】すでに同じイベントID・イベントバージョンID・スペース名で登録済みかを見る
		List<String> args = new ArrayList<String>();
		String sql = bindParams(conf_db.getProperty("SELECT_TABLE_CIRCLE_ADD_CHECK_LIST_COUNT"), args, "####EVENT_ID####", eventId, "####EVENT_VERSION_ID####", eventVersion, "####CIRCLE_SPACE_NAME####", circleSpaceName);
		cursor = db.rawQuery(sql, args.toArray(new String[0]));
		int checked_count = cursor.getCount();
		cursor.close();
		if(checked_count == 0){		//重複しない項目だったらインサートする

			//サークルチェックリスト
			insert(db, eventId, eventVersion, circleSpaceName, "1", rankIs, "0", "0");
		}else{	//すでに登録済みの場合
			System.out.printf("既に登録済み");
		}
	}

	/***
	 * チェックリスト バックアップ用インサート
	 * バックアップデータの有無、リカバリーデータの整合性チェックは行っていないので注意
	 *
	 * @param ctx		コンテキストオブジェクト
	 * @param filepath	ファイルパス
	 */
	public static void insert_backup(Context ctx, String filepath){
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();
		List<String[]> liscsv = new csvParser().readCsvFile(filepath);
		db.beginTransaction();
		try {
			// Starts at 1 to skip the header row; columns 0 to 6 feed insert's parameters in
			// order, and a row with fewer than seven columns throws.
			for (int i = 1; i < liscsv.size(); i++) {
				insert(db, liscsv.get(i)[0], liscsv.get(i)[1], liscsv.get(i)[2], liscsv.get(i)[3], liscsv.get(i)[4], liscsv.get(i)[5], liscsv.get(i)[6]);
			}
			// All rows share one transaction: if any insert throws, success is never marked, so
			// endTransaction rolls back every row and finally still closes db.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
