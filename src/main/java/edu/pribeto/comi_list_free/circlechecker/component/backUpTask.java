/*
 * Backs up the app's SQLite tables as tab-separated files under Download on external storage,
 * packs them into an encrypted zip, and restores them from that zip. backup() shows a two-button
 * dialog: one button runs data_backup and the other runs data_load, each on a worker thread behind
 * a non-cancelable progress dialog that is kept in the shared static field. Export calls
 * get_db_data once per table and then compressDirectory, which zips the CircleChecker folder and
 * deletes it. Import calls processUnZip, checks that all ten table files exist, reloads each table
 * only if none is missing, and then deletes the extracted folder.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.activity.MainActivity;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventsList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsHistoryList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.DbActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class backUpTask{
    /**
     * Shared by both button handlers; each click replaces it with a new dialog, and the worker
     * thread dismisses the instance the field holds when its work ends.
     */
    private static ProgressDialog progressDialog;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Read once when the class loads; every backup, zip and extract path below is built as
     * base_dir + "/Download/...".
     */
    private static final String base_dir = Environment.getExternalStorageDirectory().getPath();

    /**
     * Must run on a thread that can show dialogs, because the click handlers it installs create
     * Handlers on the thread that delivers the clicks.
     */
    public static void backup(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Dialog);
        alertDialog.setTitle(R.string.txt_values102);
        //はい(OK)ボタンクリック処理
        alertDialog.setPositiveButton(R.string.txt_values103, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs the export action through operationLog before the progress dialog opens.
                String log_table_data[] = {"CheckActivity","SettingActivity","export backup_data"};
                operationLog.operationActivity(context, log_table_data);

                progressDialog = new ProgressDialog(context, R.style.Dialog_progress);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                // Created inside onClick, so it is bound to the UI thread; the worker thread posts
                // its result toast through it.
                final Handler handler = new Handler();
                //ダイアログ表示中にバックアップを作成
                Thread thread = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The result is the number of failed table exports, or 1 when
                                // compression fails. For example, two failed tables give 2, which
                                // is nonzero and shows the error toast.
                                Integer chk_flg = data_backup( context);
                                progressDialog.dismiss();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(chk_flg != 0) {
                                            Toast.makeText(context, R.string.txt_backup_error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                );
                thread.start();
            }
        });
        //いいえ(NO)ボタンクリック処理
        alertDialog.setNegativeButton(R.string.txt_values104, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs the import action before starting the restore.
                String log_table_data[] = {"CheckActivity","SettingActivity", "import backup_data"};
                operationLog.operationActivity(context, log_table_data);

                progressDialog = new ProgressDialog(context, R.style.Dialog_progress);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                final Handler handler = new Handler();
                //ダイアログ処理後にデータ更新
                Thread thread = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Returns "1" when any of the ten table files is missing after
                                // extraction, and "0" once every table has been reloaded.
                                String chk_flg = data_load(handler, context, progressDialog);
                                progressDialog.dismiss();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Objects.equals compares the strings by content; a
                                        // successful restore shows no toast.
                                        if(Objects.equals(chk_flg, "1")) {
                                            Toast.makeText(context, R.string.txt_values105, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                );
                thread.start();
            }
        });
        alertDialog.show();
    }
    /**
     * The archive is extracted into Download, and its entries recreate the CircleChecker folder,
     * because compressDirectory stored entry names relative to that folder's parent. An extraction
     * failure is only printed; the later file-existence check then turns it into the "1" result.
     */
    public static String data_load(Handler handler, Context context, ProgressDialog progressDialog) {
        final String zip_filepath = base_dir + "/Download/CircleChecker.zip";
        final String filepath = base_dir + "/Download/CircleChecker";
        final String save_filepath = base_dir + "/Download/";
        try {
            processUnZip(zip_filepath,save_filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Counts missing files, from 0 to 10; only 0 allows the restore.
        int check_csv = 0;
        String check_update;
        String updating;
        String Dialog_txt;
        // Japanese progress text is used only when the default locale equals Locale.JAPAN
        // (language and country both match); any other locale gets English.
        if(Locale.getDefault().equals(Locale.JAPAN)) {
            check_update = "更新チェック中";
            updating = "データ反映中";
        } else {
            check_update = "check update";
            updating = "updating";
        }
        // Each step posts its counter text before the check runs; "(10/10 )" drops the leading
        // space so the width stays the same.
        Dialog_txt = check_update + "... ( 1/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "tm_event_name");
        Dialog_txt = check_update + "... ( 2/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "tm_event_version_name");
        Dialog_txt = check_update + "... ( 3/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "historyList");
        Dialog_txt = check_update + "... ( 4/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "circleCheck");
        Dialog_txt = check_update + "... ( 5/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "circleList");
        Dialog_txt = check_update + "... ( 6/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "circleAddCheck");
        Dialog_txt = check_update + "... ( 7/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "circleAddList");
        Dialog_txt = check_update + "... ( 8/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "circleMemo1");
        Dialog_txt = check_update + "... ( 9/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "tm_circle_memo");
        Dialog_txt = check_update + "... (10/10 ) ";
        set_Dialog( handler, Dialog_txt, progressDialog);
        check_csv += check_csv_file_path(filepath, "dbVersion");
        // Tables are cleared and refilled one at a time in this order; whether all files exist is
        // decided before any table is touched.
        if(check_csv == 0) {
            Dialog_txt = updating + "... ( 1/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "tm_event_name");
            Dialog_txt = updating + "... ( 2/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "tm_event_version_name");
            Dialog_txt = updating + "... ( 3/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "historyList");
            Dialog_txt = updating + "... ( 4/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "circleCheck");
            Dialog_txt = updating + "... ( 5/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "circleList");
            Dialog_txt = updating + "... ( 6/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "circleAddCheck");
            Dialog_txt = updating + "... ( 7/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "circleAddList");
            Dialog_txt = updating + "... ( 8/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "circleMemo1");
            Dialog_txt = updating + "... ( 9/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "tm_circle_memo");
            Dialog_txt = updating + "... (10/10 ) ";
            set_Dialog( handler, Dialog_txt, progressDialog);
            set_db_data(context, filepath, "dbVersion");
            // The extracted folder is removed on both paths, but the zip itself is left in place.
            delete(filepath);
            return "0";
        } else {
            delete(filepath);
            return "1";
        }
    }
    /**
     * Posts the text change to the handler's thread so the worker thread never touches the dialog
     * directly; posts run in the order they were sent, so the counters appear in sequence.
     */
    private static void set_Dialog( Handler handler, String Dialog_txt, ProgressDialog progressDialog){
        //ハンドラ処理で進捗表示
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(Dialog_txt);
            }
        });
    }
    /**
     * Maps each table name to the class that clears and reloads it from filepath/<table>.csv. A
     * name that is not listed matches no case and does nothing.
     */
    private static void set_db_data( Context context, String filepath, String table_name) {
        switch (table_name) {
            case "tm_event_name":
                ContentsEventsList.delete_all(context);
                ContentsEventsList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "tm_event_version_name":
                ContentsEventVersionList.delete_all(context);
                ContentsEventVersionList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "historyList":
                ContentsHistoryList.delete_all(context);
                ContentsHistoryList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "circleCheck":
                ContentsCheckList.delete_all(context);
                ContentsCheckList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "circleList":
                ContentsCircleList.delete_all(context);
                ContentsCircleList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "circleAddCheck":
                ContentsAddCheckList.delete(context);
                ContentsAddCheckList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "circleAddList":
                ContentsAddCircleList.delete(context);
                ContentsAddCircleList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "circleMemo1":
                ContentsMemoList.delete_all(context);
                ContentsMemoList.insert_backup(context, filepath + "/" + table_name + ".csv");
                break;
            case "tm_circle_memo":
                ContentsMemoList.delete_all_add_circle(context);
                ContentsMemoList.insert_backup_add_circle(context, filepath + "/" + table_name + ".csv");
                break;
            case "dbVersion":
                ContentsVersionList.delete_all_add_circle(context);
                ContentsVersionList.insert_backup_add_circle(context, filepath + "/" + table_name + ".csv");
                break;
        }
    }
    /**
     * Returns 1 for a missing file and 0 otherwise, so summing the results counts missing files.
     */
    private static Integer check_csv_file_path( String backup_path, String table_name) {
        Integer result = 0;
        if (!(new File(backup_path + "/" + table_name + ".csv").exists())) {
            Log.i("MainActivity : ", "フォルダ作成に失敗");
            result = 1;
        }
        return result;
    }
    /**
     * Writes ten tables in a fixed order. Each header string is written verbatim as the first
     * line, while the data columns come from select * in the table's own column order, so a header
     * labels its columns correctly only when it lists them in that order.
     */
    public static Integer data_backup(Context context) {
        final String backup_path = base_dir + "/Download/CircleChecker";
        final String zip_path = base_dir + "/Download/CircleChecker.zip";
        String table_name;
        String header_name;
        Integer result = 0;

        // バックアップ用のテーブル・カラム設定
        table_name = "tm_event_name";
        header_name = "event_id\tevent_name\tno_deletion_is\tdelete_is";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "tm_event_version_name";
        header_name = "event_id\tevent_version_id\tevent_version_name\tno_deletion_is\tdelete_is";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "historyList";
        header_name = "circleArea\tcircleName\tcircleUrl\tversion\tmemo1_num";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "circleCheck";
        header_name = "num\tcheckFlg\trank_flg\tcomp_flg\trank_of_rank_flg\tversion_name\tmemo1_num";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "circleList";
        header_name = "num\tcircleArea\tcircleName\tcircleUrl\tcircleF_area\tcircleF_name\tkabe_flg\tbirthday_flg\tgenre_flg";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "circleAddList";
        header_name = "event_id\tevent_version_id\tcircle_space_name\tcircle_name\tcircle_url\tgenre_value\twall_is\tbirthday_is\tmemo_id";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "circleAddCheck";
        header_name = "event_id\tevent_version_id\tcircle_space_name\tcheck_is\trank_number\trank_of_rank_number\tcomp_is";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "circleMemo1";
        header_name = "num\tmemo1_num\tmemo1";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "tm_circle_memo";
        header_name = "memo_id\tmemo_value";
        result += get_db_data(context, backup_path, table_name, header_name);

        table_name = "dbVersion";
        header_name = "num\tlist_name\tversion";
        result += get_db_data(context, backup_path, table_name, header_name);

        // A compression failure sets the result to 1 and replaces any per-table count, for example
        // 3 becomes 1; the value stays nonzero either way.
        try {
            compressDirectory(backup_path, zip_path);
        } catch (IOException e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }
    /**
     * Returns 0 or 1. If mkdirs fails it is only logged; opening the writer then throws
     * IOException, which is caught and returns 1.
     */
    private static Integer get_db_data(Context context, String backup_path, String table_name, String header_name) {
        Integer result = 0;
        int count;
        // フォルダ構築
        File file = new File(backup_path + "/");
        if(!file.exists()){
            if (file.mkdirs()) {
                Log.i("MainActivity : ", "フォルダ作成に成功");
                file.setReadable(true,false);
                file.setWritable(true,false);
            } else {
                Log.i("MainActivity : ", "フォルダ作成に失敗");
            }
        }

        // Each call opens its own database helper, and it is closed in the finally block below.
        SQLiteDatabase mSQLiteDatabase = (new DbActivity(context)).getReadableDatabase();

        Cursor c = mSQLiteDatabase.rawQuery("select * from " + table_name + ";", null);
        // An empty table makes moveToFirst return false, so its file holds only the header line.
        boolean mov = c.moveToFirst();
        count = c.getColumnCount();

        // csv書き出し
        try (PrintWriter mPrintWriter = new PrintWriter(new BufferedWriter(new FileWriter(file + "/" + table_name + ".csv",false)))) {
            // The header ends in "\n", and each row ends with println's line separator.
            mPrintWriter.print(header_name + "\n");
            while (mov){
                for (int i = 0; i < count; i++) {
                    if ( i > 0 ) {
                        mPrintWriter.print( "\t");
                    }
                    // Embedded newlines are replaced with a marker string so every row stays on
                    // one line for readLine-based parsing; for example, a row (3, "a\nb") is
                    // written as 3, a tab, a, the marker, b.
                    String column_text = c.getString( i).replaceAll( "\n", "x          x");
                    mPrintWriter.print( column_text);
                }
                mPrintWriter.println();
                mov = c.moveToNext();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = 1;
        } finally {
            mSQLiteDatabase.close();
            c.close();
        }
        return result;
    }
    /**
     * Zips every file under backup_path into zip_path using deflate compression, zip standard
     * encryption with a fixed password and Shift-JIS entry names, then deletes backup_path. A
     * ZipException is rethrown before that delete, so the folder is kept in that case.
     */
    private static void compressDirectory(String backup_path, String zip_path) throws IOException{
        byte[] mBuf = new byte[4096];
        int mReadLen;
        try {
            //ディレクトリ下のファイル一覧全てを取得する
            File mSourceDirectory = new File(backup_path);
            //保存先のzipファイルを作成する
            File destinationZipFile = new File(zip_path);
            //zipファイルが含むファイル一覧を保持しておく変数
            List<File> mFileList = new ArrayList<>();

            //指定したディレクトリ以下のファイル一覧を取得する
            getFiles(mSourceDirectory, mFileList);

            //パスワードをかける設定
            ZipModel mZipModel = new ZipModel();
            mZipModel.setFileNameCharset("Shift-JIS");
            ZipParameters  zipParameters = new ZipParameters();
            zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            zipParameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            zipParameters.setPassword("aaaaaa");
            // Entry names become relative to backup_path's parent, so the archive holds
            // "CircleChecker/..." entries, which processUnZip restores under Download.
            zipParameters.setDefaultFolderPath(new File(backup_path).getParent());

            //zipファイル出力用のストリームを開く
            try (ZipOutputStream mZipOutputStream = new ZipOutputStream(
                    new FileOutputStream(destinationZipFile)
                    ,mZipModel
            )) {

                //zipファイル内部の格納してるディレクトリ構成を作成する
                LinkedList<File> mFileQueue = new LinkedList<>();
                // The queue starts with the root directory itself, so the folder is the first
                // entry written.
                mFileQueue.add(mSourceDirectory);
                //キューにファイルが溜まってなくなるまでループする
                while(!mFileQueue.isEmpty()){

                    File mFile = mFileQueue.pollFirst();
                    // ZipEntryをzipファイル内部のファイルに対応して作成する
                    mZipOutputStream.putNextEntry(mFile, (ZipParameters) zipParameters.clone());

                    //ディレクトリの場合は自身以下のファイルをキューに戻す
                    // 実際のzipファイルには圧縮対象となったファイルが全てzipファイル内部に作成される
                    // 深さ優先探索になるように自身の要素を0番目(一番先頭)にする
                    if(mFile.isDirectory()){
                        // Children are inserted at the head of the queue, so traversal is
                        // depth-first and each directory entry precedes its contents; listFiles
                        // returns them in no guaranteed order.
                        mFileQueue.addAll(0, Arrays.asList(mFile.listFiles()));
                    } else {
                        //ファイルの場合はzipファイルの内部ファイルに書き込む
                        try(FileInputStream mFileInputStream = new FileInputStream(mFile)){
                            while(true){
                                // Copies the file through the 4096-byte buffer until read returns
                                // -1.
                                mReadLen = mFileInputStream.read(mBuf);
                                if(mReadLen == -1){
                                    //もう読み込むものがなくなったので終了
                                    break;
                                }
                                //読み込むものがある場合
                                mZipOutputStream.write(mBuf, 0, mReadLen);
                            }
                        }
                    }
                    // エントリを閉じる
                    mZipOutputStream.closeEntry();
                }

                // ストリームに溜めていたzip圧縮ファイルを書き込む
                mZipOutputStream.finish();
            }
        } catch (ZipException e) {
            e.printStackTrace();
            // Wrapping the error in IOException makes data_backup set its result to 1.
            throw new IOException(e);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // 処理終了したらフォルダを削除する
        delete(backup_path);
    }
    /*
     * file内の全てのファイルを探索して、listに格納する
     */
    private static void getFiles(File file, List<File> list){
        //ファイル一覧を取得する
        File[] mLocalFileList = file.listFiles();
        //ファイル一覧をループさせて調べていく
        for(File f : mLocalFileList){
            // The argument must be an existing directory, because listFiles returns null for
            // anything else.
            if(f.isFile()){
                list.add(f);
            }else if(f.isDirectory()){
                getFiles(f, list);
            }
        }
    }
    /*
     * ディレクトリ削除
     */
    public static void delete(String path) {
        // Deletes children before their parent, because File.delete cannot remove a non-empty
        // directory; a missing path is only logged, and each delete's return value is ignored.
        File dir = new File(path);
        if(!dir.exists()){
            Log.i("MainActivity : ", "フォルダない");
        }else{
            String[] mChildren = dir.list();
            for (String mChild : mChildren) {
                File mTarget = new File(path + File.separator + mChild);
                if(mTarget.isDirectory()){
                    delete(path + File.separator + mChild);
                }else{
                    mTarget.delete();
                }
            }
            dir.delete();
        }
    }
    /**
     * Any ZipException, including the entry-path rejection below, is printed and swallowed,
     * leaving nothing extracted; the missing files are then caught by data_load's check.
     */
    private static void processUnZip(String zipfile, String destinationDirectory)
            throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipfile);
            zipFile.setPassword("aaaaaa");
            // Canonical paths resolve ".." segments and symbolic links before the comparison.
            String destinationPath = new File(destinationDirectory).getCanonicalPath();
            for (Object header : zipFile.getFileHeaders()) {
                String entryName = ((FileHeader) header).getFileName();
                String entryPath = new File(destinationDirectory, entryName).getCanonicalPath();
                // Appending the separator stops a sibling such as "/Download2/x" from passing the
                // prefix test; an entry like "../x.csv" resolves outside Download and is rejected
                // before anything is extracted.
                if (!entryPath.equals(destinationPath)
                        && !entryPath.startsWith(destinationPath + File.separator)) {
                    throw new ZipException("invalid entry path: " + entryName);
                }
            }
            zipFile.extractAll(destinationDirectory);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
}
