/*
 * Fills and reads the tm_genre_list_master table from a CSV chosen by the device locale. When the
 * default locale equals Locale.JAPAN it uses the file named by genre_master_list_file in
 * comitia.properties, otherwise the one named by genre_master_list_file_en. Context forms open and
 * close their own DbActivity connection, while SQLiteDatabase forms use the caller's connection.
 * Rows are written one at a time with ContentValues, outside any transaction.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;
import java.util.Locale;

/**
 * ジャンルリストマスタのトランザクション操作クラス。
 * tm_genre_list_masterテーブルの操作を定義する。
 *
 */
public class ContentsGenreMaster {
	// テーブル作成
	public static void create(Context cxt){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		db.execSQL(new load_properties("db.properties").getProperty("CREATE_GENRE_LIST_MASTER_TABLE"));
		db.close();
	}
	public static void create( SQLiteDatabase db ){
		db.execSQL(new load_properties("db.properties").getProperty("CREATE_GENRE_LIST_MASTER_TABLE"));
	}

	// テーブル削除
	public static void delete(Context cxt){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		db.execSQL(new load_properties("db.properties").getProperty("DELETE_GENRE_LIST_MASTER"));
		db.close();
	}

	// insert用
	public static void insert( Context cxt ){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		csvParser cv = new csvParser();
		load_properties prop = new load_properties("comitia.properties");
		// csv読み込み
		List<String[]> list = cv.readCsv( prop.getProperty("genre_master_list_file") );
		// The Japanese file is always read first and then replaced for any other locale;
		// Locale.JAPAN is ja_JP, so a device set to ja with no country, or to ja_US, also gets the
		// English file.
		if( !Locale.getDefault().equals(Locale.JAPAN) ){
			list = cv.readCsv( prop.getProperty("genre_master_list_file_en") );
		}
		for(int i = 1; i < list.size(); i++){
			String dataStr = "";
			// A row with only a code cell makes index 1 throw; the exception is caught, so that
			// genre is stored with an empty name instead of aborting the load.
			try {
				dataStr = list.get(i)[1];
			} catch (Exception e ){
			}
			insertData(db, list.get(i)[0], dataStr);
		}
		db.close();
	}
	// insert用
	public static void insert( SQLiteDatabase db ){
		csvParser cv = new csvParser();
		load_properties prop = new load_properties("comitia.properties");
		// csv読み込み
		List<String[]> list = cv.readCsv( prop.getProperty("genre_master_list_file") );
		if( !Locale.getDefault().equals(Locale.JAPAN) ){
			list = cv.readCsv( prop.getProperty("genre_master_list_file_en") );
		}
		// Index 1 skips the header row; with no transaction, each row is committed on its own as
		// it is inserted.
		for(int i = 1; i < list.size(); i++){
			String dataStr = "";
			try {
				dataStr = list.get(i)[1];
			} catch (Exception e ){
			}
			insertData(db, list.get(i)[0], dataStr);
		}
	}
	//インサートSQL発行
	static private void insertData(SQLiteDatabase db, String num, String name){
			ContentValues cv = new ContentValues();
			cv.put("num", num);
			cv.put("name", name);
			// A failed row makes insert return -1 rather than throw, so loading goes on with the
			// next row.
			db.insert("tm_genre_list_master", "", cv);
	}
	// selectSQL発行
	public static Cursor select(SQLiteDatabase db){
		// Returns an open Cursor that the caller must close while db is still open.
		return db.rawQuery( new load_properties("db.properties").getProperty("SELECT_GENRE_LIST_MASTER"), null);
	}
}
