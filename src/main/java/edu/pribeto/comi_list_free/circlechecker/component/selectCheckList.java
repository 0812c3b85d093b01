/*
 * Reads circle rows from the local database into lists of checkCircle objects. One overload reads
 * every row of a checklist by list id through ContentsCheckList. The other reads a page of rows
 * through ContentsAddCircleList by offset and limit, and maps a different column order. Both walk
 * the cursor from first to last row and close it before returning, and an empty result gives an
 * empty list.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.content.Context;
import android.database.Cursor;

import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;

import java.util.ArrayList;
import java.util.List;

public class selectCheckList {

    /**
     * 選択したチェックリストの情報を取得するための処理
     * @param context       画面情報もしくはベースとなる画面情報
     * @param listId        保存してあるリスト名ID
     * @return              DAOクラスを直接引き渡すための処理
     */
    public static List<checkCircle> select_checklist(Context context, int listId){
        // Columns are read by position, so indexes 0 to 15 must match the query's column order.
        // Column 0 is read as an int id and column 14 as an int priority.
        Cursor cursor = ContentsCheckList.select(context, listId);
        cursor.moveToFirst();
        // moveToFirst returns false on an empty cursor, which skips the loop. The call on the line
        // above only repeats the same move.
        boolean isNext = cursor.moveToFirst();
        List<checkCircle> list_circle = new ArrayList<checkCircle>();
        list_circle.clear();
        while(isNext){
            list_circle.add(new checkCircle(
                    cursor.getInt(0),       //ID
                    cursor.getString(1),        //サークル名
                    cursor.getString(2),        //代表者名
                    cursor.getString(3),        //ブロック名
                    cursor.getString(4),        //スペース
                    cursor.getString(5),        //補欠含め～
                    cursor.getString(6),        //予約番号
                    cursor.getString(7),        //ジャンル名
                    cursor.getString(8),        //アップデートの日
                    cursor.getString(9),        //サークルへの要望
                    cursor.getString(10),       //サークルへの不明点
                    cursor.getString(11),       //ホームページ
                    cursor.getString(12),        //日付（曜日）
                    cursor.getString(13),       //SNSのリンク
                    cursor.getInt(14),          //優先度
                    cursor.getString(15))       //何ベースか
            );
            // moveToNext returns false after the last row, which ends the loop.
            isNext = cursor.moveToNext();
        }
        cursor.close();
        return list_circle;
    }

    /**
     * チェックリストの情報をまとめて取得するための処理
     * 作成されている情報をまとめて引き出してくるための処理
     * @param context       画面情報もしくはベースとなる画面情報
     * @return              DAOクラスを直接引き渡すための処理
     */
    public static List<checkCircle> select_checklist(Context context, int listId, int offset, Integer limit){
        // These rows use a different column layout. Space comes from column 10, the SNS link from
        // column 5, request and question from columns 6 and 7, and priority from column 8. The id
        // is fixed to 0, and the reserve, reservation-number and day fields are empty strings.
        Cursor cursor = ContentsAddCircleList.select_add_circle_list(context, listId, offset, limit);
        cursor.moveToFirst();
        boolean isNext = cursor.moveToFirst();
        List<checkCircle> list_circle = new ArrayList<checkCircle>();
        list_circle.clear();
        while(isNext) {
            list_circle.add(new checkCircle(
                    0,     //ID
                    cursor.getString(2),     //サークル名
                    cursor.getString(3),       //代表者名
                    cursor.getString(4),       //ブロック名
                    cursor.getString(10),      //スペース
                    "",        //補欠含め～
                    "",        //予約番号
                    cursor.getString(11),      //ジャンル名
                    cursor.getString(12),      //アップデートの日
                    cursor.getString(6),       //サークルへの要望
                    cursor.getString(7),       //サークルへの不明点
                    cursor.getString(13),      //ホームページ
                    "",        //日付（曜日）
                    cursor.getString(5),       //SNSのリンク
                    cursor.getInt(8),          //優先度
                    cursor.getString(9))       //何ベースか
            );
            isNext = cursor.moveToNext();
        }
        // The cursor is closed only after every row has been copied into the list, so the returned
        // objects do not depend on it.
        cursor.close();
        return list_circle;
    }



}
