/*
 * Runs a backup and a restore through the settings screen's backup button and compares a dump of
 * ten tables before and after. choose answers the backup dialog with the positive button for
 * backup or the negative button for restore, then waits for the progress dialog to close. The
 * backup must be an encrypted zip in the Download folder under backUpTask's base_dir, holding one
 * folder entry and ten table entries, with no unpacked folder left behind. A restore must bring
 * back rows that were deleted in between. Restoring before any backup must change nothing.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.activity.SettingActivity;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventsList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.DbActivity;

@RunWith(RobolectricTestRunner.class)
public class backUpTaskTest extends CatalogueTest {
    /** The ten tables of the backup; circleMemo1's own row number is not part of a memo. */
    private static final String[] TABLES = {"tm_event_name", "tm_event_version_name", "historyList",
            "circleCheck", "circleList", "circleAddList", "circleAddCheck", "tm_circle_memo", "dbVersion",
            "(SELECT memo1_num, memo1 FROM circleMemo1)"};

    @Test
    public void backupThenRestoreBringsTheDataBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fills every kind of backed-up data: two checks, a multi-line memo, an own event with a
        // version, and two added circles, each checked.
        ContentsCheckList.insert(app, 1, "1");
        ContentsCheckList.insert(app, 2, "1");
        ContentsMemoList.update(app, 2, "first\nsecond line");
        ContentsEventsList.insert(app, 1, "Autumn fair", 0);
        ContentsEventVersionList.insert_version_value(app, 1, 1, "2026", "0", "0");
        for (String space : new String[]{"Ａ01ａ", "Ｂ02"}) {
            // Ｂ02 gets an empty memo, so an empty value must also survive the round trip.
            String memo = ContentsMemoList.insert(app, space.equals("Ｂ02") ? "" : "bring cash");
            ContentsAddCircleList.insert_add_circle_info(app, "1", "1", space, "circle " + space, "", "", "0", "0", memo);
            ContentsAddCheckList.insert_circle_checked(app, "1", "1", space, "1");
        }
        List<String> saved = dump(app);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // base_dir is private and is read by reflection to find where the zip is written.
        File download = new File((String) ReflectionHelpers.getStaticField(backUpTask.class, "base_dir"), "Download");
        download.mkdirs();
        new File(download, "CircleChecker.zip").delete(); // the app's folder outlives a test

        // without the storage permission nothing runs
        activity.findViewById(R.id.btn_backup_data).performClick();
        // Without the permission, no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // restoring before any backup: the message, and nothing changes
        choose(activity, DialogInterface.BUTTON_NEGATIVE);
        // The restore fails in the background; up to 20 waits of 100 ms give the toast time to
        // appear.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.txt_values105), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, dump(app));

        choose(activity, DialogInterface.BUTTON_POSITIVE);
        File zip = new File(download, "CircleChecker.zip");
        assertTrue(new ZipFile(zip).isEncrypted());
        assertEquals(1 + 10, new ZipFile(zip).getFileHeaders().size()); // the folder and the ten tables
        // The unpacked table files are gone once the zip is written.
        assertFalse(new File(download, "CircleChecker").exists());

        // Deletes rows from several tables so the restore has something to bring back.
        ContentsCheckList.deleteAll(app);
        ContentsCheckList.delete_check_all_circle(app, 1, 1);
        ContentsEventsList.delete(app, 1);
        ContentsMemoList.delete_all_add_circle(app);
        assertNotEquals(saved, dump(app));

        // Restores from the zip; the dump must then match row for row, and the extracted folder
        // must be removed.
        choose(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(saved, dump(app));
        assertFalse(new File(download, "CircleChecker").exists());
    }

    /** Clicks the backup button, answers its dialog and waits for the work to end. */
    private static void choose(SettingActivity activity, int button) throws InterruptedException {
        // The reset keeps a toast from an earlier step from being taken as this step's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_backup_data).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog after the answer is the progress dialog; up to 100 polls of 100 ms,
        // ten seconds in all, wait for it to close.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    /**
     * Renders each row as table|col|..., with every column read as a string. Rows are sorted
     * within each table, so the order in which the database returns them does not matter.
     */
    private static List<String> dump(Application app) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new DbActivity(app).getReadableDatabase();
        for (String table : TABLES) {
            List<String> tableRows = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
                while (c.moveToNext()) {
                    StringBuilder row = new StringBuilder(table);
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        row.append('|').append(c.getString(i));
                    }
                    tableRows.add(row.toString());
                }
            }
            Collections.sort(tableRows);
            rows.addAll(tableRows);
        }
        return rows;
    }
}
