/*
 * Builds and reads the area list table. Each pair of overloads either opens its own database from
 * a Context and closes it, or works on a caller's SQLiteDatabase and leaves it open. insert loads
 * the area CSV named by area_list_file in comitia.properties and adds one row per line after the
 * header.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;

/***
 * エリアコード管理テーブルのクラスファイル
 */
public class ContentsAreaList {

	public static void create(Context ctx) {
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();

		String sql = new load_properties("db.properties").getProperty("CREATE_AREA_LIST_TABLE");
		db.execSQL(sql);

		db.close();
	}

	public static void create(SQLiteDatabase db) {
		String sql = new load_properties("db.properties").getProperty("CREATE_AREA_LIST_TABLE");
		db.execSQL(sql);
	}

	public static void delete(Context ctx) {
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();

		String sql = new load_properties("db.properties").getProperty("DELETE_AREA_TABLE");
		db.execSQL(sql);

		db.close();
	}

	public static void insert(Context ctx) {
		SQLiteDatabase db = new DbActivity(ctx).getReadableDatabase();

		csvParser csv = new csvParser();
		//ファイルの指定
		load_properties conf_comi = new load_properties("comitia.properties");
		List<String[]> liscsv = csv.readCsv(conf_comi.getProperty("area_list_file"));
		// Skips the header row; column 0 becomes num and column 1 area. No transaction wraps the
		// loop, so each row commits on its own and rows added before a failure stay.
		for(int i = 1; i < liscsv.size(); i++) {
			insertData(db, liscsv.get(i)[0], liscsv.get(i)[1]);
		}

		db.close();
	}

	public static void insert(SQLiteDatabase db) {
		csvParser csv = new csvParser();
		//ファイルの指定
		load_properties conf_comi = new load_properties("comitia.properties");
		List<String[]> liscsv = csv.readCsv(conf_comi.getProperty("area_list_file"));
		for(int i = 1; i < liscsv.size(); i++) {
			insertData(db, liscsv.get(i)[0], liscsv.get(i)[1]);
		}
	}

	/***
	 * エリアを1件登録する
	 *
	 * @param db
	 * @param num
	 * @param area
	 */
	private static void insertData(SQLiteDatabase db, String num, String area) {
		ContentValues values = new ContentValues();
		values.put("num", num);
		values.put("area", area);

		// SQLiteDatabase.insert returns -1 rather than throwing when a row fails, and the result
		// isn't read here, so a failing row doesn't stop the loop.
		db.insert("areaList", "", values);
	}

	/**
	 * The returned cursor stays open along with db; the caller must close it.
	 */
	public static Cursor select(SQLiteDatabase db) {
		Cursor cursor;
		load_properties conf_db = new load_properties("db.properties");

		String sql = conf_db.getProperty("SELECT_AREA_LIST");
		cursor = db.rawQuery(sql, null);

		return cursor;

	}
}
