package edu.pribeto.comi_list_free.circlechecker.database;

import static edu.pribeto.comi_list_free.circlechecker.DbRows.rows;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;

@RunWith(RobolectricTestRunner.class)
public class DbActivityTest extends CatalogueTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartBuildsEveryTableFromTheCatalogue() {
        SQLiteDatabase db = new DbActivity(context).getReadableDatabase();

        assertEquals(Arrays.asList("areaList", "circleAddCheck", "circleAddList", "circleCheck", "circleGenle",
                "circleList", "circleMemo1", "dbVersion", "dbVersionMaster", "historyList", "nameList",
                "tm_circle_memo", "tm_event_name", "tm_event_version_name", "tm_genre_list_master",
                "tm_nend_management", "tm_space_name_list_master", "tm_space_sub_name_list_master", "twitterToken"),
                rows(db, "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%'"
                        + " AND name <> 'android_metadata' ORDER BY name"));
        assertEquals(Collections.singletonList("999999999|＼　　／\nnew\nadd\n／　　＼|1|0"),
                rows(db, "SELECT * FROM tm_event_name"));
        Calendar in3Days = Calendar.getInstance();
        in3Days.add(Calendar.DATE, 3);
        assertEquals(Collections.singletonList(new SimpleDateFormat("MM/dd/yyyy").format(in3Days.getTime())),
                rows(db, "SELECT open_date FROM tm_nend_management"));
        assertEquals(Arrays.asList("20|Ａ01ａ|ア22ｂ"),
                rows(db, "SELECT COUNT(*), (SELECT circleArea FROM circleList WHERE num = 1),"
                        + " (SELECT circleArea FROM circleList WHERE num = 20) FROM circleList"));
        assertEquals(Arrays.asList("1|circle_list|140.0", "2|genle_list|1.0", "3|area_list|1.0", "4|name_list|1.0"),
                rows(db, "SELECT * FROM dbVersion ORDER BY num"));
        assertEquals(Arrays.asList("5|4|すべて|11|すべて|3"), rows(db, "SELECT (SELECT COUNT(*) FROM circleGenle),"
                + " (SELECT COUNT(*) FROM areaList), (SELECT area FROM areaList WHERE num = 1),"
                + " (SELECT COUNT(*) FROM nameList), (SELECT name FROM nameList WHERE num = 1),"
                + " (SELECT COUNT(*) FROM dbVersionMaster)"));
        assertEquals(Arrays.asList("6|119|53"), rows(db, "SELECT (SELECT COUNT(*) FROM tm_genre_list_master),"
                + " (SELECT COUNT(*) FROM tm_space_name_list_master), (SELECT COUNT(*) FROM tm_space_sub_name_list_master)"));
    }
}
