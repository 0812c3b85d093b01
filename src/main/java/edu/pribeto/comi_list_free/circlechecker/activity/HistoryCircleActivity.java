/*
 * Shows the participation history of circles for one event version and lets the user reopen,
 * delete, annotate or re-register each entry. The spinner lists stored versions. Choosing one sets
 * check_version and reloads checkList from the memo table. Tapping a row disables the list and
 * opens a detail panel with a WebView and action buttons; every close path goes through
 * circle_detail_event, which hides the panel and re-enables the list. After each database change
 * the list is rebuilt from a fresh query and given a new adapter. backFlg and memo_flg hold the
 * panel and memo-editing states, and the back key reads backFlg.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.operationLog;
import edu.pribeto.comi_list_free.circlechecker.dao.circleName;
import edu.pribeto.comi_list_free.circlechecker.dao.historyComitiaName;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsHistoryList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNendManegement;
import edu.pribeto.comi_list_free.circlechecker.database.DbActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.nend.android.NendAdView;

/**
 * 参加履歴のサークル情報を表示するためのクラス
 */
public class HistoryCircleActivity extends AppCompatActivity {
    private ListView lvCheckList;
    /**
     * Adapter for lvCheckList; replaced with a new instance each time checkList is reloaded, not
     * updated in place.
     */
    ArrayAdapter<historyComitiaName> adapter;
    /**
     * History rows for the selected version; overwritten by selectCheckCircle and
     * select_checklist_update, so it always holds the most recent query result.
     */
    List<historyComitiaName> checkList;
    private ListView lvSearchList;
    private TextView tvSearchInfo;
    private Button btnSearchBack;
    private Button btnFindCancel;
    private ArrayAdapter<circleName> searchAdapter;
    List<circleName> searchList;

    private SQLiteDatabase db;

    private WebView webView;
    private ImageButton btn_info_out;
    private Button btn_info_site;
    private Button btn_info_check;
    private Button btn_info_cancel;
    private TextView tv_info_no;
    private TextView tv_info_title;
    private Button btn_info_delete;
    private Button btn_info_memo;
    private TextView tv_memo;
    private EditText et_memo;
    /**
     * 0 while the plain list is shown, 1 while a row's detail panel is open; onKeyDown uses it to
     * choose between leaving the screen and closing the panel.
     */
    private Integer backFlg = 0;
    /**
     * Memo button state: 0 means the memo is hidden, 1 means the saved text is shown, 2 means the
     * editor is open; detail_invisible resets it to 0.
     */
    private int memo_flg = 0;

    private Spinner spiVersion;
    private TextView tvCheckVersion;
    /**
     * Three-character version code cut from the spinner item; it is passed to every history query,
     * insert and delete made from the detail panel.
     */
    private String check_version;
    /**
     * Spinner entries: one fixed leading string followed by "COMITIA" plus each stored version,
     * built in checkVersion.
     */
    ArrayList versionList;
    private DbActivity dbOpenHelper;

