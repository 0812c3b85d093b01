/*
 * Manages the event version table, which records the named versions of each event and their ids.
 * Statements come from db.properties, with numeric ids spliced in as text and names quoted through
 * replaceLiteral. Context methods open and close their own handle. Methods taking an
 * SQLiteDatabase leave it open, which lets insert_backup insert every backup row in one
 * transaction.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;
import edu.pribeto.comi_list_free.circlechecker.dao.SpiValue;

import java.util.ArrayList;
import java.util.List;

/**
 * イベントバージョンに関するテーブルコントローラ
 */
public class ContentsEventVersionList {

    /**
     * プレースホルダをSQL文字列リテラルとして置換（' はエスケープ）
     */
    private static String replaceLiteral(String sql, String placeholder, String value) {
        // Doubles single quotes and wraps the value in quotes; a null value throws
        // NullPointerException.
        String literal = "'" + value.replace("'", "''") + "'";
        // The quoted placeholder form is replaced before the bare form so the template's own
        // quotes are not doubled.
        return sql.replace("'" + placeholder + "'", literal).replace(placeholder, literal);
    }

    /**
     * テーブル作成
     * @param db DB
     */
    static void create(SQLiteDatabase db){
        load_properties load = new load_properties("db.properties");
        String sql = load.getProperty("CREATE_TM_EVENT_VERSION_NAME");
        // Runs on the caller's handle, which stays open.
        db.execSQL(sql);
    }

    /**
     * 初回のみ初期データをインサート
     * @param db DB
     */
    static void insert_base(SQLiteDatabase db){
        load_properties load = new load_properties("db.properties");
        String sql = load.getProperty("INSERT_DATA_FIRST_EVENT_VERSION_NAME");
        // INSERT_DATA_FIRST_EVENT_VERSION_NAME is executed as stored, with no placeholders.
        db.execSQL(sql);
    }

    /**
     * テーブル削除
     * @param db DB
     */
    static void drop(SQLiteDatabase db){
        load_properties load = new load_properties("db.properties");
        String sql = load.getProperty("DROP_TM_EVENT_VERSION_NAME");
        // Runs DROP_TM_EVENT_VERSION_NAME on the caller's handle.
        db.execSQL(sql);
    }

    /**
     * イベントバージョン挿入
     * @param context Activity
     * @param  event_id イベントID
     * @param  event_version_id イベントバージョンID
     * @param  event_version_name イベントバージョン名
     * @param  no_deletion_is 削除フラグ
     * @param  delete_is 削除済フラグ
     */
    public static void insert_version_value(Context context, Integer event_id, Integer event_version_id, String event_version_name, String no_deletion_is, String delete_is){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        // The two ids are replaced as plain numbers before the three text fields go in as escaped
        // literals.
        String sql = prop.getProperty("INSERT_TM_EVENT_VERSION_NAME").replace("####EVENT_ID####",String.valueOf(event_id)).replace("####EVENT_VERSION_ID####",String.valueOf(event_version_id));
        sql = replaceLiteral(sql, "####EVENT_VERSION_VALUE####", event_version_name);
        sql = replaceLiteral(sql, "####NO_DELETION_IS####", no_deletion_is);
        sql = replaceLiteral(sql, "####DELETE_IS####", delete_is);
        db2.execSQL(sql);
        db2.close();
    }

    /**
     * イベントバージョン挿入
     * @param db DB
     * @param  event_id イベントID
     * @param  event_version_id イベントバージョンID
     * @param  event_version_name イベントバージョン名
     * @param  no_deletion_is 削除フラグ
     * @param  delete_is 削除済フラグ
     */
    public static void insert_version_value(SQLiteDatabase db, Integer event_id, Integer event_version_id, String event_version_name, String no_deletion_is, String delete_is){
        load_properties prop = new load_properties("db.properties");
        // Same statement as the Context overload, run on the caller's handle without closing it.
        String sql = prop.getProperty("INSERT_TM_EVENT_VERSION_NAME").replace("####EVENT_ID####",String.valueOf(event_id)).replace("####EVENT_VERSION_ID####",String.valueOf(event_version_id));
        sql = replaceLiteral(sql, "####EVENT_VERSION_VALUE####", event_version_name);
        sql = replaceLiteral(sql, "####NO_DELETION_IS####", no_deletion_is);
        sql = replaceLiteral(sql, "####DELETE_IS####", delete_is);
        db.execSQL(sql);
    }

