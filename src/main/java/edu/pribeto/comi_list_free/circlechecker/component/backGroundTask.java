/*
 * Compares version numbers from a local CSV, named in comitia.properties, with versions stored in
 * the database. Each content table whose file version is higher is refreshed, in a fixed order of
 * five checks and a sixth step. Before each check, a progress text "k/6" goes to the dialog
 * through the Handler, followed by a 300 pause. The history and circle lists use the same version
 * pair. The genre, area and name lists each use the next pair. If any table was refreshed, the
 * version table is rebuilt last.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import edu.pribeto.comi_list_free.circlechecker.dao.dbVersion;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAreaList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsGenreList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsHistoryList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNameList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsVersionList;

import java.util.List;
import java.util.Locale;

/**
 * バックグラウンドタスク
 * 共通テーブルの情報が更新された時、内部保持情報も更新する
 */
public class backGroundTask {

    public static void background_task(Handler mTextViewHandler
            , Context context, ProgressDialog progressDialog) {
        /**
         * DBの更新
         */
        // ローカルのバージョンファイル
        String     version_list_file = "";
        List<String[]> version_list1 = null;
        // DBのバージョン
        List<dbVersion> select_list1 = null;
        // プロパティファイルの読み込み
        load_properties properties = new load_properties("comitia.properties");
        version_list_file = properties.getProperty("version_list_file");
        csvParser readtab = new csvParser();
        // Row 0 of the CSV is skipped below (indices start at base_index + 1), so it is taken as a
        // header; column 2 holds the version number.
        version_list1 = readtab.readCsv(version_list_file);
        // DBのバージョン取得
        select_list1 = selectVersionList.select_version_list(context);
        // 順番
        Integer base_index = 0;

        // Any refresh sets this to 1. The version table is rebuilt only then, so stored versions
        // stay unchanged when nothing in the file was newer.
        Integer evermore_update_flg = 0;
        // メッセージの言語
        String message_check = "";
        String message_update = "";
        // Only the exact Locale.JAPAN gets Japanese text; any other locale, including other
        // Japanese ones, gets English.
        if(Locale.getDefault().equals(Locale.JAPAN)) {
            message_check = "更新チェック中";
            message_update = "更新中";
        }else{
            message_check = "check update";
            message_update = "updating";
        }
        // The text is "<message>... ( k/6 ) " with k as the step number; for example, the third
        // check shows "check update... ( 3/6 ) ".
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check + "... ( " + (base_index + 1) + "/" + 6 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        // CSV row 1 is compared with DB entry 0, and both sides are floored here, so only a rise
        // in the integer part adds history. For example, a file value of 2.5 against a DB value of
        // 2.0 gives 2 > 2, which is false, so nothing is added. The unfloored check below gives
        // 2.5 > 2.0 and updates the circle list.
        if(Math.floor(Double.valueOf((version_list1.get(base_index + 1))[2]))
                > Math.floor(Double.valueOf(select_list1.get(base_index).getVersion()))) {
            // 新着情報の更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 1) + "/" + 6 + " ) "
                    , progressDialog);
            // Unlike the lists below, history is only inserted into; it is not deleted and created
            // first.
            ContentsHistoryList.insert(context);
            evermore_update_flg = 1;
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check + "... ( " + (base_index + 2) + "/" + 6 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        // Same row pair as the previous check, compared without flooring.
        if(Double.valueOf((version_list1.get(base_index + 1))[2])
                > Double.valueOf(select_list1.get(base_index).getVersion())) {
            // サークルリストの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 2) + "/" + 6 + " ) "
                    , progressDialog);
            ContentsCircleList.update_circle_list(context);
            evermore_update_flg = 1;
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check + "... ( " + (base_index + 3) + "/" + 6 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        // From here on, CSV row i+1 pairs with DB entry i because of the header row. A non-numeric
        // column 2 makes Double.valueOf throw NumberFormatException, and a short list throws
        // IndexOutOfBoundsException.
        if(Double.valueOf((version_list1.get(base_index + 2))[2])
                > Double.valueOf(select_list1.get(base_index + 1).getVersion())) {
            // ジャンルリストの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 3) + "/" + 6 + " ) "
                    , progressDialog);
            // Runs delete, then create, then insert, so insert fills a freshly created list rather
            // than merging with old rows.
            ContentsGenreList.delete(context);
            ContentsGenreList.create(context);
            ContentsGenreList.insert(context);
            evermore_update_flg = 1;
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check + "... ( " + (base_index + 4) + "/" + 6 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        if(Double.valueOf((version_list1.get(base_index + 3))[2])
                > Double.valueOf(select_list1.get(base_index + 2).getVersion())) {
            // エリアリストの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 4) + "/" + 6 + " ) "
                    , progressDialog);
            ContentsAreaList.delete(context);
            ContentsAreaList.create(context);
            ContentsAreaList.insert(context);
            evermore_update_flg = 1;
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check + "... ( " + (base_index + 5) + "/" + 6 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        if(Double.valueOf((version_list1.get(base_index + 4))[2])
                > Double.valueOf(select_list1.get(base_index + 3).getVersion())) {
            // 名前リストの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 5) + "/" + 6 + " ) "
                    , progressDialog);
            ContentsNameList.delete(context);
            ContentsNameList.create(context);
            ContentsNameList.insert(context);
            evermore_update_flg = 1;
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check + "... ( " + (base_index + 6) + "/" + 6 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        // Running after every content check means that an exception partway through leaves the old
        // versions in place, so the next run checks again.
        if(evermore_update_flg == 1) {
            // バージョンリストの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 6) + "/" + 6 + " ) "
                    , progressDialog);
            ContentsVersionList.delete(context);
            ContentsVersionList.create(context);
            ContentsVersionList.insert(context);
        }
    }
}
