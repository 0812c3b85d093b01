/*
 * Opens the app's single SQLite database through SQLiteOpenHelper and builds or migrates its
 * schema. onCreate creates and seeds the old and new table sets, the token table and the master
 * lists. onUpgrade picks one migration block from the stored version, then moves history rows into
 * event 0 through replaceDbTable. Both run everything in one transaction, so the Contents*
 * SQLiteDatabase overloads they call nest inside it and commit together.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DbActivity extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "nrpCircleListFree";

	/**
	 * Version 12 is compared with the stored version: a missing database triggers onCreate, and a
	 * lower stored version triggers onUpgrade.
	 */
	public DbActivity(Context context) {
		//SQLiteOpenHelperのコンストラクタ
		//第2引数：データベース名
		//第3引数：cursorFactory
		//第4引数：データーベースのバージョン
		super(context,DATABASE_NAME, null, 12);
	}

	@Override
	public void onCreate(SQLiteDatabase mdb) {
		// A failure in any helper skips setTransactionSuccessful, so no table from this run is
		// committed.
		mdb.beginTransaction();
        dropBaseTable(mdb);
		createOldBaseTable(mdb);
		createNewBaseTable(mdb);
		ContentsTwitterToken.create(mdb);
		CreateListMasterTable(mdb);
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase mdb, int oldVer, int newVer) {
		mdb.beginTransaction();
		// The tests are exclusive and checked in order, so only one block runs. For example,
		// oldVer 11 fails the first three tests and runs just replaceDbTable and
		// CreateListMasterTable, while oldVer 8 or below builds both base sets first.
		if(oldVer<=8){
			createOldBaseTable(mdb);
			createNewBaseTable(mdb);
			ContentsTwitterToken.create(mdb);
			CreateListMasterTable(mdb);
			replaceDbTable(mdb);
		}else if(oldVer<=9){
			createNewBaseTable(mdb);
			ContentsTwitterToken.create(mdb);
			replaceDbTable(mdb);
			CreateListMasterTable(mdb);
		}else if(oldVer<=10){
			ContentsEventsList.update(mdb, 1, 0);
			ContentsEventsList.update(mdb, 2, 0);
			ContentsEventsList.update(mdb, 3, 0);
			ContentsEventsList.update(mdb, 4, 0);
			ContentsEventsList.update(mdb, 5, 0);
			ContentsEventsList.update(mdb, 6, 0);
			ContentsTwitterToken.create(mdb);
			replaceDbTable(mdb);
			CreateListMasterTable(mdb);
		}else if(oldVer<=11){
			replaceDbTable(mdb);
			CreateListMasterTable(mdb);
		}
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	/**
	 * Each create comes before its insert, so the table exists before it is seeded.
	 */
	private void CreateListMasterTable(SQLiteDatabase mdb) {
		// リスト形式のバージョン情報をDBに作成
		ContentsVersionMasterList.create(mdb);
		ContentsVersionMasterList.insert(mdb);

	    // ジャンル区別
		ContentsGenreMaster.create(mdb);
		ContentsGenreMaster.insert(mdb);

	    // イベント名称
		ContentsSpaceNameMaster.create(mdb);
		ContentsSpaceNameMaster.insert(mdb);

	    // サブイベント名称
		ContentsSpaceSubNameMaster.create(mdb);
		ContentsSpaceSubNameMaster.insert(mdb);
	}

	/**
	 * Event 0 is registered and updated with version id 0 first. Each history row is then filed
	 * under an event version named by the fixed prefix plus that row's version.
	 */
	private void replaceDbTable(SQLiteDatabase mdb) {
		Integer Event_id=0;
		Integer Event_Version_id=0;

		// espress版からの移行処理
		// 参加サークル一覧→eventsList[0]のイベント版対応テーブルに移送

		ContentsHistoryList.insert(mdb);

		//event0に基本管理情報をセットしておく
		ContentsEventsList.first_insert(mdb, Event_id, "コミティア", Event_Version_id);
		ContentsEventsList.update(mdb, Event_id,Event_Version_id);

		//参加サークル一覧から各サークルをイベント0のサークル追加一覧に登録
		Cursor cursor = ContentsHistoryList.selectAllCircle(mdb);

		if (cursor.moveToFirst()) {
			Integer count=0;
			Integer max_sort=0;

			// サークルを1件次のオブジェクトに登録
			do {
				String version=cursor.getString(3);
				// A count of 0 means no event version with this name exists yet under event 0.
				count=ContentsEventVersionList.select_count_event_version_id(mdb, Event_id, "コミティア"+version);
				if (count==0){
					max_sort=ContentsEventVersionList.select_max_version_value(mdb, Event_id);
					// The new sort value is the current maximum plus one; a maximum of 4 gives 5,
					// which also becomes the version id for this row.
					max_sort=max_sort+1;
					ContentsEventVersionList.insert_version_value(mdb, Event_id, max_sort,"コミティア"+version, "0","0");
					Event_Version_id=max_sort;
				} else {
					// An existing name reuses the stored version id, so circles that share a
					// version end up under the same id.
					Event_Version_id=ContentsEventVersionList.select_get_event_id(mdb, Event_id, "コミティア"+version);
				}


				//新成のコミティアバージョン　サークル管理情報を登録
				String memo=cursor.getString(8);
				// Column 8 must be non-null, since equals is called on it. An empty memo stores no
				// memo row and links an empty id.
				String circle_memo_id="";
				if (!memo.equals("")){
					circle_memo_id=ContentsMemoList.insert(mdb, cursor.getString(8));
	    		} else{
	    			circle_memo_id="";
	    		}
				// Columns 0 to 2 of the history row become the circle's fields, and both ids are
				// passed as strings.
				ContentsAddCircleList.insert_add_circle_info(mdb, Integer.toString(Event_id), Integer.toString(Event_Version_id), cursor.getString(0), cursor.getString(1),
						cursor.getString(2), "", "0","0",circle_memo_id);

		    	//新成のコミティアバージョン　サークルチェック情報を登録
				ContentsAddCheckList.insert_circle_checked(mdb, Integer.toString(Event_id), Integer.toString(Event_Version_id), cursor.getString(0), "1");

			} while (cursor.moveToNext());
		}
		// Closed whether or not any rows were found.
		cursor.close();

	}

	private void dropBaseTable(SQLiteDatabase db) {
	}

	/**
	 * The check and history tables are only created, while the other tables are created and then
	 * seeded.
	 */
	private void createOldBaseTable(SQLiteDatabase db) {
		//CircleList
		ContentsCircleList.create(db);
		ContentsCircleList.insert(db);

		//CheckList
		ContentsCheckList.create(db);

	    //GenreList
		ContentsGenreList.create(db);
		ContentsGenreList.insert(db);

	    //VersionList
		ContentsVersionList.create(db);
		ContentsVersionList.insert(db);

	    //MemoList
		ContentsMemoList.create(db);
		ContentsMemoList.insertFirst(db);

	    //NameList
		ContentsNameList.create(db);
		ContentsNameList.insert(db);

	    //AreaList
		ContentsAreaList.create(db);
		ContentsAreaList.insert(db);

	    //交換したサークルの一覧
		ContentsHistoryList.create(db);

	}

	private void createNewBaseTable(SQLiteDatabase db) {
		//管理用テーブル作成
		ContentsEventsList.create(db);
		// 日本語モジュール
		if (Locale.getDefault().equals(Locale.JAPAN)) {
        	// Event id 999999999 gets a multi-line label, chosen by whether the default locale
        	// equals Locale.JAPAN.
        	ContentsEventsList.first_insert(db,999999999,"＼　　／\n新規\n追加\n／　　＼",1);
        }
		else
		{
        	ContentsEventsList.first_insert(db,999999999,"＼　　／\nnew\nadd\n／　　＼",1);
        }
        ContentsEventVersionList.create(db);
		//パックデータ作成
        ContentsAddCircleList.create(db);
        ContentsAddCheckList.create(db);
        ContentsMemoList.create_circle_memo(db);
        ContentsMemoList.insertFirst_circle_memo(db);
        ContentsNendManegement.create(db);
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Any locale other than Japan stores the date as MM/dd/yyyy instead of yyyy/MM/dd.
		if (!Locale.getDefault().equals(Locale.JAPAN))
        {
        	dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        }
        Calendar com_date = Calendar.getInstance();
		com_date.setTime(date);
		// Calendar.add carries across month and year ends, so three days after a month's last day
		// falls in the next month.
		com_date.add(Calendar.DATE,+3);
		String open_day = dateFormat.format(com_date.getTime());
		// The stored value is a formatted string for three days after creation, not a timestamp.
		ContentsNendManegement.insertData(db, open_day);
	}
}
