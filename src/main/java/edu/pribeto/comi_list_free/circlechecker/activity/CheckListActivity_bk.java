/*
 * Shows the circles the user plans to visit at one event, filtered by a priority rank from 1 to 3,
 * in a list. Tapping a circle opens a detail panel where its site can be viewed, its rank changed,
 * the circle deleted or its memo edited. An event id of 0 selects the built-in list, whose rows
 * are keyed by circle number and which is refreshed from the network on first open. Any other id
 * is a user event, whose rows are keyed by area within the version on screen. The fields
 * rank_code, tempVersionID, tempVersionName and checkList hold the current view; each change is
 * written through the Contents* database helpers, then checkList is reloaded and a new
 * ArrayAdapter is installed. The options menu opens other screens, clears the list, exports a PDF,
 * picks, renames or deletes versions, and starts Twitter OAuth.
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

import net.nend.android.NendAdView;

import twitter4j.TwitterException;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationContext;

public class CheckListActivity_bk extends AppCompatActivity {

    /**
     * Log tag taken from the class name, used by the verbose ad-date logs and by the log written
     * when a version delete is cancelled.
     */
    private static final String TAG = CheckListActivity_bk.class.getSimpleName();

    /**
     * Rank-cycling button shown while the ad banner is visible; fab2 replaces it when the banner
     * is hidden, and nend_is records which of the two is in use.
     */
    private FloatingActionButton fab;
    private FloatingActionButton fab2;

    /**
     * Shows the tapped circle's site inside the detail panel; it is configured and loaded on each
     * item tap whose URL is not "0".
     */
    private WebView webView;

    /**
     * Close button of the detail panel; its handler runs the same three closing steps as
     * btn_info_cancel.
     */
    private ImageButton btn_info_out;

    /**
     * Opens the circle's site in an external app, or only closes the panel when the circle has no
     * site.
     */
    private Button btn_info_site;

    /**
     * Opens the rank dialog for the tapped circle.
     */
    private Button btn_info_change;

    private Button btn_info_cancel;

    /**
     * Deletes the tapped circle from the check list.
     */
    private Button btn_info_delete;

    /**
     * Notice text shown in the panel when a circle has no site.
     */
    private TextView tv_info_no;

    private TextView tv_info_title;

    /**
     * Steps the memo area through the three memo_flg states; its label changes with each step.
     */
    private Button btn_info_memo;

    /**
     * Read-only memo view; et_memo is the edit field that replaces it while editing.
     */
    private TextView tv_memo;

    private EditText et_memo;

    /**
     * Label built by rankLabelSet.rank_label from the event name, rank and version name; it is
     * rewritten after a change to any of these.
     */
    private TextView tvRank;

    /**
     * Memo panel state: 0 means the memo is hidden, 1 means it is shown read-only, 2 means it is
     * being edited. call_invisible_set returns it to 0.
     */
    private int memo_flg = 0;

    /**
     * Set to 1 while a circle's detail panel is open and back to 0 when it closes; the "delete
     * all" menu item does nothing while it is 1.
     */
    private Integer delete_flg = 0;

    /**
     * Rank filter of the list, kept between 1 and 3; fab and fab2 cycle it and the rank dialog
     * sets it directly.
     */
    private int rank_code = 1;

    /**
     * Name of the event on screen; it is read again from the launching intent on each menu
     * selection.
     */
    private String event_name = "";

    /**
     * 0 selects the built-in list, and -1 is the value when the intent lacks the extra. Tests use
     * String.valueOf(event_id).equals("0"), which is true only for the value 0 and false for null.
     */
    private Integer event_id = null;

    /**
     * From the "flg" extra, default 0; version_check attempts a network refresh only when it is 0.
     */
    private Integer first_check_is = null;

    /**
     * versionID and versionName start from the intent and change only when a version is tapped in
     * the picker; the circleSelect and history menu items pass versionName.
     */
    private Integer versionID = null;

    private String versionName = "";

    /**
     * The launching intent, kept in a public static field by onCreate; no code in this class reads
     * it back.
     */
    public static Intent intent_data;

    private ListView lvCircleList;

    /**
     * Rows currently listed. Each reload replaces the whole list rather than editing it, and the
     * PDF export reads whatever list is here at that moment.
     */
    private List<checkCircle> checkList = new ArrayList<checkCircle>();

    /**
     * Shared by the network refresh, OAuth and PDF paths; each path assigns a new dialog to this
     * field before showing it, so a later dismiss acts on the latest dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Rebuilt around the new checkList after each reload; the field holds the most recent adapter.
     */
    private ArrayAdapter<checkCircle> adapter;

    /**
     * The version on screen, used for every user-event read and write. It starts as versionID and
     * is changed by picking or deleting a version; it becomes null when the last version is
     * deleted.
     */
    Integer tempVersionID;

    /**
     * Name of the version on screen. It is also changed by a rename of the shown version, which
     * leaves versionName untouched.
     */
    String tempVersionName;

    /**
     * 0 when fab is the rank button, 1 when fab2 is; set once in onCreate from the stored ad date.
     */
    private Integer nend_is = null;

    /**
     * OAuth request token and authorization held in public static fields so they stay reachable
     * after executeOauth finishes this activity.
     */
    public static RequestToken _req = null;
    public static OAuthAuthorization _oauth = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_check_list);

        Intent intent = getIntent();
        intent_data = intent;
        event_name = intent.getStringExtra("event_name");
        event_id = intent.getIntExtra("event_id", -1);
        // A missing "flg" extra gives 0, which lets version_check try a network refresh.
        first_check_is = intent.getIntExtra("flg", 0);
        // A missing version extra gives 0 rather than null, so tempVersionID starts non-null.
        versionID = intent.getIntExtra("event_version_id", 0);
        versionName = intent.getStringExtra("event_version_name");
        tempVersionID = versionID;
        tempVersionName = versionName;

        // Operation log entry made of a category, the screen name and a message naming the event
        // and version.
        String[] logSendParam = {"CheckActivity", "CheckListActivity", "start activity: " + event_name + "-" + versionName};
        operationLog.operationActivity(getApplicationContext(), logSendParam);

        // Gathers column 0 of every row, but only the first value is used: it is parsed as a date
        // in yyyy/MM/dd form.
        Cursor cursor = ContentsNendManegement.select(getApplicationContext());
        List<String> arrayList = new ArrayList<String>();
        cursor.moveToFirst();
        for (boolean isEOF = cursor.moveToFirst(); isEOF == true; isEOF = cursor.moveToNext()) {
            arrayList.add(cursor.getString(0));
        }
        cursor.close();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(arrayList.get(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The Calendar round trip yields the same instant as date. Because the pattern has no time
        // part, toCheck is the start of that day in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date toCheck = calendar.getTime();
        Date toDay = new Date();
        Log.v(TAG, "[NRP Log Message][MainActivity][onOptionsItemSelected]toDay;" + toDay);
        Log.v(TAG, "[NRP Log Message][MainActivity][onOptionsItemSelected]toCheck;" + toCheck);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // fab2 starts hidden, so the default state is banner plus fab.
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setVisibility(View.INVISIBLE);

        nend_is = 0;
        // Until the stored day begins, the banner and fab are hidden and fab2 takes fab's place.
        // nend_is remembers this so call_tool_bar_visible can bring back the right button after
        // the panel closes.
        if (toDay.before(toCheck)) {
            NendAdView nendAdView = (NendAdView) findViewById(R.id.nend);
            nendAdView.setVisibility(View.INVISIBLE);
            fab.setVisibility(View.INVISIBLE);
            fab2.setVisibility(View.VISIBLE);
            nend_is = 1;
        }
        tvRank = (TextView) findViewById(R.id.tvRank);
        webView = (WebView) findViewById(R.id.wv_info_site);
        btn_info_out = (ImageButton) findViewById(R.id.btn_info_out);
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

        // Starts with the panel hidden, so only the list and the rank button show; this also
        // resets memo_flg and the memo button label.
        call_invisible_set();

        // rank_code is still 1 here, so the label starts on the highest priority.
        tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, versionName));

        // For the built-in list, version_check runs first and may start a background refresh that
        // later replaces the list loaded just below. The title shows the version returned by
        // ContentsVersionList.select_tia_version.
        if (String.valueOf(event_id).equals("0")) {
            version_check(first_check_is);
            setTitle("【COMITIA" + ContentsVersionList.select_tia_version(getApplicationContext()) + "】");
            // The one-argument overload loads the built-in list at rank 1; user events use the
            // overload that also takes the event id and version.
            checkList = selectCheckList.select_checklist(getApplicationContext(), 1);
        } else {
            setTitle("【" + event_name + "】");
            checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, versionID);
        }
        // simple_list_item_1 shows each checkCircle through its toString.
        adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
        lvCircleList.setAdapter(adapter);

        // Only user events get a long-press handler, so rows of the built-in list cannot be edited
        // this way.
        if (!String.valueOf(event_id).equals("0")) {
            lvCircleList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The extras carry the event, the version on screen (tempVersionID), edit_is 1
                    // and the pressed circle's fields; this activity stays open.
                    Intent intent = new Intent(CheckListActivity_bk.this, CircleAddActivity.class);
                    intent.putExtra("event_name", event_name);
                    intent.putExtra("event_id", event_id);
                    intent.putExtra("event_version_id", tempVersionID);
                    intent.putExtra("event_version_name", tempVersionName);
                    intent.putExtra("edit_is", 1);
                    ListView listView = (ListView) parent;
                    checkCircle target = (checkCircle) listView.getItemAtPosition(position);
                    String circle_name = target.getName();
                    String circle_url = target.getUrl();
                    String circle_num = target.getArea();
                    String circle_genre = target.getGenre_name();
                    String circle_memo = target.getMemo1();
                    String kabe = target.getKabe_flg();
                    String birthday = target.getBirthday_flg();
                    intent.putExtra("name",circle_name);

                    intent.putExtra("url",circle_url);
                    intent.putExtra("area",circle_num);
                    intent.putExtra("title_genre",circle_genre);
                    intent.putExtra("memo",circle_memo);
                    intent.putExtra("wall_is",kabe);
                    intent.putExtra("birthday_is",birthday);
                    startActivity(intent);
                    // Returning true consumes the long press, so the ordinary item click does not
                    // also fire.
                    return true;
                }
            });
        }

        // A tap opens the detail panel for one circle and rebinds every panel button to that
        // circle. Because the listeners are replaced on each tap, the buttons always act on the
        // most recently tapped circle.
        lvCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             final ListView listView = (ListView) parent;
             final checkCircle circle = (checkCircle) listView.getItemAtPosition(position);
             // Blocks "delete all" while the panel is open; every closing path sets this back to
             // 0.
             delete_flg = 1;
             final String url = circle.getUrl();
             call_visible_set();
             // With area "A-01", name "Foo" and genre "Bar" the title reads "A-01 - Foo" then
             // "Bar" on the next line. An empty area puts "-" in both the number slot and the
             // genre slot.
             String circle_num =  "";
             if(!circle.getArea().isEmpty()) {
                 circle_num = circle.getArea();
             }else {
                 circle_num = "-";
             }
             String genre_name = "";
             if(!circle.getArea().isEmpty()) {
                 genre_name = circle.getGenre_name();
             }else {
                 genre_name = "-";
             }
             String title_circle_genre = circle_num + " - " + circle.getName() + "\n" + genre_name;
             tv_info_title.setText(title_circle_genre);
             // Hides both rank buttons while the panel is open.
             call_tool_bar_visible("0");
             // A URL of "0" marks a circle with no site: the web view is hidden and the notice is
             // shown.
             if(circle.getUrl().equals("0")) {
                 tv_info_no.setVisibility(View.VISIBLE);
                 webView.setVisibility(View.INVISIBLE);
             }else{
                 tv_info_no.setVisibility(View.VISIBLE);
                 // JavaScript, zoom controls, wide viewport and overview mode let the page fit the
                 // panel. Setting a WebViewClient keeps link navigation inside this WebView
                 // instead of handing it to a browser.
                 webView.getSettings().setJavaScriptEnabled(true);
                 webView.getSettings().setBuiltInZoomControls(true);
                 webView.getSettings().setUseWideViewPort(true);
                 webView.getSettings().setLoadWithOverviewMode(true);
                 webView.setWebViewClient(new WebViewClient());
                 webView.loadUrl(url);
             }
             btn_info_site.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Both branches end with the same three closing steps: hide the panel, show
                     // the rank button, clear delete_flg.
                     if(circle.getUrl().equals("0")) {
                         tv_info_no.setVisibility(View.INVISIBLE);
                         call_invisible_set();
                         call_tool_bar_visible("1");
                         delete_flg = 0;
                     }else{
                         try {
                             // ACTION_VIEW lets the system choose an app for the URL. If no app
                             // can handle it, ActivityNotFoundException is caught and a short
                             // toast is shown, and the panel closes anyway.
                             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                             startActivity(intent);
                         } catch (ActivityNotFoundException e) {
                             Toast.makeText(getApplicationContext(), "サイト接続失敗", Toast.LENGTH_SHORT).show();
                         }
                         call_invisible_set();
                         call_tool_bar_visible("1");
                         delete_flg = 0;
                     }
                 }
             });
             btn_info_change.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // The button is disabled for 1000 ms so a double tap cannot open two rank
                     // dialogs; the Handler re-enables it on the main thread.
                     btn_info_change.setEnabled(false);
                     new Handler().postDelayed(new Runnable() {
                         public void run() {
                             btn_info_change.setEnabled(true);
                         }
                     }, 1000);
                     AlertDialog.Builder builder = new AlertDialog.Builder(CheckListActivity_bk.this);
                     // Indexes 0 to 2 map to ranks 1 to 3 through change_circle_rank; index 3
                     // leaves rank_code as it is.
                     String[] list = {"優先度 高", "優先度 中", "優先度 低", "キャンセル"};
                     builder.setTitle(circle.getArea() + " - " + circle.getName());
                     builder.setItems(list, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             // The field rank_code is both passed in and overwritten, so the
                             // circle's new rank also becomes the list filter. Example: on the
                             // rank-2 list, choosing index 0 writes rank "1" for the circle and
                             // then shows the rank-1 list. Choosing index 3 writes the current
                             // rank again.
                             rank_code = change_circle_rank(which,rank_code);
                             adapter = call_yusendo_change("1", String.valueOf(rank_code), circle, event_id);
                             lvCircleList.setAdapter(adapter);
                             // The label includes the version name only when the event has
                             // versions; otherwise it gets "".
                             ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                             if (arrayList.size() > 0) {
                                 tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, tempVersionName));
                             } else {
                                 tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, ""));
                             }
                             delete_flg = 0;
                         }
                     });
                     AlertDialog alertDialog = builder.create();
                     alertDialog.show();
                 }
             });
             btn_info_delete.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Deletes the circle and reloads the list at the current rank;
                     // call_yusendo_change also closes the panel.
                     adapter = call_yusendo_change("0",String.valueOf(rank_code), circle, event_id);
                     lvCircleList.setAdapter(adapter);
                     delete_flg = 0;
                 }
             });
             btn_info_cancel.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // Cancel and close behave the same: hide the panel, restore the rank button
                     // and clear delete_flg.
                     call_invisible_set();
                     call_tool_bar_visible("1");
                     delete_flg = 0;
                 }
             });
             btn_info_out.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     call_invisible_set();
                     call_tool_bar_visible("1");
                     delete_flg = 0;
                 }
             });
             btn_info_memo.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Each press advances the state: 0 goes to 1 and shows the circle's stored
                     // memo read-only; 1 goes to 2 for editing; 2 saves and returns to 1.
                     if(memo_flg == 0){
                         tv_memo.setVisibility(View.VISIBLE);
                         et_memo.setVisibility(View.INVISIBLE);
                         memo_flg = 1;
                         btn_info_memo.setText("メモ編集");
                         tv_memo.setText(circle.getMemo1());
                     }else if(memo_flg == 1) {
                         tv_memo.setVisibility(View.INVISIBLE);
                         et_memo.setVisibility(View.VISIBLE);
                         memo_flg = 2;
                         btn_info_memo.setText("メモ登録");
                         // Editing starts from the text on screen rather than from
                         // circle.getMemo1(), with the cursor placed at the end.
                         et_memo.setText(tv_memo.getText());
                         et_memo.requestFocus();
                         String text = et_memo.getText().toString();
                         et_memo.setSelection(text.length());
                     }else if(memo_flg == 2) {
                         tv_memo.setVisibility(View.VISIBLE);
                         et_memo.setVisibility(View.INVISIBLE);
                         memo_flg = 1;
                         btn_info_memo.setText("メモ編集");
                         // On save, select_checklist_update first inserts the circle number with
                         // frame code "3" and reloads the list. The memo is written after that,
                         // and the list is loaded again.
                         select_checklist_update("3",circle.getNum(),event_id);
                         // ContentsMemoList escapes the text when it writes it.
                         String update_text = String.valueOf(et_memo.getText());
                         // Built-in memos are keyed by circle number, and the list is reloaded at
                         // rank 1 whatever rank_code holds. User-event memos use the version on
                         // screen, or null when the event has no versions, and the list is
                         // reloaded at rank_code.
                         if(String.valueOf(event_id).equals("0")){
                             select_memo_list(update_text,circle.getNum());
                             checkList = selectCheckList.select_checklist(getApplicationContext(), 1);
                         }else{
                             Integer id = null;
                             ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(),event_id);
                             if(arrayList.size()>0){
                                 id = tempVersionID;
                             }
                             // User events key memos by event, version and area: the version on
                             // screen.
                             select_add_memo_list(update_text,event_id,id,circle.getArea());
                             checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, id);
                         }
                         // tv_memo takes the edited text directly, so the read-only view shows the
                         // new memo without another read.
                         tv_memo.setText(et_memo.getText());
                         adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
                         lvCircleList.setAdapter(adapter);
                     }
                 }
             });
         }
     });

     // Cycles the rank 1, 2, 3, 1: at rank 3 the value becomes 4 and wraps to 1. The list is
     // reloaded for the new rank; for a user event it uses the version on screen when the event
     // has versions, and the built-in list ignores the version.
     fab.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             rank_code = rank_code + 1;
             if(rank_code > 3) rank_code = 1;
             ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(),event_id);
             Integer tempId = null;
             if(arrayList.size()>0) {
                 tempId = tempVersionID;
                 tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, tempVersionName));
             }else {
                 tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, ""));
             }
             if(String.valueOf(event_id).equals("0")) {
                 checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
             }else{
                 checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, tempId);
             }
             adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
             lvCircleList.setAdapter(adapter);
         }
     });
     // Same handler as fab; only one of the two buttons is visible at a time, chosen by nend_is.
     fab2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             rank_code = rank_code + 1;
             if(rank_code > 3) rank_code = 1;
             ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(),event_id);
             Integer tempId = null;
             if(arrayList.size()>0) {
                 tempId = tempVersionID;
                 tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, tempVersionName));
             }else {
                 tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, ""));
             }
             if(String.valueOf(event_id).equals("0")) {
                 checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
             }else{
                 checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, tempId);
             }
             adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
             lvCircleList.setAdapter(adapter);
         }
     });
    }

    /**
     * Maps a dialog index to a rank: 0 to 1, 1 to 2, 2 to 3. Any other index, such as 3 for the
     * cancel item, returns the given rank unchanged. The parameter shadows the field, so the field
     * changes only through the caller's assignment.
     */
    private Integer change_circle_rank(int which, Integer rank_code){
        switch (which) {
            case 0:
                rank_code = 1;
                break;
            case 1:
                rank_code = 2;
                break;
            case 2:
                rank_code = 3;
                break;
            default:
                break;
        }
        return rank_code;
    }

    /**
     * update_flg is "1" to set the rank, otherwise the circle is deleted. The built-in list matches rows by
     * circle number. User events match by area within the version on screen. Afterwards the
     * list is reloaded for the given rank and the panel is closed.
     */
    private ArrayAdapter<checkCircle> call_yusendo_change(String update_flg, String rank_code_str, checkCircle target, Integer event_id) {
        Integer id = null;
        // The rank string is parsed for the reload; callers pass String.valueOf of an int, so it
        // always parses.
        int change_rank_code = Integer.parseInt(rank_code_str);
        if (String.valueOf(event_id).equals("0")) {
            if (update_flg.equals("1")) {
                ContentsCheckList.updateRanking(getApplicationContext(), target.getNum(), rank_code_str);
            } else {
                ContentsCheckList.delete(getApplicationContext(), target.getNum());
            }
            // The built-in list is reloaded at the rank passed in, not at the field rank_code.
            checkList = selectCheckList.select_checklist(getApplicationContext(), change_rank_code);
        } else {
            // The version on screen is used. A null id means the event has no versions.
            ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
            if (arrayList.size() > 0) {
                id = tempVersionID;
            }
            if (update_flg.equals("1")) {
                ContentsCheckList.updateRanking(getApplicationContext(), target.getArea(), rank_code_str, event_id, id);
            } else {
                ContentsCheckList.delete(getApplicationContext(), target.getArea(), event_id, id);
            }
            checkList = selectCheckList.select_checklist(getApplicationContext(), change_rank_code, event_id, id);
        }
        // Both the adapter field and the checkList field are replaced here as well as returned;
        // the caller must still call setAdapter.
        adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
        // Closing the panel here also resets memo_flg and brings back the rank button.
        call_invisible_set();
        call_tool_bar_visible("1");
        return adapter;
    }

    //memo更新　et_memo
    public void select_memo_list(String memo, Integer circle_num) {
        // Writes the memo of a built-in circle, keyed by circle number.
        ContentsMemoList.update(getApplicationContext(), circle_num, memo);
    }

    //memo更新　et_memo
    public void select_add_memo_list(String memo, Integer event_id, Integer event_versionID, String area) {
        // Writes the memo of a user-event circle, keyed by event, version (which may be null) and
        // area.
        ContentsMemoList.updateAddCircle(getApplicationContext(), event_id, event_versionID, area, memo);
    }

    /**
     * frameCode "0" deletes the check row of the circle number, and any other code inserts one
     * with that code. The list is then reloaded at rank_code: the built-in list by rank only, a
     * user event by rank, event and the version on screen (null if the event has none).
     */
    private void select_checklist_update(String frameCode, Integer circleNum, Integer event_id) {
        if (frameCode.equals("0")) ContentsCheckList.delete(getApplicationContext(), circleNum);
        else ContentsCheckList.insert(getApplicationContext(), circleNum, frameCode);
        if(String.valueOf(event_id).equals("0")) {
            checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
        }else{
            ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(),event_id);
            Integer id = null;
            if(arrayList.size()>0){
                id = tempVersionID;
            }
            checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, id);
        }
        adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
        lvCircleList.setAdapter(adapter);

    }

    /**
     * "1" shows the one rank button chosen by nend_is; any other value hides both.
     */
    private void call_tool_bar_visible(String flg) {
        if (flg.equals("1")) {
            if(nend_is == 0) {
                fab.setVisibility(View.VISIBLE);
            }else{
                fab2.setVisibility(View.VISIBLE);
            }
        } else {
            fab.setVisibility(View.INVISIBLE);
            fab2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the launching intent rather than the field. The built-in list gets menu_main3 and
        // other events get menu_main; a missing extra gives -1 and therefore menu_main.
        Intent intent = getIntent();
        Integer id = intent.getIntExtra("event_id", -1);
        if (String.valueOf(id).equals("0")) {
            getMenuInflater().inflate(R.menu.menu_main3, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = getIntent();
        // The fields event_name and event_id are overwritten from the launching intent on each
        // selection, and the handlers below read them.
        event_name = intent.getStringExtra("event_name");
        event_id = intent.getIntExtra("event_id", -1);
        switch (id) {
            // Each navigation item starts another screen and finishes this one. circleAdd passes
            // the version on screen; circleSelect and history pass only versionName, which follows
            // the picker but not a rename or delete.
            case R.id.circleAdd:
                Intent intent_add = new Intent(this, CircleAddActivity.class);
                intent_add.putExtra("event_name", event_name);
                intent_add.putExtra("event_id", event_id);
                intent_add.putExtra("event_version_id", tempVersionID);
                intent_add.putExtra("event_version_name", tempVersionName);
                startActivity(intent_add);
                finish();
                break;
            case R.id.circleSelect:
                Intent intent_check = new Intent(this, SelectCircleActivity.class);
                intent_check.putExtra("event_name", event_name);
                intent_check.putExtra("event_id", event_id);
                intent_check.putExtra("event_version_name", versionName);
                startActivity(intent_check);
                finish();
                break;
            case R.id.history:
                Intent intent_history = new Intent(this, HistoryCircleActivity.class);
                intent_history.putExtra("event_name", event_name);
                intent_history.putExtra("event_id", event_id);
                intent_history.putExtra("event_version_name", versionName);
                startActivity(intent_history);
                finish();
                break;
            case R.id.allDelete:
                // Ignored while the detail panel is open. The built-in list loses all its check
                // rows. A user event loses only the rows of the version on screen; when
                // tempVersionID is null, nothing is deleted and the unchanged list is bound again.
                if (delete_flg == 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CheckListActivity_bk.this);
                    alertDialog.setTitle("確認");
                    alertDialog.setMessage("行き先予定サークルを全削除しますか？");
                    alertDialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (String.valueOf(event_id).equals("0")) {
                                ContentsCheckList.deleteAll(getApplicationContext());
                                checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
                            } else {
                                if (tempVersionID != null) {
                                    ContentsCheckList.delete_check_all_circle(getApplicationContext(), event_id, tempVersionID);
                                    checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, tempVersionID);
                                }
                            }
                            adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
                            lvCircleList.setAdapter(adapter);
                        }
                    });
                    alertDialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
                break;
            case R.id.getFollow:
                //event実行時にバージョンが指定されていない場合、フォロワーリスト作成ボタン押下不可
                if((tempVersionName.equals("") & !String.valueOf(event_id).equals("0"))){
                    Toast.makeText(this, R.string.txt_values054, Toast.LENGTH_LONG).show();
                }else {
                    //oauth認証済みの場合twitter権限表示はskip
                    if(ContentsTwitterToken.select(getApplicationContext()).size() > 0 ) {
                        startActivity(new Intent(this, CallBackActivity.class));
                        finish();
                    }else{
                        progressDialog = new ProgressDialog(CheckListActivity_bk.this,R.style.Dialog_progress);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                executeOauth();
                                progressDialog.dismiss();
                            }
                        }).start();
                    }
                }
                break;
            case R.id.pdfSave:
                // permissionOfDevice.checkPermission runs first. The export goes ahead only if
                // WRITE_EXTERNAL_STORAGE is already granted at this point; if not, the item does
                // nothing more and must be chosen again.
                permissionOfDevice.checkPermission(this);
                int permissionCheck = ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    String[] logSendParam = {"CheckActivity", "CheckListActivity", "make PDF file"};
                    operationLog.operationActivity(getApplicationContext(),logSendParam);
                    progressDialog = new ProgressDialog(CheckListActivity_bk.this,R.style.Dialog_progress);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();

                    // The PDF is built off the main thread from the current checkList and event
                    // name. A false result shows a toast through runOnUiThread, and the progress
                    // dialog is dismissed in both cases.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!pdfOfCheckList.makePDF(getApplicationContext(),checkList,event_name)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), R.string.txt_pdf_error, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            progressDialog.dismiss();
                        }
                    }).start();
                }
                break;
            case R.id.versionChange:
                // The picker lists the versions of event_id in a ListView placed inside an
                // AlertDialog; its listeners are attached after show but before any tap can reach
                // them.
                ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                final ArrayAdapter<SpiValue> spiAdapter = new ArrayAdapter<SpiValue>(this, android.R.layout.simple_list_item_1, arrayList);
                ListView listView = new ListView(this);
                listView.setAdapter(spiAdapter);
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("選択してください。").setView(listView).create();
                dialog.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListView listView = (ListView) parent;
                        SpiValue target = (SpiValue) listView.getItemAtPosition(position);
                        // A tap makes this version both the picked one (versionID, versionName)
                        // and the one on screen, then reloads the list at the current rank and
                        // closes the picker.
                        versionID = target.getId();
                        versionName = target.getValue();

                        checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, versionID);
                        adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
                        lvCircleList.setAdapter(adapter);
                        tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, versionName));
                        tempVersionID = versionID;
                        tempVersionName = versionName;
                        dialog.dismiss();
                    }
                });
                // A long press offers three options. The switch compares the option text against
                // literal labels, so each branch runs only when its string resource resolves to
                // exactly that text. Returning true consumes the press.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        ListView listView = (ListView) parent;
                        SpiValue target = (SpiValue) listView.getItemAtPosition(position);
                        // The pressed version is edited or deleted; the shown one stays current.
                        final Integer versionID = target.getId();
                        String[] items = {getString(R.string.txt_values057), getString(R.string.txt_values058), getString(R.string.txt_values042)};
                        new AlertDialog.Builder(CheckListActivity_bk.this)
                                .setTitle("選択ください")
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface itemDialog, int which) {
                                        String selectedItem = items[which];
                                        switch (selectedItem) {
                                            case "編集":
                                                final EditText editView = new EditText(CheckListActivity_bk.this);
                                                // Tints the rename field's underline and link color
                                                // to the same red.
                                                editView.setBackgroundTintList( ColorStateList.valueOf( Color.parseColor( "#a73535" ) ) );
                                                editView.setLinkTextColor( ColorStateList.valueOf( Color.parseColor( "#a73535" ) ) );
                                                AlertDialog.Builder dialogOfChangeVersion = new AlertDialog.Builder(CheckListActivity_bk.this,R.style.Dialog);
                                                dialogOfChangeVersion.setTitle(R.string.txt_values061);
                                                dialogOfChangeVersion.setView(editView);
                                                dialogOfChangeVersion.setPositiveButton(R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            String text = editView.getText().toString();
                                                            // An empty name is rejected with a toast. The name is
                                                            // stored as typed; ContentsEventVersionList quotes it.
                                                            if (text.length() == 0) {
                                                                Toast.makeText(CheckListActivity_bk.this, R.string.mes_text002, Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                ContentsEventVersionList.update_event_version_name(getApplicationContext(), event_id, versionID, text);
                                                                // The label and tempVersionName change only when the
                                                                // renamed version is the one on screen; versionName
                                                                // keeps the old name.
                                                                if(tempVersionID.equals(versionID)){
                                                                    tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, text));
                                                                    tempVersionID = versionID;
                                                                    tempVersionName = text;
                                                                }
                                                            }
                                                        }
                                                    }
                                                );
                                                dialogOfChangeVersion.setNegativeButton(R.string.cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }
                                                );
                                                dialogOfChangeVersion.show();
                                                // Closes the picker once the rename dialog is open.
                                                dialog.dismiss();
                                                break;
                                            case "削除":
                                                AlertDialog.Builder dialogForVersionDelete = new AlertDialog.Builder(CheckListActivity_bk.this,R.style.Dialog);
                                                dialogForVersionDelete.setTitle(R.string.txt_values057);
                                                dialogForVersionDelete.setPositiveButton(R.string.ok,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // After the delete, the screen moves to the first
                                                                // remaining version, even if a different version was
                                                                // being shown. Example: with versions A, B and C and
                                                                // B on screen, deleting C shows A. With none left,
                                                                // the version becomes null and the name "", and
                                                                // later user-event writes use null.
                                                                ContentsVersionList.delete_version(getApplicationContext(), event_id, versionID);
                                                                ArrayList<SpiValue> arrayList = ContentsEventVersionList.select_version_value(getApplicationContext(), event_id);
                                                                Integer after_versionID = null;
                                                                String after_versionName = "";
                                                                if (arrayList.size() > 0) {
                                                                    after_versionID = arrayList.get(0).getId();
                                                                    after_versionName = arrayList.get(0).getValue();
                                                                }
                                                                checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code, event_id, after_versionID);
                                                                adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
                                                                lvCircleList.setAdapter(adapter);
                                                                tvRank.setText(rankLabelSet.rank_label(event_name, rank_code, after_versionName));
                                                                tempVersionID = after_versionID;
                                                                tempVersionName = after_versionName;
                                                            }
                                                        }
                                                );
                                                dialogForVersionDelete.setNegativeButton(R.string.cancel,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Cancelling only writes a log line.
                                                                Log.v(TAG, "[NRP Log Message][MainActivity][onCreate][GridView] target event delete is cancel .");
                                                            }
                                                        }
                                                );
                                                dialogForVersionDelete.show();
                                                // Closes the picker once the delete confirmation is
                                                // open.
                                                dialog.dismiss();
                                                break;
                                            case "キャンセル":
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                })
                                .show();
                        return true;
                    }
                });
                break;
            default:
                break;
        }
        // Items handled above still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the worker thread started by getFollow. The consumer key and secret are read from
     * twitter4j.properties through load_properties and set on an OAuthAuthorization built from the
     * global twitter4j configuration.
     */
    private void executeOauth() {

        Configuration conf = ConfigurationContext.getInstance();
        load_properties loader = new load_properties("twitter4j.properties");
        String CONSUMER_KEY = loader.getProperty("oauth.consumerKey");
        String CONSUMER_SECRET = loader.getProperty("oauth.consumerSecret");
        _oauth = new OAuthAuthorization(conf);
        _oauth.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        try
        {
            // A network call. On failure a toast is shown on the UI thread and the method returns,
            // leaving _req as it was; the caller's dismiss still runs.
            _req = _oauth.getOAuthRequestToken();
        }
        catch (TwitterException e)
        {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.txt_twitter_error, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // The authorization URL is opened with an implicit ACTION_VIEW so a browser handles the
        // sign-in, with request code 0; this activity then finishes.
        String authUrl = _req.getAuthorizationURL();
        // 暗黙的Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
        startActivityForResult(intent,0);
        finish();
    }

    /**
     * Hides every panel widget and resets the memo state and memo button label. The change, cancel
     * and delete buttons become GONE and give up their layout space; the others stay INVISIBLE and
     * keep theirs.
     */
    private void call_invisible_set() {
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
        memo_flg = 0;
        btn_info_memo.setText(R.string.txt_values056);
    }

    /**
     * Shows the panel except tv_info_no, tv_memo and et_memo: the tap handler decides tv_info_no,
     * and the memo button reveals the memo views.
     */
    private void call_visible_set() {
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
     * Called only for the built-in list, from onCreate. If network_check takes 10000 ms or more
     * (for example 12000 ms), the method only logs, with no refresh and no toast. Otherwise a flag
     * of 0 with a network starts the refresh, a flag of 0 without a network shows txt_values055,
     * and a nonzero flag does nothing.
     */
    private void version_check(Integer firstCheckFlg) {
        //check start time
        long st = System.currentTimeMillis();

        boolean network = netWorkCheck.network_check(getApplicationContext());

        //check end time
        long et = System.currentTimeMillis();
        if(et - st >= 10000) {
            Log.d("ERROR","タイムアウト");
        }else {
            if (firstCheckFlg == 0 && network) {
                progressDialog = new ProgressDialog(CheckListActivity_bk.this,R.style.Dialog_progress);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                // The Handler is created here on the main thread, so the runnable posted from the
                // worker runs on the UI thread; background_task also receives the handler and the
                // dialog.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        backGroundTask.background_task(handler, getApplicationContext(), progressDialog);
                        // After background_task returns, this reloads the built-in list at the
                        // current rank_code and retitles the screen with the version now stored.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkList = selectCheckList.select_checklist(getApplicationContext(), rank_code);
                                adapter = new ArrayAdapter<>(CheckListActivity_bk.this, android.R.layout.simple_list_item_1, checkList);
                                lvCircleList.setAdapter(adapter);
                                setTitle("【COMITIA" + ContentsVersionList.select_tia_version(getApplicationContext()) + "】");
                            }
                        });
                        // The dialog is dismissed from the worker thread right after the reload is
                        // posted.
                        progressDialog.dismiss();
                    }
                }).start();
            } else {
                if (firstCheckFlg == 0) {
                    Toast.makeText(getApplicationContext(), R.string.txt_values055, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts MainActivity, finishes this screen and then passes the event to the
        // superclass. Any other key returns false without calling the superclass, so it is
        // reported as unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
                startActivityForResult(new Intent(this, MainActivity.class),0);
                finish();
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

}
