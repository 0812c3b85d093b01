/*
 * Robolectric tests that drive CircleAddActivity for an own event created before each test. Static
 * helpers create the event, write circles straight through the database helpers, and open
 * CheckListActivity with the extras the start screen passes. Each test goes from the check list to
 * the add form, either by menu or by long press, saves through the form's buttons, and then
 * follows the started intent back to a fresh check list. It then reads the rows the list view
 * shows and the version rows that were stored. The only shared state is the application context
 * and the event id, both set again before every test.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.selectCheckList;
import edu.pribeto.comi_list_free.circlechecker.dao.SpiValue;
import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventsList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsMemoList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsVersionList;

/**
 * Adding and editing the circles of an own event, from its check list.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleAddActivityTest extends CatalogueTest {
    /**
     * Reset by createEvent before every test, so each test starts from a single fresh event.
     */
    private Context app;
    private int eventId;

    @Before
    public void createEvent() {
        app = RuntimeEnvironment.getApplication();
        eventId = newEvent(app);
    }

    /** An own event, made as the start screen makes it. */
    static int newEvent(Context app) {
        // The id returned by select_max_event_id is passed unchanged to insert, so the event gets
        // exactly the id that query yields.
        int id = ContentsEventsList.select_max_event_id(app);
        ContentsEventsList.insert(app, id, "Summer fair", 0);
        return id;
    }

    /** A circle as CircleAddActivity stores it (rank 1). */
    static void storeCircle(Context app, int eventId, int versionId, String space, String name, String url, String memo) {
        // The memo is stored first because the circle row refers to the memo by the id that insert
        // returns.
        String memoId = ContentsMemoList.insert(app, memo);
        ContentsAddCircleList.insert_add_circle_info(app, String.valueOf(eventId), String.valueOf(versionId),
                space, name, url, "SF", "1", "0", memoId);
        // A matching check-list row is keyed by the same event, version and space strings as the
        // circle row.
        ContentsAddCheckList.insert_circle_checked(app, String.valueOf(eventId), String.valueOf(versionId), space, "1");
    }

    /** Opens the check list as MainActivity does from the event's tile. */
    static CheckListActivity openCheckList(Context app, int eventId) {
        Intent intent = new Intent(app, CheckListActivity.class);
        intent.putExtra("event_name", "Summer fair");
        intent.putExtra("event_id", eventId);
        intent.putExtra("flg", 1);
        // The first version returned becomes the current one; in the third test, after "Day 3" is
        // added, that first entry has id 3. With no versions, id 0 and an empty name are sent.
        ArrayList<SpiValue> versions = ContentsEventVersionList.select_version_value(app, eventId);
        intent.putExtra("event_version_id", versions.isEmpty() ? 0 : versions.get(0).getId());
        intent.putExtra("event_version_name", versions.isEmpty() ? "" : versions.get(0).getValue());
        // setup() runs the activity through create, start and resume, so the list is filled before
        // it returns.
        return Robolectric.buildActivity(CheckListActivity.class, intent).setup().get();
    }

    /** Starts the activity that the given one asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This consumes the started intent; if nothing was started, intent is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Copies the adapter's rows in display order, so assertions can index them by position.
     */
    static List<checkCircle> shown(Activity list) {
        ListView view = list.findViewById(R.id.lv_check_circle_list);
        List<checkCircle> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.add((checkCircle) view.getAdapter().getItem(i));
        }
        return rows;
    }

    static void click(View button) {
        // Idling the main looper runs posted work, such as toasts, dialogs and restarts, before
        // the caller asserts.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Positions, not values: (0,0,1,1) gives space "Ａ01ａ" and (1,0,2,0) gives "Ｂ02", so sub
     * position 0 adds no suffix.
     */
    private static void space(CircleAddActivity add, int letter, int first, int second, int sub) {
        add.spi_space_alf.setSelection(letter);
        add.spi_space_f_number.setSelection(first);
        add.spi_space_s_number.setSelection(second);
        add.spi_space_sub.setSelection(sub);
    }

    @Test
    public void circlesAreAddedOneAfterAnotherToANewVersion() {
        CheckListActivity list = openCheckList(app, eventId);
        shadowOf(list).clickMenuItem(R.id.circleAdd);
        CircleAddActivity add = next(list, CircleAddActivity.class);
        // the stored date is still ahead: no ad banner
        assertEquals(View.INVISIBLE, add.findViewById(R.id.adView3).getVisibility());

        // the version button switches to the text field and back
        click(add.btn_version_add);
        // The first click showed the text field; this second click goes back to the spinner,
        // restoring the label txt_values112, and the next click shows the field again.
        click(add.btn_version_add);
        assertEquals(app.getString(R.string.txt_values112), add.btn_version_add.getText().toString());
        click(add.btn_version_add);
        space(add, 0, 0, 1, 1);
        add.et_circle_name.setText("Kite's Club");
        add.et_url.setText("http://kite.example/");
        add.spi_genre.setSelection(3);
        click(add.cb_wall_space);
        click(add.cb_birthday_space);
        add.et_memo.setText("two books");
        // With the version field still empty, "next" is refused with txt_values114 and no version
        // row is written.
        click(add.btn_next);
        assertEquals(app.getString(R.string.txt_values114), ShadowToast.getTextOfLatestToast());
        assertTrue(ContentsEventVersionList.select_version_value(app, eventId).isEmpty());

        add.et_version.setText("Day 1's");
        // Once named, "next" saves the circle and clears the form, while the new version stays
        // selected in the spinner.
        click(add.btn_next);
        assertEquals("", add.et_circle_name.getText().toString());
        assertEquals("Day 1's", add.spi_version_value.getSelectedItem().toString());

        // "Ａ01ａ" is already taken by the first circle, so update is refused with txt_values115.
        space(add, 0, 0, 1, 1);
        add.et_circle_name.setText("Birch");
        click(add.btn_update);
        assertEquals(app.getString(R.string.txt_values115), ShadowToast.getTextOfLatestToast());
        space(add, 1, 0, 2, 0);
        // Moving to "Ｂ02" lets update save the second circle and reopen the check list.
        click(add.btn_update);

        CheckListActivity back = next(add, CheckListActivity.class);
        // The first line of tvRank joins the event name and the version name with " - ".
        assertEquals("Summer fair - Day 1's", ((TextView) back.findViewById(R.id.tvRank)).getText().toString().split("\n")[0]);
        List<checkCircle> rows = shown(back);
        assertEquals(2, rows.size());
        checkCircle kite = rows.get(0);
        assertEquals("Ａ01ａ", kite.getArea());
        assertEquals("Kite's Club", kite.getName());
        assertEquals("http://kite.example/", kite.getUrl());
        assertEquals("SF", kite.getGenre_name());
        assertEquals("0", kite.getKabe_flg());
        assertEquals("1", kite.getBirthday_flg());
        assertEquals("two books", kite.getMemo1());
        assertEquals("Ｂ02", rows.get(1).getArea());
        // No URL was typed for the second circle, and it is stored as "0".
        assertEquals("0", rows.get(1).getUrl());
    }

    @Test
    public void aLongPressedCircleIsEditedInItsForm() {
        // Version 1 exists up front, so both stored circles belong to it and the list opens on it.
        ContentsEventVersionList.insert_version_value(app, eventId, 1, "Day 1", "0", "0");
        storeCircle(app, eventId, 1, "Ａ01ａ", "Kite", "http://kite.example/", "two books");
        storeCircle(app, eventId, 1, "Ｂ02", "Birch", "0", "");
        CheckListActivity list = openCheckList(app, eventId);
        ListView view = list.findViewById(R.id.lv_check_circle_list);
        // The listener is called directly with a null view, which long-presses row 0, "Ａ01ａ" Kite.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        CircleAddActivity edit = next(list, CircleAddActivity.class);

        assertEquals("Kite", edit.et_circle_name.getText().toString());
        assertEquals("http://kite.example/", edit.et_url.getText().toString());
        assertEquals("two books", edit.et_memo.getText().toString());
        assertTrue(edit.cb_wall_space.isChecked());
        assertFalse(edit.cb_birthday_space.isChecked());
        assertEquals("SF", edit.spi_genre.getSelectedItem().toString());
        assertEquals("Ａ", edit.spi_space_alf.getSelectedItem().toString());
        assertEquals("0", edit.spi_space_f_number.getSelectedItem().toString());
        assertEquals("1", edit.spi_space_s_number.getSelectedItem().toString());
        assertEquals("ａ", edit.spi_space_sub.getSelectedItem().toString());
        // In edit mode the update button is labelled "update" and "next" is hidden, so a single
        // save ends the edit.
        assertEquals("update", edit.btn_update.getText().toString());
        assertEquals(View.INVISIBLE, edit.btn_next.getVisibility());

        // Letter 1, second digit 2 and no suffix give "Ｂ02", Birch's space, so the save is
        // refused.
        edit.spi_space_alf.setSelection(1);
        edit.spi_space_s_number.setSelection(2);
        edit.spi_space_sub.setSelection(0);
        click(edit.btn_update);
        assertEquals(app.getString(R.string.txt_values115), ShadowToast.getTextOfLatestToast());
        // Letter 2 with the digits still set gives "Ｃ02", which is free.
        edit.spi_space_alf.setSelection(2);
        edit.et_circle_name.setText("Kite Works");
        edit.et_memo.setText("three books");
        click(edit.btn_update);

        List<checkCircle> rows = shown(next(edit, CheckListActivity.class));
        assertEquals(2, rows.size());
        // Rows come out in space order here: Ｂ02 before Ｃ02.
        assertEquals("Ｂ02", rows.get(0).getArea());
        assertEquals("Birch", rows.get(0).getName());
        assertEquals("Ｃ02", rows.get(1).getArea());
        assertEquals("Kite Works", rows.get(1).getName());
        assertEquals("three books", rows.get(1).getMemo1());
    }

    @Test
    public void aNewVersionAfterADeletedOneGetsAnIdOfItsOwn() {
        ContentsEventVersionList.insert_version_value(app, eventId, 1, "Day 1", "0", "0");
        ContentsEventVersionList.insert_version_value(app, eventId, 2, "Day 2", "0", "0");
        storeCircle(app, eventId, 2, "Ａ01", "Alder", "0", "");
        // Deleting version 1 leaves version 2 as the highest id in use.
        ContentsVersionList.delete_version(app, eventId, 1);
        CheckListActivity list = openCheckList(app, eventId);
        shadowOf(list).clickMenuItem(R.id.circleAdd);
        CircleAddActivity add = next(list, CircleAddActivity.class);

        click(add.btn_version_add);
        add.et_version.setText("Day 3");
        space(add, 0, 0, 1, 0);
        add.et_circle_name.setText("Kite");
        // A version typed into the field is created by update as well, without "next".
        click(add.btn_update);

        assertEquals("Kite", shown(next(add, CheckListActivity.class)).get(0).getName());
        List<SpiValue> versions = ContentsEventVersionList.select_version_value(app, eventId);
        // The new version gets id 3, one past the highest remaining id. It neither reuses the
        // freed id 1 nor collides with 2.
        assertEquals(3, versions.get(0).getId());
        // Alder is still listed under version 2, so the new circle did not land in it.
        assertEquals("Alder", selectCheckList.select_checklist(app, 1, eventId, 2).get(0).getName());
    }
}
