/*
 * Shows one event's circle check list in a list view and lets the user open an info panel for a
 * circle to view its site, change its priority rank, delete it or edit its memo. The list is
 * filtered by a rank from 1 to 3 and, for events that have versions, by the version on screen. The
 * fields rank_code, tempVersionID and tempVersionName hold that filter and are shared by the list
 * handlers, the two floating buttons and the menu actions. Edits to circles are written through
 * the database helper classes, then the list is queried again and wrapped in a new adapter, so
 * checkList and adapter are replaced rather than mutated. Event id -1 takes its own path
 * throughout: rows are addressed by circle number, the list is queried by rank alone, and a
 * background data refresh may run on entry. The menu starts other screens, exports a PDF, starts a
 * Twitter OAuth login, or switches, renames and deletes versions, and the back key returns to
 * MainActivity.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.backGroundTask;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;
import edu.pribeto.comi_list_free.circlechecker.component.netWorkCheck;
import edu.pribeto.comi_list_free.circlechecker.component.operationLog;
import edu.pribeto.comi_list_free.circlechecker.component.pdfOfCheckList;
import edu.pribeto.comi_list_free.circlechecker.component.permissionOfDevice;
import edu.pribeto.comi_list_free.circlechecker.component.rankLabelSet;
import edu.pribeto.comi_list_free.circlechecker.component.selectCheckList;
import edu.pribeto.comi_list_free.circlechecker.dao.SpiValue;
import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNendManegement;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsTwitterToken;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsVersionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import twitter4j.TwitterException;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationContext;

public class CheckListActivity extends AppCompatActivity {

    /**
     * Rows currently shown. Each refresh assigns a new list from selectCheckList and builds a new
     * adapter around it instead of changing this list in place. The PDF export reads whichever
     * list is assigned when its thread runs.
     */
    private List<checkCircle> checkList = new ArrayList<checkCircle>();
    //リストビュー
    private ListView lvCircleList;
    //リストビューのアダプター
    private ArrayAdapter<checkCircle> adapter;
    private TextView tvRank;
    private WebView webView;
    private ImageButton btn_info_out;
    private Button btn_info_site;
    private Button btn_info_cancel;
    private Button btn_info_change;
    private Button btn_info_delete;
    private TextView tv_info_no;
    private TextView tv_info_title;
    private Button btn_info_memo;
    private TextView tv_memo;
    private EditText et_memo;
    /**
     * Memo button state: 0 means the memo is hidden, 1 means the saved memo is shown read-only,
     * and 2 means the editor is shown. call_invisible_set resets it to 0.
     */
    private int memo_flg = 0;
    /**
     * Set to 1 while a circle's info panel is open and back to 0 when it closes. The all-delete
     * menu item does nothing unless it is 0.
     */
    private Integer delete_flg = 0;
    /**
     * Rank filter for the list, kept in 1..3 by the floating buttons and change_circle_rank. The
     * rank dialog also gives this value to the circle as its new rank.
     */
    private int rank_code = 1;
    private String event_name ="";
    /**
     * Read with default -1, so a missing extra lands on the -1 path. It is compared as a string
     * with update_chk_is.
     */
    private Integer event_id = null;
    /**
     * Version id and name currently on screen. Queries, the rank label and intents to the add and
     * Twitter screens use these. Switching, renaming and deleting a version update them.
     */
    Integer tempVersionID;
    String tempVersionName;
    /**
     * The launch extra flg, default 0. Only the value 0 lets version_check start a background
     * refresh or show its no-network toast.
     */
    private Integer first_check_is = null;
    /**
     * Launch version, replaced when another version is picked from the version dialog. The select
     * and history screens receive versionName rather than tempVersionName.
     */
    private Integer versionID = null;
    private String versionName = "";
    /**
     * Set to 1 when today is before the stored date; then the ad is hidden and fab2 is used.
     * Otherwise it is 0 and fab is used. call_tool_bar_visible reads it to restore the right
     * button.
     */
    private Integer nend_is = null;
    /**
     * Shared by the OAuth, PDF and refresh tasks. Each task creates a new dialog here before
     * starting its thread, and that thread dismisses it when done.
     */
    private ProgressDialog progressDialog;
    /**
     * Static reference to the launch intent, assigned in onCreate. The Twitter menu item adds the
     * shown version's extras to it.
     */
    public static Intent intent_data;

    /**
     * fab is the rank button while ads are shown, and fab2 replaces it while they are hidden. Both
     * cycle rank_code the same way.
     */
    private FloatingActionButton fab;
    private FloatingActionButton fab2;
    /**
     * Event id that selects the separate path: String.valueOf(event_id) is compared with this
     * string, so an id of -1 matches.
     */
    String update_chk_is = "-1";

    private static final String TAG  = CheckListActivity.class.getSimpleName();

    private AdView mAdView;

    /**
     * Reads the event and version from the intent, picks ad visibility from a stored date, binds
     * views, loads the first list and installs the list and floating button handlers. Views must
     * be bound before call_invisible_set and the rank label run, because both touch those views.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_list); //レイアウトの指定

        Intent intent = getIntent();
        //インテントデータの格納
        intent_data = intent;

        // event_name and versionName stay null if their extras are absent. event_id defaults to
        // -1, flg to 0 and event_version_id to 0.
        event_name = intent.getStringExtra("event_name");
        event_id = intent.getIntExtra("event_id", -1);
        first_check_is = intent.getIntExtra("flg",0);
        versionID = intent.getIntExtra("event_version_id", 0);
        versionName = intent.getStringExtra("event_version_name");
        // The launch version starts as the one on screen. Later changes go to the temp fields, and
        // versionID only changes when a version is picked.
        tempVersionID = versionID;
        tempVersionName = versionName;


        // Records the screen start with the event name and launch version name in the operation
        // log.
        String[] logSendParam = new String[]{"CheckActivity","CheckListActivity", "start activity: " + event_name + "-" + versionName};
        operationLog.operationActivity(getApplicationContext(), logSendParam);

        //日付データを呼び出す。
        Cursor cursor = ContentsNendManegement.select(getApplicationContext());
        // Collects column 0 of every row of the stored date table; only the first value is used
        // below.
        List<String> tmpDateList = new ArrayList<>();
        cursor.moveToFirst();
        // The loop runs once per row and not at all when the cursor is empty.
        boolean flg = cursor.moveToFirst();
        while(flg) {
            tmpDateList.add(cursor.getString(0));
            flg = cursor.moveToNext();
        }
        cursor.close();

        //Formatを作成する。
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd");
        // The pattern depends on the locale. It is year/month/day only when the default locale
        // equals Locale.JAPAN (ja_JP); every other locale, including a bare Japanese locale
        // without a country, uses month/day/year.
        String formatPattern = "yyyy/MM/dd";
        boolean isJapanese = Locale.getDefault().equals(Locale.JAPAN);
        if (!isJapanese) {
            formatPattern = "MM/dd/yyyy";
        }
        date_format = new SimpleDateFormat(formatPattern);
        Date checkDate = null;
        try {
            // A ParseException is only printed, which leaves checkDate null.
            checkDate = date_format.parse(tmpDateList.get(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }//ここでtmpDateListが0の場合どうするのか考えてないためエラーが起きる

        // The round trip through Calendar returns the same instant that was parsed.
        Calendar cal = Calendar.getInstance();
        cal.setTime(checkDate);
        checkDate = cal.getTime();

        // toDay carries the current time, while the parsed date is midnight of the stored day. The
        // ad-free mode therefore lasts until that day begins; from 00:00 of that day onward, toDay
        // is no longer before it.
        Date toDay = new Date();
        Log.v(TAG  , "[NRP Log Message][MainActivity][onOptionsItemSelected]toDay;" + toDay);
        Log.v(TAG  , "[NRP Log Message][MainActivity][onOptionsItemSelected]toCheck;" + checkDate);

        // The completion callback is empty, so the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Default mode: ad and fab visible, fab2 hidden, nend_is 0. The branch below flips all of
        // them when the stored date is still ahead.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setVisibility(View.INVISIBLE);
        nend_is = 0;
        //チェック日付より前の場合は広告を非表示にする
        if(toDay.before(checkDate)){
            mAdView.setVisibility(View.INVISIBLE);
            fab.setVisibility(View.INVISIBLE);
            fab2.setVisibility(View.VISIBLE);
            nend_is = 1;
        }

        tvRank = (TextView) findViewById(R.id.tvRank);
        webView = (WebView) findViewById(R.id.wv_info_site);
        btn_info_out = (ImageButton)findViewById(R.id.btn_info_out);
        btn_info_site = (Button) findViewById(R.id.btn_info_site);
        btn_info_change = (Button) findViewById(R.id.btn_info_change);
        btn_info_cancel = (Button) findViewById(R.id.btn_info_cancel);
        btn_info_delete = (Button) findViewById(R.id.btn_info_delete);
        tv_info_no = (TextView) findViewById(R.id.tv_info_no);
        tv_info_title = (TextView) findViewById(R.id.tv_info_title);
        btn_info_memo = (Button) findViewById(R.id.btn_info_memo);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        et_memo = (EditText) findViewById(R.id.et_memo);

        lvCircleList = (ListView) findViewById(R.id.lv_check_circle_list);

        //ボタンの表示/非表示設定用メソッド
        call_invisible_set();
        // The first rank label uses rank_code 1 and the launch version name.
        tvRank.setText(rankLabelSet.rank_label(event_name,rank_code, versionName));

        // On the -1 path, a background refresh is tried first and the list is queried by rank 1
        // alone. Other events are queried by rank, event id and the launch version id.
        if(String.valueOf(event_id).equals(update_chk_is)){
            version_check(first_check_is);
            setTitle("【"+event_name + "】");
            checkList = selectCheckList.select_checklist(getApplicationContext(), 1);
        }else{
            setTitle("【"+event_name + "】");
            //ランキング順にチェックリストを絞込み、ArrayListに出力する。
            checkList = selectCheckList.select_checklist(getApplicationContext(),rank_code ,event_id, versionID);
        }

        //リストビューにリストを設定するアダプターの作成/設定
        adapter = new ArrayAdapter<checkCircle>(this, android.R.layout.simple_list_item_1, checkList);
        // The adapter reads checkList directly. Every later refresh builds a new adapter because
        // the list object is replaced.
        lvCircleList.setAdapter(adapter);


        //リストの長押しメソッド
        lvCircleList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Opens the add screen in edit mode (edit_is 1), filled from the pressed circle and
            // the version on screen, then finishes this screen. Returning true consumes the long
            // press so the tap handler does not also run.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id){
                Intent intent = new Intent(CheckListActivity.this, CircleAddActivity.class);
                intent.putExtra("event_name", event_name);
                intent.putExtra("event_id", event_id);
                intent.putExtra("event_version_id", tempVersionID);
                intent.putExtra("event_version_name", tempVersionName);

                intent.putExtra("edit_is", 1);

                ListView listView = (ListView) parent;
                checkCircle item = (checkCircle) listView.getItemAtPosition(position);
                String cirName = item.getName();
                String cirUrl = item.getUrl();
                String cirArea = item.getArea();
                String cirGenre = item.getGenre_name();
                String cirMemo = item.getMemo1();
                String cirWall_is = item.getKabe_flg();
                String cirBalthday_is = item.getBirthday_flg();
                intent.putExtra("name", cirName);
                intent.putExtra("url", cirUrl);
                intent.putExtra("area", cirArea);
                intent.putExtra("title_genre", cirGenre);
                intent.putExtra("memo", cirMemo);
                intent.putExtra("wall_is", cirWall_is);
                intent.putExtra("birthday_is", cirBalthday_is);
                startActivity(intent);
                finish();

                return true;
            }
        });

        //リストのタップ時のメソッド
        lvCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            //タップしたアイテムのテキストを取得
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens the info panel for the tapped circle. It hides the floating buttons and
                // loads the circle's site into the WebView unless its URL is "0".
                ListView listView = (ListView) parent;
                checkCircle item = (checkCircle) listView.getItemAtPosition(position);
                // Marks the panel as open, so the all-delete menu item is ignored until a panel
                // button resets this flag.
                delete_flg = 1;

                String number_txt;
                String url_txt = item.getUrl();

                call_visible_set();

                // An empty area is shown as "-". For example, area "A12", name "Foo" and genre
                // "Bar" give the title "A12 - Foo" followed by "Bar" on the next line.
                number_txt = item.getArea();
                if (number_txt.isEmpty()) number_txt = "-";

                String genre_txt = item.getArea();
                if (genre_txt.isEmpty()) genre_txt = "-";
                else genre_txt = item.getGenre_name();
                String title_circle_genre = number_txt +" - "+ item.getName() + "\n" + genre_txt;

                tv_info_title.setText(title_circle_genre);

                //ボタンの表示/非表示設定用メソッド
                call_tool_bar_visible("0");

                // A stored URL of "0" means the circle has no site: the WebView stays hidden and
                // the no-info text is shown.
                if (item.getUrl().equals("0")) {
                    tv_info_no.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    tv_info_no.setVisibility(View.VISIBLE);
                    // JavaScript, zoom and wide viewport are enabled, and a plain WebViewClient
                    // keeps link navigation inside this WebView.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(url_txt);
                }

                //サークルのhpボタン
                btn_info_site.setOnClickListener(new View.OnClickListener() {
                    // These button listeners are set again on every tap, so each one acts on the
                    // circle tapped last, captured as item.
                    @Override
                    public void onClick(View view) {
                        // With no URL, this button only closes the panel. Otherwise it opens the
                        // URL in an external app and then closes the panel.
                        if (item.getUrl().equals("0")) {
                            tv_info_no.setVisibility(View.INVISIBLE);
                            call_invisible_set();
                            call_tool_bar_visible("1");
                            delete_flg = 0;
                        } else {
                            try {
                                // ActivityNotFoundException is raised when no installed app
                                // handles the URL. A toast is shown and the panel still closes.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_txt));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), R.string.txt_values110, Toast.LENGTH_SHORT).show();
                            }
                            call_invisible_set();
                            call_tool_bar_visible("1");
                            delete_flg = 0;
                        }

                    }
                });

                //優先度の変更ボタン
                btn_info_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled for 1000 ms so a quick second tap cannot open a
                        // second rank dialog.
                        btn_info_change.setEnabled(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btn_info_change.setEnabled(true);
                            }
                        }, 1000);

                        AlertDialog.Builder alertDlg = new AlertDialog.Builder(CheckListActivity.this);
                        // Four choices are offered. The first three map to ranks 1..3 through
                        // change_circle_rank; the fourth leaves rank_code unchanged, so the circle
                        // is rewritten with the current rank.
                        String[] alertItems = {getString(R.string.mes_text131), getString(R.string.mes_text132), getString(R.string.mes_text133), getString(R.string.mes_text134)};
                        alertDlg.setTitle(item.getArea()+" - "+item.getName());
                        alertDlg.setItems(alertItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // rank_code is both the new rank and the list filter. Example:
                                // viewing rank 1 and picking the second item sets rank_code to 2,
                                // stores rank 2 for the circle and reloads the list at rank 2,
                                // where the circle now appears.
                                rank_code = change_circle_rank(which, rank_code);
                                adapter = call_yusendo_change("1", String.valueOf(rank_code), item, event_id);
                                lvCircleList.setAdapter(adapter);

                                ArrayList<SpiValue> values = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                                // The version name goes into the label only when the event has at
                                // least one version; otherwise the label gets an empty name.
                                if(values.size() > 0) {
                                    tvRank.setText(rankLabelSet.rank_label(event_name,rank_code,tempVersionName));
                                }else{
                                    tvRank.setText(rankLabelSet.rank_label(event_name,rank_code, ""));
                                }

                                // call_yusendo_change has already closed the panel, so the flag
                                // only needs resetting.
                                delete_flg = 0;
                            }
                        });
                        alertDlg.create().show();
                    }
                });

                //削除ボタンの実装
                btn_info_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the circle, reloads the list at the current rank and closes the
                        // panel.
                        adapter = call_yusendo_change("0", String.valueOf(rank_code), item, event_id);
                        lvCircleList.setAdapter(adapter);

                        delete_flg = 0;
                    }
                });

                //情報画面からの戻るボタンの実装
                btn_info_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the panel and brings back the floating button for the current ad
                        // mode.
                        call_invisible_set();
                        call_tool_bar_visible("1");
                        delete_flg = 0;
                    }
                });

                //情報画面から外部に出るボタンの実装
                btn_info_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Behaves the same as the cancel button.
                        call_invisible_set();
                        call_tool_bar_visible("1");
                        delete_flg = 0;
                    }
                });

                //memoのボタン表示の実装
                btn_info_memo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press moves the state 0 to 1, 1 to 2, or 2 back to 1. Leaving state
                        // 2 saves the edited memo.
                        if (memo_flg == 0){
                            tv_memo.setVisibility(View.VISIBLE);
                            et_memo.setVisibility(View.INVISIBLE);
                            memo_flg = 1;
                            btn_info_memo.setText(R.string.mes_text130);
                            // State 1 shows the memo loaded with the tapped row.
                            tv_memo.setText(item.getMemo1());
                        }else if(memo_flg == 1){
                            tv_memo.setVisibility(View.INVISIBLE);
                            et_memo.setVisibility(View.VISIBLE);
                            memo_flg = 2;
                            btn_info_memo.setText(R.string.mes_text129);
                            // The editor starts with the text currently shown, and the cursor is
                            // placed after its last character.
                            et_memo.setText(tv_memo.getText());
                            et_memo.requestFocus();
                            String inputMemo = et_memo.getText().toString();
                            et_memo.setSelection(inputMemo.length());
                        }else if(memo_flg == 2){
                            tv_memo.setVisibility(View.VISIBLE);
                            et_memo.setVisibility(View.INVISIBLE);
                            memo_flg = 1;
                            // Saving first inserts frame value "3" for the circle through
                            // select_checklist_update, which also reloads the list. It then writes
                            // the memo and reloads again so the list carries the new memo.
                            btn_info_memo.setText(R.string.mes_text128);

                            //circleTableのframeをupdate
                            select_checklist_update("3", item.getNum(), event_id);
                            //Memo登録
                            String input_memo = String.valueOf(et_memo.getText());

                            // The -1 path keys the memo by circle number. Other events key it by
                            // event, version (null when the event has none) and area.
                            if(String.valueOf(event_id).equals(update_chk_is)) {
                                select_memo_list(input_memo, item.getNum());
                                checkList = selectCheckList.select_checklist(getApplicationContext(), 1);
                            }else{
                                ArrayList<SpiValue> values = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                                Integer queryVersionID = null;
                                if (values.size() > 0) {
                                    queryVersionID = tempVersionID;
                                }
                                select_add_memo_list(input_memo, event_id, queryVersionID, item.getArea());
                                checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, queryVersionID);
                            }
                            //メモのテキストをEditTextから取得してセット
                            tv_memo.setText(et_memo.getText());
                            // A new adapter is needed because checkList now refers to a freshly
                            // queried list.
                            adapter = new ArrayAdapter<>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
                            lvCircleList.setAdapter(adapter);
                        }
                    }
                });
            }

        });

        //Floating ボタンの実装
        fab.setOnClickListener(new View.OnClickListener(){
            // Advances the rank filter cyclically: 1 goes to 2, 2 goes to 3, and 3 goes to 4,
            // which wraps back to 1.
            @Override
            public void onClick(View v) {
                //変動値の増加
                rank_code = rank_code + 1;
                if(rank_code > 3){
                    rank_code = 1;
                }
                // When the event has no versions, queryVersionID stays null and the label gets an
                // empty version name. Otherwise the shown version filters the query.
                ArrayList<SpiValue> values = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                //バージョンがもともとなかったとき
                Integer queryVersionID = null;
                if(values.size() > 0) {
                    queryVersionID = tempVersionID;
                    tvRank.setText(rankLabelSet.rank_label(event_name,rank_code,tempVersionName));
                }else{

                      tvRank.setText(rankLabelSet.rank_label(event_name,rank_code, ""));
                }

                // The -1 path queries by rank alone, without event or version.
                if(String.valueOf(event_id).equals(update_chk_is)){
                    checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
                }else{
                    checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, queryVersionID);
                }
                adapter = new ArrayAdapter<checkCircle>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
                lvCircleList.setAdapter(adapter);

            }
        });

        // Same as fab. This button is shown instead while the ad is hidden.
        fab2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //変動値の増加
                rank_code = rank_code + 1;
                if(rank_code > 3){
                    rank_code = 1;
                }

                ArrayList<SpiValue> values = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                //バージョンがもともとなかったとき
                Integer queryVersionID = null;
                if(values.size() > 0) {
                    queryVersionID = tempVersionID;
                    tvRank.setText(rankLabelSet.rank_label(event_name,rank_code,tempVersionName));
                }else{

                    tvRank.setText(rankLabelSet.rank_label(event_name,rank_code, ""));
                }
                if(String.valueOf(event_id).equals(update_chk_is)){
                    checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
                }else{
                    checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, queryVersionID);
                }
                //adapterに検索したリストを設定
                adapter = new ArrayAdapter<checkCircle>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
                lvCircleList.setAdapter(adapter);

            }
        });
    }

    /**
     * Maps dialog positions 0, 1 and 2 to ranks 1, 2 and 3. Any other position returns the passed
     * rank unchanged.
     */
    private Integer change_circle_rank(int which, Integer rank_code) {
        switch (which){
            case 0: rank_code = 1;
            break;
            case 1: rank_code =2;
            break;
            case 2: rank_code =3;
            break;
        }
        return rank_code;
    }

    /**
     * update_flg "1" updates the circle's rank, anything else deletes it. The catalogue (event id -1)
     * addresses rows by circle number; other events address them by area, event and the shown
     * version. Closes the info panel and returns a new adapter the caller must set.
     */
    private ArrayAdapter<checkCircle> call_yusendo_change(String update_flg, String rank, checkCircle item, Integer event_id){
        // rank is String.valueOf(rank_code), so parsing it gives back rank_code, which is used to
        // reload the list at the same rank.
        int rankCode = Integer.parseInt(rank);
        if(String.valueOf(event_id).equals(update_chk_is)){
            if(update_flg.equals("1")){
                ContentsCheckList.updateRanking(getApplicationContext(), item.getNum(), rank);
            }else{
                ContentsCheckList.delete(getApplicationContext(), item.getNum());
            }
            //再度リストを表示
            checkList = selectCheckList.select_checklist(getApplicationContext(), rankCode);
        }else{
            // queryVersionID is null when the event has no versions. It is then used both to
            // address the row and to reload the list.
            ArrayList<SpiValue> values = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
            Integer queryVersionID = null;
            if(values.size() > 0) {
                queryVersionID = tempVersionID;
            }
            if(update_flg.equals("1")){
                ContentsCheckList.updateRanking(getApplicationContext(), item.getArea(), rank, event_id, queryVersionID );
            }else{
                ContentsCheckList.delete(getApplicationContext(), item.getArea(), event_id, queryVersionID);
            }
            //再度リストを表示
            checkList = selectCheckList.select_checklist(getApplicationContext(), rankCode, event_id, queryVersionID);
        }
        adapter = new ArrayAdapter<>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
        //ボタンの表示/非表示設定用メソッド
        call_invisible_set();
        call_tool_bar_visible("1");
        return adapter;
    }

    //メモ登録ボタン
    public void select_memo_list(String input, Integer cirNum){
        // Writes the memo for the row keyed by circle number; it is used on the -1 path.
        ContentsMemoList.update(getApplicationContext(), cirNum, input);
    }

    /**
     * Writes the memo for a circle keyed by event, version and area. event_versionID is null when
     * the event has no versions.
     */
    public void select_add_memo_list(String input, Integer event_id, Integer event_versionID, String Area){
        ContentsMemoList.updateAddCircle(getApplicationContext(), event_id, event_versionID, Area, input);
    }

    /**
     * checklistのframe更新用メソッド
     * @param frameCode
     * @param circleNum
     */
    private void select_checklist_update(String frameCode,Integer circleNum, Integer event_id) {
        // frameCode "0" deletes the check row for circleNum; any other value is inserted as its frame
        // value.
        if(frameCode.equals("0")){
            ContentsCheckList.delete(getApplicationContext(), circleNum);
        }else{
            ContentsCheckList.insert(getApplicationContext(), circleNum, frameCode);
        }
        // The catalogue (event id -1) queries by rank only; other events use the shown version,
        // or null when the event has none.
        if(String.valueOf(event_id).equals(update_chk_is)){
            checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
        }else{
            ArrayList<SpiValue> values = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
            Integer queryVersionID = null;
            if(values.size() > 0) {
                queryVersionID = tempVersionID;
            }
            checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, queryVersionID);
        }
        // Unlike call_yusendo_change, this method sets the new adapter on the list view itself.
        adapter = new ArrayAdapter<checkCircle>(this, android.R.layout.simple_list_item_1, checkList);
        lvCircleList.setAdapter(adapter);
    }
    /**
     * ボタンの表示/非表示設定用メソッド
     */

    private void call_tool_bar_visible(String visible_code){

        // Code "1" shows the floating button for the current ad mode: fab when nend_is is 0, fab2
        // otherwise. Any other code hides both; the item tap passes "0" while the panel is open.
        if(visible_code.equals("1")) {
            if(nend_is == 0){
                fab.setVisibility(View.VISIBLE);
            }else{
                fab2.setVisibility(View.VISIBLE);
            }
        }else {
            fab.setVisibility(View.INVISIBLE);
            fab2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * contentsオプションメニュー
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the event id from the launch intent, default -1. Id -1 gets menu_main2 and other
        // events get menu_main.
        Intent intent = getIntent();
        Integer intEventId = intent.getIntExtra("event_id", -1);
        if(String.valueOf(intEventId).equals(update_chk_is)){
            getMenuInflater().inflate(R.menu.menu_main2, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    /**
     * Re-reads event_name and event_id from the launch intent on every selection. Nothing else
     * changes them, so they keep the launch values. Every case falls through to the superclass
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item){
        int id = item.getItemId();
        Intent intent = getIntent();
        event_name = intent.getStringExtra("event_name");
        event_id = intent.getIntExtra("event_id", -1);

        switch (id){
            case R.id.allDelete :
                //全消しの時のアラート
                if(delete_flg == 0){
                    // Runs only while no info panel is open. Confirming deletes every checked row
                    // on the -1 path, or only the rows of the version on screen for other events.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(R.string.mes_text127)
                            .setMessage(R.string.mes_text126)
                            .setPositiveButton(R.string.mes_text125, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The -1 path clears the whole check table and reloads at the
                                    // current rank.
                                    if(String.valueOf(event_id).equals(update_chk_is)) {
                                        ContentsCheckList.deleteAll(getApplicationContext());
                                        checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
                                    }else{
                                        //その時のバージョンを呼び出す処理を行い、そのバージョンのサークルすべて消すように消す。
                                        if(tempVersionID != null){
                                            // With no version on screen (tempVersionID null),
                                            // nothing is deleted, and the adapter below is rebuilt
                                            // from the unchanged list.
                                            ContentsCheckList.delete_check_all_circle(getApplicationContext(),event_id, tempVersionID);
                                            checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, tempVersionID);
                                        }
                                    }
                                    //再度リストを表示
                                    adapter = new ArrayAdapter<>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
                                    // The list is shown again from whatever checkList holds after
                                    // the branch above.
                                    lvCircleList.setAdapter(adapter);
                                }
                            })
                            .setNegativeButton(R.string.mes_text124, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
                break;

            //サークル選択ボタン
            case R.id.circleSelect :
                // Opens the circle selection screen for this event and finishes this screen. It
                // passes the version name but no version id.
                Intent select_intent = new Intent(CheckListActivity.this, SelectCircleActivity.class);
                select_intent.putExtra("event_name", event_name);
                select_intent.putExtra("event_id", event_id);
                select_intent.putExtra("event_version_name", versionName);
                startActivity(select_intent);
                finish();
                break;

            //サークル追加ボタン
            case R.id.circleAdd :
                // Opens the add screen for this event and the version on screen, then finishes
                // this screen.
                Intent add_intent = new Intent(CheckListActivity.this, CircleAddActivity.class);
                add_intent.putExtra("event_name", event_name);
                add_intent.putExtra("event_id", event_id);
                add_intent.putExtra("event_version_id", tempVersionID);
                add_intent.putExtra("event_version_name", tempVersionName);
                startActivity(add_intent);
                finish();
                break;

            //Twitter認証
            case R.id.getFollow :
                //EventVersionの名前がない場合
                if (tempVersionName.equals("") & !String.valueOf(event_id).equals(update_chk_is)){
                    // Both operands of & are evaluated. A toast is shown and nothing else happens
                    // when the shown version name is empty, unless the event id is -1.
                    Toast.makeText(this, R.string.mes_text121, Toast.LENGTH_LONG).show();
                    break;
                }
                // CallBackActivity reads the event from intent_data: it gets the version on screen.
                intent_data.putExtra("event_version_id", tempVersionID).putExtra("event_version_name", tempVersionName);
                //tw_info情報の呼び出し
                if (ContentsTwitterToken.select(getApplicationContext()).size() > 0) {
                    // With a stored Twitter token, control moves straight to CallBackActivity.
                    // Otherwise a request token is fetched on a worker thread behind a progress
                    // dialog.
                    Intent intent_twitter = new Intent(CheckListActivity.this, CallBackActivity.class);
                    startActivity(intent_twitter);
                    finish();
                }else{
                    //プログレスアニメーションを開始する。
                    progressDialog = new ProgressDialog(CheckListActivity.this, R.style.Dialog_progress);
                    // The dialog is indeterminate and cannot be cancelled, so it stays up until
                    // the worker thread dismisses it.
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();

                    //WithバックグラウンドのOauth Authenticationの実行
                    Thread t = new Thread(new Runnable() {
                        // executeOauth makes a network call, so it runs on this worker thread
                        // rather than the UI thread.
                        public void run() {
                            executeOauth();
                            //プログレスアニメーションを終了する。
                            progressDialog.dismiss();
                        }
                    });
                    t.start();
                }
                break;

            //履歴サークルボタン
            case R.id.history :
                // Opens the history screen for this event with the launch version name, then
                // finishes this screen.
                Intent history_intent = new Intent(CheckListActivity.this, HistoryCircleActivity.class);
                history_intent.putExtra("event_name", event_name);
                history_intent.putExtra("event_id", event_id);
                history_intent.putExtra("event_version_name", versionName);
                startActivity(history_intent);
                finish();
                break;

            //pdfファイル出力ボタン
            case R.id.pdfSave :
                // If write permission is not granted at the moment of this check, this selection
                // does nothing more.
                permissionOfDevice.checkPermission(this);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    String[] logSendParam = new String[]{"CheckActivity","CheckListActivity", "make PDF file"};
                    operationLog.operationActivity(getApplicationContext(), logSendParam);

                    //プログレスアニメーションを開始する。
                    progressDialog = new ProgressDialog(CheckListActivity.this, R.style.Dialog_progress);
                    // The dialog cannot be dismissed with the back key while the PDF is being
                    // written.
                    progressDialog.setIndeterminate(true);
                    //戻るボタンでのキャンセルを無効化
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();

                    //WithバックグラウンドのPDF出力の実行
                    Thread t = new Thread(new Runnable() {
                        // The PDF is built on this worker thread. On failure, the toast is posted
                        // to the UI thread, and the dialog is dismissed in both cases.
                        public void run() {
                            if (!pdfOfCheckList.makePDF(getApplicationContext(), checkList, event_name)) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), R.string.txt_pdf_error, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            //プログレスアニメーションを終了する。
                            progressDialog.dismiss();
                        }
                    });
                    t.start();
                }
                break;
            case R.id.versionChange:
                // Lists the event's versions in a dialog. A tap switches to a version; a long
                // press offers edit, delete or cancel for it.
                ArrayList<SpiValue> versions = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                ArrayAdapter<SpiValue> spr_versions = new ArrayAdapter<>(CheckListActivity.this, android.R.layout.simple_list_item_1, versions);
                ListView listView = new ListView(this);
                listView.setAdapter(spr_versions);

                AlertDialog versionChangeDialog = new AlertDialog
                        .Builder(this)
                        .setTitle(R.string.mes_text123)
                        .setView(listView)
                        .create();

                versionChangeDialog.show();

                //アラートのリストをクリックしてバージョンを切り替える。
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Makes the tapped version current: the list is reloaded with it, the label is
                    // updated, both version field pairs are updated, and the dialog closes.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListView listView = (ListView) parent;
                        SpiValue cur_versions = (SpiValue) listView.getItemAtPosition(position);
                        versionID = cur_versions.getId();
                        versionName = cur_versions.getValue();

                        checkList = selectCheckList.select_checklist(getApplicationContext(),rank_code, event_id, versionID);
                        adapter = new ArrayAdapter<checkCircle>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
                        lvCircleList.setAdapter(adapter);
                        tvRank.setText(rankLabelSet.rank_label(event_name,rank_code, versionName));
                        tempVersionID = versionID;
                        tempVersionName = versionName;
                        versionChangeDialog.dismiss();
                    }
                });

                // Offers actions on the pressed version while the version on screen stays current.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        ListView listView = (ListView) parent;
                        final SpiValue cur_versions = (SpiValue) listView.getItemAtPosition(position);
                        // The pressed version is edited or deleted; the shown one stays current.
                        final Integer versionID = cur_versions.getId();
                        // The three labels come from string resources, and the choice is decided
                        // by matching their text below.
                        final String[] alert_version_menu = {getString(R.string.txt_values079), getString(R.string.txt_values080), getString(R.string.txt_values081)};

                        AlertDialog.Builder alert_isLongClick = new AlertDialog
                                .Builder(CheckListActivity.this)
                                .setTitle(R.string.mes_text118)
                                .setItems(alert_version_menu, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The label text is matched in Japanese or English: edit
                                        // gives 0, delete gives 2, cancel gives 4. A label that
                                        // matches neither language leaves -1, and no case runs.
                                        String selected = alert_version_menu[which];
                                        int select_num = -1;
                                        switch (selected){
                                            case "編集":
                                            case "edit":
                                                select_num = 0;
                                                break;
                                            case "削除":
                                            case "delete":
                                                select_num = 2;
                                                break;
                                            case "キャンセル":
                                            case "cancel":
                                                select_num = 4;
                                                break;
                                        }
                                        switch (select_num){
                                            case 0:
                                            case 1:
                                                // Input field for the new version name, tinted with
                                                // a fixed color for its background and link text.
                                                final EditText editText = new EditText(CheckListActivity.this);
                                                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#a73535"));
                                                editText.setBackgroundTintList(colorStateList);
                                                editText.setLinkTextColor(colorStateList);

                                                AlertDialog.Builder alert_edit = new AlertDialog
                                                        .Builder(CheckListActivity.this, R.style.Dialog)
                                                        .setTitle(R.string.mes_text119)
                                                        .setView(editText)
                                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                String inputChangeVersionName = editText.getText().toString();
                                                                // An empty name only shows a toast, and nothing is
                                                                // stored.
                                                                if(inputChangeVersionName.length() == 0 ){
                                                                    Toast.makeText(CheckListActivity.this, R.string.mes_text002, Toast.LENGTH_SHORT).show();
                                                                }else {
                                                                    ContentsEventVersionList.update_event_version_name(
                                                                            getApplicationContext(), event_id, versionID, inputChangeVersionName);
                                                                    // The label and tempVersionName change only when the
                                                                    // renamed version is the one on screen.
                                                                    if(tempVersionID.equals(versionID)){
                                                                        tvRank.setText(rankLabelSet.rank_label(event_name,rank_code, inputChangeVersionName));
                                                                        tempVersionID = versionID;
                                                                        tempVersionName = inputChangeVersionName;
                                                                    }
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                alert_edit.show();
                                                // The version list dialog closes once the edit
                                                // dialog is open.
                                                versionChangeDialog.dismiss();
                                                break;
                                            case 2:
                                            case 3:
                                                // Confirming deletes the pressed version and then
                                                // shows the event's first remaining version.
                                                AlertDialog.Builder alert_version_delete = new AlertDialog
                                                        .Builder(CheckListActivity.this, R.style.Dialog)
                                                        .setTitle(R.string.mes_text120)
                                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            //versionIDに従ったVersionNameの削除処理を行う。
                                                            //VersionDataのデータを削除し、それに該当するEventVersionの削除処理を行う。
                                                            ContentsVersionList.delete_version(getApplicationContext(), event_id, versionID);
                                                            // After deletion, the first remaining version
                                                            // becomes current. If none remain, the version id is
                                                            // null and the name is empty.
                                                            ArrayList<SpiValue> values = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                                                            Integer after_versionID = null;
                                                            String after_versionName = "";
                                                            if(values.size() > 0) {
                                                                SpiValue firstVersion = values.get(0);
                                                                after_versionID = firstVersion.getId();
                                                                after_versionName = firstVersion.getValue();
                                                            }
                                                            checkList = selectCheckList.select_checklist(getApplicationContext(),rank_code, event_id, after_versionID);
                                                            adapter = new ArrayAdapter<checkCircle>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
                                                            lvCircleList.setAdapter(adapter);
                                                            tvRank.setText(rankLabelSet.rank_label(event_name,rank_code, after_versionName));

                                                            // The fallback version becomes current even when the
                                                            // deleted version was not the one on screen.
                                                            tempVersionID = after_versionID;
                                                            tempVersionName = after_versionName;
                                                            }
                                                        })
                                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Cancelling the delete only writes a log line.
                                                                Log.v(TAG, "[NRP Log Message][MainActivity][onCreate][GridView] target event delete is cancel ." );
                                                            }
                                                        });
                                                alert_version_delete.show();
                                                versionChangeDialog.dismiss();
                                                break;
                                            // Cancel, or any matched label that needs no action,
                                            // leaves everything unchanged.
                                            case 4:
                                            case 5:
                                                break;
                                        }
                                }
                            });
                        alert_isLongClick.show();
                        return true;
                    }
                });
                break;
        }

        // The superclass result is returned for every menu item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * ●Oauth認証を行うメソッド
     */
    public static RequestToken _req = null;
    /**
     * Static, so the request token and authorization object outlive this activity after finish().
     */
    public static OAuthAuthorization _oauth = null;
    /**
     * Runs on a worker thread. It reads the consumer key and secret from the properties file, asks
     * for a request token, then opens the authorization URL in an external app and finishes this
     * screen.
     */
    private void executeOauth(){
        Configuration conf = ConfigurationContext.getInstance();

        //プロパティファイルの読み込み
        load_properties prop = new load_properties("twitter4j.properties");
        // The key and secret come from the twitter4j.properties file loaded through
        // load_properties.
        String twitter_CK = prop.getProperty("oauth.consumerKey");
        String twitter_CS = prop.getProperty("oauth.consumerSecret");

        _oauth = new OAuthAuthorization(conf);
        _oauth.setOAuthConsumer(twitter_CK, twitter_CS);
        try {
            // A TwitterException shows a toast on the UI thread and returns before any browser is
            // opened. The calling thread still dismisses the progress dialog.
            _req = _oauth.getOAuthRequestToken();
        } catch (TwitterException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.txt_twitter_error, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // Authorization continues outside this app through the URL carried by the request token.
        String url = _req.getAuthorizationURL();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivityForResult(intent, 0);
        finish();
    }

    //ボタンの表示/非表示設定用メソッド
    private void call_invisible_set(){
        // Hides every view of the info panel. The change, cancel and delete buttons use GONE, so
        // they give up their layout space; the others use INVISIBLE and keep it.
        webView.setVisibility(View.INVISIBLE);
        btn_info_out.setVisibility(View.INVISIBLE);
        btn_info_site.setVisibility(View.INVISIBLE);
        btn_info_change.setVisibility(View.GONE);
        btn_info_cancel.setVisibility(View.GONE);
        btn_info_delete.setVisibility(View.GONE);
        tv_info_no.setVisibility(View.INVISIBLE);
        tv_info_title.setVisibility(View.INVISIBLE);
        btn_info_memo.setVisibility(View.INVISIBLE);

        tv_memo.setVisibility(View.INVISIBLE);
        et_memo.setVisibility(View.INVISIBLE);
        // The memo state returns to 0, so the next memo press shows the saved memo.
        memo_flg = 0;
        btn_info_memo.setText(R.string.mes_text122);
    }

    /**
     * 情報画面のボタンを表示するメソッド
     */
    private void call_visible_set(){
        // Shows the panel's main views. The caller sets tv_info_no itself, and the memo views stay
        // hidden until the memo button is pressed.
        webView.setVisibility(View.VISIBLE);
        btn_info_site.setVisibility(View.VISIBLE);
        btn_info_change.setVisibility(View.VISIBLE);
        btn_info_cancel.setVisibility(View.VISIBLE);
        btn_info_delete.setVisibility(View.VISIBLE);
        tv_info_title.setVisibility(View.VISIBLE);
        btn_info_memo.setVisibility(View.VISIBLE);
        btn_info_out.setVisibility(View.VISIBLE);
    }

    /**
     * TIA情報をすべてDBに格納するメソッド
     */
    private void version_check(Integer flg) {
        // Runs only on the -1 path. It checks the network, and when flg is 0 and the network is
        // available, it runs the background task and then reloads the list and title on the main
        // thread.
        boolean net_chk = false;
        //タイムアウト領域の確保;
        long startMills = System.currentTimeMillis();

        //ネットワーク通信の有無確認メソッド
        net_chk = netWorkCheck.network_check(getApplicationContext());

        //ネットワーク取得時間チェック
        long elapsedMills = System.currentTimeMillis() - startMills;
        // The threshold is on the time spent in network_check. For example, a check that takes
        // 12000 ms logs an error and skips both the refresh and the toast.
        if(elapsedMills >= 10000) {
            Log.d("ERROR", "タイムアウト");
        } else {
            // A refresh starts only when flg is 0 and the network is up. A nonzero flg skips both
            // the refresh and the toast.
            if (flg == 0 && net_chk){
                //プログレスアニメーションを開始する。
                progressDialog = new ProgressDialog(CheckListActivity.this, R.style.Dialog_progress);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();

                // Created on the UI thread, so runnables posted to it from the worker thread run
                // on the UI thread.
                final Handler handler = new Handler();
                //バックグラウンド処理を実行する
                Thread t = new Thread(  new Runnable() {
                    public void run() {
                        // The background task receives the handler and the progress dialog along
                        // with the application context.
                        backGroundTask.background_task(handler, getApplicationContext(), progressDialog);
                        // Posted after the background task returns, so the list and title are
                        // refreshed on the UI thread with the current rank_code.
                        handler.post(new Runnable() {
                            public void run() {
                                    checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
                                    //adapterに検索したリストを設定
                                    adapter = new ArrayAdapter<checkCircle>(CheckListActivity.this, android.R.layout.simple_list_item_1, checkList);
                                    lvCircleList.setAdapter(adapter);

                                //バージョン情報をtoolbarにセットしている。
                                String verText = ContentsVersionList.select_tia_version(getApplicationContext());
                                // The title becomes a fixed prefix followed by the version text
                                // read from the version list.
                                setTitle("【COMITIA"+verText +"】");
                                    }
                        });
                        // The dialog is dismissed right after posting, so it may close before the
                        // posted refresh has run.
                        progressDialog.dismiss();
                    }
                });
                t.start();
            } else {
                // A toast is shown only when flg is 0 and the network is not available.
                if (flg == 0) {
                    Toast.makeText(getApplicationContext(), R.string.txt_values051, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 戻るキーでメイン画面へ戻るメソッド
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens MainActivity with flg 1 and finishes this screen. Other keys return
        // false without reaching the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(CheckListActivity.this, MainActivity.class);
                intent.putExtra("flg", 1);
                startActivityForResult(intent, 0);
                finish();
                break;
            default:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
