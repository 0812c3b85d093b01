/*
 * Robolectric tests of the check list of a user-made event with two versions, using helpers from
 * CircleAddActivityTest to create the event, store circles and open the screen. Version 1 holds
 * three circles and version 2 holds one, all at rank 1. Each step is checked both on screen
 * (names) and in the database (stored, which queries by version and rank). versionsDialog,
 * longPressVersion and clickFab drive the menus and the rank button, which is fab or fab2,
 * whichever is visible. The tests cover rank cycling and delete-all per version, the info panel,
 * renaming and deleting versions, and which version receives follows.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static edu.pribeto.comi_list_free.circlechecker.activity.CircleAddActivityTest.click;
import static edu.pribeto.comi_list_free.circlechecker.activity.CircleAddActivityTest.newEvent;
import static edu.pribeto.comi_list_free.circlechecker.activity.CircleAddActivityTest.openCheckList;
import static edu.pribeto.comi_list_free.circlechecker.activity.CircleAddActivityTest.shown;
import static edu.pribeto.comi_list_free.circlechecker.activity.CircleAddActivityTest.storeCircle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.selectCheckList;
import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsTwitterToken;

/**
 * The check list of an own event: its circles by version and rank, the info panel, and the
 * versions menu. Day 2, the newest version, is the one the event opens with.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckListActivityEventTest extends CatalogueTest {
    private Context app;
    private int eventId;
    /**
     * The screen under test; one test replaces it with a newly opened screen.
     */
    private CheckListActivity list;

    @Before
    public void openEventWithTwoVersions() {
        app = RuntimeEnvironment.getApplication();
        // A new event id from the shared helper; the versions and circles below belong to this
        // event.
        eventId = newEvent(app);
        // The versions dialog lists Day 2 at position 0 and Day 1 at position 1, and the screen
        // opens on Day 2.
        ContentsEventVersionList.insert_version_value(app, eventId, 1, "Day 1", "0", "0");
        ContentsEventVersionList.insert_version_value(app, eventId, 2, "Day 2", "0", "0");
        // Kite is the only circle with a site; "0" marks a circle with none.
        storeCircle(app, eventId, 1, "Ａ01", "Kite", "http://kite.example/", "");
        storeCircle(app, eventId, 1, "Ｂ02", "Birch", "0", "");
        storeCircle(app, eventId, 1, "Ｃ03", "Cedar", "0", "");
        storeCircle(app, eventId, 2, "Ａ01", "Alder", "0", "");
        list = openCheckList(app, eventId);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (checkCircle c : shown(list)) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Reads straight from the database through select_checklist, whatever the screen currently
     * shows.
     */
    private List<String> stored(int versionId, int rank) {
        List<String> names = new ArrayList<>();
        for (checkCircle c : selectCheckList.select_checklist(app, rank, eventId, versionId)) {
            names.add(c.getName());
        }
        return names;
    }

    private String label() {
        return ((TextView) list.findViewById(R.id.tvRank)).getText().toString();
    }

    /**
     * The versions menu item opens a dialog whose view is the version list.
     */
    private ListView versionsDialog() {
        shadowOf(list).clickMenuItem(R.id.versionChange);
        return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private void longPressVersion(int position, int action) {
        ListView versions = versionsDialog();
        // Long-press choices: 0 renames, 1 deletes after a confirmation, and 2 leaves the shown
        // version as it was.
        versions.getOnItemLongClickListener().onItemLongClick(versions, null, position, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapCircle(int position) {
        ListView circles = list.findViewById(R.id.lv_check_circle_list);
        circles.performItemClick(null, position, 0);
    }

    private void clickFab() {
        View fab = list.findViewById(R.id.fab);
        // Clicks whichever rank button the ad state left visible.
        click(fab.getVisibility() == View.VISIBLE ? fab : list.findViewById(R.id.fab2));
    }

    @Test
    public void theShownVersionIsListedByRankAndEmptiedByDeleteAll() {
        // The screen opens on Day 2, which holds only Alder; position 1 switches it to Day 1.
        assertEquals(List.of("Alder"), names());
        versionsDialog().performItemClick(null, 1, 0);
        assertEquals(List.of("Kite", "Birch", "Cedar"), names());

        // Day 1 has nothing at middle, and two more clicks pass low and return to high. The label
        // is the event name, a dash, the version name, a newline and the rank.
        clickFab();
        assertEquals(List.of(), names());
        assertEquals("Summer fair - Day 1\nPrioritization : middle", label());
        clickFab();
        clickFab();
        assertEquals("Summer fair - Day 1\nPrioritization : high", label());

        tapCircle(0);
        click(list.findViewById(R.id.btn_info_change));
        // Moving Kite to item 1, middle, switches the list to middle; the database shows Birch and
        // Cedar still high in version 1, and version 2 is untouched.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(List.of("Kite"), names());
        assertEquals("Summer fair - Day 1\nPrioritization : middle", label());
        assertEquals(List.of("Birch", "Cedar"), stored(1, 1));
        assertEquals(List.of("Alder"), stored(2, 1));

        shadowOf(list).clickMenuItem(R.id.allDelete);
        // Delete-all, run while middle is shown, also empties version 1's high rank but keeps
        // Alder in version 2, so it clears only the shown version.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), names());
        assertEquals(List.of(), stored(1, 1));
        assertEquals(List.of("Alder"), stored(2, 1));
    }

    @Test
    public void theInfoPanelOpensTheSiteKeepsAMemoAndDeletes() {
        versionsDialog().performItemClick(null, 1, 0);
        tapCircle(0);
        // Kite has a site, so its button shows; pressing it starts a view intent for that address,
        // and the button is hidden afterwards.
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_info_site).getVisibility());
        click(list.findViewById(R.id.btn_info_site));
        Intent site = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://kite.example/", site.getDataString());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.btn_info_site).getVisibility());

        tapCircle(1);
        View memo = list.findViewById(R.id.btn_info_memo);
        // The first click shows the memo, the second opens editing and the third saves; the saved
        // text also reaches the shown row's first memo field.
        click(memo);
        click(memo);
        ((EditText) list.findViewById(R.id.et_memo)).setText("Tom's pick");
        click(memo);
        assertEquals("Tom's pick", ((TextView) list.findViewById(R.id.tv_memo)).getText().toString());
        assertEquals("Tom's pick", shown(list).get(1).getMemo1());

        tapCircle(2);
        // Deleting Cedar removes it from the list and leaves version 2 as it was.
        click(list.findViewById(R.id.btn_info_delete));
        assertEquals(List.of("Kite", "Birch"), names());
        assertEquals(List.of("Alder"), stored(2, 1));
    }

    @Test
    public void versionsAreShownRenamedAndDeleted() {
        assertEquals("Summer fair - Day 2", label().split("\n")[0]);
        versionsDialog().performItemClick(null, 1, 0);
        assertEquals(List.of("Kite", "Birch", "Cedar"), names());
        assertEquals("Summer fair - Day 1", label().split("\n")[0]);

        // Choice 2 on Day 2 keeps Day 1 shown, and adding a circle then carries Day 1 as its
        // version name.
        longPressVersion(0, 2);
        assertEquals("Summer fair - Day 1", label().split("\n")[0]);
        shadowOf(list).clickMenuItem(R.id.circleAdd);
        assertEquals("Day 1", shadowOf(list).getNextStartedActivity().getStringExtra("event_version_name"));

        longPressVersion(1, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The rename field starts empty, so pressing OK without typing only shows the mes_text002
        // toast.
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.mes_text002), ShadowToast.getTextOfLatestToast());
        longPressVersion(1, 0);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Day 1's");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Summer fair - Day 1's", label().split("\n")[0]);
        assertEquals("Day 1's", ContentsEventVersionList.select_version_value(app, eventId).get(1).getValue());

        // Deleting the shown Day 1 leaves one version, switches the screen back to Day 2 with
        // Alder, and removes version 1's circles.
        longPressVersion(1, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, ContentsEventVersionList.select_version_value(app, eventId).size());
        assertEquals(List.of("Alder"), names());
        assertEquals("Summer fair - Day 2", label().split("\n")[0]);
        assertTrue(stored(1, 1).isEmpty());
    }

    @Test
    public void twitterFollowsGoToTheVersionOnScreen() {
        // With a token stored, the follows item starts CallBackActivity, and the shown version's
        // id and name travel in the static intent_data.
        ContentsTwitterToken.insert(app, "token", "secret");
        versionsDialog().performItemClick(null, 1, 0);
        longPressVersion(0, 2);
        shadowOf(list).clickMenuItem(R.id.getFollow);
        assertEquals(CallBackActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, CheckListActivity.intent_data.getIntExtra("event_version_id", 0));
        assertEquals("Day 1", CheckListActivity.intent_data.getStringExtra("event_version_name"));

        // with its last version deleted the event has none to add follows to
        list = openCheckList(app, eventId);
        // Deleting position 0 twice removes Day 2 and then Day 1, leaving no versions; the follows
        // item then only shows the mes_text121 toast and starts nothing.
        for (int i = 0; i < 2; i++) {
            longPressVersion(0, 1);
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        }
        shadowOf(list).clickMenuItem(R.id.getFollow);
        assertEquals(app.getString(R.string.mes_text121), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
