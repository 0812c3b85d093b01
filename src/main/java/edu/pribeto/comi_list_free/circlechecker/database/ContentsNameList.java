/*
 * Creates, clears, fills and reads the nameList table. Rows come from the CSV file named by the
 * name_list_file entry in comitia.properties. Each row after the first supplies num and name,
 * which are inserted through ContentValues inside one transaction. The Context overloads open and
 * close their own connection, the SQLiteDatabase overloads leave it open, and select hands back an
 * open cursor for the caller to close.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;

/**
 * 連絡先DB操作クラス
 * 連絡先
 * <code>SQLite<code/>
 *
 */
public class ContentsNameList {
    /**
     * 連絡先テーブル作成
     */
    public static void create(Context context) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        // Opens a connection just for this statement and closes it afterwards; the SQLiteDatabase
        // overload runs the same statement on a caller's connection.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //連絡先リストテーブル作成
        db.execSQL(load_prop.getProperty("CREATE_NAME_LIST_TABLE"));

        db.close();
    }

    /**
     * 連絡先テーブル作成
     * @param db 接続先DB
     */
    public static void create(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //連絡先リストテーブル作成
        db.execSQL(load_prop.getProperty("CREATE_NAME_LIST_TABLE"));

    }

    /**
     * nameList削除
     * @param context コンテキスト
     */
    public static void delete(Context context) {
        //DBヘルパー作成
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //テーブルが存在するならば削除
        db.execSQL(load_prop.getProperty("DELETE_NAME_TABLE"));

        db.close();
    }

    /**
     * 連絡先テーブルへデータ挿入
     * @param context コンテキスト
     */
    public static void insert(Context context) {
        //DBヘルパー作成
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //CSV Parserの読み込み
        csvParser cp = new csvParser();

        //property読み込み
        load_properties load_prop = new load_properties("comitia.properties");

        //CSV読み込み
        List<String[]> list = cp.readCsv(load_prop.getProperty("name_list_file"));

        // The whole load is wrapped in one transaction, so an exception leaves nothing inserted.
        // endTransaction and close run in finally in every case.
        db.beginTransaction();
        // ファイルデータDB登録
        try {
            // Row 0 is skipped as a header. Every other row needs at least 2 fields, or indexing
            // throws and the transaction rolls back; extra fields are ignored.
            for (int cnt = 1; cnt < list.size(); cnt++) {
                insertData(db, list.get(cnt)[0], list.get(cnt)[1]);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

            db.close();
        }
    }

    /**
     * 連絡先テーブルへデータ挿入
     * @param db 接続先DB
     */
    public static void insert(SQLiteDatabase db) {
        //CSV Parserの読み込み
        csvParser cp = new csvParser();

        //property読み込み
        load_properties load_prop = new load_properties("comitia.properties");

        //CSV読み込み
        List<String[]> list = cp.readCsv(load_prop.getProperty("name_list_file"));

        // Runs the same load on the caller's connection; the transaction is ended here, but the
        // connection stays open.
        db.beginTransaction();
        // ファイルデータDB登録
        try {
            for (int cnt = 1; cnt < list.size(); cnt++) {
                insertData(db, list.get(cnt)[0], list.get(cnt)[1]);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 連絡先テーブルデータ挿入
     * @param db 接続先DB
     * @param num 番号
     * @param name 名前
     */
    private static void insertData(SQLiteDatabase db, String num, String name) {
        // valueオブジェクト準備
        ContentValues values = new ContentValues();
        // num is stored as the CSV string, not converted to a number.
        values.put("num", num);
        // SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing, so
        // one bad row neither stops the loop nor rolls back the transaction.
        values.put("name", name);

        // データ挿入
        db.insert("nameList", "", values);
    }

    /**
     * 連絡先テーブル参照
     * @param db 接続先DB
     */
    public static Cursor select(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //取得
        String sql = load_prop.getProperty("SELECT_NAME_LIST");
        // The cursor stays open on the caller's connection, and the caller closes it.
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }
}
