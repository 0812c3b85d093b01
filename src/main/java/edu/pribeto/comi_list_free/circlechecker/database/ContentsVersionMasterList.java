/*
 * Manages the dbVersionMaster table in the same way as the dbVersion helpers. It creates and drops
 * the table from db.properties SQL, seeds it from the CSV named by version_master_list_file, reads
 * it back, and can restore rows from a CSV file path. The Context overloads open and close their
 * own DbActivity connection, apart from select. The SQLiteDatabase overloads leave the handle open
 * for DbActivity.CreateListMasterTable.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;

public class ContentsVersionMasterList {

	public static void create(Context context) {
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		load_properties prop = new load_properties("db.properties");
		String query = prop.getProperty("CREATE_DB_VERSION_MASTER");
		mdb.execSQL(query);
		mdb.close();
	}

	/**
	 * Does not close mdb, because it runs inside DbActivity's onCreate/onUpgrade transaction.
	 */
	public static void create(SQLiteDatabase mdb) {
		load_properties prop = new load_properties("db.properties");
		String query = prop.getProperty("CREATE_DB_VERSION_MASTER");
		mdb.execSQL(query);
	}

	public static void delete(Context context){
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		load_properties prop = new load_properties("db.properties");
		String query = prop.getProperty("DROP_VERSION_MASTER_TABLE");
		mdb.execSQL(query);
		mdb.close();
	}

	public static void insert(Context context) {
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		csvParser csvparser=new csvParser();
	    load_properties prop = new load_properties("comitia.properties");
	    String file_name = prop.getProperty("version_master_list_file");
	    List<String[]> strs = csvparser.readCsv(file_name);
	    mdb.beginTransaction();
		// Row 0 is skipped. Every later row must have at least three columns, so a CSV of one row
		// plus two data rows inserts two records.
		for(int i = 1;i < strs.size(); i++) {
			insertData(mdb, strs.get(i)[0], strs.get(i)[1], strs.get(i)[2]);
		}
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
		mdb.close();
	}

	/**
	 * The inner transaction nests inside the upgrade transaction. Its rows become permanent only
	 * when DbActivity commits.
	 */
	public static void insert(SQLiteDatabase mdb) {
		csvParser csvparser=new csvParser();
	    load_properties prop = new load_properties("comitia.properties");
	    String file_name = prop.getProperty("version_master_list_file");
	    List<String[]> strs = csvparser.readCsv(file_name);
	    mdb.beginTransaction();
		for(int i = 1;i < strs.size(); i++) {
			insertData(mdb, strs.get(i)[0], strs.get(i)[1], strs.get(i)[2]);
		}
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	/**
	 * Writes to dbVersionMaster with the same column layout as the dbVersion insert.
	 */
	private static void insertData(SQLiteDatabase db, String num, String name,String version) {
		ContentValues val = new ContentValues();
		val.put("num", num);
		val.put("list_name", name);
		val.put("version", version);
		db.insert("dbVersionMaster", "", val);
	}

	/**
	 * The returned cursor is still open, and the caller must close it. The connection is left open
	 * so the cursor stays readable.
	 */
	public static Cursor select(Context context){
		load_properties prop = new load_properties("db.properties");
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
        String query=prop.getProperty("SELECT_VERSION_MASTER_LIST");
    	mdb.beginTransaction();
		Cursor cursor=mdb.rawQuery(query, null);
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
		return cursor;
	}

	/**
	 * Needs the VERSION_MASTER_NAME query to return a row, or getInt throws. The int in column 0
	 * is returned as text, so 5 gives "5".
	 */
	public static String select_tia_version(Context context){
		load_properties prop = new load_properties("db.properties");
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
        String query=prop.getProperty("VERSION_MASTER_NAME");

		Cursor cursor=mdb.rawQuery(query, null);
		cursor.moveToFirst();
		String version = String.valueOf(cursor.getInt(0));
		cursor.close();
		mdb.close();
		return version;
	}

	public static void insert_backup_add_circle(Context context, String file_name) {
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		csvParser csvparser=new csvParser();
	    new load_properties("comitia.properties");
	    List<String[]> strs = csvparser.readCsvFile(file_name);
	    mdb.beginTransaction();
		// If any row fails, finally still ends the transaction and closes the database, and none
		// of the rows commit.
		try {
			for(int i = 1;i < strs.size(); i++) {
				insertData(mdb, strs.get(i)[0], strs.get(i)[1], strs.get(i)[2]);
			}
			mdb.setTransactionSuccessful();
		} finally {
			mdb.endTransaction();
			mdb.close();
		}
	}

}
