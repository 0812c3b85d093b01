/*
 * Builds and runs the SQL for two memo tables: a memo list keyed by a memo number, and a circle
 * memo table keyed by a memo id. Each method loads its statement text from db.properties, fills
 * the ####...#### placeholders and runs it. Caller and backup strings go through bindLiteral, so
 * they land in the SQL as quoted, escaped literals, while Integer numbers are spliced in as plain
 * digits. Context overloads open and close their own helper connection, and SQLiteDatabase
 * overloads leave closing to the caller. A new number is the first value of a MAX query plus one,
 * and the same number is written both into the memo row and into the row that refers to it.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;

/**
 * メモリスト関連マスターを操作
 * メモリスト
 * <code>SQLite<code/>
 *
 */
public class ContentsMemoList {
    /**
     * SQL中のプレースホルダを文字列リテラルに置換
     * @param sql SQL
     * @param placeholder プレースホルダ
     * @param value 値
     * @return 置換後SQL
     */
    private static String bindLiteral(String sql, String placeholder, String value) {
        // sqlEscapeString wraps the value in single quotes and doubles each inner single quote, so
        // O'Neil becomes 'O''Neil'.
        String literal = DatabaseUtils.sqlEscapeString(value);
        // The quoted forms of the placeholder are replaced first, so the template's own quotes are
        // absorbed, and the bare form is replaced last. With the template VALUES('####M####') and
        // the value ab, the first replace gives VALUES('ab'). Replacing the bare token first would
        // leave VALUES(''ab''), which breaks the statement.
        return sql.replace("'" + placeholder + "'", literal)
                .replace("\"" + placeholder + "\"", literal)
                .replace(placeholder, literal);
    }

    /**
     * メモリスト関連マスタテーブル作成
     * @param db 接続先DB
     */
    public static void create(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // Runs on the caller's connection and does not close it.
        db.execSQL(load_prop.getProperty("CREATE_MEMO1_TABLE"));
    }

    /**
     * サークル名称管理マスタテーブル作成
     * @param db 接続先DB
     */
    public static void create_circle_memo(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        db.execSQL(load_prop.getProperty("CREATE_MEMO_CIRCLE_TABLE"));
    }

    /**
     * メモリスト初期値挿入
     * @param db 接続先DB
     */
    static void insertFirst(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // Seeds the memo list with number 0 and an empty memo. The empty string is spliced raw
        // with no bindLiteral, so the stored value depends on the template quoting ####MEMO1####.
        db.execSQL(load_prop.getProperty("INSERT_MEMO_LIST")
                .replace("####MEMO_NUM####", "0")
                .replace("####MEMO1_NUM####", "0")
                .replace("####MEMO1####", ""));
    }

    /**
     * サークル名称管理マスタ初期値挿入
     * @param db 接続先DB
     */
    static void insertFirst_circle_memo(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // Seeds the circle memo table with id 0 and an empty value, spliced raw in the same way as
        // insertFirst.
        db.execSQL(load_prop.getProperty("INSERT_CIRCLE_MEMO")
                .replace("####MEMO_ID####", "0")
                .replace("####MEMO_VALUE####", ""));
    }

    /**
     * サークル名称管理マスタ値挿入
     * @param context コンテキスト
     * @param value 値
     */
    public static String insert(Context context, String value) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        // Opens a connection of its own and closes it at the end, unlike the overload that takes a
        // SQLiteDatabase.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // 対象カラムの最大を取得
        Cursor cursor = db.rawQuery(load_prop.getProperty("SELECT_MAX_MEMO_ID"), null);
        // The result of moveToFirst is ignored, so the query is expected to yield a row, as a
        // plain MAX aggregate does.
        cursor.moveToFirst();
        // The new id is the first column plus one. A maximum of 5 gives 6, which is written into
        // the row and also returned as the string "6".
        Integer memo_num = cursor.getInt(0) + 1;

        // The id is spliced as bare digits, and the caller's text goes through bindLiteral, so a
        // quote in value is doubled rather than ending the literal.
        db.execSQL(bindLiteral(load_prop.getProperty("INSERT_CIRCLE_MEMO")
                .replace("####MEMO_ID####", String.valueOf(memo_num)),
                "####MEMO_VALUE####", value));

