/*
 * Loads every row from ContentsVersionList.select into a dbVersion object. Column 0 is read as an
 * int and columns 1 and 2 as strings, and the cursor is closed before the list is returned.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.content.Context;
import android.database.Cursor;

import edu.pribeto.comi_list_free.circlechecker.dao.dbVersion;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsVersionList;

import java.util.ArrayList;
import java.util.List;

public class selectVersionList {

    /**
     * バージョン情報の一覧を取得するための処理
     * @param context       画面情報もしくはベースとなる画面情報
     * @return              DAOクラスを直接引き渡すための処理
     */
    public static List<dbVersion> select_version_list(Context context){
        Cursor cursor =  ContentsVersionList.select(context);
        List<dbVersion> list_info = new ArrayList<>();
        cursor.moveToFirst();
        // An empty cursor makes moveToFirst return false, so the method returns an empty list.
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
