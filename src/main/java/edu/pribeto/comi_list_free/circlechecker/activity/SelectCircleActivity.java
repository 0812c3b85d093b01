/*
 * Shows a searchable list of circles read from the SQLite database and lets the user open one to
 * see its page, mark or unmark it, and edit its memo. A radio group sets searchFlg, which picks
 * the inputs and the mode number that select_checklist_search passes to ContentsCircleList.select.
 * The results refill CircleList, the list behind the ListView's adapter. Tapping a row shows a
 * detail panel and binds its buttons to that row's circle, and backnum2 records that the panel is
 * open so the back key closes it first. Each search stores its resolved conditions in the last*
 * fields so a later write can repeat it.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.load_properties;
import edu.pribeto.comi_list_free.circlechecker.component.operationLog;
import edu.pribeto.comi_list_free.circlechecker.dao.circleName;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAreaList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsGenreList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNameList;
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
 * Every method here that opens a DbActivity helper closes its database before returning, so no
 * connection is held between calls.
 */
public class SelectCircleActivity extends AppCompatActivity {

    /**
     * Backing list of the ListView adapter. select_checklist_search clears and refills this same
     * list in place, so callers set the adapter again afterwards to make the view redraw.
     */
    private List<circleName> CircleList;
    private ImageButton btn_info_out;
    private TextView tv_info_no;
    private TextView tv_info_title;
    private Button btn_info_site;
    private WebView webView;
    private Button btn_info_check;
    private Button btn_info_delete;
    private Button btn_info_cancel;
    private Spinner sprName;
    private Spinner sprArea;
    private Spinner sprGenle;
    private Button btnArea;
    private Button btnName;
    /**
     * lastArea, lastName, lastFlg and lastSearch hold the conditions of the most recent search and
     * are read back by the 999 call in select_checklist_update. The search in onCreate sets them
     * first, before any button can trigger that replay.
     */
    private String lastArea;
    private String lastName;
    private Integer lastFlg;
    private String lastSearch;
    private Button btn_info_memo;
    /**
     * Search mode chosen by the radio group. 0 (rbArea) sends the text as mode 4, 1 (rbName) sends
     * it as mode 5, 2 (rbFirst) maps the area and name spinners to modes 0 to 3, and 3 (rbJanle)
     * sends the genre item as mode 6. It starts at 2, which matches the controls that
     * call_invisible_set leaves visible.
     */
    private int searchFlg = 2;
    private TextView tv_memo;
    private EditText et_memo;
    /**
     * Memo view state. 0 means the memo is closed, 1 that the saved text is shown, and 2 that the
     * editor is open. The memo button moves it 0 to 1 to 2 and back to 1, and detail_invisible
     * resets it to 0.
     */
    private int memo_flg = 0;
    private Button btnSearch;
    /**
     * Set to 1 while the detail panel is open and to 0 otherwise. onKeyDown reads it to choose
     * between closing the panel and leaving the screen.
     */
    private int backnum2 = 0;
    private EditText etEdit;


    //onCreateメソットの処理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // キーボードを表示しない
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // ユーザーインターフェースの読み込み
        setContentView(R.layout.activity_select_circle);

        //クラス指定
        String[] operationName = {"CheckActivity", "SelectCircleActivity", "start activity"};
        operationLog.operationActivity(getApplicationContext(), operationName);

        btnSearch = findViewById(R.id.btnSearch);
        webView = findViewById(R.id.wv_info_site);
        btn_info_out = findViewById(R.id.btn_info_out);
        btn_info_site = findViewById(R.id.btn_info_site);
        btn_info_check = findViewById(R.id.btn_info_change);
        btn_info_delete = findViewById(R.id.btn_info_delete);
        btn_info_cancel = findViewById(R.id.btn_info_cancel);
        tv_info_no = findViewById(R.id.tv_info_no);
        tv_info_title = findViewById(R.id.tv_info_title);
        btn_info_memo = findViewById(R.id.btn_info_memo);
        sprGenle = findViewById(R.id.sprGenle);
        sprArea = findViewById(R.id.sprArea);
        sprName = findViewById(R.id.sprName);
        btnArea = findViewById(R.id.btnArea);
        btnName = findViewById(R.id.btnName);
        tv_memo = findViewById(R.id.tv_memo);
        et_memo = findViewById(R.id.et_memo);
        etEdit = findViewById(R.id.editText);

