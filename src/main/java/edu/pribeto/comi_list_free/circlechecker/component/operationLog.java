/*
 * Sends one log record to the MBaaS data store. It reads the application and client keys from a
 * properties file, initializes NCMB with them, and builds an NCMBObject whose class name is the
 * first array element. It then fills fields for a known class name and saves the object in the
 * background. Initialization runs on every call, before the object is created and saved.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.content.Context;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.NCMB;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

/**
 * activityのある・なしを保存するための処理
 * MBaaSの機能を使い保存
 */
public class operationLog {

    /**
     * 画面行動の制御情報を保存するための処理
     *
     * @param context    画面情報
     * @param array_text 保存するテキスト情報
     */
    public static void operationActivity(Context context, String[] array_text) {

        //プロパティ設定の読み込み
        load_properties properties = new load_properties("mcmb_setting.properties");

        //プロパティ内に記載されたApplicationKeyとClientKeyを取得
        String NCMB_APPLICATION_KEY = properties.getProperty("applicationKey");
        String NCMB_CLIENT_KEY = properties.getProperty("clientKey");

        //MBaaSの初期化処理
        NCMB.initialize(context, NCMB_APPLICATION_KEY, NCMB_CLIENT_KEY);

        //クラスの指定をする
        NCMBObject logObject = new NCMBObject(array_text[0]);

        //項目の設定
        try {
            // Only the class name CheckActivity gets fields, taken from elements 1 and 2. Any
            // other name leaves the object without fields, and it is still saved below. The array
            // needs at least one element, and three for CheckActivity, or indexing throws.
            switch (array_text[0]) {
                case "CheckActivity":
                    //要素保存
                    logObject.put("activity", array_text[1]);
                    logObject.put("detail", array_text[2]);
                    break;
            }
        } catch (NCMBException e) {
            e.printStackTrace();
        }

        //データストアへの保存
        logObject.saveInBackground(new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                // This runs after the background save finishes, not before the method returns. A
                // non-null exception means the save failed, and that is only printed, not passed
                // to the caller.
                if (e != null) {
                    //保存に失敗した場合の処理
                    System.out.println("error");
                }
            }
        });
    }


}
