/*
 * Checks the catalogue update task. Files are put in the inherited catalogue map, and the task
 * compares the served version list with the dbVersion table, rebuilding only the circle, genre,
 * area and name tables whose version is newer. When the circle list moves to a new issue (141
 * after 140), checked circles are also copied into history with their memos. A newer version
 * within the same issue rebuilds the circles but keeps no history. refresh runs the task and idles
 * the main looper before the database is read.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import static edu.pribeto.comi_list_free.circlechecker.DbRows.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsHistoryList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.DbActivity;

@RunWith(RobolectricTestRunner.class)
public class backGroundTaskTest extends CatalogueTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A tab-separated replacement list with a header row. Both circles are new, so no checked
     * circle survives in it.
     */
    private static final String NEW_CIRCLES = "num\tcircleArea\tcircleName\tcircleUrl\tcircleF_area\tcircleF_name"
            + "\tkabe_flg\tbirthday_flg\tgenre_flg\n"
            + "1\tＣ01ａ\t新顔書房\t0\t西１ホール\tさ行\t0\t0\t01\n"
            + "2\tＣ01ｂ\t初出展組\thttps://example.com/new/\t西１ホール\tさ行\t0\t1\t02\n";

    @Test
    public void newIssueKeepsTheCheckedCirclesAndRebuildsEveryList() {
        // Two checked circles, one of them with a memo, are what history must keep across the new
        // issue.
        ContentsCheckList.insert(context, 1, "1");
        ContentsCheckList.insert(context, 9, "1");
        ContentsMemoList.update(context, 1, "sketchbook");
        // Circle list 141.0 is a new issue after 140, and each of the other three lists is served
        // with a newer version.
        catalogue.put("version_list.txt", "num\tlist_name\tversion\n1\tcircle_list\t141.0\n2\tgenle_list\t2.0\n"
                + "3\tarea_list\t1.5\n4\tname_list\t2.0\n");
        catalogue.put("circle_list.txt", NEW_CIRCLES);
        catalogue.put("genle_list.txt", "num\tgenre_flg\tgenre_name\n1\t01\t漫画\n2\t02\t小説\n");
        catalogue.put("area_list.txt", "num\tarea\n1\tすべて\n2\t西１ホール\n");
        catalogue.put("name_list.txt", "num\tname\n1\tすべて\n2\tさ行\n");

        refresh();

        SQLiteDatabase db = new DbActivity(context).getReadableDatabase();
        // Each history row keeps area, name, url, the issue 140 in which it was checked, and the
        // memo, which is empty for the circle that had none.
        assertEquals(Arrays.asList("あ01ａ|夏みかん|https://example.com/natsumikan/|140|", "Ａ01ａ|青空工房|https://example.com/aozora/|140|sketchbook"),
                history(db));
        assertEquals(Arrays.asList("1|Ｃ01ａ|新顔書房", "2|Ｃ01ｂ|初出展組"),
                rows(db, "SELECT num, circleArea, circleName FROM circleList ORDER BY num"));
        assertEquals(Arrays.asList("漫画|01", "小説|02"), rows(db, "SELECT genre_name, genre_flg FROM circleGenle"));
        assertEquals(Arrays.asList("1|すべて", "2|西１ホール"), rows(db, "SELECT * FROM areaList"));
        assertEquals(Arrays.asList("1|すべて", "2|さ行"), rows(db, "SELECT * FROM nameList"));
        // dbVersion now holds the served versions, so serving the same lists again would rebuild
        // nothing.
        assertEquals(Arrays.asList("141.0", "2.0", "1.5", "2.0"), rows(db, "SELECT version FROM dbVersion ORDER BY num"));
    }

    @Test
    public void onlyANewerVersionRebuildsAndOnlyANewIssueKeepsHistory() {
        ContentsCheckList.insert(context, 1, "1");
        catalogue.put("circle_list.txt", NEW_CIRCLES);

        // Same versions served: the changed circle list is not taken.
        refresh();
        SQLiteDatabase db = new DbActivity(context).getReadableDatabase();
        // 20 is the fixture's circle count, so the served two-row list was ignored.
        assertEquals("20", rows(db, "SELECT COUNT(*) FROM circleList").get(0));
        assertEquals(Collections.emptyList(), history(db));

        // A newer circle list of the same issue (140.5 after 140.0): circles rebuilt, no history.
        catalogue.put("version_list.txt", "num\tlist_name\tversion\n1\tcircle_list\t140.5\n2\tgenle_list\t1.0\n"
                + "3\tarea_list\t1.0\n4\tname_list\t1.0\n");
        // The genre file changes, but its version 1.0 is not newer than the stored one, so
        // circleGenle keeps its 5 rows.
        catalogue.put("genle_list.txt", "num\tgenre_flg\tgenre_name\n1\t01\t漫画\n");
        refresh();
        db = new DbActivity(context).getReadableDatabase();
        assertEquals("2", rows(db, "SELECT COUNT(*) FROM circleList").get(0));
        assertEquals("5", rows(db, "SELECT COUNT(*) FROM circleGenle").get(0));
        assertEquals(Collections.emptyList(), history(db));
        assertEquals(Arrays.asList("140.5", "1.0", "1.0", "1.0"), rows(db, "SELECT version FROM dbVersion ORDER BY num"));
    }

    private void refresh() {
        // Idling runs any work the task posted to the main looper handler, so the asserts see its
        // results.
        backGroundTask.background_task(new Handler(Looper.getMainLooper()), context, new ProgressDialog(context));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Area, name, url, issue and memo of every history row, as the history screen reads them. */
    private static List<String> history(SQLiteDatabase db) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = ContentsHistoryList.selectAllCircle(db)) {
            while (cursor.moveToNext()) {
                // Column 8 of the selectAllCircle cursor holds the memo.
                rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|"
                        + cursor.getString(3) + "|" + cursor.getString(8));
            }
        }
        return rows;
    }
}
