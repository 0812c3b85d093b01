/*
 * Checks whether the activity holds the external-storage write permission, and asks the user for
 * it when it is missing. checkPermission only prints a line when the permission is granted.
 * Otherwise requestStoragePermission shows the system request with request code 1000, and the
 * activity's permission-result callback receives that code.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import edu.pribeto.comi_list_free.circlechecker.R;

/**
 * 端末用の許可関数群
 */
public class permissionOfDevice {

    //ストレージ許可時のコード返却
    private static final int REQUEST_PERMISSION = 1000;

    /**
     * ストレージに対しての許可取得メソッド
     * @param activity 画面情報を渡す処理
     */
    public static void checkPermission(Activity activity){

        //パーミッションの確認
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            System.out.println("ok");
        } else {
            requestStoragePermission(activity);
        }
    }

    /**
     * パーミッションの許可をするための処理
     * @param activity 画面情報を渡す処理
     */
    private static void requestStoragePermission(Activity activity) {

        // Both branches send the same request. When no rationale is due, a short toast with a
        // string resource is shown first, then the request follows.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //許可を促すための処理
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);

        } else {
            Toast.makeText(activity, R.string.txt_values106, Toast.LENGTH_SHORT).show();

            //許可を促すための処理
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);
        }
    }

}