    /*****************************************
     *  画面が最初に表示されるときに呼び出される
     *  処理
     *  1. 変数の設定
     *  2. スピナーを設定
     *  3. スピナーが変更されたときの処理を記載
     *  4. リストがタップされたときの処理を記載
     *  5. キャンセルボタンを押したときの処理を記載
     ****************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_circle);
        // Records the screen start through operationLog with the caller name, this screen's name
        // and the action.
        String[] log = new String[]{"CheckActivity", "HistoryCircleActivity", "start activity"};
        operationLog.operationActivity(getApplicationContext(), log); 

        // 変数に値を設定
        spiVersion = findViewById(R.id.spiComiYear);
        tvCheckVersion = findViewById(R.id.tvCheckVersion);
        lvCheckList = findViewById(R.id.lvCheckList);
        btnFindCancel = findViewById(R.id.btnFindCancel);
        //サークル情報ページ
        webView = findViewById(R.id.wv_info_site);
        btn_info_out = findViewById(R.id.btn_info_out);
        btn_info_site = findViewById(R.id.btn_info_site);
        btn_info_check = findViewById(R.id.btn_info_change);
        btn_info_delete = findViewById(R.id.btn_info_delete);
        btn_info_cancel = findViewById(R.id.btn_info_cancel);
        tv_info_no = findViewById(R.id.tv_info_no);
        tv_info_title = findViewById(R.id.tv_info_title);
        btn_info_memo = findViewById(R.id.btn_info_memo);
        tv_memo = findViewById(R.id.tv_memo);
        et_memo = findViewById(R.id.et_memo);
        //類似サークル情報ページ
        tvSearchInfo = findViewById(R.id.tvSearchInfo);
        lvSearchList = findViewById(R.id.lvSearchList);
        btnSearchBack = findViewById(R.id.btnSearchBack);//類似サークルページの一覧に戻るボタン

        //ボタンのテキストを設定
        btn_info_check.setText(R.string.txt_values052);
        btn_info_delete.setText(R.string.txt_values053);

        //各ボタンを一度非表示
        webView.setVisibility(View.INVISIBLE);
        btn_info_out.setVisibility(View.INVISIBLE);
        btn_info_site.setVisibility(View.INVISIBLE);
        btn_info_check.setVisibility(View.INVISIBLE);
        btn_info_cancel.setVisibility(View.INVISIBLE);
        tv_info_no.setVisibility(View.INVISIBLE);
        tv_info_title.setVisibility(View.INVISIBLE);
        btn_info_delete.setVisibility(View.INVISIBLE);
        btn_info_memo.setVisibility(View.INVISIBLE);

        tvSearchInfo.setVisibility(View.INVISIBLE);
        lvSearchList.setVisibility(View.INVISIBLE);
        btnSearchBack.setVisibility(View.INVISIBLE);
        btnFindCancel.setVisibility(View.INVISIBLE);

        tv_memo.setVisibility(View.INVISIBLE);
        et_memo.setVisibility(View.INVISIBLE);


        //広告表示(保存された日付より前なら広告を非表示にする)
        Cursor cu = ContentsNendManegement.select(getApplicationContext());
        ArrayList<String> list = new ArrayList<String>();
        cu.moveToFirst();
        for (boolean isEof = cu.moveToFirst(); isEof; isEof = cu.moveToNext()) {
            list.add(cu.getString(0));
        }
        cu.close();

        // The parse format follows the device locale: yyyy/MM/dd for Japan and MM/dd/yyyy
        // otherwise, so the stored string must use the matching order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        } else {
            sdf = new SimpleDateFormat("MM/dd/yyyy");
        }
        Date date = null;
        try {
            date = sdf.parse(list.get(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date next_date = cal.getTime();
        Date now_date = new Date();
        if (now_date.before(next_date)) {
            NendAdView nend = findViewById(R.id.nend);
            nend.setVisibility(View.INVISIBLE);
        }

        //リストを生成
        checkList = new ArrayList<historyComitiaName>();
        // Starts with an empty list; the spinner listener replaces this adapter with the rows for
        // the chosen version.
        adapter = new ArrayAdapter<historyComitiaName>(this, android.R.layout.simple_list_item_1, checkList);
        lvCheckList.setAdapter(adapter);


        //更新したcomitiaのバージョン情報をリスト化
        versionList = checkVersion();
        //COMITIAスピナーを設定
        setSpi(versionList);

        /*****************************************
         *  スピナーが新しく選択されたときに呼び出される
         *  処理
         *  1. checkListにcomitiaの一覧を表示させる
         ****************************************/
        spiVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                String caption = "";
                Spinner spinner = (Spinner) parent;
                String item = (String) spinner.getSelectedItem();
                // A caption is shown unless the selected entry matches the txt_values062 string,
                // in which case it is cleared.
                if (item.equals(getString(R.string.txt_values062))) {
                    caption = "";
                } else {
                    caption = getString(R.string.txt_values063);
                }
                tvCheckVersion.setText(caption);

