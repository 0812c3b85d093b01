/*
 * Shows a form for adding a circle entry to an event's check list, or for editing one passed in
 * through the launch intent, and saves it to the local database. onCreate reads the event, version
 * and edit extras, fills the spinners from master tables and from the event's version list through
 * spinner_setup, and in edit mode preselects each control from the old values, splitting the
 * stored area string into up to four space parts. The update and next buttons both call
 * circle_registration, which resolves or creates the version, checks the composed space for
 * duplicates, removes the old check row when editing, and inserts the memo, circle and check rows.
 * back_home and the back key both pass the event and the current versionID and versionName to
 * CheckListActivity and close this screen. Each successful save overwrites versionID and
 * versionName, so those hand-offs carry the version used last.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.conversionChar;
import edu.pribeto.comi_list_free.circlechecker.component.operationLog;
import edu.pribeto.comi_list_free.circlechecker.dao.SpiValue;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsGenreList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsGenreMaster;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNendManegement;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsSpaceNameMaster;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsSpaceSubNameMaster;
import edu.pribeto.comi_list_free.circlechecker.database.DbActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleAddActivity extends AppCompatActivity {

    private static final String TAG = CircleAddActivity.class.getSimpleName();
    private Integer backFlg = 0;// 1度目の戻るボタン押下か2度目の戻るボタン押下かの判定

    /**
     * Holds "1" while the free-text version field is shown in place of the version spinner, and
     * "0" otherwise. circle_registration reads it to decide whether the version name comes from
     * et_version or from the spinner's selected item. The version button flips it, and a
     * successful save from the next button resets it to "0".
     */
    private String version_add_is = "0";

    /**
     * Widget references are assigned in onCreate by findViewById and stay null until then, so the
     * click listeners and circle_registration depend on onCreate having run first.
     */
    public TextView tv_title;
    public TextView tv_space_info;

    public EditText et_version;
    public Spinner spi_space_alf;
    public Spinner spi_space_f_number;
    public Spinner spi_space_s_number;
    public Spinner spi_space_sub;
    public EditText et_circle_name;
    public EditText et_url;
    public Spinner spi_genre;
    public EditText et_memo;
    public Button btn_update;
    public Button btn_next;
    public Button btn_version_add;
    public CheckBox cb_wall_space;
    public CheckBox cb_birthday_space;
    public Spinner spi_version_value;

    private String event_name = "";
    /**
     * Set from the "event_id" extra, which getIntExtra replaces with -1 when it is absent. The
     * value is passed unchanged to spinner_setup and to circle_registration.
     */
    private Integer event_id = null;
    /**
     * Starts as the "event_version_id" extra, or 0 when it is absent. In edit mode it is the
     * version of the entry being edited and is passed as beforeVersionID. After each successful
     * save it is replaced by the saved version's id.
     */
    private Integer versionID = null;
    private String versionName = "";
    /**
     * 1 means edit mode; any other value, including the default 0, means add mode.
     */
    private Integer edit_flg = null;
    /**
     * The edited entry's space string from the "area" extra. It stays "" in add mode, so
     * circle_registration then sees "" as the previous space.
     */
    private String area = "";

    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the form opens, even though it contains text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_circle_add);

        Intent intent = getIntent();
        event_name = intent.getStringExtra("event_name");
        event_id = intent.getIntExtra("event_id",-1);
        versionID = intent.getIntExtra("event_version_id",0);
        versionName = intent.getStringExtra("event_version_name");
        edit_flg = intent.getIntExtra("edit_is",0);
        // Records the activity start, tagged with the event name and the version name taken from
        // the intent.
        operationLog.operationActivity(getApplicationContext(),new String[]{"CheckActivity","CircleAddActivity","start activity: " + event_name + "-" + versionName});

        // Collects column 0 of every row the query returns. Only the first value is used below,
        // where it is parsed as a date. At least one row is expected, because get(0) on an empty
        // list throws.
        Cursor c = ContentsNendManegement.select(getApplicationContext());
        List<String> kakutei = new ArrayList<>();
        boolean isEof = c.moveToFirst();
        isEof = c.moveToFirst();
        while (isEof) {
            kakutei.add(c.getString(0));
            isEof = c.moveToNext();
        }
        c.close();

        // The pattern depends on the device locale. On a Japanese locale the same stored text is
        // read as year/month/day, and on any other locale as month/day/year. Locale.JAPAN is
        // ja_JP, so a bare "ja" locale with no country gets the month-first pattern.
        SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd" );
        Locale locale = Locale.getDefault();
        if (locale.equals(Locale.JAPAN)) {
            format = new SimpleDateFormat( "yyyy/MM/dd" );
        } else {
            format = new SimpleDateFormat( "MM/dd/yyyy" );
        }

        Date dateCheck = null;
        try {
            dateCheck = format.parse(kakutei.get(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendarCheck = Calendar.getInstance();
        calendarCheck.setTime(dateCheck);

        // A pattern with no time fields parses to midnight in the default time zone, so toCheck is
        // the start of the stored day.
        Date toCheck = calendarCheck.getTime();
        Date toDay = new Date();

        Log.v(TAG, "[NRP Log Message][MainActivity][onOptionsItemSelected]toDay;"+toDay);
        Log.v(TAG, "[NRP Log Message][MainActivity][onOptionsItemSelected]toCheck;"+toCheck);

        // [Admob]初期化
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // [Admob]広告をリクエストおよび有効化
        mAdView = findViewById(R.id.adView3);
        // The banner is always requested. The check below only hides it while the current time is
        // still before the stored date, and from that moment on the banner stays visible.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        if(toDay.before(toCheck)) {
            mAdView.setVisibility(View.INVISIBLE);
        }

        // The scroll is posted instead of run directly so that it happens after layout. fullScroll
        // needs measured content to reach the top.
        scrollView = findViewById(R.id.scrollViewAdd);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        tv_title = (TextView)findViewById(R.id.tvTitle);
        tv_space_info = (TextView)findViewById(R.id.tv_space_info);

        btn_update = (Button)findViewById(R.id.btn_update);
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_version_add = (Button)findViewById(R.id.btn_version_add);

        et_version = (EditText)findViewById(R.id.et_version);
        et_circle_name = (EditText)findViewById(R.id.et_circle_name);
        et_url = (EditText)findViewById(R.id.et_url);
        et_memo = (EditText)findViewById(R.id.et_memo);

        spi_space_alf = (Spinner)findViewById(R.id.spi_space_alf);
        spi_space_f_number = (Spinner)findViewById(R.id.spi_space_f_number);
        spi_space_s_number = (Spinner)findViewById(R.id.spi_space_s_number);
        spi_space_sub = (Spinner)findViewById(R.id.spi_space_sub);
        spi_genre = (Spinner)findViewById(R.id.spi_genre);
        spi_version_value = (Spinner)findViewById(R.id.spi_version_value);

        cb_wall_space = (CheckBox)findViewById(R.id.cb_wall_space);
        // The wall and birthday checkboxes exclude each other: a click on either one clears the
        // other. cb_birthday_space is assigned further down, but this listener runs only on a user
        // click, which comes after onCreate has assigned it.
        cb_wall_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_birthday_space.setChecked(false);
            }
        });

        cb_birthday_space = (CheckBox)findViewById(R.id.cb_happy_space);
        cb_birthday_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_wall_space.setChecked(false);
            }
        });

        // listType chooses the source list: 1 is the space-name master, 2 is the digits 0 to 9
        // (used by both number spinners), 3 is the space-sub master, 4 is the genre master, and 5
        // is this event's version list.
        spi_space_alf.setAdapter(spinner_setup(1,event_id));
        spi_space_f_number.setAdapter(spinner_setup(2,event_id));
        spi_space_s_number.setAdapter(spinner_setup(2,event_id));
        spi_space_sub.setAdapter(spinner_setup(3,event_id));

        spi_genre.setAdapter(spinner_setup(4,event_id));
        spi_version_value.setAdapter(spinner_setup(5,event_id));
        // Each position is selected in turn and its value is compared with versionName. The loop
        // stops on the first match, or falls back to position 0 after the last item. For items "",
        // "X" and "Y" with versionName "Y", it stops at index 2. With zero items the loop body
        // never runs and no selection is made.
        Integer versionRecodes = spi_version_value.getCount();
        for(Integer i = 0; i<versionRecodes; i++){
            spi_version_value.setSelection(i);
            SpiValue spiValue = (SpiValue) spi_version_value.getSelectedItem();
            String value = spiValue.getValue();
            if(value.equals(versionName)){
                spi_version_value.setSelection(i);
                break;
            }else{
                if(i == versionRecodes - 1){
                    spi_version_value.setSelection(0);
                    break;
                }
            }
        }

        /*[修正切っ掛け]ブースリスト*/
        if (edit_flg == 1) {
            // Edit-mode values all come from intent extras. The URL, wall_is and birthday_is
            // extras are compared with equals, so they must be present (not null).
            String circleName = intent.getStringExtra("name");
            String circleURL = intent.getStringExtra("url");
            area = intent.getStringExtra("area");
            String circleGenre = intent.getStringExtra("title_genre");
            String circleMemo = intent.getStringExtra("memo");
            String circleWallSpace = intent.getStringExtra("wall_is");
            String circleBirthdaySpace = intent.getStringExtra("birthday_is");

            et_circle_name.setText(circleName);
            // "0" is the marker circle_registration stores for an empty URL, so that marker is not
            // shown back in the field.
            if(!circleURL.equals("0")){et_url.setText(circleURL);}
            et_memo.setText(circleMemo);
            if(circleWallSpace.equals("1")){cb_wall_space.setChecked(true);}
            if(circleBirthdaySpace.equals("1")){cb_birthday_space.setChecked(true);}

            // Uses the same select-and-compare search as the version spinner, this time matching
            // the genre value. Position 0 is chosen when no genre value matches.
            Integer genreRecodes = spi_genre.getCount();
            for(Integer i = 0; i<genreRecodes; i++){
                spi_genre.setSelection(i);
                SpiValue spiValue = (SpiValue) spi_genre.getSelectedItem();
                String value = spiValue.getValue();
                if(value.equals(circleGenre)){
                    spi_genre.setSelection(i);
                    break;
                }else{
                    if(i == genreRecodes - 1){
                        spi_genre.setSelection(0);
                        break;
                    }
                }
            }
    /*A1a区画*/
            Pattern p1a = Pattern.compile("[あ-んア-ンa-zA-Zａ-ｚＡ-Ｚ][0-9][0-9][a-zA-Zａ-ｚＡ-Ｚ]");
            // The area string is tried against four patterns, from longest to shortest, and the
            // first match decides how it is split. The parts are cut from the start of area, so
            // this assumes the match begins at index 0. Example: "A12b" gives A from "A", B "1", C
            // "2" and D from "b". The letter parts go through conversionChar.hankakuToZenkaku so
            // that they can equal the spinner values.
            Matcher m1a = p1a.matcher(area);
            Boolean find1a = m1a.find();

            String spaceCodeA = "";
            String spaceCodeB = "";
            String spaceCodeC = "";
            String spaceCodeD = "";

            if(find1a){
                spaceCodeA = conversionChar.hankakuToZenkaku(area.substring(0, 1));
                spaceCodeB = area.substring(1, 2);
                spaceCodeC = area.substring(2, 3);
                spaceCodeD = conversionChar.hankakuToZenkaku(area.substring(3, 4));
            }
            // 先に一致した区画形式があれば以降の形式は判定しない
            Boolean matched = find1a;
            //a11区画alfaの値取得
            Pattern pa = Pattern.compile("[あ-んア-ンa-zA-Zａ-ｚＡ-Ｚ][0-9][0-9]");
            Matcher ma = pa.matcher(area);
            Boolean finda = ma.find();
            if(finda & !matched){
                spaceCodeA = conversionChar.hankakuToZenkaku(area.substring(0, 1));
                spaceCodeB = area.substring(1, 2);
                spaceCodeC = area.substring(2, 3);
                matched = true;
            }
            //A1q区画alfaの値取得
            Pattern paq = Pattern.compile("[あ-んア-ンa-zA-Zａ-ｚＡ-Ｚ][0-9][a-zA-Zａ-ｚＡ-Ｚ]");
            Matcher maq = paq.matcher(area);
            Boolean findaq = maq.find();
            if(findaq & !matched){
                spaceCodeA = conversionChar.hankakuToZenkaku(area.substring(0, 1));
                spaceCodeC = area.substring(1, 2);
                spaceCodeD = conversionChar.hankakuToZenkaku(area.substring(2, 3));
                matched = true;
            }
            //A1区画alfaの値取得
            Pattern pb = Pattern.compile("[あ-んア-ンa-zA-Zａ-ｚＡ-Ｚ][0-9]");
            Matcher mb = pb.matcher(area);
            Boolean findb = mb.find();
            if(findb & !matched){
                spaceCodeA = conversionChar.hankakuToZenkaku(area.substring(0, 1));
                spaceCodeC = area.substring(1, 2);
            }

            // Selects the space-letter item equal to spaceCodeA, or position 0 when none is equal.
            Integer alfRecodes = spi_space_alf.getCount();
            for(Integer i = 0; i<alfRecodes; i++){
                spi_space_alf.setSelection(i);
                SpiValue spiValue = (SpiValue) spi_space_alf.getSelectedItem();
                String value = spiValue.getValue();
                if(value.equals(spaceCodeA)){
                    spi_space_alf.setSelection(i);
                    break;
                }else{
                    if(i == alfRecodes - 1){
                        spi_space_alf.setSelection(0);
                        break;
                    }
                }
            }
            // Selects the first-number digit equal to spaceCodeB. Because the digit list puts
            // value "n" at position n, a match on "1" lands on index 1.
            Integer fnumberRecodes = spi_space_f_number.getCount();
            for(Integer i = 0; i<fnumberRecodes; i++){
                spi_space_f_number.setSelection(i);
                SpiValue spiValue = (SpiValue) spi_space_f_number.getSelectedItem();
                String value = spiValue.getValue();
                if(value.equals(spaceCodeB)){
                    spi_space_f_number.setSelection(i);
                    break;
                }else{
                    if(i == fnumberRecodes - 1){
                        spi_space_f_number.setSelection(0);
                        break;
                    }
                }
            }
            // Selects the second-number digit equal to spaceCodeC, falling back to position 0.
            Integer snumberRecodes = spi_space_s_number.getCount();
            for(Integer i = 0; i<snumberRecodes; i++){
                spi_space_s_number.setSelection(i);
                SpiValue spiValue = (SpiValue) spi_space_s_number.getSelectedItem();
                String value = spiValue.getValue();
                if(value.equals(spaceCodeC)){
                    spi_space_s_number.setSelection(i);
                    break;
                }else{
                    if(i == snumberRecodes - 1){
                        spi_space_s_number.setSelection(0);
                        break;
                    }
                }
            }
            // Selects the sub item equal to spaceCodeD, falling back to position 0.
            Integer subRecodes = spi_space_sub.getCount();
            for(Integer i = 0; i<subRecodes; i++){
                spi_space_sub.setSelection(i);
                SpiValue spiValue = (SpiValue) spi_space_sub.getSelectedItem();
                String value = spiValue.getValue();
                if(value.equals(spaceCodeD)){
                    spi_space_sub.setSelection(i);
                    break;
                }else{
                    if(i == subRecodes - 1){
                        spi_space_sub.setSelection(0);
                        break;
                    }
                }
            }

            // In edit mode the update button is relabelled by locale and the next button is
            // hidden. An edit can therefore finish only through update, which returns to the check
            // list.
            if (locale.equals(Locale.JAPAN)) {
                btn_update.setText("更新");
            } else {
                btn_update.setText("update");
            }
            btn_next.setVisibility(View.INVISIBLE);
        }

        // The free-text version field starts hidden, so the version spinner is used until the
        // button switches modes.
        et_version.setVisibility(View.INVISIBLE);
        // Switches between choosing an existing version in the spinner and typing a new one. Each
        // press swaps which control is visible, flips version_add_is, and sets a locale-dependent
        // label that names the mode the next press will switch to.
        btn_version_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (version_add_is.equals("1")) {
                    et_version.setVisibility(View.INVISIBLE);
                    spi_version_value.setVisibility(View.VISIBLE);
                    version_add_is = "0";
                    Locale locale = Locale.getDefault();
                    if (locale.equals(Locale.JAPAN)) {
                        btn_version_add.setText("新規");
                    } else {
                        btn_version_add.setText("New\nname");
                    }
                } else {
                    et_version.setVisibility(View.VISIBLE);
                    spi_version_value.setVisibility(View.INVISIBLE);
                    version_add_is = "1";
                    Locale locale = Locale.getDefault();
                    if (locale.equals(Locale.JAPAN)) {
                        btn_version_add.setText("既存");
                    } else {
                        btn_version_add.setText("Existing\nname");
                    }
                }
            }
        });

        // Saves, and on success returns to the check list. On failure (result 1) the form stays as
        // it is, with a toast already shown.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ボタンを押下無効化
                btn_update.setEnabled(false);
                // The Handler is created on the UI thread inside onClick and so posts back to it.
                // The button is re-enabled after 1000 ms whether or not the save succeeded, which
                // absorbs repeated taps made during that second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_update.setEnabled(true); // One second later, buttons are reactivated
                    }
                }, 1000);

                // area and versionID are passed as the previous space and version. In add mode the
                // previous space is "", and after an earlier save the previous version is the one
                // just used.
                Integer result = circle_registration(event_id,edit_flg,area,versionID);
                if(result == 0) {
                    back_home();
                }
            }
        });

        // Saves and then resets the form for another entry while staying on this screen. The
        // button is disabled for one second in the same way as update.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ボタン押下制御
                btn_next.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_next.setEnabled(true); // One second later, buttons are reactivated
                    }
                }, 1000);

                Integer result = circle_registration(event_id,edit_flg,area,versionID);
                if(result == 0) {
                    // Clears every input, puts each spinner back to position 0, and moves focus to
                    // the title so that no text field keeps the cursor.
                    et_version.setText("");
                    et_circle_name.setText("");
                    et_url.setText("");
                    et_memo.setText("");
                    spi_space_alf.setSelection(0);
                    spi_space_f_number.setSelection(0);
                    spi_space_s_number.setSelection(0);
                    spi_space_sub.setSelection(0);
                    spi_genre.setSelection(0);
                    cb_wall_space.setChecked(false);
                    cb_birthday_space.setChecked(false);
                    // The version adapter is rebuilt so that a version created by this save
                    // appears in the list. The selection goes back to position 0, not to the saved
                    // version.
                    spi_version_value.setAdapter(spinner_setup(5,event_id));
                    tv_title.requestFocus();
                    et_version.setVisibility(View.INVISIBLE);
                    spi_version_value.setVisibility(View.VISIBLE);
                    version_add_is = "0";
                    // Puts the toggle button's label back from a string resource, together with
                    // the return to spinner mode set just above.
                    btn_version_add.setText(R.string.txt_values112);

                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                }
            }
        });

        // A genre choice moves focus to the space info text; when nothing is selected, focus moves
        // to the title instead.
        spi_genre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tv_space_info.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                tv_title.requestFocus();
            }
        });

    }

    /**
     * Returns 0 when the entry has been written, and 1 after showing a toast when a check fails.
     * Steps run in order: resolve the version, read the fields, refuse a blank version name, check
     * for a duplicate space when the space or version changed, delete the old check row in edit
     * mode, check for a duplicate again, then insert. A new version row is inserted during the
     * first step, so it is already written before the later checks run.
     */
    private Integer circle_registration(Integer eventId, Integer editFlg, String beforeArea, Integer beforeVersionID){
        Integer circleVersionID = null;

        String circleVersionName; //versionの名称
        if(version_add_is.equals("1")) {
            // The name goes on as typed: ContentsEventVersionList quotes it into the SQL text.
            circleVersionName = String.valueOf(et_version.getText());

            Integer selectVersionCntAdd = ContentsEventVersionList.select_event_version_name_count(getApplicationContext(),eventId,circleVersionName);
            // An empty name adds no version; it is refused below.
            if(selectVersionCntAdd == 0 && !circleVersionName.equals("")){
                //新規Version追加
                circleVersionID = ContentsEventVersionList.select_max_version_value(new DbActivity(getApplicationContext()).getReadableDatabase(), eventId) + 1;// versionの最終レコードのID
                ContentsEventVersionList.insert_version_value(getApplicationContext(),eventId,circleVersionID,circleVersionName,"0","0");
            }else{
                //既存Version選択
                //Event_ID & VERSIONNAMEからversionIDを取得
                circleVersionID = ContentsEventVersionList.select_event_version_id(getApplicationContext(),eventId,circleVersionName);
            }
        }else{
            // getSelectedItem returns null when the version list is empty, which is the only case
            // caught here. An item whose value is "" passes this step and is refused by the
            // blank-version check.
            SpiValue spiValue = (SpiValue) spi_version_value.getSelectedItem(); //空のレコードを選択時version要求
            if(spiValue == null) {
                //versionに値が無い場合
                Toast.makeText(this,R.string.txt_values113, Toast.LENGTH_LONG).show();
                et_version.requestFocus();
                return 1;
            }
            circleVersionName = spiValue.getValue();
            circleVersionID = spiValue.getId(); //versionのID
        }

        /*[表示の為]サークル情報サーチ*/
        /*ALFA*/
        SpiValue circleSpace = (SpiValue) spi_space_alf.getSelectedItem();
        String circleSpaceA = circleSpace.getValue();
        /*Form number*/
        circleSpace = (SpiValue) spi_space_f_number.getSelectedItem();
        String circleSpaceB = circleSpace.getValue();
        /*Sub number*/
        circleSpace = (SpiValue) spi_space_s_number.getSelectedItem();
        String circleSpaceC = circleSpace.getValue();
        /*Sub ALFA*/
        circleSpace = (SpiValue) spi_space_sub.getSelectedItem();
        String circleSpaceD = circleSpace.getValue();
        /*circleSpace*/
        String circleSpaceName = circleSpaceA + circleSpaceB + circleSpaceC + circleSpaceD;

        /*サークル名*/
        String circleName = String.valueOf(et_circle_name.getText());

        /*URL*/
        String circleURL = String.valueOf(et_url.getText());
        // An empty URL is stored as "0", the marker that edit mode treats as no URL.
        if (circleURL.equals("")) {
            circleURL = "0";
        }

        /*メモ*/
        String circleMemo = String.valueOf(et_memo.getText());

        /*ジャンル*/
        SpiValue circleGenre = (SpiValue) spi_genre.getSelectedItem();
        // All fields are read before any validation. Only the version was checked so far, so an
        // empty circle name is accepted.
        String circleGenreValue = circleGenre.getValue();

        /*壁サーク*/
        boolean isCheckedWallSpace = cb_wall_space.isChecked();

        /*ハッピーサーク*/
        boolean isCheckedHappySpace = cb_birthday_space.isChecked();

        /*空白だった場合処理*/
        if (circleVersionName.equals("")) {
            //要求Version
            Toast.makeText(this,R.string.txt_values114, Toast.LENGTH_LONG).show();
            et_version.requestFocus();
            return 1;
        }

        //修正の場合で修正前後のスペース情報が異なる場合
        Integer cnt = 0;
        // This check runs only when the space or the version differs from the previous values. It
        // is skipped when an edit keeps both the same. In add mode the previous space is "", so
        // any non-empty space triggers it.
        if (!beforeArea.equals(circleSpaceName) || !beforeVersionID.equals(circleVersionID)) {
            // moveToNext on a fresh cursor moves to its first row. When a row exists, cnt takes
            // the cursor's row count, so cnt is greater than 0 exactly when the query returned any
            // rows.
            Cursor c = ContentsAddCircleList.select_add_circle_count(getApplicationContext(),eventId,circleVersionID,circleSpaceName);
                boolean isEof = c.moveToNext();
                if(isEof){
                    cnt = c.getCount();
                }
            c.close();

            if (cnt > 0) {
                //既に同一スペースが登録されている場合
                Toast.makeText(this, R.string.txt_values115, Toast.LENGTH_LONG).show();
                spi_space_alf.requestFocus();
                return 1;
            }
        }

        //修正の場合元情報削除
        if (editFlg.equals(1)) {
            // In edit mode the old check-list row is removed, keyed by the old space, the event
            // and the old version. This delete happens before the second duplicate check and
            // before any insert.
            Log.v(TAG, "[NRP Log Message][MainActivity][onCreate][GridView]" + beforeArea);
            ContentsCheckList.delete(getApplicationContext(),beforeArea,eventId,beforeVersionID);
        }

        String regCircleSpaceName = circleSpaceName;
        String regCircleName = circleName;
        String regCircleURL = circleURL;
        String regCircleGenreValue = circleGenreValue;
        String regCircleMemo = circleMemo;
        String regIsCheckedWallSpace;
        String regIsCheckedHappySpace;
        // The checkbox states become "1" or "0", the same markers that onCreate compares the
        // wall_is and birthday_is extras against.
        if (isCheckedWallSpace == true) {
            regIsCheckedWallSpace = "1";
        } else {
            regIsCheckedWallSpace = "0";
        }
        if (isCheckedHappySpace == true) {
            regIsCheckedHappySpace = "1";
        } else {
            regIsCheckedHappySpace = "0";
        }

        // The second duplicate check always runs, including edits that kept their space. cnt is 0
        // on entry, because the earlier branch returns whenever it found rows. It uses a different
        // toast resource from the first check.
        Cursor c2 = ContentsAddCircleList.select_add_circle_count(getApplicationContext(),eventId,circleVersionID,circleSpaceName);
        boolean isEof = c2.moveToNext();
        if(isEof){
            cnt = c2.getCount();
        }
        c2.close();

        if (cnt > 0) {
            //既に同一スペースが登録されている場合
            Toast.makeText(this,R.string.txt_values116, Toast.LENGTH_LONG).show();
            spi_space_alf.requestFocus();
            return 1;
        }
        // The memo is inserted first, and its returned id is stored on the circle row to link the
        // two. After that, the check-list row is written with flag "1", and the event and version
        // ids are passed as strings.
        String regMemoId = ContentsMemoList.insert(getApplicationContext(),regCircleMemo);
        //サークル情報保存
        ContentsAddCircleList.insert_add_circle_info(getApplicationContext(),Integer.toString(eventId),Integer.toString(circleVersionID),regCircleSpaceName,regCircleName,regCircleURL,regCircleGenreValue,regIsCheckedWallSpace,regIsCheckedHappySpace,regMemoId);

        //サークル情報保存（チェックリスト用）
        ContentsAddCheckList.insert_circle_checked(getApplicationContext(),Integer.toString(eventId),Integer.toString(circleVersionID),regCircleSpaceName,"1");
        operationLog.operationActivity(getApplicationContext(),new String[]{"CheckActivity","CircleAddActivity","add name: " + regCircleName});

        // Keeping the saved version here makes back_home and the back key return to it. It also
        // becomes beforeVersionID on the next save from the next button.
        versionID = circleVersionID;
        versionName = circleVersionName;
        return 0;
    }

    /// <summary>
    /// Spinnerをセットアップする
    /// </summary>
    public ArrayAdapter<SpiValue> spinner_setup(Integer listType, Integer eventId) {
        // A new list and adapter are built on every call, so the two number spinners each get
        // their own adapter even though both use type 2.
        ArrayList<SpiValue> _spiList = null;

        //Spinnerを選択されたリソースIDに応じてマスタデータを取得
        switch (listType) {
            case 1:
                _spiList = select_spaceNameMaster();
                break;
            case 2:
                _spiList = select_numList();
                break;
            case 3:
                _spiList = select_spaceSubNameMaster();
                break;
            case 4:
                _spiList = select_genreMaster();
                break;
            case 5:
                // This is the only list type that depends on eventId.
                _spiList = ContentsEventVersionList.select_version_value(getApplicationContext(),eventId);
                break;
            default: break;
        }

        //Spinnerにデータをセット
        ArrayAdapter<SpiValue> _spi = new ArrayAdapter(this, android.R.layout.simple_spinner_item, _spiList);
        _spi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return _spi;
    }

    private ArrayList<SpiValue> select_genre() {
        ArrayList<SpiValue> _spiList = new ArrayList<>();

        DbActivity helper;
        SQLiteDatabase db;
        helper = new DbActivity(getApplicationContext());
        db = helper.getReadableDatabase();
        Cursor c = ContentsGenreList.selectSpi(db);

        boolean isEof = c.moveToFirst();

        //先頭に空行を追加
        _spiList.add(new SpiValue(0, ""));

        isEof = c.moveToFirst();
        while (isEof) {
            _spiList.add(new SpiValue(c.getInt(0), c.getString(1)));
            isEof = c.moveToNext();
        }
        c.close();
        db.close();
        return _spiList;
    }

    /**
     * Reads every genre master row as an item with the id from column 0 and the text from column
     * 1. Each call opens its own helper and closes the cursor and database before returning.
     */
    private ArrayList<SpiValue> select_genreMaster() {
        ArrayList<SpiValue> _spiList = new ArrayList<>();

        DbActivity helper = new DbActivity(getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = ContentsGenreMaster.select(db);


        boolean isEof = c.moveToFirst();

        isEof = c.moveToFirst();
        while (isEof) {
            _spiList.add(new SpiValue(c.getInt(0), c.getString(1)));
            isEof = c.moveToNext();
        }
        c.close();
        db.close();
        return _spiList;
    }

    /// <summary>
    /// スペース情報Spinner データ作成
    /// </summary>
    private ArrayList<SpiValue> select_spaceNameMaster() {
        // Builds the space-letter items in the same shape as the genre list. Their values are what
        // onCreate compares with the converted first part of area.
        ArrayList<SpiValue> _spiList = new ArrayList<>();

        DbActivity helper = new DbActivity(getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = ContentsSpaceNameMaster.select(db);
        boolean isEof = c.moveToFirst();

        isEof = c.moveToFirst();
        while (isEof) {
            _spiList.add(new SpiValue(c.getInt(0), c.getString(1)));
            isEof = c.moveToNext();
        }
        c.close();
        db.close();
        return _spiList;
    }
    /**
     * Builds the space-sub items in the same shape. When area has no sub part, spaceCodeD is ""
     * and onCreate selects an item with that value, or position 0.
     */
    private ArrayList<SpiValue> select_spaceSubNameMaster() {
        ArrayList<SpiValue> _spiList = new ArrayList<>();

        DbActivity helper = new DbActivity(getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = ContentsSpaceSubNameMaster.select(db);
        boolean isEof = c.moveToFirst();

        isEof = c.moveToFirst();
        while (isEof) {
            _spiList.add(new SpiValue(c.getInt(0), c.getString(1)));
            isEof = c.moveToNext();
        }
        c.close();
        db.close();
        return _spiList;
    }

    /// <summary>
    /// 数字(0-9) Spinner データ作成
    /// </summary>
    private ArrayList<SpiValue> select_numList() {
        // Makes ten items whose id and text are both 0 to 9. For example, position 3 holds id 3
        // and value "3", so the digit strings from area match by position.
        ArrayList<SpiValue> _spiList = new ArrayList<>();
        Integer cntNum = 0;

        for (int i = 0; i < 10; i++) {
            _spiList.add(new SpiValue(cntNum, Integer.toString(cntNum)));
            cntNum += 1;
        }
        return _spiList;
    }
    private ArrayList<SpiValue> select_alfaList() {
        ArrayList<SpiValue> _spiList = new ArrayList<>();

        _spiList.add(new SpiValue(1, "Ａ"));
        _spiList.add(new SpiValue(2, "Ｂ"));
        _spiList.add(new SpiValue(3, "Ｃ"));
        _spiList.add(new SpiValue(4, "Ｄ"));
        _spiList.add(new SpiValue(5, "Ｅ"));
        _spiList.add(new SpiValue(6, "Ｆ"));
        _spiList.add(new SpiValue(7, "Ｇ"));
        _spiList.add(new SpiValue(8, "Ｈ"));
        _spiList.add(new SpiValue(9, "Ｉ"));
        _spiList.add(new SpiValue(10, "Ｊ"));
        _spiList.add(new SpiValue(11, "Ｋ"));
        _spiList.add(new SpiValue(12, "Ｌ"));
        _spiList.add(new SpiValue(13, "Ｍ"));
        _spiList.add(new SpiValue(14, "Ｎ"));
        _spiList.add(new SpiValue(15, "Ｏ"));
        _spiList.add(new SpiValue(16, "Ｐ"));
        _spiList.add(new SpiValue(17, "Ｑ"));
        _spiList.add(new SpiValue(18, "Ｒ"));
        _spiList.add(new SpiValue(19, "Ｓ"));
        _spiList.add(new SpiValue(20, "Ｔ"));
        _spiList.add(new SpiValue(21, "Ｕ"));
        _spiList.add(new SpiValue(22, "Ｖ"));
        _spiList.add(new SpiValue(23, "Ｗ"));
        _spiList.add(new SpiValue(24, "Ｘ"));
        _spiList.add(new SpiValue(25, "Ｙ"));
        _spiList.add(new SpiValue(26, "Ｚ"));
        _spiList.add(new SpiValue(27, "あ"));
        _spiList.add(new SpiValue(28, "い"));
        _spiList.add(new SpiValue(29, "う"));
        _spiList.add(new SpiValue(30, "え"));
        _spiList.add(new SpiValue(31, "お"));
        _spiList.add(new SpiValue(32, "か"));
        _spiList.add(new SpiValue(33, "き"));
        _spiList.add(new SpiValue(34, "く"));
        _spiList.add(new SpiValue(35, "け"));
        _spiList.add(new SpiValue(36, "こ"));
        _spiList.add(new SpiValue(37, "さ"));
        _spiList.add(new SpiValue(38, "し"));
        _spiList.add(new SpiValue(39, "す"));
        _spiList.add(new SpiValue(40, "せ"));
        _spiList.add(new SpiValue(41, "そ"));
        _spiList.add(new SpiValue(42, "た"));
        _spiList.add(new SpiValue(43, "ち"));
        _spiList.add(new SpiValue(44, "つ"));
        _spiList.add(new SpiValue(45, "て"));
        _spiList.add(new SpiValue(46, "と"));
        _spiList.add(new SpiValue(47, "な"));
        _spiList.add(new SpiValue(48, "に"));
        _spiList.add(new SpiValue(49, "ぬ"));
        _spiList.add(new SpiValue(50, "ね"));
        _spiList.add(new SpiValue(51, "の"));
        _spiList.add(new SpiValue(52, "は"));
        _spiList.add(new SpiValue(53, "ひ"));
        _spiList.add(new SpiValue(54, "ふ"));
        _spiList.add(new SpiValue(55, "へ"));
        _spiList.add(new SpiValue(56, "ほ"));
        _spiList.add(new SpiValue(57, "ま"));
        _spiList.add(new SpiValue(58, "み"));
        _spiList.add(new SpiValue(59, "む"));
        _spiList.add(new SpiValue(60, "め"));
        _spiList.add(new SpiValue(61, "も"));
        _spiList.add(new SpiValue(62, "や"));
        _spiList.add(new SpiValue(63, "ゆ"));
        _spiList.add(new SpiValue(64, "よ"));
        _spiList.add(new SpiValue(65, "ら"));
        _spiList.add(new SpiValue(66, "り"));
        _spiList.add(new SpiValue(67, "る"));
        _spiList.add(new SpiValue(68, "れ"));
        _spiList.add(new SpiValue(69, "ろ"));
        _spiList.add(new SpiValue(70, "わ"));
        _spiList.add(new SpiValue(71, "を"));
        _spiList.add(new SpiValue(72, "ん"));

        _spiList.add(new SpiValue(73, "ア"));
        _spiList.add(new SpiValue(74, "イ"));
        _spiList.add(new SpiValue(75, "ウ"));
        _spiList.add(new SpiValue(76, "エ"));
        _spiList.add(new SpiValue(77, "オ"));
        _spiList.add(new SpiValue(78, "カ"));
        _spiList.add(new SpiValue(79, "キ"));
        _spiList.add(new SpiValue(80, "ク"));
        _spiList.add(new SpiValue(81, "ケ"));
        _spiList.add(new SpiValue(82, "コ"));
        _spiList.add(new SpiValue(83, "サ"));
        _spiList.add(new SpiValue(84, "シ"));
        _spiList.add(new SpiValue(85, "ス"));
        _spiList.add(new SpiValue(86, "セ"));
        _spiList.add(new SpiValue(87, "ソ"));
        _spiList.add(new SpiValue(88, "タ"));
        _spiList.add(new SpiValue(89, "チ"));
        _spiList.add(new SpiValue(90, "ツ"));
        _spiList.add(new SpiValue(91, "テ"));
        _spiList.add(new SpiValue(92, "ト"));
        _spiList.add(new SpiValue(93, "ナ"));
        _spiList.add(new SpiValue(94, "ニ"));
        _spiList.add(new SpiValue(95, "ヌ"));
        _spiList.add(new SpiValue(96, "ネ"));
        _spiList.add(new SpiValue(97, "ノ"));
        _spiList.add(new SpiValue(98, "ハ"));
        _spiList.add(new SpiValue(99, "ヒ"));
        _spiList.add(new SpiValue(100, "フ"));
        _spiList.add(new SpiValue(101, "ヘ"));
        _spiList.add(new SpiValue(102, "ホ"));
        _spiList.add(new SpiValue(103, "マ"));
        _spiList.add(new SpiValue(104, "ミ"));
        _spiList.add(new SpiValue(105, "ム"));
        _spiList.add(new SpiValue(106, "メ"));
        _spiList.add(new SpiValue(107, "モ"));
        _spiList.add(new SpiValue(108, "ヤ"));
        _spiList.add(new SpiValue(109, "ユ"));
        _spiList.add(new SpiValue(110, "ヨ"));
        _spiList.add(new SpiValue(111, "ラ"));
        _spiList.add(new SpiValue(112, "リ"));
        _spiList.add(new SpiValue(113, "ル"));
        _spiList.add(new SpiValue(114, "レ"));
        _spiList.add(new SpiValue(115, "ロ"));
        _spiList.add(new SpiValue(116, "ワ"));
        _spiList.add(new SpiValue(117, "ヲ"));
        _spiList.add(new SpiValue(118, "ン"));

        _spiList.add(new SpiValue(119, "展"));

        return _spiList;
    }
    private ArrayList<SpiValue> select_subList() {
        ArrayList<SpiValue> _spiList = new ArrayList<>();

        _spiList.add(new SpiValue(1, ""));
        _spiList.add(new SpiValue(2, "ａ"));
        _spiList.add(new SpiValue(3, "ｂ"));
        _spiList.add(new SpiValue(4, "ｃ"));
        _spiList.add(new SpiValue(5, "ｄ"));
        _spiList.add(new SpiValue(6, "ｅ"));
        _spiList.add(new SpiValue(7, "ｆ"));
        _spiList.add(new SpiValue(8, "ｇ"));
        _spiList.add(new SpiValue(9, "ｈ"));
        _spiList.add(new SpiValue(10, "i"));
        _spiList.add(new SpiValue(11, "j"));
        _spiList.add(new SpiValue(12, "ｋ"));
        _spiList.add(new SpiValue(13, "l"));
        _spiList.add(new SpiValue(14, "ｍ"));
        _spiList.add(new SpiValue(15, "ｎ"));
        _spiList.add(new SpiValue(16, "ｏ"));
        _spiList.add(new SpiValue(17, "ｐ"));
        _spiList.add(new SpiValue(18, "ｑ"));
        _spiList.add(new SpiValue(19, "ｒ"));
        _spiList.add(new SpiValue(20, "ｓ"));
        _spiList.add(new SpiValue(21, "ｔ"));
        _spiList.add(new SpiValue(22, "ｕ"));
        _spiList.add(new SpiValue(23, "ｖ"));
        _spiList.add(new SpiValue(24, "ｗ"));
        _spiList.add(new SpiValue(25, "ｘ"));
        _spiList.add(new SpiValue(26, "ｙ"));
        _spiList.add(new SpiValue(27, "ｚ"));
        _spiList.add(new SpiValue(28, "Ａ"));
        _spiList.add(new SpiValue(29, "Ｂ"));
        _spiList.add(new SpiValue(30, "Ｃ"));
        _spiList.add(new SpiValue(31, "Ｄ"));
        _spiList.add(new SpiValue(32, "Ｅ"));
        _spiList.add(new SpiValue(33, "Ｆ"));
        _spiList.add(new SpiValue(34, "Ｇ"));
        _spiList.add(new SpiValue(35, "Ｈ"));
        _spiList.add(new SpiValue(36, "Ｉ"));
        _spiList.add(new SpiValue(37, "Ｊ"));
        _spiList.add(new SpiValue(38, "Ｋ"));
        _spiList.add(new SpiValue(39, "Ｌ"));
        _spiList.add(new SpiValue(40, "Ｍ"));
        _spiList.add(new SpiValue(41, "Ｎ"));
        _spiList.add(new SpiValue(42, "Ｏ"));
        _spiList.add(new SpiValue(43, "Ｐ"));
        _spiList.add(new SpiValue(44, "Ｑ"));
        _spiList.add(new SpiValue(45, "Ｒ"));
        _spiList.add(new SpiValue(46, "Ｓ"));
        _spiList.add(new SpiValue(47, "Ｔ"));
        _spiList.add(new SpiValue(48, "Ｕ"));
        _spiList.add(new SpiValue(49, "Ｖ"));
        _spiList.add(new SpiValue(50, "Ｗ"));
        _spiList.add(new SpiValue(51, "Ｘ"));
        _spiList.add(new SpiValue(52, "Ｙ"));
        _spiList.add(new SpiValue(53, "Ｚ"));

        return _spiList;
    }

    /**
     * Declared here but assigned in onCreate, where the posted runnables use it to scroll the form
     * to the top.
     */
    private ScrollView scrollView;

    /// <summary>
    /// HOME画面へ戻る
    /// </summary>
    public void back_home() {
        // Reads the event name and id again from the launch intent rather than from the fields,
        // and sends the current versionID and versionName. finish() closes the form after
        // CheckListActivity is started.
        Intent intent = getIntent();
        String eventName = intent.getStringExtra("event_name");
        Integer eventId = intent.getIntExtra("event_id",-1);
        Intent intent_check = new Intent(CircleAddActivity.this, CheckListActivity.class);
        intent_check.putExtra("event_name",eventName);
        intent_check.putExtra("event_id",eventId);
        intent_check.putExtra("flg",1);
        intent_check.putExtra("event_version_id",versionID);
        intent_check.putExtra("event_version_name",versionName);
        startActivityForResult(intent_check, 0);
        finish();
    }

    /// <summary>
    /// キーボード入力用の処理
    /// </summary>
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens CheckListActivity with the same extras as back_home, using the
        // fields, then closes this activity and passes the key on to the default handler. Keys
        // other than back return false without being handled.
        switch (keyCode) {
            // 「BACK」キーを押したときの処理
            case KeyEvent.KEYCODE_BACK:
                if (backFlg == 0) {
                    Intent intent = new Intent(CircleAddActivity.this, CheckListActivity.class);
                    intent.putExtra("event_name",event_name);
                    intent.putExtra("event_id",event_id);
                    intent.putExtra("flg",1);
                    intent.putExtra("event_version_id",versionID);
                    intent.putExtra("event_version_name",versionName);
                    startActivityForResult(intent, 0);
                    finish();
                    return super.onKeyDown(keyCode, event);
                } else if (backFlg == 1) {
                    backFlg = 0;
                }
        }
        return false;
    }
}
