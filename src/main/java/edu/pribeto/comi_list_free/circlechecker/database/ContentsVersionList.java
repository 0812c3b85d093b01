/*
 * Manages the dbVersion table. It creates and drops the table with SQL read from db.properties,
 * seeds it from the CSV named by version_list_file in comitia.properties, and reads it back. It
 * also deletes one event version's rows from related tables. Each Context overload opens its own
 * DbActivity connection and closes it, except select, which must leave it open. Each
 * SQLiteDatabase overload works on the caller's handle and leaves it open, so DbActivity can call
 * it inside its onCreate/onUpgrade transaction.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.pribeto.comi_list_free.circlechecker.component.csvParser;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;

import java.util.List;

public class ContentsVersionList {

	public static void create(Context context) {
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		load_properties prop = new load_properties("db.properties");
		String query = prop.getProperty("CREATE_DB_VERSION");
		mdb.execSQL(query);
		mdb.close();
	}

	/**
	 * Leaves mdb open for the caller, as DbActivity.createOldBaseTable needs while its transaction
	 * is running.
	 */
	public static void create(SQLiteDatabase mdb) {
		load_properties prop = new load_properties("db.properties");
		String query = prop.getProperty("CREATE_DB_VERSION");
		mdb.execSQL(query);
	}

	public static void delete(Context context){
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		load_properties prop = new load_properties("db.properties");
		String query = prop.getProperty("DROP_VERSION_TABLE");
		mdb.execSQL(query);

		mdb.close();
	}

	public static void insert(Context context) {
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		csvParser csvparser=new csvParser();
	    load_properties prop = new load_properties("comitia.properties");
	    String file_name = prop.getProperty("version_list_file");
	    List<String[]> strs = csvparser.readCsv(file_name);
	    mdb.beginTransaction();
		// Starting at 1 skips the first CSV row. Each later row needs at least three columns, or
		// get(i)[2] throws ArrayIndexOutOfBoundsException. For example, a list of size 3 inserts
		// rows 1 and 2.
		for(int i = 1;i < strs.size(); i++) {
			insertData(mdb, strs.get(i)[0], strs.get(i)[1], strs.get(i)[2]);
		}
		// Marking success before endTransaction commits every inserted row as one batch.
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
		mdb.close();
	}

	/**
	 * When called from onCreate/onUpgrade, this beginTransaction nests inside the outer
	 * transaction, so these rows commit only when that outer one does.
	 */
	public static void insert(SQLiteDatabase mdb) {
		csvParser csvparser=new csvParser();
	    load_properties prop = new load_properties("comitia.properties");
	    String file_name = prop.getProperty("version_list_file");
	    List<String[]> strs = csvparser.readCsv(file_name);
	    mdb.beginTransaction();
		for(int i = 1;i < strs.size(); i++) {
			insertData(mdb, strs.get(i)[0], strs.get(i)[1], strs.get(i)[2]);
		}
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	/**
	 * Maps CSV columns 0, 1 and 2 to num, list_name and version, all stored as strings.
	 */
	private static void insertData(SQLiteDatabase db, String num, String name,String version) {
		ContentValues val = new ContentValues();
		val.put("num", num);
		val.put("list_name", name);
		val.put("version", version);
		db.insert("dbVersion", "", val);
	}

	/**
	 * Returns the open cursor, which the caller must close. The connection stays open so the
	 * cursor can still be read.
	 */
	public static Cursor select(Context context){
		load_properties prop = new load_properties("db.properties");
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
        String query=prop.getProperty("SELECT_VERSION_LIST");
    	mdb.beginTransaction();
		Cursor cursor=mdb.rawQuery(query, null);
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
		return cursor;
	}


	/**
	 * Returns the first column of the first row, read as an int and turned into a decimal string;
	 * a stored 12 gives "12". The query must return at least one row, or getInt throws
	 * CursorIndexOutOfBoundsException.
	 */
	public static String select_tia_version(Context context){
		load_properties prop = new load_properties("db.properties");
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
        String query=prop.getProperty("VERSION_NAME");

		Cursor cursor=mdb.rawQuery(query, null);
		cursor.moveToFirst();
		String version = String.valueOf(cursor.getInt(0));
		cursor.close();
		mdb.close();
		return version;
	}

	/**
	 * Runs three stored statements in order: the version row, then its check flags, then its added
	 * circles. Each runs separately, outside a transaction. Both ids must be non-null, since
	 * Integer.toString unboxes them.
	 */
	public static void delete_version(Context context, Integer Event_id, Integer Event_Version_id){
		load_properties prop = new load_properties("db.properties");
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
        String query=prop.getProperty("DELETE_VERSION_NAME");
        // String.replace fills every occurrence of a placeholder; event 0 and version 3 turn
        // ####EVENT_ID#### into 0 and ####EVENT_VERSION_ID#### into 3.
        query=query.replace("####EVENT_ID####", Integer.toString(Event_id));
        query=query.replace("####EVENT_VERSION_ID####", Integer.toString(Event_Version_id));
		mdb.execSQL(query);
		query=prop.getProperty("DELETE_ALL_ADD_CHECK_FLG");
		query=query.replace("####EVENT_ID####", Integer.toString(Event_id));
		query=query.replace("####EVENT_VERSION_ID####", Integer.toString(Event_Version_id));
		mdb.execSQL(query);
		query=prop.getProperty("DELETE_ALL_ADD_CIRCLE_LIST");
		query=query.replace("####EVENT_ID####", Integer.toString(Event_id));
		query=query.replace("####EVENT_VERSION_ID####", Integer.toString(Event_Version_id));
		mdb.execSQL(query);
		mdb.close();
	}

	public static void delete_all_add_circle(Context context){
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		load_properties prop = new load_properties("db.properties");
		String query = prop.getProperty("DELETE_VERSION_TABLE");

		mdb.execSQL(query);
		mdb.close();
	}

	/**
	 * Reads the CSV at file_name through readCsvFile rather than the version_list_file entry, and
	 * skips its first row just as insert does.
	 */
	public static void insert_backup_add_circle(Context context, String file_name) {
		DbActivity dbActivity = new DbActivity(context);
		SQLiteDatabase mdb = dbActivity.getReadableDatabase();
		csvParser csvparser=new csvParser();
	    new load_properties("comitia.properties");
	    List<String[]> strs = csvparser.readCsvFile(file_name);
	    mdb.beginTransaction();
		// The finally block ends the transaction and closes the database even when a row throws.
		// In that case nothing commits, because setTransactionSuccessful was never reached.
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
