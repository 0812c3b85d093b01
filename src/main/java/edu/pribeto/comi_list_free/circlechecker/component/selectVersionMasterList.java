/*
 * Reads the version master rows from ContentsVersionMasterList.select into dbVersion objects, one
 * per row. Each object takes the same three columns by position: an int, then two strings.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.content.Context;
import android.database.Cursor;

import edu.pribeto.comi_list_free.circlechecker.dao.dbVersion;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsVersionMasterList;

import java.util.ArrayList;
import java.util.List;

public class selectVersionMasterList {

    /**
     * バージョンマスタの一覧を取得するための処理
     * @param context       画面情報もしくはベースとなる画面情報
     * @return              DAOクラスを直接引き渡すための処理
     */
    public static List<dbVersion> select_version_list(Context context){
        Cursor cursor =  ContentsVersionMasterList.select(context);
        List<dbVersion> list_info = new ArrayList<>();
        cursor.moveToFirst();
        // The loop runs only while a row exists, so no rows gives an empty list; the cursor is
        // closed in either case.
        boolean isNext = cursor.moveToFirst();
        while(isNext) {
            list_info.add(new dbVersion(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2))
            );
            isNext = cursor.moveToNext();
        }
        cursor.close();
        return list_info;
    }

}
