/*
 * Robolectric tests of HistoryCircleActivity, which lists the circles checked in an earlier
 * catalogue issue and lets them be checked again, deleted or given a memo. openWithPastIssue
 * checks three circles under issue 140, then puts an issue 141 version file and an edited circle
 * list into the inherited catalogue map. It waits for CheckListActivity to show the new title,
 * follows its history menu item, and picks issue 140 in the spinner. The tests then tap rows and
 * the info panel's buttons; each helper idles the main looper so that dialogs and list reloads are
 * done before the assertions.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static edu.pribeto.comi_list_free.circlechecker.activity.CheckListActivityCatalogueTest.catalogueIntent;
import static edu.pribeto.comi_list_free.circlechecker.activity.CheckListActivityCatalogueTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.component.selectCheckList;
import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.dao.circleName;
import edu.pribeto.comi_list_free.circlechecker.dao.historyComitiaName;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsNendManegement;

@RunWith(RobolectricTestRunner.class)
public class HistoryCircleActivityTest extends CatalogueTest {

    /**
     * Paths are relative to the working directory the tests run in.
     */
    private static String data(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data/catalogue", file)), StandardCharsets.UTF_8);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ListView list, int position) {
        // A null view is passed; only the position matters to the list's item listener.
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The history list holds historyComitiaName items, read by name, while the search
            // result list holds circleName items, read by area; any other item type throws
            // ClassCastException.
            names.add(item instanceof circleName ? ((circleName) item).getArea()
                    : ((historyComitiaName) item).getName());
        }
        return names;
    }

    /**
     * Checks three circles of issue 140, refreshes the catalogue to issue 141 (in which
     * 朝霧文庫 is renamed and a second circle is called Rock'n Roll), then opens the history
     * from the check list's menu and chooses issue 140.
     */
    private HistoryCircleActivity openWithPastIssue() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // In this list the circle called 青空工房 is named Rock'n Roll, so one of the checked circles
        // carries an apostrophe.
        String circles = data("circle_list.txt").replace("\t青空工房\t", "\tRock'n Roll\t");
        catalogue.put("circle_list.txt", circles);
        for (int num = 1; num <= 3; num++) {
            // Circles 1 to 3 are checked while issue 140 is the current catalogue.
            ContentsCheckList.insert(app, num, "1");
        }
        // Raising the version to 141.0 makes the check list see a newer issue, which the waitFor
        // below relies on.
        catalogue.put("version_list.txt", data("version_list.txt").replace("140.0", "141.0"));
        // In 141, 朝霧文庫 no longer exists by that name, and a second circle is also called Rock'n
        // Roll.
        catalogue.put("circle_list.txt", circles.replace("\t朝霧文庫\t", "\t朝霧書房\t")
                .replace("\t渡り鳥\t", "\tRock'n Roll\t"));
        CheckListActivity checkList = Robolectric.buildActivity(CheckListActivity.class,
                catalogueIntent(CheckListActivity.class)).setup().get();
        // The refresh runs off the main thread, so the menu is used only after the title shows
        // COMITIA141.
        waitFor(() -> "【COMITIA141】".equals(checkList.getTitle().toString()));
        shadowOf(checkList).clickMenuItem(R.id.history);
        Intent next = shadowOf(checkList).getNextStartedActivity();
        HistoryCircleActivity activity = Robolectric.buildActivity(HistoryCircleActivity.class, next).setup().get();

        Spinner issues = activity.findViewById(R.id.spiComiYear);
        // Two issues are offered, with COMITIA140 at position 1.
        assertEquals(2, issues.getCount());
        assertEquals("COMITIA140", issues.getItemAtPosition(1));
        issues.setSelection(1);
        // Idling lets the spinner's selection listener load that issue's circles.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pastIssueListsItsCirclesAndCheckFindsSameNames() throws Exception {
        HistoryCircleActivity activity = openWithPastIssue();
        ListView list = activity.findViewById(R.id.lvCheckList);
        ListView found = activity.findViewById(R.id.lvSearchList);
        assertEquals(List.of("Rock'n Roll", "朝霧文庫", "風見鶏商会"), names(list));

        // no circle of that name in the current catalogue: empty list, closed with back
        tap(list, 1);
        // 朝霧文庫 was renamed in 141, so the same-name search finds nothing.
        click(activity.findViewById(R.id.btn_info_change));
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(List.of(), names(found));
        click(activity.findViewById(R.id.btnSearchBack));
        assertEquals(View.INVISIBLE, found.getVisibility());

        // two of that name: the chosen one is checked after confirmation; cancel closes too
        tap(list, 0);
        click(activity.findViewById(R.id.btn_info_change));
        // Two circles are called Rock'n Roll in 141, and they are listed by space.
        assertEquals(List.of("Ａ01ａ", "ア22ｂ"), names(found));
        click(activity.findViewById(R.id.btnFindCancel));
        assertEquals(View.INVISIBLE, found.getVisibility());
        tap(list, 0);
        click(activity.findViewById(R.id.btn_info_change));
        tap(found, 1);
        // Tapping a result asks for confirmation, and only OK checks the circle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, found.getVisibility());
        // The query returns just one checked row: the circle confirmed above.
        List<checkCircle> checked = selectCheckList.select_checklist(RuntimeEnvironment.getApplication(), 1);
        assertEquals(1, checked.size());
        assertEquals("ア22ｂ", checked.get(0).getArea());
    }

    @Test
    public void pastCircleIsDeletedAfterConfirmationAndKeepsAMemo() throws Exception {
        HistoryCircleActivity activity = openWithPastIssue();
        ListView list = activity.findViewById(R.id.lvCheckList);

        tap(list, 2);
        click(activity.findViewById(R.id.btn_info_delete));
        // Cancel in the confirmation leaves all three rows in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        tap(list, 2);
        click(activity.findViewById(R.id.btn_info_delete));
        // OK removes 風見鶏商会, the row at position 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Rock'n Roll", "朝霧文庫"), names(list));

        tap(list, 1);
        View memoButton = activity.findViewById(R.id.btn_info_memo);
        // The first press shows the memo and the second opens it for editing; the third press,
        // below, saves it.
        click(memoButton);
        click(memoButton);
        ((EditText) activity.findViewById(R.id.et_memo)).setText("Ann's corner");
        click(memoButton);
        // Closing the panel and tapping the row again shows that the memo, apostrophe included,
        // was stored.
        click(activity.findViewById(R.id.btn_info_out));
        tap(list, 1);
        click(memoButton);
        assertEquals("Ann's corner", ((TextView) activity.findViewById(R.id.tv_memo)).getText().toString());
    }

    @Test
    public void adBannerIsHiddenBeforeTheStoredDateAndShownAfter() {
        Intent intent = catalogueIntent(HistoryCircleActivity.class);
        View hidden = Robolectric.buildActivity(HistoryCircleActivity.class, intent).setup().get()
                .findViewById(R.id.nend);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        // A past date makes a newly built activity show the banner.
        ContentsNendManegement.update(RuntimeEnvironment.getApplication(), "01/01/2020");
        View shown = Robolectric.buildActivity(HistoryCircleActivity.class, intent).setup().get()
                .findViewById(R.id.nend);
        assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
