/*
 * Loads and queries the circle list table. Rows come from a CSV file, either the one named by
 * circle_list_file in comitia.properties or a backup file; row 0 is skipped and nine fields per
 * row are inserted through ContentValues, so those inserts need no manual escaping. Search queries
 * splice user text into a WHERE clause after escape doubles its single quotes. update_circle_list
 * rebuilds the table by dropping it, recreating it and refilling it, in that order.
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
 *  サークルリストテーブルに関するコントローラクラス
 */
public class ContentsCircleList {

    /**
     * テーブルの作成(初回インストール時)
     * @param db DB
     */
    public static void create(SQLiteDatabase db) {
        load_properties load = new load_properties("db.properties");
        String sql = load.getProperty("CREATE_CIRCLE_TABLE");
        db.execSQL(sql);
    }

    /**
     * テーブル削除
     * @param db DB
     */
    public static void delete(SQLiteDatabase db){
        load_properties load = new load_properties("db.properties");
        String sql = load.getProperty("DELETE_CIRCLE_TABLE");
        db.execSQL(sql);
    }

    /**
     * テーブル挿入
     * @param db DB
     */
    public static void insert(SQLiteDatabase db){
        /*サークルCSVファイルの場所*/
        String circle_file = "";
        //サークルcsv読み込み
        csvParser trimCsv = new csvParser();
        load_properties prop = new load_properties("comitia.properties");
        //サークルCSVファイル
        circle_file = prop.getProperty("circle_list_file");
        // readCsv takes the configured file name, while insert_backup below reads its path with
        // readCsvFile.
        List<String[]> workList = trimCsv.readCsv(circle_file);
        //txn作成
        db.beginTransaction();
        // Index 0 is skipped; each later row needs at least nine fields, mapped in order to num
        // through genre_flg.
        for (int i = 1; i < workList.size(); i++) {
            //サークルデータ登録関数へ
            insertData(db, workList.get(i)[0], workList.get(i)[1], workList.get(i)[2],
                        workList.get(i)[3], workList.get(i)[4], workList.get(i)[5],
                        workList.get(i)[6], workList.get(i)[7], workList.get(i)[8]);
        }
        // All rows commit together only after the loop finishes.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * テーブル更新（サークルデータを全削除⇒insert）
     * @param context Activity
     */
    public static void update_circle_list(Context context){
        DbActivity Readhelper = new DbActivity(context);
        SQLiteDatabase db = Readhelper.getWritableDatabase();
        //サークルリストテーブル削除
        load_properties load = new load_properties("db.properties");
        String delete_circle_table = load.getProperty("DROP_CIRCLE_TABLE");
        // The order matters: insert writes into circleList, so the table must be created again
        // before insert runs.
        db.execSQL(delete_circle_table);
        //サークルリストテーブル作成
        String create_circle_table = load.getProperty("CREATE_CIRCLE_TABLE");
        db.execSQL(create_circle_table);
        //サークルリストデータinsert
        insert(db);
        db.close();
    }

    /**
     * テーブルデータ挿入
     * @param db DB
     */
    private static void insertData(SQLiteDatabase db, String num, String circleArea, String circleName, String circleUrl,
                                   String circleF_area, String circleF_name, String kabe_flg, String birthday_flg, String genre_flg) {
        // Values are bound through ContentValues rather than spliced into SQL, so quotes in names
        // need no escaping.
        ContentValues values = new ContentValues();
        values.put("num", num);
        values.put("circleArea", circleArea);
        values.put("circleName", circleName);
        values.put("circleUrl", circleUrl);
        values.put("circleF_area", circleF_area);
        values.put("circleF_name", circleF_name);
        values.put("kabe_flg", kabe_flg);
        values.put("birthday_flg", birthday_flg);
        values.put("genre_flg", genre_flg);
        db.insert("circleList", "", values);
    }

    /**
     * SQL文字列リテラルに埋め込む値の ' をエスケープ
     */
    private static String escape(String value) {
        // A null stays null, so replaceLiteral then produces the literal 'null' through string
        // concatenation.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * プレースホルダをSQL文字列リテラルとして置換
     */
    private static String replaceLiteral(String sql, String placeholder, String value) {
        String literal = "'" + escape(value) + "'";
        return sql.replace("'" + placeholder + "'", literal).replace(placeholder, literal);
    }

    /**
     * 【スピナー用】検索条件に応じたサークルリストを取得
     * @param circleF_name サークル配置名(例:Θ12b)
     * @return 分類後のサークルリスト
     */
    public static Cursor select(SQLiteDatabase db, String baseSql, int circleF_name_type, String circleF_area, String circleF_name, String searchText){
        // baseSql is the base SQL containing ####WHERE####. Types 0–6 choose the filter, and every
        // filter except the genre one also requires a.num > 0.
        String sql = baseSql;
        switch(circleF_name_type){
            case 0:
                // Each case replaces ####WHERE####; for example, type 3 with area A and name 12
                // gives circleF_area like '%A%' and circleF_name like '%12%' and a.num > 0.
                sql = sql.replace("####WHERE####","circleF_name like '%" + escape(circleF_name) + "%'   and  a.num > 0");
                break;
            case 1:
                sql = sql.replace("####WHERE####","circleF_area like '%" + escape(circleF_area) + "%'  and  a.num > 0");
                break;
            case 2:
                sql = sql.replace("####WHERE####","a.num > 0");
                break;
            case 3:
                sql = sql.replace("####WHERE####","circleF_area like '%" + escape(circleF_area) + "%' and circleF_name like '%" + escape(circleF_name) + "%' and a.num > 0");
                break;
            case 4:
                sql = sql.replace("####WHERE####","a.circleArea like '%" + escape(searchText) + "%'  and  a.num > 0");
                break;
            case 5:
                sql = sql.replace("####WHERE####","a.circleName like '%" + escape(searchText) + "%'  and  a.num > 0");
                break;
            case 6:
                // The genre case puts no % around the text, so it matches genre_name as a whole;
                // like the other cases, it also requires a.num > 0.
                sql = sql.replace("####WHERE####","genre_name like '" + escape(searchText) + "'  and  a.num > 0");
                break;
            default:
                // Any type outside 0 to 6 leaves an empty query string.
                sql = "";
                break;
        }
        return db.rawQuery(sql,null);
    }

    /**
     * Runs DELETE_CIRCLE_LIST_TABLE on its own handle and closes it.
     */
    public static void delete_all(Context context){
        DbActivity Readhelper = new DbActivity(context);
        SQLiteDatabase db = Readhelper.getReadableDatabase();
        load_properties load = new load_properties("db.properties");
        String circle_table_delete = load.getProperty("DELETE_CIRCLE_LIST_TABLE");
        db.execSQL(circle_table_delete);
        db.close();
    }

    /**
     * バージョン別サークルリスト
     */
    public static void insert_backup(Context context, String backup_file){
        DbActivity readhelper = new DbActivity(context);
        //保存してある復元datで登録作業
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        //サークルリストcsv読み込みパース
        csvParser trimCsv = new csvParser();
        load_properties prop = new load_properties("comitia.properties");
        List<String[]> workList = trimCsv.readCsvFile(backup_file);
        //txn作成
        db2.beginTransaction();
        try {
            // Uses the same row layout as insert: row 0 is skipped and nine fields are taken per
            // row; an exception skips setTransactionSuccessful, so endTransaction rolls back every
            // row.
            for (int i = 1; i < workList.size(); i++) {
                //サークルデータ登録関数へ
                insertData(db2, workList.get(i)[0], workList.get(i)[1], workList.get(i)[2],
                        workList.get(i)[3], workList.get(i)[4], workList.get(i)[5],
                        workList.get(i)[6], workList.get(i)[7],workList.get(i)[8]);
            }
            db2.setTransactionSuccessful();
        } finally {
            db2.endTransaction();
            db2.close();
        }
    }

    /**
     * circleNo取得
     * @param db DB
     */
    public static Integer select_circle_no(SQLiteDatabase db, String circle_area){
        load_properties prop = new load_properties("db.properties");
        String sql = prop.getProperty("SELECT_TABLE_CIRCLE_LIST_CIRCLE_NUM");
        sql = replaceLiteral(sql, "####CIRCLE_AREA####", circle_area.toString());
        // Only column 0 of the first row is read.
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        Integer circleNo;
        // Returns 0 when there is no match.
        if(cursor.getCount() != 0){
            circleNo = cursor.getInt(0);
        } else {
            circleNo = 0;
        }
        cursor.close();
        return circleNo;
    }
}
