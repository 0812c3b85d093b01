/*
 * Creates, clears, writes and reads the twitterToken table of token and tokenSecret pairs. insert
 * adds one pair through ContentValues inside a transaction, and delete runs DELETE_TWITTER_TOKEN.
 * select copies every returned row into a list of twitterToken objects, closing the cursor and
 * connection before returning. Each method that opens a connection uses getWritableDatabase.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.load_properties;
import edu.pribeto.comi_list_free.circlechecker.dao.twitterToken;

import java.util.ArrayList;
import java.util.List;

/**
 * トークン
 */
public class ContentsTwitterToken {
    /**
     * トークンテーブル作成
     * @param db 接続先DB
     */
    public static void create(SQLiteDatabase db) {
        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        db.execSQL(load_prop.getProperty("CREATE_TWITTER_TOKEN"));
    }

    /**
     * トークン削除
     * @param context コンテキスト
     */
    public static void delete(Context context) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        // A writable connection is opened for the delete and closed right after it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //トークン削除
        db.execSQL(load_prop.getProperty("DELETE_TWITTER_TOKEN"));
        db.close();
    }

    /**
     * トークン挿入
     * @param context コンテキスト
     */
    public static void insert(Context context, String token, String tokenSecret) {
        //DBヘルパー作成
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The transaction wraps the one insert; setTransactionSuccessful has to run before
        // endTransaction, or the row is rolled back.
        db.beginTransaction();

        insertData(db, token, tokenSecret);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * トークンデータ挿入
     * @param db 接続先DB
     */
    private static void insertData(SQLiteDatabase db, String token, String tokenSecret) {
        // valueオブジェクト準備
        ContentValues values = new ContentValues();
        // token and tokenSecret are stored as given; a null value becomes SQL NULL.
        values.put("token", token);
        values.put("tokenSecret", tokenSecret);

        // データ挿入
        db.insert("twitterToken", "", values);
    }

    /**
     * トークン参照
     * @param context コンテキスト
     * @return トークン一覧
     */
    public static List<twitterToken> select(Context context) {
        //DB接続
        DbActivity dbHelper = new DbActivity(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //property読み込み
        load_properties load_prop = new load_properties("db.properties");

        //取得
        String sql = load_prop.getProperty("SELECT_TWITTER_TOKEN");
        Cursor cursor = db.rawQuery(sql, null);
        // moveToFirst gives the loop its start flag; false means no rows and an empty list.
        boolean flg = cursor.moveToFirst();

        List<twitterToken> twitter_info = new ArrayList<twitterToken>();

        // Each pass reads one row and then advances; moveToNext returns false after the last row,
        // which ends the loop.
        for (; flg; flg = cursor.moveToNext()) {
            // Column 0 becomes the first constructor argument and column 1 the second, so
            // SELECT_TWITTER_TOKEN must list its columns in that order.
            twitter_info.add(new twitterToken(
                    cursor.getString(0),
                    cursor.getString(1)
            ));
        }
        // Cursor and connection are both closed here, so the returned list is the only thing the
        // caller holds.
        cursor.close();
        db.close();

        //結果返却
        return twitter_info;
    }
}
