/*
 * Checks the PDF export of the check list. open builds the check list and empties the Download
 * folder under pdfOfCheckList's base_dir. export grants the storage permission, picks the pdfSave
 * menu item and waits for the progress dialog. save reads back the one PDF written. The PDF is
 * inspected as raw text: pages are counted by their page objects, and a page's image stream is
 * inflated to RGB bytes to test whether a table line is drawn at a given height. Native graphics
 * mode makes the drawing produce real pixels.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.InflaterOutputStream;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.activity.CheckListActivity;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsAddCircleList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsCheckList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventsList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class pdfOfCheckListTest extends CatalogueTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and read by save and by the error test.
     */
    private File download;

    @Test
    public void pdfSaveDrawsOneRowPerCheckedCircleAfterThePermissionIsGranted() throws Exception {
        // Checks three catalogue circles.
        for (int num = 1; num <= 3; num++) {
            ContentsCheckList.insert(app, num, "1");
        }
        CheckListActivity activity = open(app.getString(R.string.txt_main_catalogue), -1, 0, "");
        ShadowActivity shadow = shadowOf(activity);

        // without the storage permission it is asked for and nothing is written
        shadow.clickMenuItem(R.id.pdfSave);
        // The first click only asks for the permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, download.list().length);

        byte[] pdf = save(activity);
        // the header and three rows are drawn: row lines down to y = 170, none at the fourth row's y = 200
        byte[] pixels = page(pdf, 0);
        assertEquals(1, pages(pdf));
        // Row lines are 30 points apart: 170 is the third row's line, and 200 would be a fourth
        // row's.
        assertTrue(dark(pixels, 170));
        assertFalse(dark(pixels, 200));
    }

    @Test
    public void twentyOneCirclesOfAnOwnEventTakeTwoPages() throws Exception {
        ContentsEventsList.insert(app, 1, "Autumn fair", 0);
        ContentsEventVersionList.insert_version_value(app, 1, 1, "2026", "0", "0");
        // Adds Ａ01 to Ａ21 as checked circles of event 1, version 1.
        for (int i = 1; i <= 21; i++) {
            String space = String.format("Ａ%02d", i);
            ContentsAddCircleList.insert_add_circle_info(app, "1", "1", space, "circle " + i, "", "", "0", "0", "0");
            ContentsAddCheckList.insert_circle_checked(app, "1", "1", space, "1");
        }

        byte[] pdf = save(open("Autumn fair", 1, 1, "2026"));
        // The 21 rows do not fit on one page: page 0 is drawn down to y = 650, and page 1's lines
        // end at 110, with none at 140.
        assertEquals(2, pages(pdf));
        assertTrue(dark(page(pdf, 0), 650));
        assertTrue(dark(page(pdf, 1), 110));
        assertFalse(dark(page(pdf, 1), 140));
    }

    @Test
    public void aPdfThatCannotBeWrittenIsReported() throws Exception {
        ContentsCheckList.insert(app, 1, "1");
        CheckListActivity activity = open(app.getString(R.string.txt_main_catalogue), -1, 0, "");
        // A plain file with the folder's name leaves no folder for the PDF, so the write fails.
        assertTrue(download.delete() && download.createNewFile()); // no folder to write the PDF in
        try {
            export(activity);
            assertEquals(app.getString(R.string.txt_pdf_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // The folder is restored even if the assertion fails, because it outlives the test.
            download.delete();
            download.mkdirs();
        }
    }

    /** Opens the check list as the start screen does. */
    private CheckListActivity open(String name, int eventId, int versionId, String versionName) {
        Intent intent = new Intent(app, CheckListActivity.class).putExtra("event_name", name)
                .putExtra("event_id", eventId).putExtra("flg", 1)
                .putExtra("event_version_id", versionId).putExtra("event_version_name", versionName);
        // base_dir is private and is read by reflection.
        download = new File((String) ReflectionHelpers.getStaticField(pdfOfCheckList.class, "base_dir"), "Download");
        download.mkdirs();
        for (File old : download.listFiles()) { // the app's folder outlives a test
            old.delete();
        }
        return Robolectric.buildActivity(CheckListActivity.class, intent).setup().get();
    }

    /** Grants the permission, chooses "pdfSave" and waits for it. */
    private void export(CheckListActivity activity) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.pdfSave);
        // Polls up to 100 times at 100 ms each, but does not assert that the dialog closed; the
        // callers check the file or the toast instead.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Exports and returns the one PDF written. */
    private byte[] save(CheckListActivity activity) throws Exception {
        export(activity);
        File[] pdfs = download.listFiles();
        assertEquals(1, pdfs.length);
        // The file name is circleMemo_ followed by digits.
        assertTrue(pdfs[0].getName().matches("circleMemo_\\d+\\.pdf"));
        byte[] pdf = Files.readAllBytes(pdfs[0].toPath());
        // ISO-8859-1 maps each byte to one char, so string offsets match offsets in the byte
        // array.
        assertTrue(new String(pdf, StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        return pdf;
    }

    private static int pages(byte[] pdf) {
        // Each page object holds "/Type /Page /", which "/Type /Pages" does not match, so the
        // number of pieces minus one is the page count.
        return new String(pdf, StandardCharsets.ISO_8859_1).split("/Type /Page /").length - 1;
    }

    /** The RGB pixels of the n-th page's image, two pixels per point. */
    private static byte[] page(byte[] pdf, int n) throws Exception {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int start = -1;
        for (int i = 0; i <= n; i++) {
            // Each round finds the next image after the last start and moves past "stream\n" (7
            // chars); round n+1 lands on page n's image data.
            start = text.indexOf("stream\n", text.indexOf("/Subtype /Image", start + 1)) + 7;
        }
        ByteArrayOutputStream rgb = new ByteArrayOutputStream();
        try (InflaterOutputStream inflater = new InflaterOutputStream(rgb)) {
            // The bytes up to "\nendstream" are zlib data and are inflated into raw RGB.
            inflater.write(pdf, start, text.indexOf("\nendstream", start) - start);
        }
        return rgb.toByteArray();
    }

    /** Whether the table's horizontal line at y (points) is drawn, looked at x = 300. */
    private static boolean dark(byte[] pixels, int y) {
        // A pixel row is 595 points times 2 wide, with 3 bytes per pixel, and x = 300 points is
        // pixel 600; y = 170 gives byte (340*1190 + 600)*3 = 1215600. Only the red byte is
        // checked, and -1 there is 255, meaning white.
        return pixels[(y * 2 * 595 * 2 + 600) * 3] != -1;
    }
}