    /**
     * バージョン選択取得
     * @param context MainActivity
     * @param event_id イベントID
     */
    public static ArrayList<SpiValue> select_version_value(Context context, Integer event_id){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db = readhelper.getReadableDatabase();
        ArrayList<SpiValue> selectValues = new ArrayList<SpiValue>();
        String sql = prop.getProperty("SELECT_VERSION_ID").replace("####EVENT_ID####",String.valueOf(event_id));
        Cursor cursor = db.rawQuery(sql, null);
        // Adds one SpiValue per row, with column 0 as the id and column 1 as the name; an empty
        // result gives an empty list.
        for ( boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext() ){
            selectValues.add(new SpiValue(cursor.getInt(0), cursor.getString(1)));
        }
        db.close();
        cursor.close();
        return selectValues;
    }

    /**
     * バージョン挿入前にmax取得
     * @param db DB
     * @param event_id イベントID
     */
    public static Integer select_max_version_value(SQLiteDatabase db, Integer event_id){
        load_properties prop = new load_properties("db.properties");
        String sql = prop.getProperty("SELECT_VERSION_MAX_ID").replace("####EVENT_ID####",String.valueOf(event_id));
        Cursor cursor = db.rawQuery(sql, null);
        Integer event_version_id = 0;
        // Walks every row and keeps the last one's column 0, so rows 3 then 5 give 5; with no rows
        // the result stays 0.
        for ( boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext() ){
            event_version_id = cursor.getInt(0);
        }
        cursor.close();
        return event_version_id;
    }

    /**
     * イベントバージョン名件数取得
     * @param context MainActivity
     * @param event_id イベントID
     * @param event_version_value イベントバージョン名
     */
    public static Integer select_event_version_name_count(Context context, Integer event_id, String event_version_value){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db = readhelper.getReadableDatabase();
        String sql = replaceLiteral(prop.getProperty("SELECT_COUNT_TM_EVENT_VERSION_NAME").replace("####EVENT_ID####",String.valueOf(event_id)),"####EVENT_VERSION_VALUE####",event_version_value);
        Cursor cursor = db.rawQuery(sql, null);
        Integer nameCount = 0;
        // A new cursor sits before the first row, so moveToNext reads row one; an empty result
        // leaves the count at 0.
        if(cursor.moveToNext()){
            nameCount = cursor.getInt(0);
        }
        db.close();
        cursor.close();
        return nameCount;
    }

    /**
     * イベントID、イベントバージョンIDから、イベントバージョン名を更新
     * @param context MainActivity
     * @param event_id イベントID
     * @param event_version_id イベントバージョンID
     * @param event_version_name イベントバージョン名
     */
    public static void update_event_version_name(Context context, Integer event_id, Integer event_version_id, String event_version_name){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db = readhelper.getWritableDatabase();
        String sql = replaceLiteral(prop.getProperty("UPDATE_VERSION_NAME").replace("####EVENT_ID####",String.valueOf(event_id)).replace("####EVENT_VERSION_ID####",String.valueOf(event_version_id)),"####EVENT_VERSION_NAME####",String.valueOf(event_version_name));
        // The UPDATE is sent through rawQuery, and an Android rawQuery statement only runs when
        // its cursor is first moved, so moveToFirst is what applies the change.
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        cursor.close();
        db.close();
    }

