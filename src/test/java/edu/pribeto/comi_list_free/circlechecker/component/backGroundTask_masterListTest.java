/*
 * Checks the master list update task. The served version_master_list is compared with
 * dbVersionMaster, and only the genre, space name and space sub name masters whose version is
 * newer are rebuilt from their served files; the others keep their rows. refresh runs the task and
 * then idles the main looper before each check.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import static edu.pribeto.comi_list_free.circlechecker.DbRows.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.database.DbActivity;

@RunWith(RobolectricTestRunner.class)
public class backGroundTask_masterListTest extends CatalogueTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newerMastersAreRebuiltFromTheServer() {
        // Opening the database before the task creates it with the fixture's masters and their
        // stored versions.
        new DbActivity(context).getReadableDatabase();
        catalogue.put("version_master_list.txt", "num\tlist_name\tversion\n1\tgenre_master\t2.0\n"
                + "2\tspace_name_master\t1.1\n3\tspace_sub_name_master\t3.0\n");
        // The genre master is read from the _en file.
        catalogue.put("genre_master_list_en.txt", "num\tname\n1\tComics\n2\tNovels\n");
        catalogue.put("space_name_master_list.txt", "num\tname\n1\tＡ\n2\tあ\n");
        // The first row has an empty name, which must be stored as an empty string, as the 1| row
        // below shows.
        catalogue.put("space_sub_name_master_list.txt", "num\tname\n1\t\n2\tａ\n");

        refresh();

        SQLiteDatabase db = new DbActivity(context).getReadableDatabase();
        assertEquals(Arrays.asList("1|Comics", "2|Novels"), rows(db, "SELECT * FROM tm_genre_list_master"));
        assertEquals(Arrays.asList("1|Ａ", "2|あ"), rows(db, "SELECT * FROM tm_space_name_list_master"));
        assertEquals(Arrays.asList("1|", "2|ａ"), rows(db, "SELECT * FROM tm_space_sub_name_list_master"));
        assertEquals(Arrays.asList("2.0", "1.1", "3.0"), rows(db, "SELECT version FROM dbVersionMaster ORDER BY num"));
    }

    @Test
    public void onlyTheNewerMasterIsRebuilt() {
        new DbActivity(context).getReadableDatabase();
        catalogue.put("genre_master_list_en.txt", "num\tname\n1\tComics\n");
        catalogue.put("space_name_master_list.txt", "num\tname\n1\tＡ\n");

        // Same versions served: nothing is taken.
        refresh();
        SQLiteDatabase db = new DbActivity(context).getReadableDatabase();
        // 6, 119 and 53 are the fixture's master row counts, left as they are when no version is
        // newer.
        assertEquals(Arrays.asList("6|119|53"), counts(db));

        // Only space_name_master goes up, to 1.5, so only it is replaced by the one-row served
        // file.
        catalogue.put("version_master_list.txt", "num\tlist_name\tversion\n1\tgenre_master\t1.0\n"
                + "2\tspace_name_master\t1.5\n3\tspace_sub_name_master\t1.0\n");
        refresh();
        db = new DbActivity(context).getReadableDatabase();
        assertEquals(Arrays.asList("6|1|53"), counts(db));
        assertEquals(Arrays.asList("1.0", "1.5", "1.0"), rows(db, "SELECT version FROM dbVersionMaster ORDER BY num"));
    }

    private void refresh() {
        backGroundTask_masterList.background_task(new Handler(Looper.getMainLooper()), context,
                new ProgressDialog(context));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the three master row counts as one genre|space name|sub name row.
     */
    private static List<String> counts(SQLiteDatabase db) {
        return rows(db, "SELECT (SELECT COUNT(*) FROM tm_genre_list_master),"
                + " (SELECT COUNT(*) FROM tm_space_name_list_master), (SELECT COUNT(*) FROM tm_space_sub_name_list_master)");
    }
}
