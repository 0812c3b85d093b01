/*
 * Shows a web page inside an alert dialog whose single OK button closes it.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import edu.pribeto.comi_list_free.circlechecker.R;

/**
 * アプリ内でWebページを表示するための処理
 */
public class webView {

    /**
     * 指定したページをタイトル付きのダイアログ内に表示する
     * リンク先もアプリ内で表示する
     * @param activity 画面情報
     * @param title    ダイアログのタイトル
     * @param url      表示するページのURL
     */
    public static void openWebView(Activity activity, String title, String url){
        WebView page = new WebView(activity);
        // With a WebViewClient set, links the user follows load inside this view instead of going
        // to a browser.
        page.setWebViewClient(new WebViewClient());
        // Loading starts before the dialog is shown, and the page fills in as it arrives.
        page.loadUrl(url);

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(page)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
