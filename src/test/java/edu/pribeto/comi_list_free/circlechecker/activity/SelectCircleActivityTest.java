/*
 * Robolectric tests of SelectCircleActivity, the circle search screen opened from the catalogue
 * check list's menu. open waits until the check list shows issue 140 and then starts the search
 * screen from the intent that the menu produced. The tests cover spinner filters, text search by
 * space or name, and genre search. They also check and uncheck circles and edit a memo through the
 * info panel, use the back key, and test the ad banner. The list's items are circleName objects,
 * compared by name or by check flag.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static edu.pribeto.comi_list_free.circlechecker.activity.CheckListActivityCatalogueTest.catalogueIntent;
import static edu.pribeto.comi_list_free.circlechecker.activity.CheckListActivityCatalogueTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.dao.circleName;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNendManegement;

@RunWith(RobolectricTestRunner.class)
public class SelectCircleActivityTest extends CatalogueTest {

    /** Opens the catalogue check list, then its menu "circleSelect". */
    private SelectCircleActivity open() throws Exception {
        CheckListActivity checkList = Robolectric.buildActivity(CheckListActivity.class,
                catalogueIntent(CheckListActivity.class)).setup().get();
        // The catalogue loads off the main thread, so the menu is used only once the title
        // contains 140.
        waitFor(() -> checkList.getTitle().toString().contains("140"));
        shadowOf(checkList).clickMenuItem(R.id.circleSelect);
        Intent next = shadowOf(checkList).getNextStartedActivity();
        return Robolectric.buildActivity(SelectCircleActivity.class, next).setup().get();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((circleName) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spinnerTextAndGenreSearches() throws Exception {
        String circles = new String(Files.readAllBytes(Paths.get("stubs/data/catalogue/circle_list.txt")),
                StandardCharsets.UTF_8);
        // Renaming 渡り鳥 to Rock'n Roll puts an apostrophe into a name for the text search below.
        catalogue.put("circle_list.txt", circles.replace("\t渡り鳥\t", "\tRock'n Roll\t"));
        SelectCircleActivity activity = open();
        ListView list = activity.findViewById(R.id.lvCircle);
        Spinner area = activity.findViewById(R.id.sprArea);
        Spinner name = activity.findViewById(R.id.sprName);
        View search = activity.findViewById(R.id.btnSearch);
        // With no filter, all 20 circles in the catalogue list are shown.
        assertEquals(20, list.getAdapter().getCount());

        // spinners: first entry "all"; hall, row, both, then reset to all
        assertEquals("すべて", area.getItemAtPosition(0));
        assertEquals("すべて", name.getItemAtPosition(0));
        // Position 2 picks one entry after "all" and narrows the list to seven circles.
        area.setSelection(2);
        click(search);
        assertEquals(List.of("夏みかん", "猫の手", "春告鳥", "星屑通信", "まほろば", "緑の扉", "夜半の月"), names(list));
        // Adding name position 6 narrows these seven to two.
        name.setSelection(6);
        click(search);
        assertEquals(List.of("春告鳥", "星屑通信"), names(list));
        // btnArea resets only the area spinner; the name filter still applies, so the same two
        // remain.
        click(activity.findViewById(R.id.btnArea));
        click(search);
        assertEquals(List.of("春告鳥", "星屑通信"), names(list));
        // After btnName, both spinners are back at "all", so the search shows all 20 again.
        click(activity.findViewById(R.id.btnName));
        assertEquals(0, area.getSelectedItemPosition());
        assertEquals(0, name.getSelectedItemPosition());
        click(search);
        assertEquals(20, list.getAdapter().getCount());

        // text search by area, then by name; an apostrophe still matches, a wrong name finds nothing
        EditText text = activity.findViewById(R.id.editText);
        click(activity.findViewById(R.id.rbArea));
        // The full-width space text "Ａ02" matches the two circles at that space.
        text.setText("Ａ02");
        click(search);
        assertEquals(List.of("風見鶏商会", "銀河鉄道社"), names(list));
        click(activity.findViewById(R.id.rbName));
        // The partial name "Rock'n" matches Rock'n Roll, apostrophe included; a longer name that
        // no circle has matches nothing.
        text.setText("Rock'n");
        click(search);
        assertEquals(List.of("Rock'n Roll"), names(list));
        text.setText("Rock'n Rolls");
        click(search);
        assertEquals(List.of(), names(list));

        // genre
        click(activity.findViewById(R.id.rbJanle));
        ((Spinner) activity.findViewById(R.id.sprGenle)).setSelection(3);
        click(search);
        assertEquals(List.of("銀河鉄道社", "星屑通信", "Rock'n Roll"), names(list));
    }

    @Test
    public void checkUncheckAndMemoThenBackToTheCheckList() throws Exception {
        SelectCircleActivity activity = open();
        ListView list = activity.findViewById(R.id.lvCircle);

        // check 3 circles, uncheck one of them
        for (int position : new int[]{1, 4, 9}) {
            // Tapping a row opens the info panel for it, and btn_info_change checks that circle.
            list.performItemClick(null, position, 0);
            click(activity.findViewById(R.id.btn_info_change));
        }
        list.performItemClick(null, 4, 0);
        // btn_info_delete unchecks row 4 again.
        click(activity.findViewById(R.id.btn_info_delete));
        // The flags change on the adapter's own items, without running a new search.
        assertEquals("1", ((circleName) list.getAdapter().getItem(1)).getFlg());
        assertEquals("0", ((circleName) list.getAdapter().getItem(4)).getFlg());

        // memo on an unchecked circle: show, edit, save; kept after reopening
        list.performItemClick(null, 7, 0);
        View memoButton = activity.findViewById(R.id.btn_info_memo);
        // The first press shows the memo, the second makes it editable, and the third saves it.
        click(memoButton);
        click(memoButton);
        ((EditText) activity.findViewById(R.id.et_memo)).setText("Tom's table");
        click(memoButton);
        // Cancel closes the panel, so the memo is read again when row 7 is reopened.
        click(activity.findViewById(R.id.btn_info_cancel));
        list.performItemClick(null, 7, 0);
        click(memoButton);
        assertEquals("Tom's table", ((TextView) activity.findViewById(R.id.tv_memo)).getText().toString());

        // back closes the panel and lets the search be used again, back again returns to the check list
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only hides the panel and enables the search again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_info_title).getVisibility());
        assertTrue(activity.findViewById(R.id.btnSearch).isEnabled());
        // The second back starts CheckListActivity instead of just finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(activity).getNextStartedActivity();
        CheckListActivity checkList = Robolectric.buildActivity(CheckListActivity.class, back).setup().get();
        ListView checked = checkList.findViewById(R.id.lv_check_circle_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < checked.getAdapter().getCount(); i++) {
            names.add(((checkCircle) checked.getAdapter().getItem(i)).getName());
        }
        // Rows 1 and 9 stay checked, and row 4 was unchecked, so only two circles are listed.
        assertEquals(List.of("朝霧文庫", "猫の手"), names);
    }

    @Test
    public void adBannerIsHiddenBeforeTheStoredDateAndShownAfter() throws Exception {
        Intent intent = catalogueIntent(SelectCircleActivity.class);
        View hidden = Robolectric.buildActivity(SelectCircleActivity.class, intent).setup().get()
                .findViewById(R.id.nend);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        // A past date makes a newly built activity show the banner.
        ContentsNendManegement.update(RuntimeEnvironment.getApplication(), "01/01/2020");
        View shown = Robolectric.buildActivity(SelectCircleActivity.class, intent).setup().get()
                .findViewById(R.id.nend);
        assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
