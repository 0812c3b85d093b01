/*
 * A settings screen with five buttons. One clears the stored Twitter token, one backs up data once
 * storage permission is granted, and three open information pages through webView.openWebView.
 * Each onCreate logs the screen start through operationLog. The Back key does not return to the
 * previous screen; it opens MainActivity with the extra "flg" set to 1 and finishes this one.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.backUpTask;
import edu.pribeto.comi_list_free.circlechecker.component.operationLog;
import edu.pribeto.comi_list_free.circlechecker.component.permissionOfDevice;
import edu.pribeto.comi_list_free.circlechecker.component.webView;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsTwitterToken;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, otherwise they find no
        // buttons and the setOnClickListener calls would fail.
        setContentView(R.layout.activity_setting);

        // ボタンの取得
        Button btnUnlockBtn = this.findViewById(R.id.btn_twitter_unlock);
        Button btnBackUpData = this.findViewById(R.id.btn_backup_data);
        Button btnAppInfo = this.findViewById(R.id.btn_app_infomation);
        Button btnPolicy = this.findViewById(R.id.btn_policy);
        Button btnOss = this.findViewById(R.id.btn_oss);

        // operation log:setting
        String[] operationName = new String[3];
        // The three entries go to operationLog.operationActivity as one array with the application
        // context, once per onCreate, so a recreated screen logs again.
        operationName[0] = "CheckActivity";
        operationName[1] = "SettingActivity";
        operationName[2] = "start activity";
        operationLog.operationActivity(getApplicationContext(), operationName);

        // Twitterロック解除ボタン押下
        btnUnlockBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // ロック解除
                ContentsTwitterToken.delete(getApplicationContext());
                // The toast appears as soon as delete returns, whether or not a token was stored.
                Toast.makeText(SettingActivity.this,
                        R.string.txt_values097, Toast.LENGTH_LONG).show();
            }
        });

        // データのバックアップボタン押下
        btnBackUpData.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // 外部記憶域の権限を獲得
                permissionOfDevice.checkPermission(SettingActivity.this);
                int permissionCheck = ActivityCompat.checkSelfPermission(
                        SettingActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissionCheck == PackageManager.PERMISSION_GRANTED){
                    // バックアップ
                    backUpTask.backup(SettingActivity.this);
                }
            }
        });

        // アプリについてボタン押下
        btnAppInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // ブラウザを起動
                webView.openWebView(SettingActivity.this,
                        SettingActivity.this.getString(R.string.txt_values098),
                        "https://blog.example/%e3%82%b5%e3%83%bc%e3%82%af%e3%83%ab%e3%83%a1%e3%83%a2%e3%80%80%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%81%a4%e3%81%84%e3%81%a6/");
            }
        });

        // プライバシーポリシーボタン押下
        btnPolicy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // ブラウザ起動
                webView.openWebView(SettingActivity.this,
                        SettingActivity.this.getString(R.string.txt_values099),
                        "https://blog.example/%E3%82%B3%E3%83%9F%E3%83%86%E3%82%A3%E3%82%A2%e3%80%80%E8%A1%8C%E3%81%8D%E5%85%88%E3%83%A1%E3%83%A2-%E3%83%97%E3%83%A9%E3%82%A4%E3%83%90%E3%82%B7%E3%83%BC%E3%83%9D%E3%83%AA%E3%82%B7%E3%83%BC/");
            }
        });

        // オープンソースライセンスボタン押下
        btnOss.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // ブラウザ起動
                webView.openWebView(SettingActivity.this,
                        SettingActivity.this.getString(R.string.txt_values100),
                        "https://blog.example/%e3%82%b5%e3%83%bc%e3%82%af%e3%83%ab%e3%83%a1%e3%83%a2%e3%80%80%e3%82%aa%e3%83%bc%e3%83%97%e3%83%b3%e3%82%bd%e3%83%bc%e3%82%b9%e3%83%a9%e3%82%a4%e3%82%bb%e3%83%b3%e3%82%b9/");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean ret = false;
        // Only the Back key is handled here; any other key returns false without calling super.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // finish right after starting MainActivity removes this screen, so Back does not
                // come back here later.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("flg", 1);
                startActivityForResult(intent, 0);
                finish();
                // For Back, the return value is whatever the superclass reports.
                ret = super.onKeyDown(keyCode, event);
                break;
            default :
        }
        return ret;
    }
}
