/*
 * Robolectric tests of MainActivity's grid of tiles: the catalogue tile first, then the own
 * events, then a closing "new add" tile. start builds the activity with a flg extra; flg 0 makes
 * it refresh the masters behind a progress dialog, and the other tests use flg 1. Tiles are read
 * through each item's toString. Taps and long presses call the grid's listeners directly, and
 * enterName fills whatever name dialog opened last.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.dao.eventName;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventsList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CatalogueTest {

    private MainActivity start(int flg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flg", flg);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs anything the activity posted while starting, so the grid is complete before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> tiles(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.gv_events);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(grid.getItemAtPosition(i).toString());
        }
        return names;
    }

    private static int position(MainActivity activity, String name) {
        // Returns -1 for a missing name, which would then be passed to the listeners as a
        // position.
        return tiles(activity).indexOf(name);
    }

    private static void click(MainActivity activity, int position, boolean longPress) {
        GridView grid = activity.findViewById(R.id.gv_events);
        if (longPress) {
            // Listeners are called with a null view and an id equal to the position.
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        } else {
            grid.getOnItemClickListener().onItemClick(grid, null, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the latest name dialog and presses OK. */
    private static void enterName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog's custom view is the EditText itself, so this cast relies on that
        // layout.
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsCatalogueNewAddAndOwnEvents() throws Exception {
        ContentsEventsList.insert(RuntimeEnvironment.getApplication(), 1, "Summer fair", 0);

        MainActivity activity = start(0);
        // the first start refreshes the masters in the background with a progress dialog
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> tiles = tiles(activity);
        assertEquals(activity.getString(R.string.txt_main_catalogue), tiles.get(0));
        assertEquals("Summer fair", tiles.get(1));
        // The "new add" tile text is framed by full-width spaces and slashes on four lines.
        assertEquals("＼　　／\nnew\nadd\n／　　＼", tiles.get(2));
        assertEquals(3, tiles.size());
    }

    @Test
    public void newAddRefusesAnEmptyNameAndAddsAnEventThatOpensItsCheckList() {
        MainActivity activity = start(1);
        // "new add" is always the last tile; with no own events the grid has two tiles, so this is
        // index 1.
        int newAdd = tiles(activity).size() - 1;

        click(activity, newAdd, false);
        // An empty name is refused with a toast, and only the catalogue and "new add" tiles
        // remain.
        enterName("");
        assertEquals(activity.getString(R.string.txt_main_empty_name), ShadowToast.getTextOfLatestToast());
        assertEquals(2, tiles(activity).size());

        click(activity, newAdd, false);
        enterName("Winter fair");
        click(activity, newAdd, false);
        enterName("Spring fair");
        assertEquals(4, tiles(activity).size());

        click(activity, position(activity, "Spring fair"), false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckListActivity.class.getName(), started.getComponent().getClassName());
        // Winter fair was created first, and Spring fair gets event id 2.
        assertEquals(2, started.getIntExtra("event_id", -1));
        assertEquals("Spring fair", started.getStringExtra("event_name"));
        // A new event has no version yet, so an empty version name is passed.
        assertEquals("", started.getStringExtra("event_version_name"));
    }

    @Test
    public void longPressRenamesAndDeletesOwnEventsOnly() {
        ContentsEventsList.insert(RuntimeEnvironment.getApplication(), 1, "Summer fair", 0);
        ContentsEventsList.insert(RuntimeEnvironment.getApplication(), 2, "Autumn fair", 0);
        MainActivity activity = start(1);

        click(activity, position(activity, "Summer fair"), true);
        // Item 0 of the long-press menu renames the event through a name dialog.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        enterName("Summer fair 2");
        assertTrue(tiles(activity).contains("Summer fair 2"));

        click(activity, position(activity, "Autumn fair"), true);
        // Item 1 deletes the event without a further dialog.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (eventName event : ContentsEventsList.select(activity)) {
            names.add(event.getEvent_name());
        }
        // The grid shows one tile more than the rows that select returns.
        assertEquals(names.size() + 1, tiles(activity).size());
        assertTrue(!names.contains("Autumn fair") && names.contains("Summer fair 2"));

        // the catalogue and the "new add" tile offer nothing
        ShadowAlertDialog.reset();
        click(activity, 0, true);
        click(activity, tiles(activity).size() - 1, true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
