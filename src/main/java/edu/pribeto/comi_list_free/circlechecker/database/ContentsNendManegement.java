/*
 * Stores and reads a date string in a table whose create, insert, update and select statements all
 * come from db.properties. insertData and update splice the date into ####DATE#### as given, with
 * no quoting or escaping, so the template decides how the date appears in the SQL. select opens
 * its own connection and returns a live cursor.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

/**
 * 有料版切り替え日付管理クラス
 * 有料版切替スケジュール管理
 * <code>SQLite<code/>
 */
public class ContentsNendManegement {
	/**
     * 有料版切替処理スケジュール管理テーブル作成
     * @param db 接続先DB
     */
	public static void create(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        db.execSQL(load_prop.getProperty("CREATE_NEND_MANAGEMENT"));
    }
	
	/**
     * 有料版切替処理スケジュール管理テーブル挿入
     * @param db 接続先DB
     * @param date 日付
     */
    public static void insertData(SQLiteDatabase db, String date) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");
        
        // The date goes in unchanged; a null date makes replace throw NullPointerException before
        // any SQL runs.
        db.execSQL(load_prop.getProperty("INSERT_INTO_NEND_MANAGEMENT")
                .replace("####DATE####", date));
    }
    
    /**
     * 有料版切替処理スケジュール管理テーブル更新
     * @param context コンテキスト
     * @param date 日付
     */
    public static void update(Context context, String date) {
    	//property読み込み
        load_properties load_prop = new load_properties("db.properties");
        
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
        // Rewrites the stored date using the same raw placeholder splice as insertData.
        db.execSQL(load_prop.getProperty("UPDATE_NEND_MANAGEMENT")
                .replace("####DATE####", date));
    }
	
	/**
     * 有料版切替処理スケジュール管理テーブル参照
     * @param context コンテキスト
     */
    public static Cursor select(Context context) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //取得
        String sql = load_prop.getProperty("SELECT_NEND_MANAGEMENT");

        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The connection opened here is not closed in this method, so the returned cursor remains
        // readable; the caller closes the cursor when done.
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }
}
