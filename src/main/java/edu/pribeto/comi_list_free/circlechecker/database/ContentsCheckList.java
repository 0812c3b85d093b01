/*
 * Keeps the check list and its per-event circle list in SQLite, with every statement read from
 * db.properties by key and filled in by replacing ####NAME#### placeholders. Numeric ids are
 * spliced in as plain text, while free-text values go through replaceLiteral so they land as
 * quoted SQL literals with their quotes doubled. Methods taking a Context open their own
 * DbActivity handle and close it before returning, except select, which returns its cursor.
 * Methods taking an SQLiteDatabase run on the caller's handle and leave it open, which lets
 * insert_backup call insert_version_value once per row inside a single transaction.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;

public class ContentsCheckList {

    /**
     * プレースホルダをSQL文字列リテラルとして置換（' はエスケープ）
     */
    private static String replaceLiteral(String sql, String placeholder, String value) {
        // Doubles each single quote and wraps the result in quotes, so O'Brien becomes 'O''Brien';
        // a null value throws NullPointerException at the replace call.
        String literal = "'" + value.replace("'", "''") + "'";
        // The quoted form '####X####' is replaced first so the template's own quotes are not
        // doubled, then any bare ####X#### left is replaced; with value ab, both name='####X####'
        // and name=####X#### become name='ab'.
        return sql.replace("'" + placeholder + "'", literal).replace(placeholder, literal);
    }

    /**
     * 通常のチェックリスト作成
     * @param db ログDB
     */
    static void create(SQLiteDatabase db){
        // Runs CREATE_CHECK_TABLE on the caller's handle and leaves it open.
        load_properties load = new load_properties("db.properties");
        String sql = load.getProperty("CREATE_CHECK_TABLE");
        db.execSQL(sql);
    }

    /**
     *  チェックリスト全削除
     * @param context Activity
     */
    public static void deleteAll(Context context) {
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        load_properties prop = new load_properties("db.properties");
        // DELETE_ALL_CHECK_FLG is executed as stored, with no placeholders filled.
        String sql = prop.getProperty("DELETE_ALL_CHECK_FLG");
        db2.execSQL(sql);
        db2.close();
    }

    /**
     * チェックリスト削除
     * @param circleNum サークル番号
     */
    public static void delete(Context context, Integer circleNum){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        String sql = prop.getProperty("DELETE_CHECK_FLG");
        // circleNum goes in as unquoted digits; a null Integer becomes the text null through
        // String.valueOf.
        sql = sql.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
        db2.execSQL(sql);
        db2.close();
    }

    public static void delete(Context context, String circle_space_name, Integer event_id, Integer event_vrn_id){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        Log.v("ContentValues", "[NRP Log Message][MainActivity][onCreate][GridView]123");
        // Check flags for the space are removed first, then its added-circle-list row, both
        // matched on event id, event version id and the quoted space name; in each template the
        // ids are filled before replaceLiteral quotes the name.
        db2.execSQL(replaceLiteral(prop.getProperty("DELETE_ADD_CHECK_FLG").replace("####EVENT_ID####",Integer.toString(event_id)).replace("####EVENT_VERSION_ID####",Integer.toString(event_vrn_id)),"####CIRCLE_SPACE_NAME####",circle_space_name));
        db2.execSQL(replaceLiteral(prop.getProperty("DELETE_ADD_CIRCLE_LIST").replace("####EVENT_ID####",Integer.toString(event_id)).replace("####EVENT_VERSION_ID####",Integer.toString(event_vrn_id)),"####CIRCLE_SPACE_NAME####",circle_space_name));
        db2.close();
    }

    /**
     * バージョン付き：チェックリスト全削除
     * @param context Activity
     */
    public static void delete_check_all_circle(Context context, Integer event_id, Integer event_vrn_id) {
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        load_properties prop = new load_properties("db.properties");
        String sql = prop.getProperty("DELETE_ALL_ADD_CHECK_FLG");
        // Both statements cover every circle of one event version, check flags first and then the
        // added circle list rows, using the same two ids.
        sql = sql.replace("####EVENT_ID####", Integer.toString(event_id)).replace("####EVENT_VERSION_ID####", Integer.toString(event_vrn_id));
        db2.execSQL(sql);
        String deleteCircleSql = prop.getProperty("DELETE_ALL_ADD_CIRCLE_LIST");
        deleteCircleSql = deleteCircleSql.replace("####EVENT_ID####", Integer.toString(event_id)).replace("####EVENT_VERSION_ID####", Integer.toString(event_vrn_id));
        db2.execSQL(deleteCircleSql);
        db2.close();
    }

    /**
     * データベースからチェックリストを削除
     * @param db ログDB
     */
    public static void delete(SQLiteDatabase db, Integer circleNum){
        // Same statement as the Context overload, but on the caller's handle, which stays open.
        load_properties prop = new load_properties("db.properties");
        String sql = prop.getProperty("DELETE_CHECK_FLG");
        sql = sql.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
        db.execSQL(sql);
    }

    /**
     * チェックリストに新規登録
     * @param circleNum サークル番号
     */
    public static void insert(Context context, Integer circleNum, String rank_flg) {
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        load_properties prop = new load_properties("db.properties");
        String check_version_name = prop.getProperty("VERSION_NAME");
        // The VERSION_NAME query supplies the current version number, read as an int from column 0
        // of its first row and reused in every statement below.
        Cursor versionCursor = db2.rawQuery(check_version_name, null);
        versionCursor.moveToFirst();
        String sqls = prop.getProperty("CIRCLE_CHECK_FLG");
        sqls = sqls.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
        sqls = sqls.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
        //既に同じリストがあるかのチェック
        Cursor cursor = db2.rawQuery(sqls, null);
        // An empty result means this circle has no row for the version yet, so one is inserted;
        // when a row exists, only a rank of "1" leads to an update.
        if(cursor.getCount() == 0){
            // rank_flg must not be null because equals is called on it; only "1" is kept, and any
            // other value, such as "2", is stored as "0" through INSERT_CHECK_FLG2.
            if(rank_flg.equals("1")){
                String sql = prop.getProperty("INSERT_CHECK_FLG");
                sql = sql.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
                sql = sql.replace("####RANK_FLG####", rank_flg);
                sql = sql.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
                db2.execSQL(sql);
            } else{
                String sql = prop.getProperty("INSERT_CHECK_FLG2");
                sql = sql.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
                sql = sql.replace("####RANK_FLG####", "0");
                sql = sql.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
                db2.execSQL(sql);
            }
        }else{
            // With an existing row and a rank other than "1", nothing is written, so calling with
            // "2" for a circle already listed leaves its row unchanged.
            if(rank_flg.equals("1")){
                String sqlu = prop.getProperty("UPDATE_CHECK_FLG");
                sqlu = sqlu.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
                sqlu = sqlu.replace("####RANK_FLG####", rank_flg);
                sqlu = sqlu.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
                db2.execSQL(sqlu);
            }
        }
        cursor.close();
        versionCursor.close();
        // Closes the database this method opened.
        db2.close();
    }

    /**
     * データベースにチェックリストを新規登録
     * @param db ログDB
     */
    public static void insert(SQLiteDatabase db, Integer circleNum, String rank_flg){
        // Makes the same decision as the Context overload: insert when absent (rank "1" kept,
        // anything else stored as "0"), and update only for rank "1" when present.
        load_properties prop = new load_properties("db.properties");
        String check_version_name = prop.getProperty("VERSION_NAME");
        // This uses the caller's handle and leaves it open; the caller closes it.
        Cursor versionCursor = db.rawQuery(check_version_name, null);
        versionCursor.moveToFirst();
        String sqls = prop.getProperty("CIRCLE_CHECK_FLG");
        sqls = sqls.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
        sqls = sqls.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
        //既に同じリストがあるかのチェック
        Cursor cursor = db.rawQuery(sqls, null);
        if(cursor.getCount() == 0){
            if(rank_flg.equals("1")){
                String sql = prop.getProperty("INSERT_CHECK_FLG");
                sql = sql.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
                sql = sql.replace("####RANK_FLG####", rank_flg);
                sql = sql.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
                db.execSQL(sql);
            }else{
                String sql = prop.getProperty("INSERT_CHECK_FLG2");
                sql = sql.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
                sql = sql.replace("####RANK_FLG####", "0");
                sql = sql.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
                db.execSQL(sql);
            }
        }else{
            if(rank_flg.equals("1")){
                String sqlu = prop.getProperty("UPDATE_CHECK_FLG");
                sqlu = sqlu.replace("####CIRCLE_NUM####", String.valueOf(circleNum));
                sqlu = sqlu.replace("####RANK_FLG####", rank_flg);
                sqlu = sqlu.replace("####VERSION_NAME####", String.valueOf(versionCursor.getInt(0)));
                db.execSQL(sqlu);
            }
        }
        cursor.close();
        versionCursor.close();
    }

    /**
     * 【グリッド用】種別ごとのサークルリストを取得
     * @return 分類後のサークルリスト
     */
    public static Cursor select(Context context, int type){
        // This handle is not closed here, because the returned cursor reads through it.
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db = readhelper.getReadableDatabase();
        load_properties prop = new load_properties("db.properties");
        String sql = prop.getProperty("SELECT_CIRCLE_LIST");
        // type picks the filter: 0 gives rows with a.num = 0, 1 to 3 give checked circles of that
        // rank with a positive num, 4 gives every row with a nonzero num, and any other value
        // leaves an empty query string.
        switch (type) {
            case 0:
                sql = sql.replace("####WHERE####", "a.num = 0 ");
                break;
            case 1:
                sql = sql.replace("####WHERE####", "c.checkFlg='1' and rank_flg='1' and a.num > 0");
                break;
            case 2:
                sql = sql.replace("####WHERE####", "c.checkFlg='1' and rank_flg='2' and a.num > 0");
                break;
            case 3:
                sql = sql.replace("####WHERE####", "c.checkFlg='1' and rank_flg='3' and a.num > 0");
                break;
            case 4:
                sql = sql.replace("####WHERE####", "a.num <> 0 ");
                break;
            default:
                sql = "";
                break;
        }
        return db.rawQuery(sql, null);
    }

    /**
     * 1サークルランキング変更
     */
    public static void updateRanking(Context context, String circle_space_name, String item, Integer event_id, Integer event_vrn_id){
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db = readhelper.getReadableDatabase();
        load_properties prop = new load_properties("db.properties");
        String sql = prop.getProperty("UPDATE_ADD_CIRCLE_RANK");
        // The ids are filled in first; then the space name and item are quoted and escaped, with
        // item taking the ####CHECK_FLG#### slot.
        sql = sql.replace("####EVENT_ID####",Integer.toString(event_id)).replace("####EVENT_VERSION_ID####",Integer.toString(event_vrn_id));
        sql = replaceLiteral(sql, "####CIRCLE_SPACE_NAME####", circle_space_name);
        sql = replaceLiteral(sql, "####CHECK_FLG####", item);
        db.execSQL(sql);
        db.close();
    }

    /**
     * 1サークルランキング変更
     */
    public static void updateRanking(Context context, Integer num, String item){
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db = readhelper.getReadableDatabase();
        load_properties prop = new load_properties("db.properties");
        String sql = prop.getProperty("UPDATE_RANK_FLG");
        // num goes in as unquoted digits, and item is quoted into the ####CHECK_FLG#### slot.
        sql = sql.replace("####CIRCLE_NUM####", String.valueOf(num));
        sql = replaceLiteral(sql, "####CHECK_FLG####", item);
        db.execSQL(sql);
        db.close();
    }

    /**
     * バージョン別チェックリスト
     */
    public static void delete_all(Context context){
        load_properties prop = new load_properties("db.properties");
        DbActivity readhelper = new DbActivity(context);
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        // DELETE_ALL_CHECK_CIRCLE runs as stored, with no placeholders.
        String sql = prop.getProperty("DELETE_ALL_CHECK_CIRCLE");
        db2.execSQL(sql);
        db2.close();
    }

    /**
     * バージョン別チェックリスト
     */
    public static void insert_version_value(SQLiteDatabase db, String circle_num, String checkFlg, String rank_flg, String comp_flg, String rank_of_rank_flg, String version_name, String memo_id){
        load_properties prop = new load_properties("db.properties");
        // Every value, numeric columns included, is written as a quoted, escaped string literal;
        // the handle stays open so insert_backup can call this once per row inside its
        // transaction.
        String sqlu = prop.getProperty("INSERT_CHECK_LIST");
        sqlu = replaceLiteral(sqlu, "####CIRCLE_NUM####", circle_num);
        sqlu = replaceLiteral(sqlu, "####CHECK_FLG####", checkFlg);
        sqlu = replaceLiteral(sqlu, "####RANK_FLG####", rank_flg);
        sqlu = replaceLiteral(sqlu, "####COMP_FLG####", comp_flg);
        sqlu = replaceLiteral(sqlu, "####RANK_OF_RANK_FLG####", rank_of_rank_flg);
        sqlu = replaceLiteral(sqlu, "####VERSION_NAME####", version_name);
        sqlu = replaceLiteral(sqlu, "####MEMO_ID####", memo_id);
        db.execSQL(sqlu);
    }

    /**
     * バージョン別チェックリスト
     */
    public static void insert_backup(Context context, String backup_file){
        DbActivity readhelper = new DbActivity(context);
        //保存してある復元datで登録作業
        SQLiteDatabase db2 = readhelper.getReadableDatabase();
        //チェックリストcsv読み込みパース
        csvParser trimCsv = new csvParser();
        load_properties prop = new load_properties("comitia.properties");
        List<String[]> workList = trimCsv.readCsvFile(backup_file);
        //txn作成
        db2.beginTransaction();
        try {
            // Row 0 is skipped and only rows from index 1 onward are inserted.
            for (int i = 1; i < workList.size(); i++) {
                String memo_id = "";
                // Rows of exactly six fields get an empty memo id; any other length takes field 6,
                // so a seven-field row supplies its own memo.
                if (workList.get(i).length != 6){
                    memo_id = workList.get(i)[6];
                }
                //チェックリスト登録関数へ
                insert_version_value(db2, workList.get(i)[0], workList.get(i)[1], workList.get(i)[2],
                        workList.get(i)[3], workList.get(i)[4], workList.get(i)[5], memo_id);
            }

            // If any row throws, this line is skipped and the transaction rolls back.
            db2.setTransactionSuccessful();
        } finally {
            db2.endTransaction();
            db2.close();
        }
    }
}