                // The version code is the last three characters of the entry, so "COMITIA123"
                // yields "123"; entries with fewer than three characters would make substring
                // throw.
                checkList = selectCheckCircle(item.substring(item.length() - 3));
                check_version = item.substring(item.length() - 3);
                adapter = new ArrayAdapter<historyComitiaName>(HistoryCircleActivity.this, android.R.layout.simple_list_item_1, checkList);
                lvCheckList.setAdapter(adapter);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                //Nothing to do.
            }
        });


        /*****************************************
         *  リストが選択されたときに呼び出される
         *  処理
         *  1. webViewを開く。"0"以外はURLを表示し、"0"の場合は表示しない
         *  2. 各ボタンの処理を設定する
         ****************************************/
        lvCheckList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                // Declared final so that every button listener set below captures this tapped row;
                // each tap re-registers all of them for the new row.
                final historyComitiaName historyComitiaName = (historyComitiaName) listView.getItemAtPosition(position);

                // Disabling the list while the panel is open stops a second row from being tapped
                // underneath it.
                button_flg("0");
                backFlg = 1;

                final String url = historyComitiaName.getUrl();
                webView.setVisibility(View.VISIBLE);
                btn_info_out.setVisibility(View.VISIBLE);
                btn_info_site.setVisibility(View.VISIBLE);
                btn_info_check.setVisibility(View.VISIBLE);
                btn_info_cancel.setVisibility(View.VISIBLE);
                tv_info_title.setVisibility(View.VISIBLE);
                btn_info_delete.setVisibility(View.VISIBLE);
                btn_info_memo.setVisibility(View.VISIBLE);

                //サークル名を表示する
                String circle_info = historyComitiaName.getArea() + " - " + historyComitiaName.getName();
                tv_info_title.setText(circle_info);//サークル名をセット

                // A URL of "0" means the circle has no site: the WebView stays hidden and the
                // no-site notice is shown.
                if (historyComitiaName.getUrl().equals("0")) {
                    //URLがないので案内を表示する
                    tv_info_no.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    tv_info_no.setVisibility(View.VISIBLE);
                    // JavaScript, zoom and wide-viewport settings fit the whole page into the
                    // panel; the plain WebViewClient keeps link navigation inside the WebView
                    // rather than in an external browser.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(url);
                }


                /*****************************************
                 *  go_siteボタンが選択されたときに呼び出される
                 *  処理
                 *  1. URLがあればブラウザで開く
                 *  2. circle_detail_event()を呼び出す
                 ****************************************/
                btn_info_site.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the site in an external browser only when a real URL exists; the
                        // panel closes in either case.
                        if (!(historyComitiaName.getUrl().equals("0"))) {
                            //ブラウザからWebページを開く
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        circle_detail_event();
                    }
                });

                /*****************************************
                 *  go_checkボタンが選択されたときに呼び出される
                 *  処理
                 *  1. 登録処理を行い、ListViewの表示を更新する
                 ****************************************/
                btn_info_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An action code of "1" makes select_checklist_update look for circles
                        // with the same name instead of changing the history table.
                        String check_flg = "1";
                        checkList = select_checklist_update("1", check_flg, historyComitiaName.getArea(), historyComitiaName.getName(), historyComitiaName.getUrl(), check_version);
                        adapter = new ArrayAdapter<historyComitiaName>(HistoryCircleActivity.this, android.R.layout.simple_list_item_1, checkList);
                        lvCheckList.setAdapter(adapter);
                        circle_detail_event();
                    }
                });

                /*****************************************
                 *  go_cancelボタンが選択されたときに呼び出される
                 *  処理
                 *  1. circle_detail_event()を呼び出す
                 ****************************************/
                btn_info_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        circle_detail_event();
                    }
                });


                /*****************************************
                 *  go_deleteボタンが選択されたときに呼び出される
                 *  処理
                 *  1. アラートを表示する
                 *  1-1. yesの場合、アラートを閉じ、ListViewの表示を更新
                 *  1-2. noの場合、アラートを閉じる
                 ****************************************/
                btn_info_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDlg = new AlertDialog.Builder(HistoryCircleActivity.this);
                        alertDlg.setTitle(R.string.txt_values064);
                        alertDlg.setMessage(R.string.txt_values065);
                        alertDlg.setPositiveButton(
                                R.string.txt_values066,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String check_flg = "1";
                                        // An action code of "0" deletes the history entry for this
                                        // row's area in the current version, and then the list is
                                        // reloaded.
                                        checkList = select_checklist_update("0", check_flg, historyComitiaName.getArea(), historyComitiaName.getName(), historyComitiaName.getUrl(), check_version);
                                        adapter = new ArrayAdapter<historyComitiaName>(HistoryCircleActivity.this, android.R.layout.simple_list_item_1, checkList);
                                        lvCheckList.setAdapter(adapter);
                                        circle_detail_event();
                                        // Restores the normal list colour that
                                        // select_checklist_update darkened at its start.
                                        lvCheckList.setBackgroundColor(Color.parseColor("#ffd5ffd8"));
                                    }
                                });
                        alertDlg.setNegativeButton(
                                R.string.txt_values067,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //キャンセルの処理
                                        circle_detail_event();
                                    }
                                });
                        alertDlg.show();
                    }
                });
                /*****************************************
                 *  btn_outボタンが選択されたときに呼び出される
                 *  処理
                 *  1. circle_detail_event()を呼び出す
                 ****************************************/
                btn_info_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        circle_detail_event();
                    }
                });

                /*****************************************
                 *  btn_infoメモが押されたときに呼び出される
                 *  処理
                 *  1. メモの表示と入力欄を切り替える
                 ****************************************/
                btn_info_memo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_memo.setVisibility(View.VISIBLE);
                        et_memo.setVisibility(View.INVISIBLE);
                        if (memo_flg == 0) {
                            tv_memo.setVisibility(View.VISIBLE);
                            et_memo.setVisibility(View.INVISIBLE);
                            memo_flg = 1;
                            btn_info_memo.setText(R.string.txt_values068);
                        } else if (memo_flg == 1) {
                            tv_memo.setVisibility(View.INVISIBLE);
                            et_memo.setVisibility(View.VISIBLE);
                            memo_flg = 0;
                            btn_info_memo.setText(R.string.txt_values069);
                        }
                    }

                });

                /*****************************************
                 *  btn_infoメモが押されたときに呼び出される(上の設定を置き換える)
                 *  処理
                 *  1. メモの表示、編集、保存を順に切り替える
                 ****************************************/
                btn_info_memo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each press moves to the next state in the cycle: 0 to 1 shows the stored
                        // memo, 1 to 2 opens the editor with that text, and 2 to 1 saves the edit
                        // and shows it again.
                        if (memo_flg == 0) {
                            tv_memo.setVisibility(View.VISIBLE);
                            et_memo.setVisibility(View.INVISIBLE);
                            memo_flg = 1;
                            btn_info_memo.setText(R.string.txt_values070);
                            tv_memo.setText(historyComitiaName.getMemo1());
                        } else if (memo_flg == 1) {
                            tv_memo.setVisibility(View.INVISIBLE);
                            et_memo.setVisibility(View.VISIBLE);
                            memo_flg = 2;
                            btn_info_memo.setText(R.string.txt_values071);
                            // The editor is seeded from the displayed text, so editing continues
                            // from any text saved earlier in this panel session.
                            et_memo.setText(tv_memo.getText());
                        } else if (memo_flg == 2) {
                            tv_memo.setVisibility(View.VISIBLE);
                            et_memo.setVisibility(View.INVISIBLE);
                            memo_flg = 1;
                            btn_info_memo.setText(R.string.txt_values072);

                            // ContentsMemoList escapes the text when it writes it.
                            String memo_str = String.valueOf(et_memo.getText());

                            // The update is keyed by area, version and the row's memo number; the
                            // first argument is passed but not used by select_memo_list.
                            select_memo_list("0", memo_str, historyComitiaName.getArea(), check_version, historyComitiaName.getMemo1_num());
                            tv_memo.setText(et_memo.getText());
                            // The list is reloaded so that its rows hold the memo just saved when
                            // they are tapped again.
                            checkList = selectCheckCircle(check_version);
                            adapter = new ArrayAdapter<historyComitiaName>(HistoryCircleActivity.this, android.R.layout.simple_list_item_1, checkList);
                            lvCheckList.setAdapter(adapter);
                        }
                    }
                });


            }
        });//リストの動作を終える

        //類似サークル情報の一覧に戻るボタンがポチられたイベントを書き込む
        btnSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the same-name search views and restores the list colour; the cancel button
                // below does exactly the same.
                tvSearchInfo.setVisibility(View.INVISIBLE);
                lvSearchList.setVisibility(View.INVISIBLE);
                btnSearchBack.setVisibility(View.INVISIBLE);
                btnFindCancel.setVisibility(View.INVISIBLE);
                lvCheckList.setBackgroundColor(Color.parseColor("#ffd5ffd8"));
            }
        });

        //類似サークル情報の一覧の登録をキャンセルボタンがポチられたイベントを書き込む
        btnFindCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSearchInfo.setVisibility(View.INVISIBLE);
                lvSearchList.setVisibility(View.INVISIBLE);
                btnSearchBack.setVisibility(View.INVISIBLE);
                btnFindCancel.setVisibility(View.INVISIBLE);
                lvCheckList.setBackgroundColor(Color.parseColor("#ffd5ffd8"));
            }
        });


    }//ここまでonCreate

    /*********************************************************
     * 参加履歴のメモの内容を更新する処理
     *********************************************************/
    public void select_memo_list(String check_text, String memo_string, String check_area, String check_version, Integer memo_num) {
        // Opens its own helper and writable connection for this one update and closes it right
        // after.
        DbActivity dbHelper = new DbActivity(getApplicationContext());
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
        ContentsMemoList.updateHistory(dbWrite, check_area, check_version, memo_string, memo_num);
        dbWrite.close();
    }

    /*********************************************************
     * checklist_historyデータベースの参加した情報を変更する処理
     *********************************************************/
    private List<historyComitiaName> select_checklist_update(String do_text, String check_flg, String check_area, String check_name, String check_url, String check_version) {
        // The writable connection is stored in the db field and is closed at the end of this
        // method on every branch.
        db = (dbOpenHelper = new DbActivity(getApplicationContext())).getWritableDatabase();
        // A darker list colour marks that a check-list action is in progress; each path that
        // finishes it resets the lighter colour.
        lvCheckList.setBackgroundColor(Color.parseColor("#FFC4EAC7"));
        if (do_text.equals("1")) {
            //リストを開く。もし指定されたサークルがすでに登録されている場合は類似サークル情報形式に処理を飛ばす
            SQLiteDatabase dbFind = new DbActivity(getApplicationContext()).getReadableDatabase();
            Cursor same_circle = ContentsHistoryList.selectExists(dbFind, check_name);
            // Any row with the same circle name switches the screen to the same-name search list
            // so the user can pick the exact circle to register.
            if (same_circle.getCount() > 0) {

                //VIEWの表示を増やす。戻るボタンとキャンセルボタンが使用できるようにする
                lvCheckList.setEnabled(false);
                tvSearchInfo.setVisibility(View.VISIBLE);
                lvSearchList.setVisibility(View.VISIBLE);
                btnSearchBack.setVisibility(View.VISIBLE);
                btnFindCancel.setVisibility(View.VISIBLE);

                Cursor cursor = ContentsHistoryList.selectCircle(dbFind, check_name);
                cursor.moveToFirst();

                boolean isEof = cursor.moveToFirst();
                searchList = new ArrayList<circleName>();
                searchList.clear();
                for (; isEof; isEof = cursor.moveToNext()) {

                    // Each result row maps 16 columns into a circleName, with integers read from
                    // column 0 and column 14 and strings from the rest.
                    searchList.add(new circleName(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)
                            , cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)
                            , cursor.getString(9), cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13), cursor.getInt(14), cursor.getString(15)));

                }

                // The adapter is built before the cursor and connection are closed because
                // circleName objects hold copied values, not cursor references.
                searchAdapter = new ArrayAdapter<circleName>(this, android.R.layout.simple_list_item_1, searchList);
                lvSearchList.setAdapter(searchAdapter);
                cursor.close();

                same_circle.close();
                dbFind.close();


                // The click listener is attached only when matches exist; tapping a match asks for
                // confirmation before registering it.
                lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        ListView listView = (ListView) parent;
                        final circleName selectedCircle = (circleName) listView.getItemAtPosition(position);

                        //チェックリストに登録するか確認する
                        AlertDialog.Builder alertDlg = new AlertDialog.Builder(HistoryCircleActivity.this);
                        alertDlg.setTitle(R.string.txt_values073);
                        alertDlg.setMessage(R.string.txt_values074);
                        alertDlg.setPositiveButton(
                                R.string.txt_values075,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SQLiteDatabase writeDb;
                                        DbActivity dbHelp = new DbActivity(getApplicationContext());
                                        writeDb = dbHelp.getReadableDatabase();
                                        // Registers the chosen circle in the check list by its
                                        // number with flag "1".
                                        ContentsCheckList.insert(writeDb, selectedCircle.getNum(), "1");
                                        writeDb.close();
                                        //webViewの表示を切り替える
                                        circle_detail_event();

                                        tvSearchInfo.setVisibility(View.INVISIBLE);
                                        lvSearchList.setVisibility(View.INVISIBLE);
                                        btnSearchBack.setVisibility(View.INVISIBLE);
                                        btnFindCancel.setVisibility(View.INVISIBLE);

                                        lvCheckList.setBackgroundColor(Color.parseColor("#ffd5ffd8"));
                                    }
                                }
                        );
                        alertDlg.setNegativeButton(
                                R.string.txt_values076,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //キャンセルの処理
                                        circle_detail_event();
                                        //webViewの表示を切り替える
                                        tvSearchInfo.setVisibility(View.INVISIBLE);
                                        lvSearchList.setVisibility(View.INVISIBLE);
                                        btnSearchBack.setVisibility(View.INVISIBLE);
                                        btnFindCancel.setVisibility(View.INVISIBLE);

                                        lvCheckList.setBackgroundColor(Color.parseColor("#ffd5ffd8"));
                                    }
                                });
                        alertDlg.show();
                    }
                });

            } else {
                //表示する同じ名前のサークルがないため、空の一覧を表示する

                searchList = new ArrayList<circleName>();
                searchList.clear();
                searchAdapter = new ArrayAdapter<circleName>(this, android.R.layout.simple_list_item_1, searchList);
                lvSearchList.setAdapter(searchAdapter);

                same_circle.close();
                dbFind.close();
                tvSearchInfo.setVisibility(View.VISIBLE);
                lvSearchList.setVisibility(View.VISIBLE);
                btnSearchBack.setVisibility(View.VISIBLE);
                btnFindCancel.setVisibility(View.VISIBLE);
                lvCheckList.setBackgroundColor(Color.parseColor("#ffd5ffd8"));

            }

        } else {
            //参加リストから削除する
            ContentsHistoryList.delete(db, check_area, check_version);
        }
        db.close();
        // Both branches return a fresh read of the selected version, so callers can reset their
        // adapter directly from the result.
        return selectCheckCircle(check_version);
    }

    /**
     * Hides every detail-panel view and resets the memo cycle and button label, so the next tapped
     * row starts at memo state 0.
     */
    private void detail_invisible() {
        webView.setVisibility(View.INVISIBLE);
        btn_info_out.setVisibility(View.INVISIBLE);
        btn_info_site.setVisibility(View.INVISIBLE);
        btn_info_check.setVisibility(View.INVISIBLE);
        btn_info_cancel.setVisibility(View.INVISIBLE);
        tv_info_no.setVisibility(View.INVISIBLE);
        tv_info_title.setVisibility(View.INVISIBLE);
        btn_info_delete.setVisibility(View.INVISIBLE);
        btn_info_memo.setVisibility(View.INVISIBLE);
        tv_memo.setVisibility(View.INVISIBLE);
        et_memo.setVisibility(View.INVISIBLE);
        memo_flg = 0;
        btn_info_memo.setText("メモ");
    }

    //詳細ウィンドウを閉じたときに呼び出すメソッド
    private void circle_detail_event() {
        // Clearing backFlg before hiding the panel means a later back press leaves the screen
        // instead of trying to close a panel that is already closed.
        backFlg = 0;
        detail_invisible();
        button_flg("1");
    }

    //各リスト、ボタンを非活性化させるメソッド
    private void button_flg(String zero_flg) {
        // Only the string "0" disables the list; any other value, such as "1" from
        // circle_detail_event, enables it.
        if (zero_flg.equals("0")) {
            lvCheckList.setEnabled(false);
        } else {
            lvCheckList.setEnabled(true);
        }
    }

    /*************************************************************
     * checklist.dbからサークル情報を取り出す。historyComitiaNameを使用する
     ***************************************************************/
    private List<historyComitiaName> selectCheckCircle(String check_version) {
        SQLiteDatabase dbRead = new DbActivity(getApplicationContext()).getReadableDatabase();
        Cursor cursor = ContentsMemoList.select(dbRead, check_version);

        checkList = new ArrayList<historyComitiaName>();

        cursor.moveToFirst();
        boolean isEof = cursor.moveToFirst();
        checkList.clear();
        for (; isEof; isEof = cursor.moveToNext()) {

            checkList.add(new historyComitiaName(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(8)));

        }
        cursor.close();
        dbRead.close();
        return checkList;
    }

    /**
     * Fills the spinner with the given strings using the platform's standard item and dropdown
     * layouts.
     */
    public void setSpi(ArrayList spitem) {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spitem);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiVersion.setAdapter(ad);
    }

    /*****************************************
     *  history,check_flgのcheck_versionカラムを調べる
     * check_version:checklist_historyのバージョン情報を格納
     *
     *  処理
     *  1. カーソルオブジェクトを使ってテーブルにgetRead
     *  2. コミティア情報を入れたリストを返却
     ****************************************/
    private ArrayList checkVersion() {
        // データベースをロード
        SQLiteDatabase dbWrite = new DbActivity(getApplicationContext()).getWritableDatabase();
        // データベースよりリストアップ
        Cursor cursor = ContentsHistoryList.selectVersion(dbWrite);
        // カーソルオブジェクトの内部カウンタ初期化
        cursor.moveToFirst();
        // 1件目をセット
        boolean isEof = cursor.moveToFirst();
        // リスト初期化
        versionList = new ArrayList();
        versionList.add(getString(R.string.txt_values077));
        // リスト追加


        for (; isEof; isEof = cursor.moveToNext()) {
            // リストに追加
            versionList.add("COMITIA" + cursor.getString(0));
        }
        // カーソルオブジェクト close
        cursor.close();
        // データベース instance close
        dbWrite.close();

        // リストを返却する
        return versionList;
    }

    /*****************************************
     *  キーが押されたときに呼び出される
     *
     *  処理
     *  1. 戻るキーで詳細表示中でなければチェックリスト画面に戻る
     *  2. 詳細表示中なら詳細を閉じる
     ****************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = getIntent();
        String get_name = intent.getStringExtra("event_name");	//イベント名
        // Missing extras default to -1 for the event ID and 0 for the version ID before they are
        // forwarded.
        Integer get_num = intent.getIntExtra("event_id", -1);	//イベントID
        // flg is always 1 when returning to the check-list screen.
        int get_flg = 1;
        Integer get_ver = intent.getIntExtra("event_version_id", 0);	//イベントのバージョン
        String get_ver_name = intent.getStringExtra("event_version_name");	//イベントのバージョン名
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (backFlg == 0) {
                    Intent tab_intent = new Intent(this, CheckListActivity.class);
                    tab_intent.putExtra("event_name", get_name);
                    tab_intent.putExtra("event_id", get_num);
                    tab_intent.putExtra("flg", get_flg);
                    tab_intent.putExtra("event_version_id", get_ver);		//選択されたバージョンを戻るときのために設定
                    tab_intent.putExtra("event_version_name", get_ver_name);

                    // finish() runs right after the start, so this screen does not stay on the
                    // back stack.
                    startActivityForResult(tab_intent, 0);
                    finish();
                    return super.onKeyDown(keyCode, event);
                } else if (backFlg == 1) {
                    circle_detail_event();
                }
                break;
        }
        // For back with the panel open, and for every other key, false is returned without calling
        // the superclass handler.
        return false;
    }
}
