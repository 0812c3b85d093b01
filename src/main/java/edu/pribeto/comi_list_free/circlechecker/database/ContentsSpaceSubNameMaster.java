/*
 * Creates, clears, fills and reads tm_space_sub_name_list_master, a table of space numbers paired
 * with sub names. The CSV path is the space_sub_name_master_list_file entry of comitia.properties.
 * Every row but the first becomes one insert through ContentValues, and there is no transaction,
 * so each row is written on its own. A row that lacks a second field gets an empty sub name.
 * Context overloads manage their own connection, while SQLiteDatabase overloads use and keep the
 * caller's.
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
 * スペースサブマスター表操作クラス
 * スペースサブマスター
 * <code>SQLite<code/>
 *
 */
public class ContentsSpaceSubNameMaster {
    /**
     * スペースサブマスターテーブル作成
     */
    public static void create(Context context) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        // The connection exists only for this CREATE statement and is closed right after it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //スペースサブマスターテーブル作成
        db.execSQL(load_prop.getProperty("CREATE_SPACE_SUB_NAME_LIST_MASTER_TABLE"));

        db.close();
    }

    /**
     * スペースサブマスターテーブル作成
     * @param db 接続先DB
     */
    public static void create(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //スペースサブマスターテーブル作成
        db.execSQL(load_prop.getProperty("CREATE_SPACE_SUB_NAME_LIST_MASTER_TABLE"));

    }

    /**
     * スペースサブマスター削除
     * @param context コンテキスト
     */
    public static void delete(Context context) {
        //DBヘルパー作成
        DbActivity dbHelper = new DbActivity(context);
        // This connection is opened for the single DELETE_SPACE_SUB_NAME_LIST_MASTER statement and
        // closed afterwards.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //スペースサブマスター削除
        db.execSQL(load_prop.getProperty("DELETE_SPACE_SUB_NAME_LIST_MASTER"));

        db.close();
    }

    /**
     * スペースサブマスターテーブルへデータ挿入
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
        List<String[]> list = cp.readCsv(load_prop.getProperty("space_sub_name_master_list_file"));

        // ファイルデータDB登録
        for (int cnt = 1; cnt < list.size(); cnt++) {
            String name;
            // Reading field 1 of a one-field row throws ArrayIndexOutOfBoundsException; the catch
            // turns that into an empty sub name, so {"B12"} is stored as num B12 and name "".
            // Field 0 is read outside the try, so a row with no fields is not covered.
            try {
                name = list.get(cnt)[1];
            } catch (Exception e) {
                name = "";
            }
            // Each insert runs without a transaction, so a failure part-way leaves the earlier
            // rows in place.
            insertData(db, list.get(cnt)[0], name);
        }

        db.close();
    }

    /**
     * スペースサブマスターテーブルへデータ挿入
     * @param db 接続先DB
     */
    public static void insert(SQLiteDatabase db) {
        //CSV Parserの読み込み
        csvParser cp = new csvParser();

        //property読み込み
        load_properties load_prop = new load_properties("comitia.properties");

        //CSV読み込み
        List<String[]> list = cp.readCsv(load_prop.getProperty("space_sub_name_master_list_file"));

        // ファイルデータDB登録
        for (int cnt = 1; cnt < list.size(); cnt++) {
            String name;
            try {
                // Uses the same fallback to an empty sub name as the Context overload.
                name = list.get(cnt)[1];
            } catch (Exception e) {
                name = "";
            }
            insertData(db, list.get(cnt)[0], name);
        }

    }

    /**
     * スペースサブマスターテーブルデータ挿入
     * @param db 接続先DB
     * @param num スペースID
     * @param name スペースサブ名
     */
    private static void insertData(SQLiteDatabase db, String num, String name) {
        // valueオブジェクト準備
        ContentValues values = new ContentValues();
        // Both columns are put as strings straight from the CSV.
        values.put("num", num);
        // A rejected insert returns -1 rather than raising an exception, so the remaining rows are
        // still attempted.
        values.put("name", name);

        // データ挿入
        db.insert("tm_space_sub_name_list_master", "", values);
    }

    /**
     * スペースサブマスターテーブル参照
     * @param db 接続先DB
     */
    public static Cursor select(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //取得
        String sql = load_prop.getProperty("SELECT_SPACE_SUB_NAME_LIST_MASTER");
        // The open cursor is handed to the caller, who must close it.
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }
}
