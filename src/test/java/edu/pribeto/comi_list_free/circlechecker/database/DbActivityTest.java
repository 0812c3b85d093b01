package edu.pribeto.comi_list_free.circlechecker.database;

import static edu.pribeto.comi_list_free.circlechecker.DbRows.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.dao.SpiValue;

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
        assertEquals(Collections.singletonList("0|"), rows(db, "SELECT * FROM tm_circle_memo"));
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

    @Test
    public void aHandedDatabaseStaysOpenAndAQueryByContextCanBeRead() {
        SQLiteDatabase db = new DbActivity(context).getWritableDatabase();
        ContentsCheckList.insert(db, 3, "1");
        ContentsMemoList.update(db, 3, "bring cash");
        assertEquals(Collections.singletonList("3|1|1"), rows(db, "SELECT num, checkFlg, rank_flg FROM circleCheck"));
        db.close();

        try (Cursor memo = ContensBase.execRawQuery(context, "SELECT memo1 FROM circleMemo1 ORDER BY memo1_num DESC")) {
            assertTrue(memo.moveToFirst());
            assertEquals("bring cash", memo.getString(0));
        }
    }

    /** Tables that schema 11 lacked; 10 also lacked twitterToken, 9 and 8 the event tables too. */
    private static final String[] NOT_IN_11 = {"dbVersionMaster", "tm_genre_list_master",
            "tm_space_name_list_master", "tm_space_sub_name_list_master"};
    private static final String[] NOT_IN_9 = {"twitterToken", "tm_event_name", "tm_event_version_name",
            "circleAddList", "circleAddCheck", "tm_circle_memo", "tm_nend_management"};

    @Test
    public void upgradeFrom11CarriesTheHistoryIntoEvent0() {
        openAs(11, NOT_IN_11);

        assertCarried();
        assertEquals(6, rows(new DbActivity(context).getReadableDatabase(),
                "SELECT * FROM tm_genre_list_master").size());
    }

    @Test
    public void upgradeFrom8To10CarriesTheHistoryToo() {
        for (int version = 8; version <= 10; version++) {
            List<String> missing = new ArrayList<>(Arrays.asList(NOT_IN_11));
            missing.add("twitterToken");
            if (version < 10) {
                missing.addAll(Arrays.asList(NOT_IN_9));
            }
            openAs(version, missing.toArray(new String[0]));

            assertCarried();
            context.deleteDatabase("nrpCircleListFree");
        }
    }

    /** Makes the database a schema-version-old one with a circle history of issues 138 and 139. */
    private void openAs(int version, String... missingTables) {
        SQLiteDatabase db = new DbActivity(context).getWritableDatabase();
        for (String table : missingTables) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        db.execSQL("INSERT INTO circleMemo1 (memo1_num, memo1) VALUES (1, 'sketchbook'), (2, 'postcards')");
        db.execSQL("INSERT INTO historyList (circleArea, circleName, circleUrl, version, memo1_num) VALUES"
                + " ('Ａ01ａ', '青空工房', 'https://example.com/aozora/', 139, 1), ('Ｂ10ａ', '白詰草', '0', 139, 0),"
                + " ('あ01ａ', '夏みかん', '0', 138, 2)");
        db.setVersion(version);
        db.close();
    }

    private void assertCarried() {
        // event 0 gets a tile named with the versions' prefix
        assertEquals(Collections.singletonList("0|コミティア|0|0"),
                rows(new DbActivity(context).getReadableDatabase(), "SELECT * FROM tm_event_name WHERE event_id = 0"));
        List<SpiValue> versions = ContentsEventVersionList.select_version_value(context, 0);
        assertEquals("[コミティア139, コミティア138]", versions.toString());
        assertEquals(Arrays.asList("Ａ01ａ|青空工房|https://example.com/aozora/|sketchbook|1", "Ｂ10ａ|白詰草|0||1"),
                carried(versions.get(0).getId()));
        assertEquals(Collections.singletonList("あ01ａ|夏みかん|0|postcards|1"), carried(versions.get(1).getId()));
    }

    /** The circles of an event-0 version as the check list reads them: space, name, url, memo, check. */
    private List<String> carried(int versionId) {
        List<String> circles = new ArrayList<>();
        try (Cursor cursor = ContentsAddCircleList.select_add_circle_list(context, 1, 0, versionId)) {
            while (cursor.moveToNext()) {
                circles.add(cursor.getString(2) + "|" + cursor.getString(3) + "|" + cursor.getString(4) + "|"
                        + cursor.getString(9) + "|" + cursor.getString(10));
            }
        }
        return circles;
    }
}
