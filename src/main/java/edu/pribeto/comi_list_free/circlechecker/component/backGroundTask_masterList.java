/*
 * Applies the same version check to master tables. It reads the CSV named by
 * version_master_list_file and the versions returned by selectVersionMasterList. The genre, space
 * name and space sub-name masters are each rebuilt when CSV row i+1 has a higher column 2 than DB
 * entry i. Progress shows as "k/4" with a 300 pause per step. The version master table is rebuilt
 * last, and only if any master was refreshed. Unlike the content-list task, no check here floors
 * its values.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import edu.pribeto.comi_list_free.circlechecker.dao.dbVersion;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsGenreMaster;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsSpaceNameMaster;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsSpaceSubNameMaster;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsVersionMasterList;

import java.util.List;
import java.util.Locale;

/**
 * バックグラウンドタスク
 * 共通テーブルの情報が更新された時、内部保持情報も更新する
 */
public class backGroundTask_masterList {

    public static void background_task(Handler mTextViewHandler
            , Context context, ProgressDialog progressDialog) {
        /**
         * DBの更新
         */
        // ローカルのバージョンファイル
        String     version_master_list_file = "";
        List<String[]> version_master_list1 = null;
        // DBのバージョン
        List<dbVersion> select_master_list1 = null;
        // プロパティファイルの読み込み
        load_properties properties = new load_properties("comitia.properties");
        version_master_list_file = properties.getProperty("version_master_list_file");
        csvParser readtab = new csvParser();
        // Row 0 of this CSV is skipped by the indices below, so it is taken as a header, and
        // column 2 holds each version.
        version_master_list1 = readtab.readCsv(version_master_list_file);
        // DBのバージョン取得
        select_master_list1 = selectVersionMasterList.select_version_list(context);
        // 順番
        Integer base_index = 0;

        // Any refresh sets this to 1, and only then is the version master table rebuilt.
        Integer evermore_update_flg = 0;

        // メッセージの言語
        String message_check = "";
        String message_update = "";
        // Only the exact Locale.JAPAN gets Japanese text; any other locale gets English.
        if(Locale.getDefault().equals(Locale.JAPAN)) {
            message_check = "更新チェック中";
            message_update = "更新中";
        }else{
            message_check = "check update";
            message_update = "updating";
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check + "... ( " + (base_index + 1) + "/" + 4 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        // Versions are compared as decimals, so "1.10" is not newer than "1.2": 1.1 > 1.2 is
        // false, and no refresh runs.
        if(Double.valueOf((version_master_list1.get(base_index + 1))[2])
                > Double.valueOf(select_master_list1.get(base_index).getVersion())) {
            // ジャンルマスタの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 1) + "/" + 4 + " ) "
                    , progressDialog);
            // Runs delete, then create, then insert, so the master is rebuilt rather than merged.
            ContentsGenreMaster.delete(context);
            ContentsGenreMaster.create(context);
            ContentsGenreMaster.insert(context);
            evermore_update_flg = 1;
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check +"... ( " + (base_index + 2) + "/" + 4 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        if(Double.valueOf((version_master_list1.get(base_index + 2))[2])
                > Double.valueOf(select_master_list1.get(base_index + 1).getVersion())) {
            // スペース名マスタの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 2) + "/" + 4 + " ) "
                    , progressDialog);
            ContentsSpaceNameMaster.delete(context);
            ContentsSpaceNameMaster.create(context);
            ContentsSpaceNameMaster.insert(context);
            evermore_update_flg = 1;
        }
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check +"... ( " + (base_index + 3) + "/" + 4 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        if(Double.valueOf((version_master_list1.get(base_index + 3))[2])
                > Double.valueOf(select_master_list1.get(base_index + 2).getVersion())) {
            // スペースサブ名マスタの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 3) + "/" + 4 + " ) "
                    , progressDialog);
            ContentsSpaceSubNameMaster.delete(context);
            ContentsSpaceSubNameMaster.create(context);
            ContentsSpaceSubNameMaster.insert(context);
            evermore_update_flg = 1;
        }
        // The fourth step's check text always shows, even when nothing was updated.
        dialogMessage.set_Dialog(mTextViewHandler
                , message_check +"... ( " + (base_index + 4) + "/" + 4 + " ) "
                , progressDialog);
        sleepTimer.thread_sleep_time(300);

        // Rebuilt only after all three masters have been checked, so an exception partway through
        // keeps the old versions and the next run tries again.
        if(evermore_update_flg == 1) {
            // バージョンマスタリストの更新
            dialogMessage.set_Dialog(mTextViewHandler
                    , message_update + "... ( " + (base_index + 4) + "/" + 4 + " ) "
                    , progressDialog);
            ContentsVersionMasterList.delete(context);
            ContentsVersionMasterList.create(context);
            ContentsVersionMasterList.insert(context);
        }
    }
}