        btn_info_check.setText(R.string.txt_values090);
        btn_info_delete.setText(R.string.txt_values091);

        //全ボタンということん見えない状態にする
        call_invisible_set();

        //NendSDKの初期処理
        //cord start
        Cursor cursor = ContentsNendManegement.select(getApplicationContext());

        // Collects column 0 of every row from the management cursor. Only the first entry is
        // parsed below.
        List<String> arrayList;
        arrayList = new ArrayList<String>();
        cursor.moveToFirst();

        for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
            arrayList.add(cursor.getString(0));
        }
        cursor.close();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf2;
        // The stored date text has to match the pattern for the device locale: yyyy/MM/dd when the
        // default locale is Locale.JAPAN, MM/dd/yyyy otherwise.
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        } else {
            sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        }
        Date date = null;
        try {
            date = sdf2.parse(arrayList.get(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The Calendar round-trip gives back the same instant as date, so endOfMonth is simply the
        // parsed date with no adjustment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date endOfMonth = calendar.getTime();

        Date dt = new Date();

        // While the current time is before that date the Nend banner is made invisible. From that
        // date on its visibility is left as the layout sets it.
        if (dt.before(endOfMonth)) {

            final NendAdView nend;
            nend = (NendAdView) findViewById(R.id.nend);
            nend.setVisibility(View.INVISIBLE);

        }
        //cord end

        CircleList = new ArrayList<>();

        // Fills CircleList before the adapter is built and sets the last* fields, so a later 999
        // re-query always has conditions to reuse.
        select_checklist_search("", "", "", 99);

        //CircleListもとでArrayAdaptersの作成
        final ListView lvCircleList = findViewById(R.id.lvCircle);
        // The adapter wraps CircleList itself rather than a copy of its rows, so every later
        // search that refills the list shows through this adapter.
        final ArrayAdapter<circleName> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CircleList);
        lvCircleList.setAdapter(adapter);

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Losing focus on the text box runs the same search as the search button, chosen by
        // searchFlg. Unlike the button, genre mode (3) falls into the spinner branch.
        etEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String search = String.valueOf(etEdit.getText());

                    if (searchFlg == 0) {

                        select_checklist_search("", "", search, 4);
                        // Setting the same adapter again makes the ListView rebuild its rows from
                        // the refilled CircleList.
                        lvCircleList.setAdapter(adapter);

                    } else if (searchFlg == 1) {

                        select_checklist_search("", "", search, 5);
                        lvCircleList.setAdapter(adapter);

                    } else {

                        final String area = ((String) sprArea.getSelectedItem());
                        final String name = ((String) sprName.getSelectedItem());
                        select_checklist_search(area, name, "", 99);
                        lvCircleList.setAdapter(adapter);

                    }
                }
            }
        });

        //ラジオボタンの選択の処理を記述
        RadioGroup radioGroup = findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                // Maps the checked button to a search mode and lets editArea swap the visible
                // inputs to match: rbName and rbArea both show the text box. Changing the mode
                // does not run a search by itself, and the list keeps its old results until the
                // next search.
                switch (radioButton.getId()) {
                    case R.id.rbName:
                        editArea("0");
                        searchFlg = 1;
                        break;
                    case R.id.rbArea:
                        editArea("0");
                        searchFlg = 0;
                        break;
                    case R.id.rbFirst:
                        editArea("1");
                        searchFlg = 2;
                        break;
                    case R.id.rbJanle:
                        editArea("2");
                        searchFlg = 3;
                        break;
                    default:
                        break;
                }
            }
        });

        //ジャンルのスピナーを表示する
        genle_spr();
        //エリアのスピナーを表示する
        area_spr();
        //名前のスピナーを表示する
        name_spr();

        //スピナーリセットボタンの処理(すべて用意)
        //エリアのスピナーリセットボタンを処理する。以降省略使い方は以下の通り
        btnArea.setOnClickListener(new View.OnClickListener() {
            //実行処理
            @Override
            public void onClick(View view) {
                // Returns the area spinner to the first row loaded by area_spr. It does not rerun
                // the search.
                sprArea.setSelection(0);
            }
        });
        //名前のスピナーリセットボタンを処理する
        btnName.setOnClickListener(new View.OnClickListener() {
            //実行処理
            @Override
            public void onClick(View view) {
                sprName.setSelection(0);
            }
        });

        //検索ボタンの処理
        btnSearch.setOnClickListener(new View.OnClickListener() {
            //実行処理
            @Override
            public void onClick(View view) {

                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // ContentsCircleList.select doubles single quotes, so names containing an
                // apostrophe still match.
                String search = String.valueOf(etEdit.getText());

                // Same mapping as the focus handler, except that searchFlg 3 reads the genre
                // spinner and sends its item text with mode 6.
                if (searchFlg == 0) {
                    select_checklist_search("", "", search, 4);
                } else if (searchFlg == 1) {
                    select_checklist_search("", "", search, 5);
                } else if (searchFlg == 2) {
                    final String area = ((String) sprArea.getSelectedItem());
                    final String name = ((String) sprName.getSelectedItem());
                    select_checklist_search(area, name, "", 99);
                } else {
                    // The genre name travels in searchStr, the third string, with areaStr and
                    // nameStr left empty.
                    final String janle = ((String) sprGenle.getSelectedItem());
                    select_checklist_search("", "", janle, 6);
                }
                // One adapter reset after the branch covers all four modes.
                lvCircleList.setAdapter(adapter);
            }
        });

        //サークルリストの値を元にリスト選択時の処理
        lvCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //実行処理
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This circleName is captured by every button listener registered below. Each tap
                // replaces those listeners, so the panel buttons always act on the most recently
                // opened circle.
                final circleName circle = (circleName) ((ListView) parent).getItemAtPosition(position);
                // Disables search and the area reset while the panel is open. btnName is hidden a
                // few lines below instead of being disabled.
                button_flg("0");
                backnum2 = 1;
                final String url = circle.getUrl();
                webView.setVisibility(View.VISIBLE);
                btn_info_out.setVisibility(View.VISIBLE);
                btn_info_site.setVisibility(View.VISIBLE);
                btn_info_check.setVisibility(View.VISIBLE);
                btn_info_cancel.setVisibility(View.VISIBLE);
                tv_info_title.setVisibility(View.VISIBLE);
                btn_info_delete.setVisibility(View.VISIBLE);
                btn_info_memo.setVisibility(View.VISIBLE);

                // Area and genre default to "-". Both are replaced only when getArea() is
                // non-empty. With area "A", name "N" and genre "G", for example, the title reads
                // "A - N" with "G" on a second line.
                String area = "-";
                String genle = "-";
                if (!circle.getArea().isEmpty()) {
                    area = circle.getArea();
                }
                if (!circle.getArea().isEmpty()) {
                    genle = circle.getGenre_name();
                }
                tv_info_title.setText(area + " - " + circle.getName() + "\n" + genle);

                btnName.setVisibility(View.INVISIBLE);

                //もしURLが設定されていなかった場
                if (circle.getUrl().equals("0")) {
                    tv_info_no.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    // Zoom, wide viewport and overview mode let a full-width page fit the panel.
                    // The plain WebViewClient keeps link navigation inside this WebView instead of
                    // handing it to a browser.
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    //クライアント作成
                    webView.setWebViewClient(new WebViewClient());
                    //HPを開く
                    webView.loadUrl(url);
                    tv_info_no.setVisibility(View.VISIBLE);
                }

                //詳細サークル情報を出した状態で画面に表示しておくボタンの処理一覧
                //サークルのHPへ飛ぶボタンの処理
                btn_info_site.setOnClickListener(new View.OnClickListener() {
                    //実行処理
                    @Override
                    public void onClick(View view) {
                        // Opens the page in an external app through ACTION_VIEW. The panel then
                        // closes whether or not a page was opened.
                        if (!circle.getUrl().equals("0")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        circle_detail_event();
                    }
                });

                //チェックボタンの処理
                btn_info_check.setOnClickListener(new View.OnClickListener() {
                    //実行処理
                    @Override
                    public void onClick(View view) {
                        // Inserts a check row with rank "1". The helper re-queries with the last
                        // conditions, and resetting the adapter redraws the list before the panel
                        // closes.
                        select_checklist_update("1", "1", circle.getNum());
                        lvCircleList.setAdapter(adapter);
                        circle_detail_event();
                    }
                });

                //チェック除去ボタンの処理
                btn_info_delete.setOnClickListener(new View.OnClickListener() {
                    //実行処理
                    @Override
                    public void onClick(View view) {
                        // Rank "0" makes the helper delete this circle's check row instead of
                        // inserting one.
                        select_checklist_update("0", "0", circle.getNum());
                        lvCircleList.setAdapter(adapter);
                        circle_detail_event();
                    }
                });

                //変更せずに戻るボタンの処理
                btn_info_cancel.setOnClickListener(new View.OnClickListener() {
                    //実行処理
                    @Override
                    public void onClick(View view) {
                        circle_detail_event();
                    }
                });

                //戻るボタンの処理
                btn_info_out.setOnClickListener(new View.OnClickListener() {
                    //実行処理
                    @Override
                    public void onClick(View view) {
                        circle_detail_event();
                    }
                });

                //メモボタンの処理
                btn_info_memo.setOnClickListener(new View.OnClickListener()
                {
                    //実行処理
                    @Override
                    public void onClick(View view) {
                        // First press shows the memo1 text that came with this circle, read-only.
                        if (memo_flg == 0) {
                            tv_memo.setVisibility(View.VISIBLE);
                            et_memo.setVisibility(View.INVISIBLE);
                            memo_flg = 1;
                            btn_info_memo.setText(R.string.txt_values092);
                            tv_memo.setText(circle.getMemo1());
                        } else if (memo_flg == 1) {
                            // Second press opens the editor, pre-filled with the text currently
                            // shown.
                            tv_memo.setVisibility(View.INVISIBLE);
                            et_memo.setVisibility(View.VISIBLE);
                            memo_flg = 2;
                            btn_info_memo.setText(R.string.txt_values093);
                            et_memo.setText(tv_memo.getText());
                        } else if (memo_flg == 2) {
                            // Third press saves and returns to state 1, so further presses
                            // alternate between editing and saving.
                            tv_memo.setVisibility(View.VISIBLE);
                            et_memo.setVisibility(View.INVISIBLE);
                            memo_flg = 1;
                            btn_info_memo.setText(R.string.txt_values094);
                            // The rank "3" check row is written and re-queried before the memo
                            // text is stored. The search further down is therefore what brings the
                            // new memo into CircleList.
                            select_checklist_update("3", "0", circle.getNum());

                            String memo = String.valueOf(et_memo.getText());
                            select_memo_list("1", memo, circle.getNum());
                            // The panel shows the edited text directly, because circle still holds
                            // the memo it was loaded with when the row was tapped.
                            tv_memo.setText(et_memo.getText());
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            String search = String.valueOf(etEdit.getText());
                            // Repeats the search from the current inputs, with the same mapping as
                            // the search button.
                            if (searchFlg == 0) {
                                select_checklist_search("", "", search, 4);
                            } else if (searchFlg == 1) {
                                select_checklist_search("", "", search, 5);
                            } else if (searchFlg == 2) {
                                final String area = ((String) sprArea.getSelectedItem());
                                final String name = ((String) sprName.getSelectedItem());
                                select_checklist_search(area, name, "", 99);
                            } else {
                                final String janle = ((String) sprGenle.getSelectedItem());
                                select_checklist_search("", "", janle, 6);
                            }
                            lvCircleList.setAdapter(adapter);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the memo text for circle num; ContentsMemoList escapes it. The width argument is not
     * used.
     */
    private void select_memo_list(String width, String memoText, Integer num) {
        // メモをデータベースに保存
        DbActivity helper = new DbActivity(getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        // num is the value from circleName.getNum() of the opened circle, and the memo text goes
        // to that circle.
        ContentsMemoList.update(db, num, memoText);
        db.close();
    }

    /**
     * rank_flg "0" removes the check row for this circle, and any other value inserts one with
     * that value. "1" is a normal check and "3" is used when a memo is saved. The flg argument is
     * never read here. Afterwards the list is re-queried with the previous conditions through the
     * 999 mode.
     */
    private void select_checklist_update(String rank_flg, String flg, Integer num) {
        DbActivity helper = new DbActivity(getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        if (rank_flg.equals("0")) {
            ContentsCheckList.delete(db, num);
        } else {
            ContentsCheckList.insert(db, num, rank_flg);
        }
        db.close();
        // The empty strings are placeholders. The 999 mode replaces all three with the saved
        // values, and the mode with lastFlg.
        select_checklist_search("", "", "", 999);
    }

    /**
     * Closes the detail panel. btnName comes back only in mode 2, the only mode whose layout shows
     * it. The memo state resets so the next panel opens with the memo closed.
     */
    private void detail_invisible() {
        //詳細サークルが表示されていた場合に表示しているものを非表示にする
        webView.setVisibility(View.INVISIBLE);
        btn_info_out.setVisibility(View.INVISIBLE);
        btn_info_site.setVisibility(View.INVISIBLE);
        btn_info_check.setVisibility(View.INVISIBLE);
        btn_info_cancel.setVisibility(View.INVISIBLE);
        tv_info_no.setVisibility(View.INVISIBLE);
        tv_info_title.setVisibility(View.INVISIBLE);
        btn_info_delete.setVisibility(View.INVISIBLE);
        btn_info_memo.setVisibility(View.INVISIBLE);
        if (searchFlg == 2) {
            btnName.setVisibility(View.VISIBLE);
        }
        tv_memo.setVisibility(View.INVISIBLE);
        et_memo.setVisibility(View.INVISIBLE);
        memo_flg = 0;
        btn_info_memo.setText("メモ");
    }

    //ボタン処理の準備
    private void circle_detail_event() {
        // Common exit for every detail button. It clears backnum2 so the back key leaves the
        // screen again, hides the panel, and re-enables search.
        backnum2 = 0;
        detail_invisible();
        //button_flgの変更 enableを元に戻す
        button_flg("1");
    }

    //button_flgの変更メソット
    private void button_flg(String flg) {
        // "0" disables btnSearch and btnArea and turns their text red. Any other value re-enables
        // them with their normal color. btnName is not touched here.
        if (flg.equals("0")) {
            btnSearch.setEnabled(false);
            btnArea.setEnabled(false);
            btnSearch.setTextColor(Color.parseColor("#FFD91818"));
            btnArea.setTextColor(Color.parseColor("#FFD91818"));
        } else {
            btnSearch.setEnabled(true);
            btnArea.setEnabled(true);
            btnSearch.setTextColor(Color.parseColor("#a73535"));
            btnArea.setTextColor(Color.parseColor("#a73535"));
        }
    }

    //関数を呼び出し初めに各座業を無いようにする関数
    private void call_invisible_set() {
        // Initial layout for searchFlg 2. The area and name reset buttons are visible, while the
        // text box, the genre spinner, the detail panel and both memo views are hidden.
        webView.setVisibility(View.INVISIBLE);
        btn_info_out.setVisibility(View.INVISIBLE);
        btn_info_site.setVisibility(View.INVISIBLE);
        btn_info_check.setVisibility(View.INVISIBLE);
        btn_info_cancel.setVisibility(View.INVISIBLE);
        btn_info_memo.setVisibility(View.INVISIBLE);
        tv_info_no.setVisibility(View.INVISIBLE);
        tv_info_title.setVisibility(View.INVISIBLE);
        btn_info_delete.setVisibility(View.INVISIBLE);
        sprGenle.setVisibility(View.INVISIBLE);
        btnArea.setVisibility(View.VISIBLE);
        btnName.setVisibility(View.VISIBLE);
        tv_memo.setVisibility(View.INVISIBLE);
        et_memo.setVisibility(View.INVISIBLE);
        etEdit.setVisibility(View.INVISIBLE);
    }

    //ラジオボタンが押されたときに画面を制御する関数
    public void editArea(String radioBtn) {
        // "0" shows the text box used by both text modes. "1" shows the area and name spinners
        // with their reset buttons. Any other value shows only the genre spinner.
        switch (radioBtn) {
            case "0":
                // スプリングの準備
                etEdit.setVisibility(View.VISIBLE);
                sprArea.setVisibility(View.INVISIBLE);
                sprName.setVisibility(View.INVISIBLE);
                sprGenle.setVisibility(View.INVISIBLE);
                btnArea.setVisibility(View.INVISIBLE);
                btnName.setVisibility(View.INVISIBLE);
                break;
            case "1":
                // スプリングの準備
                etEdit.setVisibility(View.INVISIBLE);
                sprGenle.setVisibility(View.INVISIBLE);
                sprArea.setVisibility(View.VISIBLE);
                sprName.setVisibility(View.VISIBLE);
                btnArea.setVisibility(View.VISIBLE);
                btnName.setVisibility(View.VISIBLE);
                break;
            default:
                // スプリングの準備
                etEdit.setVisibility(View.INVISIBLE);
                sprArea.setVisibility(View.INVISIBLE);
                sprName.setVisibility(View.INVISIBLE);
                sprGenle.setVisibility(View.VISIBLE);
                btnArea.setVisibility(View.INVISIBLE);
                btnName.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //ジャンルのスピナーリストを取得する関数
    private ArrayList select_genle() {
        //SQLDB指定
        DbActivity helper = new DbActivity(getApplicationContext());
        // Returns column 0 of each genre row in cursor order, which becomes the spinner's item
        // order.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = ContentsGenreList.select(db);

        ArrayList arrayList;
        arrayList = new ArrayList();
        cursor.moveToFirst();

        for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
            arrayList.add(cursor.getString(0));
        }
        cursor.close();

        db.close();

        return arrayList;
    }

    //ジャンルのスピナーをリセットする関数
    public void genle_spr() {
        //Selectの結果を取得
        ArrayList arrayList = select_genle();

        //spinnerの指定
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayList);
        // The list is untyped, but the search handlers cast each selected item back to String, so
        // it must hold only strings.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sprGenle.setAdapter(adapter);
    }

    //エリアリストを取得する関数
    private ArrayList select_areaList() {
        //SQLDB指定
        DbActivity helper = new DbActivity(getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = ContentsAreaList.select(db);

        ArrayList arrayList;
        arrayList = new ArrayList();
        cursor.moveToFirst();

        // Area rows, like name rows below, supply their spinner text from column 1 rather than
        // column 0.
        for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
            arrayList.add(cursor.getString(1));
        }
        cursor.close();

        db.close();

        return arrayList;
    }

    //エリアのスピナーをリセットする関数
    public void area_spr() {
        //Selectの結果を取得
        ArrayList arrayList = select_areaList();

        //spinnerの指定
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The first area in this list is what the area reset button returns to.
        sprArea.setAdapter(adapter);
    }

    //名前リストを取得する関数
    private ArrayList select_nameList() {
        //SQLDB指定
        DbActivity helper = new DbActivity(getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = ContentsNameList.select(db);

        ArrayList arrayList;
        arrayList = new ArrayList();
        cursor.moveToFirst();

        // Takes column 1 of each name row, so sprName shows those values in cursor order.
        for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
            arrayList.add(cursor.getString(1));
        }
        cursor.close();

        db.close();

        return arrayList;
    }

    //名前のスピナーをリセットする関数
    public void name_spr() {
        //Selectの結果を取得
        ArrayList arrayList = select_nameList();

        //spinnerの指定
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The name reset button returns this spinner to its first entry.
        sprName.setAdapter(adapter);
    }

    //サークルリストを検索する(999は前回の検索条件を再利用)
    private void select_checklist_search(String areaStr, String nameStr, String searchStr, int search_flg) {
        // mode is what ContentsCircleList.select receives. Only 99 is translated here and 999
        // replays the last search. Any other value passes through unchanged, so 4 stays 4.
        int mode = 0;
        String query;
        // For example, with the area spinner on the txt_values096 entry and the name spinner on
        // another entry the mode is 0. The reverse gives 1, both on that entry gives 2, and
        // neither gives 3.
        if (search_flg == 99) {

            // Single & evaluates both sides, so getString is called on both even when the first
            // test already fails. Only the boolean result matters. The four branches cover every
            // combination, so mode always ends up between 0 and 3.
            if (areaStr.equals(getString(R.string.txt_values096)) & !nameStr.equals(getString(R.string.txt_values096))) {

                mode = 0;

            } else if (!areaStr.equals(getString(R.string.txt_values096)) & nameStr.equals(getString(R.string.txt_values096))) {

                mode = 1;
            } else if (areaStr.equals(getString(R.string.txt_values096)) & nameStr.equals(getString(R.string.txt_values096))) {

                mode = 2;
            } else {
                mode = 3;
            }
        } else if (search_flg == 999) {
            // All four inputs are overwritten from the last search, so the strings passed along
            // with 999 have no effect. lastFlg is unboxed here.
            search_flg = lastFlg;
            areaStr = lastArea;
            nameStr = lastName;
            searchStr = lastSearch;
            mode = search_flg;
        } else {
            mode = search_flg;
        }

        DbActivity helper = new DbActivity(getApplicationContext());
        // A readable database is enough because this method only queries.
        SQLiteDatabase db = helper.getReadableDatabase();

        //プロパティファイルからクエリを取得
        load_properties loadProperties = new load_properties("db.properties");
        // The SQL text is kept outside the code. ContentsCircleList.select receives mode
        // and the three strings to fill it.
        query = loadProperties.getProperty("SELECT_CIRCLE_LIST");

        // SQLの実行
        Cursor cursor = ContentsCircleList.select(db, query, mode, areaStr, nameStr, searchStr);

        // The query's columns must come in the order circleName's constructor expects: an int at
        // 0, strings from 1 to 13, an int at 14 and a string at 15.
        cursor.moveToFirst();

        // isEof is false for an empty result. The loop is then skipped, and CircleList stays empty
        // after the clear below instead of showing the previous rows.
        boolean isEof = cursor.moveToFirst();

        // リストをクリア
        CircleList.clear();

        //リストの方で処理
        while (isEof) {
            // CircleListsに要素を追加
            CircleList.add(new circleName(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getInt(14),
                    cursor.getString(15)
            ));
            // Stops after the last row, when moveToNext returns false.
            isEof = cursor.moveToNext();
        }
        cursor.close();
        // ↑cursorの中身をすべて追加
        db.close();
        // mode is saved already mapped, not as the raw 99. A later 999 call therefore
        // reuses the resolved mode and skips the spinner mapping.
        lastFlg = mode;
        lastArea = areaStr;
        lastName = nameStr;
        lastSearch = searchStr;
    }

    //戻るキーの処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //Putdataを取得するために前画面からintentをとる
        Intent intent = getIntent();
        // These extras from the previous screen are passed back unchanged when returning to
        // CheckListActivity. Missing int extras default to 0 for event_version_id and -1 for
        // event_id.
        String event_version_name = intent.getStringExtra("event_version_name");
        Integer event_version_id = intent.getIntExtra("event_version_id", 0);
        Integer event_id = intent.getIntExtra("event_id", -1);
        String event_name = intent.getStringExtra("event_name");

        // キーコードを判定
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //戻るボタンが押されたときの処理
                if (backnum2 == 0) {
                    Intent sub_intent = new Intent(SelectCircleActivity.this, CheckListActivity.class);
                    sub_intent.putExtra("event_name", event_name);
                    sub_intent.putExtra("event_id", event_id);
                    sub_intent.putExtra("flg", 1);
                    sub_intent.putExtra("event_version_id",event_version_id);
                    sub_intent.putExtra("event_version_name",event_version_name);
                    startActivityForResult(sub_intent, 0);
                    finish();
                    return super.onKeyDown(keyCode, event);
                } else if (backnum2 == 1) {
                    // With the panel open, the back key only closes it, the same way
                    // circle_detail_event does, and returns false.
                    detail_invisible();
                    backnum2 = 0;
                    button_flg("1");
                    return false;
                } else {
                    return false;
                }
            // Keys other than back fall through and return false without calling super.
            default:
                break;
        }
        // メソッドの呼び出し元に対し、キーに対する処理を
        // まだ行っていないと伝える
        return false;
    }

}
