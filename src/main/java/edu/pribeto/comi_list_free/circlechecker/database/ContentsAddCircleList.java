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
 * 壁。誕サークルデータの管理を行う
 *
 */
public class ContentsAddCircleList {

	final static load_properties conf_db = new load_properties("db.properties");	//DB初期設定プロパティ

	/***
	 * サークルデータリスト テーブルを新規作成する
	 *
	 * @param db		DB
	 */
	public static void create(SQLiteDatabase db) {
		// Runs the create statement in its own transaction on the caller's database. The database
		// is not closed.
		String sql = conf_db.getProperty("CREATE_TABLE_ADD_CIRCLE_LIST");
		db.beginTransaction();
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/***
	 * サークルデータインサート リスト
	 *
	 * @param db				DBオブジェクト
	 * @param eventId			イベントID
	 * @param eventVersionId	イベントバージョンID
	 * @param circleSpaceName	スペース名
	 * @param circleName		サークル名
	 * @param circleUrl			URL
	 * @param genreValue		ジャンル
	 * @param wallId			壁ID
	 * @param birthdayIs		誕フラグ
	 * @param memoId			メモID
	 */
	public static void insert(SQLiteDatabase db, String eventId, String eventVersionId, String circleSpaceName, String circleName, String circleUrl, String genreValue, String wallId, String birthdayIs, String memoId) {
		// The SQL template is read from db.properties on every call instead of from the shared
		// conf_db.
		String sql_head = new load_properties("db.properties").getProperty("INSERT_TABLE_CIRCLE_ADD_LIST");
		List<String> args = new ArrayList<String>();
		String sql = bindParams(sql_head, args, "####EVENT_ID####", eventId, "####EVENT_VERSION_ID####", eventVersionId, "####CIRCLE_SPACE_NAME####", circleSpaceName, "####CIRCLE_NAME####", circleName, "####CIRCLE_URL####", circleUrl, "####GENRE_VALUE####", genreValue, "####WALL_ID####", wallId, "####BIRTHDAY_IS####", birthdayIs, "####MEMO_ID####", memoId);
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
		StringBuilder sql = new StringBuilder();
		int pos = 0;
		while (true) {
			int found = -1;
			int key = -1;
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
			if (start > pos && end < template.length() && template.charAt(start - 1) == '\'' && template.charAt(end) == '\'') {
				start--;
				end++;
			}
			sql.append(template, pos, start).append('?');
			args.add(pairs[key + 1]);
			pos = end;
		}
	}

	/***
	 * サークルデータインサート リスト（DBオブジェクト有り）
	 *
	 * @param db				DBオブジェクト
	 * @param eventId			イベントID
	 * @param eventVersionId	イベントバージョンID
	 * @param circleSpaceName	スペース名
	 * @param circleName		サークル名
	 * @param circleUrl			URL
	 * @param genreValue		ジャンル
	 * @param wallId			壁ID
	 * @param birthdayIs		誕フラグ
	 * @param memoId			メモID
	 */
	public static void insert_add_circle_info(SQLiteDatabase db, String eventId, String eventVersionId, String circleSpaceName, String circleName, String circleUrl, String genreValue, String wallId, String birthdayIs, String memoId) {
		Cursor cursor;

		//【重複チェック】すでに同じイベントバージョンID・スペース名で登録済みかを見る
		List<String> args = new ArrayList<String>();
		String sql = bindParams(conf_db.getProperty("SELECT_TABLE_CIRCLE_ADD_LIST_COUNT"), args, "####EVENT_ID####", eventId, "####EVENT_VERSION_ID####", eventVersionId, "####CIRCLE_SPACE_NAME####", circleSpaceName);
		cursor = db.rawQuery(sql, args.toArray(new String[0]));
		int checked_count = cursor.getCount();
		cursor.close();
		if(checked_count == 0){		//重複しない項目だったらインサートする
			insert(db, eventId, eventVersionId, circleSpaceName, circleName, circleUrl, genreValue, wallId, birthdayIs, memoId);
		}else{		//すでに登録済みの場合
			System.out.printf("既に登録済み");
		}
	}

	/***
	 * サークルデータインサート リスト
	 *
	 * @param ctx				コンテキストオブジェクト
	 * @param eventId			イベントID
	 * @param eventVersionId	イベントバージョンID
	 * @param circleSpaceName	スペース名
	 * @param circleName		サークル名
	 * @param circleUrl			URL
	 * @param genreValue		ジャンル
	 * @param wallId			壁ID
	 * @param birthdayIs		誕フラグ
	 * @param memoId			メモID
	 */
	public static void insert_add_circle_info(Context ctx, String eventId, String eventVersionId, String circleSpaceName, String circleName, String circleUrl, String genreValue, String wallId, String birthdayIs, String memoId) {
		Cursor cursor;
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();

		//【重複チェック】すでに同じイベントバージョンID・スペース名で登録済みかを見る
		List<String> args = new ArrayList<String>();
		String sql = bindParams(conf_db.getProperty("SELECT_TABLE_CIRCLE_ADD_LIST_COUNT"), args, "####EVENT_ID####", eventId, "####EVENT_VERSION_ID####", eventVersionId, "####CIRCLE_SPACE_NAME####", circleSpaceName);
		cursor = db.rawQuery(sql, args.toArray(new String[0]));
		int checked_count = cursor.getCount();
		cursor.close();
		if(checked_count == 0){		//重複しない項目だったらインサートする
			insert(db, eventId, eventVersionId, circleSpaceName, circleName, circleUrl, genreValue, wallId, birthdayIs, memoId);
		}else{		//すでに登録済みの場合
			System.out.printf("既に登録済み");
		}
		// Closed on both paths, whether the row was inserted or skipped.
		db.close();
	}

	/***
	 * サークルデータリスト 削除
	 *
	 * @param ctx		コンテキストオブジェクト
	 */
	public static void delete(Context ctx) {
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();
		String sql = conf_db.getProperty("DELETE_TABLE_CIRCLE_ADD_LIST");
		db.beginTransaction();
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/***
	 * 壁。誕サークルリスト バックアップ用インサート（即実行）
	 * バックアップデータの有無、リカバリーデータの整合性チェックは行っていないので注意
	 *
	 * @param ctx		コンテキストオブジェクト
	 * @param filepath	ファイルパス
	 */
	public static void insert_backup(Context ctx, String filepath){
		// Row 0 is skipped as a header. Each later row needs at least 9 columns, in insert's
		// parameter order, all within one transaction.
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();
		csvParser csvParser = new csvParser();
		List<String[]> liscsv = csvParser.readCsvFile(filepath);

		db.beginTransaction();
		try {
			for (int i = 1; i < liscsv.size(); i++) {
				insert(db, liscsv.get(i)[0], liscsv.get(i)[1], liscsv.get(i)[2], liscsv.get(i)[3], liscsv.get(i)[4], liscsv.get(i)[5], liscsv.get(i)[6], liscsv.get(i)[7], liscsv.get(i)[8]);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/***
	 * サークルデータリスト 選択ランク毎に選択
	 *
	 * @param ctx				コンテキストオブジェクト
	 * @param rank_number		ランク番号
	 * @param eventId			選択中のイベントID
	 * @param eventVersionId	選択中のイベントバージョンID
	 * @return					取得したカーソル
	 */
	public static Cursor select_add_circle_list(Context ctx, Integer rank_number, Integer eventId, Integer eventVersionId) {
		Cursor cursor;
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();
		// Values are spliced straight into the SQL text rather than bound. A null eventId or
		// eventVersionId becomes the text "null", and a null rank_number throws.
		String sql = conf_db.getProperty("SELECT_TABLE_CIRCLE_ADD_LIST").replace("####EVENT_ID####", String.valueOf(eventId)).replace("####EVENT_VERSION_ID####", String.valueOf(eventVersionId)).replace("####RANK_NUMBER####", rank_number.toString());
		// The database stays open so the returned cursor can be read. The caller must close the
		// cursor.
		db.beginTransaction();
		cursor = db.rawQuery(sql, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/***
	 * サークルデータリスト
	 * 登録済みの壁。誕サークルがあるか検索
	 *
	 * @param ctx				コンテキストオブジェクト
	 * @param eventId			選択中のイベントID
	 * @param eventVersionId	選択中のイベントバージョンID
	 * @param circleSpaceName	スペース名
	 * @return					取得したカーソル
	 */
	public static Cursor select_add_circle_count(Context ctx, Integer eventId, Integer eventVersionId, String circleSpaceName) {
		Cursor cursor;
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();

		List<String> args = new ArrayList<String>();
		// Null IDs are bound as the string "null". The caller must close the returned cursor.
		String sql = bindParams(conf_db.getProperty("SELECT_TABLE_CIRCLE_ADD_LIST_COUNT"), args, "####EVENT_ID####", String.valueOf(eventId), "####EVENT_VERSION_ID####", String.valueOf(eventVersionId), "####CIRCLE_SPACE_NAME####", circleSpaceName);
		cursor = db.rawQuery(sql, args.toArray(new String[0]));
		return cursor;
	}
}
