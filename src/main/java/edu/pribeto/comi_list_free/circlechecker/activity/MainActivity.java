/*
 * Start screen that lists events as grid tiles and sends the user onward. onCreate fills the grid
 * through eventListSet, which always puts the built-in catalogue tile (id -1) first and then the
 * rows ContentsEventsList returns. Tapping a tile starts CheckListActivity with the event and its
 * first stored version, and long-pressing a tile offers rename or delete. eventListSet runs again
 * after every insert, rename or delete, so eventList and the adapter stay in step, because click
 * positions index eventList. On a first start (flg 0) with a network, a blocking progress dialog
 * covers a master-list refresh that runs on a worker thread.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.backGroundTask_masterList;
import edu.pribeto.comi_list_free.circlechecker.component.netWorkCheck;
import edu.pribeto.comi_list_free.circlechecker.component.operationLog;
import edu.pribeto.comi_list_free.circlechecker.dao.SpiValue;
import edu.pribeto.comi_list_free.circlechecker.dao.eventName;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventsList;

/**
 * イベント一覧（起動画面）
 * 先頭は組み込みのカタログ（event_id -1）、続いて登録イベントと「新規追加」を並べる
 */
public class MainActivity extends AppCompatActivity {
    // 新規追加用の固定イベント
    private static final int NEW_EVENT_ID = 999999999;

    private GridView gvEvents;
    /**
     * Rebuilt by eventListSet; grid positions index straight into it, so it must always match the
     * list the adapter holds.
     */
    private List<eventName> eventList;
    /**
     * Read once in onCreate and passed on unchanged to CheckListActivity; only 0 starts the master
     * refresh below.
     */
    private int flg;
    /**
     * Created only when the refresh runs; the worker thread dismisses it once background_task
     * returns.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 0:起動時 1:他画面からの戻り
        flg = getIntent().getIntExtra("flg", 0);
        gvEvents = (GridView) findViewById(R.id.gv_events);

        // operation log:main
        String[] operationName = new String[3];
        operationName[0] = "CheckActivity";
        operationName[1] = "MainActivity";
        operationName[2] = "start activity";
        operationLog.operationActivity(getApplicationContext(), operationName);

        eventListSet();

        // イベント選択
        gvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eventName event = eventList.get(position);
                // A tile whose id equals NEW_EVENT_ID opens the name dialog with no event, which
                // inserts a new event, instead of opening a check list.
                if (event.getEvent_id() == NEW_EVENT_ID) {
                    eventNameDialog(null);
                    return;
                }
                Intent intent = new Intent(MainActivity.this, CheckListActivity.class);
                intent.putExtra("event_name", event.getEvent_name());
                intent.putExtra("event_id", event.getEvent_id());
                intent.putExtra("flg", flg);
                // Defaults sent when no version applies: the catalogue (id -1) never queries
                // versions, and an event with no stored versions also gets id 0 and an empty name.
                Integer versionId = 0;
                String versionName = "";
                if (event.getEvent_id() != -1) {
                    ArrayList<SpiValue> versions = ContentsEventVersionList.select_version_value(
                            getApplicationContext(), event.getEvent_id());
                    if (versions.size() > 0) {
                        // Only the first row of the query is used; with versions 1 and 2 stored,
                        // the query lists version 2 first, so the event opens on that version.
                        versionId = versions.get(0).getId();
                        versionName = versions.get(0).getValue();
                    }
                }
                intent.putExtra("event_version_id", versionId);
                intent.putExtra("event_version_name", versionName);
                startActivityForResult(intent, 0);
                // The start screen is finished after it starts the check list, so it does not stay
                // beneath it.
                finish();
            }
        });

        // 長押しでイベント名の変更・削除（固定イベントは対象外）
        gvEvents.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final eventName event = eventList.get(position);
                // The catalogue tile and rows flagged "1" for no deletion get no menu; returning
                // true still consumes the long press, so no ordinary click follows it.
                if (event.getEvent_id() == -1 || "1".equals(event.getNo_deletion_is())) {
                    return true;
                }
                final String[] items = {getString(R.string.txt_values079),
                        getString(R.string.txt_values080), getString(R.string.txt_values081)};
                new AlertDialog.Builder(MainActivity.this, R.style.Dialog)
                        .setTitle(event.getEvent_name())
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 0 renames and choice 1 deletes and then reloads the grid;
                                // the third choice only closes the dialog.
                                if (which == 0) {
                                    eventNameDialog(event);
                                } else if (which == 1) {
                                    ContentsEventsList.delete(getApplicationContext(), event.getEvent_id());
                                    eventListSet();
                                }
                            }
                        }).show();
                return true;
            }
        });

        // 初回起動時はマスタ情報を更新する
        if (flg == 0 && netWorkCheck.network_check(getApplicationContext())) {
            progressDialog = new ProgressDialog(MainActivity.this, R.style.Dialog_progress);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so back cannot close the dialog while the refresh runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Created here on the UI thread, so anything background_task posts to it runs on the
            // UI thread.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                public void run() {
                    backGroundTask_masterList.background_task(handler, getApplicationContext(), progressDialog);
                    progressDialog.dismiss();
                }
            }).start();
        }
    }

    /**
     * イベント一覧をタイルに表示する
     */
    private void eventListSet() {
        // A fresh list on each call: the catalogue tile at position 0, then the stored events in
        // the order select returns them.
        eventList = new ArrayList<>();
        eventList.add(new eventName(-1, getString(R.string.txt_main_catalogue), "1", "0"));
        eventList.addAll(ContentsEventsList.select(getApplicationContext()));
        // A new adapter on each call, so after any change the grid shows the new eventList.
        gvEvents.setAdapter(new ArrayAdapter<eventName>(this, android.R.layout.simple_list_item_1, eventList));
    }

    /**
     * イベント名の入力ダイアログ（eventがnullなら新規追加、それ以外は名称変更）
     */
    private void eventNameDialog(final eventName event) {
        // For a rename the field starts with the current name; for a new event it starts empty.
        final EditText editText = new EditText(MainActivity.this);
        if (event != null) {
            editText.setText(event.getEvent_name());
        }
        new AlertDialog.Builder(MainActivity.this, R.style.Dialog)
                .setTitle(R.string.txt_main_event_name)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString();
                        // An empty name only shows a toast and writes nothing; the dialog still
                        // closes and the grid is reloaded.
                        if (name.length() == 0) {
                            Toast.makeText(MainActivity.this, R.string.txt_main_empty_name, Toast.LENGTH_SHORT).show();
                        } else if (event == null) {
                            // The new event's id is whatever select_max_event_id returns, and the
                            // last argument is passed as 0.
                            ContentsEventsList.insert(getApplicationContext(),
                                    ContentsEventsList.select_max_event_id(getApplicationContext()), name, 0);
                        } else {
                            ContentsEventsList.update_event_name(getApplicationContext(), event.getEvent_id(), name);
                        }
                        eventListSet();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only menu item; onOptionsItemSelected does not check which item was chosen.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.txt_main_setting);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the settings screen and finishes this one.
        startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 0);
        finish();
        return true;
    }
}
