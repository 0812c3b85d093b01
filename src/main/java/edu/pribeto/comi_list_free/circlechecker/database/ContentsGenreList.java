/*
 * Creates, fills and reads the circleGenle genre table, loading rows from the CSV named by
 * genle_list_file in comitia.properties. create and insert each come in two forms: a Context form
 * that opens and closes its own DbActivity connection, and a SQLiteDatabase form that works on the
 * caller's open connection. Rows are written through ContentValues rather than SQL text. The
 * select methods return open Cursors that the caller must close.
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
 * ジャンルリストのトランザクション操作クラス。
 * circleGenleテーブルの操作を定義する。
 *
 */
public class ContentsGenreList {
	// テーブル作成
	public static void create( Context cxt){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		// Runs the configured table definition on a dedicated connection that is closed
		// afterwards.
		db.execSQL(new load_properties("db.properties").getProperty("CREATE_GENRE_TABLE"));
		db.close();
	}
	public static void create( SQLiteDatabase db ){
		db.execSQL(new load_properties("db.properties").getProperty("CREATE_GENRE_TABLE"));
	}

	// テーブル削除
	public static void delete( Context cxt ){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		db.execSQL(new load_properties("db.properties").getProperty("DELETE_GENRE_TABLE"));
		db.close();
	}
	// insert用　トランザクション開始
	public static void insert(Context cxt ){
		DbActivity dbfw = new DbActivity(cxt);
		SQLiteDatabase db = dbfw.getReadableDatabase();
		csvParser cv = new csvParser();
		load_properties prop = new load_properties("comitia.properties");
		// csv読み込み
		List<String[]> list = cv.readCsv( prop.getProperty("genle_list_file") );
		db.beginTransaction();
		// Index 1 skips the header line; every row needs at least three cells, otherwise an
		// exception escapes before setTransactionSuccessful is reached.
		for(int i = 1; i < list.size(); i++){
			insertData(db, list.get(i)[0], list.get(i)[1], list.get(i)[2]);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	// insert用　トランザクション開始
	public static void insert( SQLiteDatabase db ){
		csvParser cv = new csvParser();
		load_properties prop = new load_properties("comitia.properties");
		// csv読み込み
		List<String[]> list = cv.readCsv( prop.getProperty("genle_list_file") );
		// Runs its own transaction on the caller's connection and leaves that connection open when
		// done.
		db.beginTransaction();
		for(int i = 1; i < list.size(); i++){
			insertData(db, list.get(i)[0], list.get(i)[1], list.get(i)[2]);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	//インサートSQL発行
	static private void insertData( SQLiteDatabase db, String num, String genre_filg, String genre_name ){
			ContentValues cv = new ContentValues();
			cv.put("num", num);
			cv.put("genre_flg", genre_filg);
			cv.put("genre_name", genre_name);
			// SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so
			// one bad row does not stop the loop.
			db.insert("circleGenle", "", cv);
	}

	// selectSQL発行
	public static Cursor select(SQLiteDatabase db){
		// Returns the Cursor still open, so db must stay open while the caller reads it and closes
		// it.
		return db.rawQuery( new load_properties("db.properties").getProperty("SELECT_GENRE_LIST"), null);
	}
	public static Cursor selectSpi(SQLiteDatabase db){
		return db.rawQuery(new load_properties("db.properties").getProperty("SELECT_SPI_GENRE_LIST"), null);
	}
}