        // The cursor is closed only after the insert; by then its number has already been copied
        // into memo_num.
        cursor.close();
        db.close();

        return String.valueOf(memo_num);
    }

    /**
     * サークル名称管理マスタ値挿入
     * @param db 接続先DB
     * @param value 値
     */
    public static String insert(SQLiteDatabase db, String value) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // 対象カラムの最大を取得
        Cursor cursor = db.rawQuery(load_prop.getProperty("SELECT_MAX_MEMO_ID"), null);
        cursor.moveToFirst();
        // Uses the same numbering as the Context overload but runs on the caller's connection.
        // Reading MAX and inserting are separate statements, so they form one unit only if the
        // caller has opened a transaction.
        Integer memo_num = cursor.getInt(0) + 1;

        db.execSQL(bindLiteral(load_prop.getProperty("INSERT_CIRCLE_MEMO")
                .replace("####MEMO_ID####", String.valueOf(memo_num)),
                "####MEMO_VALUE####", value));

        cursor.close();

        return String.valueOf(memo_num);
    }

    /**
     * チェックリスト更新
     * @param context コンテキスト
     */
    public static void update(Context context, Integer id, String value) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // 対象カラムの最大を取得
        Cursor cursor = db.rawQuery(load_prop.getProperty("SELECT_MAX_MEMO_FLG"), null);
        cursor.moveToFirst();
        // The number here comes from SELECT_MAX_MEMO_FLG, a different query from the
        // SELECT_MAX_MEMO_ID that insert uses. A maximum of 3 gives 4.
        Integer memo_num = cursor.getInt(0) + 1;

        // First the checklist row whose circle number equals id is pointed at the new memo number,
        // then the memo row with that number is inserted. The shared memo_num is what links the
        // two rows.
        db.execSQL(load_prop.getProperty("UPDATE_CHECKLIST_MEMO")
                .replace("####MEMO_NUM####", String.valueOf(memo_num))
                .replace("####CIRCLE_NUM####", String.valueOf(id)));

        // Only ####MEMO1_NUM#### and ####MEMO1#### are filled in here, and the memo text is
        // escaped through bindLiteral.
        db.execSQL(bindLiteral(load_prop.getProperty("INSERT_MEMO_LIST")
                .replace("####MEMO1_NUM####", String.valueOf(memo_num)),
                "####MEMO1####", value));

        cursor.close();
        db.close();
    }

    /**
     * チェックリスト更新
     * @param db 接続先DB
     */
    public static void update(SQLiteDatabase db, Integer id, String value) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // 対象カラムの最大を取得
        Cursor cursor = db.rawQuery(load_prop.getProperty("SELECT_MAX_MEMO_FLG"), null);
        cursor.moveToFirst();
        // Runs the same two steps as the Context overload, in the same order, on the caller's
        // connection.
        Integer memo_num = cursor.getInt(0) + 1;

        db.execSQL(load_prop.getProperty("UPDATE_CHECKLIST_MEMO")
                .replace("####MEMO_NUM####", String.valueOf(memo_num))
                .replace("####CIRCLE_NUM####", String.valueOf(id)));

        db.execSQL(bindLiteral(load_prop.getProperty("INSERT_MEMO_LIST")
                .replace("####MEMO1_NUM####", String.valueOf(memo_num)),
                "####MEMO1####", value));

        cursor.close();
        // The caller owns db and closes it.
    }

    /**
     * チェックリスト更新（サークル追加用）
     * @param context コンテキスト
     * @param event_id イベントID
     * @param event_version_id イベントバージョンID
     * @param space_id スペースID
     * @param value 値
     */
    public static void updateAddCircle(Context context, Integer event_id, Integer event_version_id, String space_id, String value) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // 対象カラムの最大を取得
        Cursor cursor = db.rawQuery(load_prop.getProperty("SELECT_MAX_MEMO_ID"), null);
        cursor.moveToFirst();
        // This number comes from SELECT_MAX_MEMO_ID, the same source insert uses, so it is a
        // circle memo id rather than a memo list number.
        Integer memo_num = cursor.getInt(0) + 1;

        // The checklist row is found by event id, event version id and space id. Only space_id is
        // a caller string and gets escaped; the two Integers are spliced as digits, and a null
        // Integer becomes the text null.
        db.execSQL(bindLiteral(load_prop.getProperty("UPDATE_ADD_CHECKLIST_MEMO")
                .replace("####EVENT_ID####", String.valueOf(event_id))
                .replace("####EVENT_VERSION_ID####", String.valueOf(event_version_id))
                .replace("####MEMO_NUM####", String.valueOf(memo_num)),
                "####SPACE_ID####", space_id));

        // The circle memo row then takes the same id with the caller's value.
        db.execSQL(bindLiteral(load_prop.getProperty("INSERT_CIRCLE_MEMO")
                .replace("####MEMO_ID####", String.valueOf(memo_num)),
                "####MEMO_VALUE####", value));

        cursor.close();
        db.close();
    }

    /**
     * 参加リスト更新
     * @param db 接続先DB
     */
    public static void updateHistory(SQLiteDatabase db, String circlearea, String version_name, String value, Integer id) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //初参加の場合
        if(id == 0) {
            // 対象カラムの最大を取得
            Cursor cursor = db.rawQuery(load_prop.getProperty("SELECT_MAX_MEMO_FLG"), null);
            // This branch runs when id is 0, meaning no memo number is linked yet. id is unboxed
            // for the comparison, so a null id throws NullPointerException before any statement
            // runs.
            cursor.moveToFirst();
            Integer memo_num = cursor.getInt(0) + 1;

            // Two bindLiteral calls are nested: the inner one fills ####VERSION#### and the outer
            // one fills ####CIRCLE_AREA####. ####CIRCLE_NUM#### receives id, which is always 0 on
            // this path.
            db.execSQL(bindLiteral(bindLiteral(load_prop.getProperty("UPDATE_HISTORY_CHECK_MEMO")
                    .replace("####MEMO_NUM####", String.valueOf(memo_num))
                    .replace("####CIRCLE_NUM####", String.valueOf(id)),
                    "####VERSION####", version_name),
                    "####CIRCLE_AREA####", circlearea));

            // The memo row is inserted under the same number that was just written into the
            // history row.
            db.execSQL(bindLiteral(load_prop.getProperty("INSERT_MEMO_LIST")
                    .replace("####MEMO1_NUM####", String.valueOf(memo_num)),
                    "####MEMO1####", value));

            cursor.close();
        //既にチェックリストに登録済みの場合
        } else {
            // A nonzero id is taken as an existing memo number. Its memo text is overwritten in
            // place, and no new number is drawn.
            db.execSQL(bindLiteral(load_prop.getProperty("UPDATE_MEMO_LIST")
                    .replace("####MEMO1_NUM####", String.valueOf(id)),
                    "####MEMO1####", String.valueOf(value)));
        }
    }

    /**
     * 参加リスト取得
     * @param db 接続先DB
     */
    public static Cursor select(SQLiteDatabase db, String version_name) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //結果返却
        String sql = bindLiteral(load_prop.getProperty("SELECT_HISTORY_LIST"),
                "####VERSION_NAME####", version_name);

        // The cursor is returned open on the caller's connection, and the caller must close it.
        return db.rawQuery(sql, null);
    }

    /**
     * メモリスト全削除
     * @param context コンテキスト
     */
    public static void delete_all(Context context) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // Removes the memo list rows through DELETE_MEMO1_TABLE; the circle memo table is cleared
        // separately by delete_all_add_circle.
        db.execSQL(load_prop.getProperty("DELETE_MEMO1_TABLE"));

        db.close();
    }

    /**
     * 参加リスト値挿入
     * @param db 接続先DB
     * @param first_column 先頭列の値（未使用）
     * @param memo1_num メモID
     * @param memo1 メモ
     */
    public static void insert_version_value(SQLiteDatabase db, String first_column, String memo1_num, String memo1) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        String sql = load_prop.getProperty("INSERT_MEMO_LIST");

        // first_column is never read. Each occurrence of the fixed marker text in memo1 becomes a
        // newline before binding; the marker has no regex metacharacters, so replaceAll matches it
        // literally. memo1_num also goes through bindLiteral, so the number is written as a quoted
        // literal. A null memo1 throws NullPointerException at replaceAll.
        db.execSQL(bindLiteral(bindLiteral(sql, "####MEMO1_NUM####", memo1_num),
                "####MEMO1####", memo1.replaceAll("x          x", "\n")));
    }

    /**
     * DBバックアップ復旧
     * @param context コンテキスト
     * @param file_path ファイルパス
     */
    public static void insert_backup(Context context, String file_path) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //CSV Parser読み込み
        csvParser csv_parser = new csvParser();

        //property読み込み
        load_properties load_prop = new load_properties("comitia.properties");

        //バックアップファイル読み込み
        List<String[]> list = csv_parser.readCsvFile(file_path);

        // All rows go into one transaction. setTransactionSuccessful is reached only if every row
        // inserts; otherwise endTransaction in finally rolls everything back, and the connection
        // is closed either way.
        db.beginTransaction();
        // ファイルデータDB登録
        try {
            // The loop starts at 1, so the first CSV row is skipped as a header, and a file with
            // only that row inserts nothing.
            for (int cnt = 1; cnt < list.size(); cnt++) {
                String memo;
                // A row of exactly 2 fields has no memo and gets ""; a row of 3 or more uses field
                // 2. A shorter row throws ArrayIndexOutOfBoundsException and rolls back the whole
                // restore. Example: {"a","12","buy"} inserts memo number 12 with the text buy.
                if (list.get(cnt).length == 2) {
                    memo = "";
                } else {
                    memo = list.get(cnt)[2];
                }
                insert_version_value(db, list.get(cnt)[0], list.get(cnt)[1], memo);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

            db.close();
        }
    }

    /**
     * メモリスト全削除
     * @param context コンテキスト
     */
    public static void delete_all_add_circle(Context context) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // Clears the circle memo table through DELETE_MEMO_CIRCLE_TABLE and leaves the memo list
        // untouched.
        db.execSQL(load_prop.getProperty("DELETE_MEMO_CIRCLE_TABLE"));

        db.close();
    }

    /**
     * 参加リスト値挿入
     * @param db 接続先DB
     * @param memo_id メモID
     * @param memo メモ
     */
    public static void insert_version_value_add_circle(SQLiteDatabase db, String memo_id, String memo) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        // Applies the same marker-to-newline step as insert_version_value. The memo id also goes
        // through bindLiteral, so it is written as a quoted literal.
        db.execSQL(bindLiteral(bindLiteral(load_prop.getProperty("INSERT_CIRCLE_MEMO"),
                "####MEMO_ID####", memo_id),
                "####MEMO_VALUE####", memo.replaceAll("x          x", "\n")));
    }

    /**
     * DBバックアップ復旧
     * @param context コンテキスト
     * @param file_path ファイルパス
     */
    public static void insert_backup_add_circle(Context context, String file_path) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //CSV Parser読み込み
        csvParser csv_parser = new csvParser();

        //property読み込み
        load_properties load_prop = new load_properties("comitia.properties");

        //バックアップファイル読み込み
        List<String[]> list = csv_parser.readCsvFile(file_path);

        // Uses one transaction with the same rollback-on-failure and closing in finally as
        // insert_backup.
        db.beginTransaction();
        // ファイルデータDB登録
        try {
            for(int cnt = 1; cnt < list.size(); cnt++) {
                String memo;
                // A 1-field row gets an empty memo; otherwise field 1 is the memo and any further
                // fields are ignored. Example: {"7","note"} inserts id 7 with the text note. The
                // loop start of 1 skips the header row.
                if (list.get(cnt).length == 1) {
                    memo = "";
                } else {
                    memo = list.get(cnt)[1];
                }
                insert_version_value_add_circle(db, list.get(cnt)[0], memo);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

            db.close();
        }
    }

}
