/*
 * Reports whether the device has an active, connected network, using the system connectivity
 * service alone and sending no traffic.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク接続の有無を確認するための処理
 */
public class netWorkCheck {

    /**
     * 端末がネットワークに接続されているかを確認する
     * 通信は行わないため、UIスレッドから呼び出せる
     * @param context 画面情報
     * @return 接続されている場合true
     */
    public static boolean network_check(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service, the device is treated as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
