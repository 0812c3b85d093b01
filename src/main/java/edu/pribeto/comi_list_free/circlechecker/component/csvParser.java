/*
 * Reads tab-separated text into a list of string arrays, one per line, either from an HTTP GET
 * response or from a local file. Both methods relax the calling thread's StrictMode policy to
 * permit everything, so network and disk reads are allowed even on the main thread. Errors are
 * printed and the rows read so far are returned; the list is never null.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class csvParser {
    // URLを読むパターン
    public List<String[]> readCsv( String url){
        HttpURLConnection mHttpURLConnction = null;
        BufferedReader mBufferedReader = null;
        List<String[]> rows = new ArrayList<>();
        //スレッドポリシーを全て許可する
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            URL mURL = new URL(url);
            mHttpURLConnction = (HttpURLConnection) mURL.openConnection();
            mHttpURLConnction.setRequestMethod("GET");
            mHttpURLConnction.connect();
            //読み込む文字コードをUnicodeに指定
            mBufferedReader = new BufferedReader(new InputStreamReader(mHttpURLConnction.getInputStream(), "Unicode"));
            String mLine;
            String[] mField;
            while((mLine=mBufferedReader.readLine()) != null){
                // String.split drops trailing empty fields, so "a\tb\t\t" yields two elements;
                // callers get arrays whose length varies.
                mField = mLine.split("\t");
                rows.add(mField);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rows;
    }
    // ファイルパスからCSVデータを読む
    public List<String[]> readCsvFile( String file_path) {
        List<String[]> rows;
        rows = new ArrayList<>();
        //スレッドポリシーを全て許可する
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            File mfile = new File(file_path);
            if (!(mfile.exists())) {
                Log.i("MainActivity : ", "フォルダ作成に失敗");
            }
            // FileReader uses the platform default charset.
            try (BufferedReader mBufferedReader = new BufferedReader(new FileReader(mfile))) {
                String mLine;
                String[] mField;
                while((mLine=mBufferedReader.readLine()) != null){
                    mField = mLine.split("\t");
                    rows.add(mField);
                }
            }
        } catch (IOException e) {
            System.out.println(e);
        }
        return rows;
    }
}
