/*
 * Robolectric tests of the check list opened from the catalogue tile, with the catalogue served by
 * CatalogueTest's server. open stores three checked circles, two at rank "1" and one at rank "2".
 * It then starts CheckListActivity with the same extras MainActivity sends and waits for loading
 * to finish. The tests drive the screen with taps and clicks, each followed by idling the main
 * looper so posted work runs before any assert. They cover the floating button's rank cycle, the
 * info panel (site, memo, rank change, delete), delete-all with its confirmation, and when the ad
 * banner shows.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNendManegement;

@RunWith(RobolectricTestRunner.class)
public class CheckListActivityCatalogueTest extends CatalogueTest {

    /** The intent the start screen sends for the catalogue tile. */
    static Intent catalogueIntent(Class<?> screen) {
        // Matches MainActivity's extras for the catalogue tile: id -1, flag 0 and no version (id 0
        // and an empty name).
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, screen).putExtra("event_id", -1)
                .putExtra("event_name", app.getString(R.string.txt_main_catalogue)).putExtra("flg", 0)
                .putExtra("event_version_id", 0).putExtra("event_version_name", "");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 50 ms pauses, about 10 s, and idles the main looper before
        // each check so results posted from other threads are delivered; a final idle and assert
        // fail the test if done never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((checkCircle) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Opens the catalogue check list with circles 1, 2 (rank 1) and 3 (rank 2) checked. */
    private CheckListActivity open() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Circle numbers 1 to 3 all start at rank "1"; then circle 3 moves to rank "2", giving two
        // high circles and one middle.
        for (int num = 1; num <= 3; num++) {
            ContentsCheckList.insert(app, num, "1");
        }
        ContentsCheckList.updateRanking(app, 3, "2");
        CheckListActivity activity = Robolectric.buildActivity(CheckListActivity.class,
                catalogueIntent(CheckListActivity.class)).setup().get();
        // Waits until the screen title carries the catalogue's name, which the test takes as the
        // sign that loading has finished.
        waitFor(() -> "【COMITIA140】".equals(activity.getTitle().toString()));
        return activity;
    }

    private static void tap(ListView list, int position) {
        // The list's click listener works with a null view here, and idling lets any dialog or
        // list refresh it posts complete.
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstOpeningListsCheckedCirclesAndFabCyclesRanks() throws Exception {
        CheckListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_check_circle_list);
        TextView rank = activity.findViewById(R.id.tvRank);
        View fab = activity.findViewById(R.id.fab2);

        // Rank 1 holds circles 1 and 2. Each fab click steps high, middle, low and back to high,
        // listing only that rank: one circle, then none, then the first two again.
        assertEquals(List.of("青空工房", "朝霧文庫"), names(list));
        assertTrue(rank.getText().toString().endsWith("Prioritization : high"));
        click(fab);
        assertEquals(List.of("風見鶏商会"), names(list));
        assertTrue(rank.getText().toString().endsWith("Prioritization : middle"));
        click(fab);
        assertEquals(List.of(), names(list));
        assertTrue(rank.getText().toString().endsWith("Prioritization : low"));
        click(fab);
        assertEquals(List.of("青空工房", "朝霧文庫"), names(list));
        assertTrue(rank.getText().toString().endsWith("Prioritization : high"));
    }

    @Test
    public void infoPanelShowsSiteChangesRankDeletesAndKeepsMemo() throws Exception {
        CheckListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_check_circle_list);
        TextView noInfo = activity.findViewById(R.id.tv_info_no);

        // 朝霧文庫 has no site ("0"): only the no-info text shows
        tap(list, 1);
        assertEquals(View.VISIBLE, noInfo.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wv_info_site).getVisibility());
        click(activity.findViewById(R.id.btn_info_site));
        assertEquals(View.INVISIBLE, noInfo.getVisibility());
        tap(list, 0);
        click(activity.findViewById(R.id.btn_info_site));
        // The first circle has a site, so its button starts an activity with that address as its
        // data.
        assertEquals("https://example.com/aozora/", shadowOf(activity).getNextStartedActivity().getDataString());

        // memo: show, edit, save; the text is kept after reopening
        tap(list, 0);
        TextView memo = activity.findViewById(R.id.tv_memo);
        EditText edit = activity.findViewById(R.id.et_memo);
        // Three memo clicks show the memo, start editing and save; the text survives closing and
        // reopening the panel.
        click(activity.findViewById(R.id.btn_info_memo));
        click(activity.findViewById(R.id.btn_info_memo));
        edit.setText("don't miss it");
        click(activity.findViewById(R.id.btn_info_memo));
        assertEquals("don't miss it", memo.getText().toString());
        click(activity.findViewById(R.id.btn_info_cancel));
        tap(list, 0);
        click(activity.findViewById(R.id.btn_info_memo));
        assertEquals("don't miss it", memo.getText().toString());
        click(activity.findViewById(R.id.btn_info_cancel));

        // rank change to low moves 青空工房 to the low list
        tap(list, 0);
        click(activity.findViewById(R.id.btn_info_change));
        // Item 2 of the rank dialog is low, and the list then shows the low rank with only the
        // moved circle.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("青空工房"), names(list));
        assertTrue(((TextView) activity.findViewById(R.id.tvRank)).getText().toString()
                .endsWith("Prioritization : low"));

        // delete removes it
        tap(list, 0);
        click(activity.findViewById(R.id.btn_info_delete));
        // Once deleted from low, the circle is gone; the next fab step wraps to high, where only
        // the second circle is left.
        assertEquals(List.of(), names(list));
        click(activity.findViewById(R.id.fab2));
        assertEquals(List.of("朝霧文庫"), names(list));
    }

    @Test
    public void deleteAllEmptiesTheListAfterConfirmation() throws Exception {
        CheckListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_check_circle_list);

        shadowOf(activity).clickMenuItem(R.id.allDelete);
        // The negative button cancels, so both high-rank circles stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, names(list).size());

        shadowOf(activity).clickMenuItem(R.id.allDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, high is empty and so is middle, so delete-all clears every rank and
        // not just the one shown.
        assertEquals(List.of(), names(list));
        click(activity.findViewById(R.id.fab2));
        assertEquals(List.of(), names(list));
    }

    @Test
    public void adBannerIsHiddenBeforeTheStoredDateAndShownAfter() {
        // flg 1 is the value MainActivity's comment gives for returning from another screen.
        Intent intent = catalogueIntent(CheckListActivity.class).putExtra("flg", 1);
        CheckListActivity before = Robolectric.buildActivity(CheckListActivity.class, intent).setup().get();
        // With no value stored through ContentsNendManegement, the ad view and fab are hidden and
        // fab2 shows instead.
        assertEquals(View.INVISIBLE, before.findViewById(R.id.adView).getVisibility());
        assertEquals(View.INVISIBLE, before.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, before.findViewById(R.id.fab2).getVisibility());
        // Once a value is stored, a newly built screen shows the ad view and fab and hides fab2.
        ContentsNendManegement.update(RuntimeEnvironment.getApplication(), "01/01/2020");
        CheckListActivity after = Robolectric.buildActivity(CheckListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, after.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, after.findViewById(R.id.fab).getVisibility());
        assertEquals(View.INVISIBLE, after.findViewById(R.id.fab2).getVisibility());
    }
}
