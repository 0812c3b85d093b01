/*
 * Posts a progress-dialog message change through a Handler so that a background thread can update
 * the dialog on the handler's thread.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.app.ProgressDialog;
import android.os.Handler;

public class dialogMessage {
    //ハンドラの進捗表示処理
    public static void set_Dialog(Handler handler, String Dialog_txt, ProgressDialog progressDialog){
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(Dialog_txt);
            }
        });
    }
}