    /**
     * イベントバージョン名からイベントバージョンIDを取得
     * @param context MainActivity
     * @param event_id イベントID
     * @param event_version_name イベントバージョン名
     */
    public static Integer select_event_version_id(Context context, Integer event_id, String event_version_name){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db = readhelper.getReadableDatabase();
        String sql = replaceLiteral(prop.getProperty("SELECT_EVENT_VERSION_ID").replace("####EVENT_ID####",String.valueOf(event_id)),"####EVENT_VERSION_VALUE####",event_version_name);
        Cursor cursor = db.rawQuery(sql, null);
        Integer event_version_id = 0;
        // An empty result leaves the id at 0.
        if(cursor.moveToNext()){
            event_version_id = cursor.getInt(0);
        }
        db.close();
        cursor.close();
        return event_version_id;
    }

    /**
     * 該当バージョン名のイベントバージョンID取得
     * @param db DB
     * @param event_id イベントID
     * @param event_version_name イベントバージョン名
     */
    public static Integer select_get_event_id(SQLiteDatabase db, Integer event_id, String event_version_name){
        load_properties prop = new load_properties("db.properties");
        String sql = replaceLiteral(prop.getProperty("SELECT_TARGET_VERSION_ID").replace("####EVENT_ID####",String.valueOf(event_id)),"####EVENT_VERSION_NAME####",event_version_name);
        Cursor cursor = db.rawQuery(sql, null);
        Integer event_version_id = 0;
        // Keeps column 0 of the last row, or 0 when nothing matches.
        for ( boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext() ){
            event_version_id = cursor.getInt(0);
        }
        cursor.close();
        return event_version_id;
    }
    /**
     * 該当バージョン名のバージョンIDのカウント取得
     * @param db DB
     * @param event_id イベントID
     * @param event_version_name イベントバージョン名
     */
    public static Integer select_count_event_version_id(SQLiteDatabase db, Integer event_id, String event_version_name){
        load_properties prop = new load_properties("db.properties");
        String sql = replaceLiteral(prop.getProperty("SELECT_VERSION_ID_COUNT").replace("####EVENT_ID####",String.valueOf(event_id)),"####EVENT_VERSION_NAME####",event_version_name);
        Cursor cursor = db.rawQuery(sql, null);
        Integer event_id_count = 0;
        // As above, the last row's column 0 wins and no rows give 0.
        for ( boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext() ){
            event_id_count = cursor.getInt(0);
        }
        cursor.close();
        return event_id_count;
    }

    /**
     * イベントバージョン（バックアップ）挿入
     * @param context MainActivity
     * @param backup_file バックアップファイルパス
     */
    public static void insert_backup(Context context, String backup_file){
        DbActivity readhelper = new DbActivity(context);
        //保存してある復元datで登録作業
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        //イベントバージョンcsv読み込みパース
        csvParser trimCsv = new csvParser();
        load_properties prop = new load_properties("comitia.properties");
        List<String[]> workList = trimCsv.readCsvFile(backup_file);
        //txn作成
        db2.beginTransaction();
        try {
            // Row 0 is skipped; fields 0 and 1 are parsed as ints, so a non-numeric id throws
            // NumberFormatException and ends the import.
            for (int i = 1; i < workList.size(); i++) {
                //イベントバージョン登録関数へ
                insert_version_value(db2, Integer.parseInt(workList.get(i)[0]), Integer.parseInt(workList.get(i)[1]), workList.get(i)[2],
                        workList.get(i)[3], workList.get(i)[4]);
            }
            // An exception in the loop skips the commit, and the transaction rolls back.
            db2.setTransactionSuccessful();
        } finally {
            db2.endTransaction();
            db2.close();
        }
    }

    /**
     * Clears the table through DELETE_TM_EVENT_VERSION_NAME on its own handle and closes it.
     */
    public static void delete_all(Context context){
        DbActivity Readhelper = new DbActivity(context);
        SQLiteDatabase db = Readhelper.getReadableDatabase();
        load_properties load = new load_properties("db.properties");
        String sql = load.getProperty("DELETE_TM_EVENT_VERSION_NAME");
        db.execSQL(sql);
        db.close();
    }
}
