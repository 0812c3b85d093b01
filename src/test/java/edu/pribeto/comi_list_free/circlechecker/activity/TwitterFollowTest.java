/*
 * Runs the Twitter sign-in and follow lookup end to end under Robolectric, against a local stub
 * server that starts once for the whole class. The check list's getFollow menu starts a browser
 * intent. The test then fetches the authorization URL itself and turns the redirect into the
 * intent that starts CallBackActivity, which stores the token in the database. A search matches
 * follows to booth codes, and going back rebuilds the check list, whose adapter codes are
 * compared. Network work ends off the main thread, so results are polled for with the main looper
 * idled. The server is a shared static, so a test that stops it must start it again.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import edu.pribeto.comi_list_free.circlechecker.CatalogueTest;
import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventVersionList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsEventsList;
import edu.pribeto.comi_list_free.circlechecker.database.ContentsTwitterToken;
import stubserver.TwitterServer;

/**
 * Twitter sign-in, follows matched to booth codes, and the unlock in the settings, against the
 * Twitter stand-in (stubs/data/twitter: the signed-in account follows circles of the catalogue,
 * exactly 100 accounts in all, so one full block of lookups; the stand-in has no user for 93 of them).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterFollowTest extends CatalogueTest {
    /**
     * Shared by all tests; it is null while no server runs, and the start loop keeps trying only
     * while it is null.
     */
    private static TwitterServer twitter;

    @BeforeClass
    public static void startTwitter() throws IOException, InterruptedException {
        // Each of the stub's settings is set as a system property before the server starts, so the
        // app's twitter4j client can pick them up.
        for (Map.Entry<String, String> p : TwitterServer.twitter4jProperties(TwitterServer.DEFAULT_PORT).entrySet()) {
            System.setProperty(p.getKey(), p.getValue());
        }
        // another run on this machine may hold the port for a while: wait for it
        for (int tries = 0; twitter == null; tries++) {
            try {
                twitter = TwitterServer.start(TwitterServer.DEFAULT_PORT);
            } catch (BindException e) {
                // With 200 ms between tries, the loop gives up after 1500 failed retries, about
                // five minutes, and rethrows the BindException.
                if (tries == 1500) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopTwitter() {
        twitter.stop();
        // Cleared so that a later startTwitter call, whose loop only runs while the field is null,
        // can start a new server.
        twitter = null;
    }

    @Test
    public void signInStoresTheTokenAndIsSkippedOnceStored() throws Exception {
        // Event id -1 with version 0 and no version name, the same extras the other catalogue
        // cases use.
        CallBackActivity callBack = signIn(checkList(-1, 0, ""));
        assertEquals(1, ContentsTwitterToken.select(callBack).size());
        assertTrue(ContentsTwitterToken.select(callBack).get(0).getTokenSecret().length() > 0);

        // Once a token is stored, getFollow starts CallBackActivity directly and skips the
        // browser.
        CheckListActivity again = checkList(-1, 0, "");
        shadowOf(again).clickMenuItem(R.id.getFollow);
        assertEquals(CallBackActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // ownEvent adds version 1, but this list is opened with version 0, so getFollow only shows
        // the mes_text121 toast and starts nothing.
        CheckListActivity noVersion = checkList(ownEvent(), 0, "");
        shadowOf(noVersion).clickMenuItem(R.id.getFollow);
        assertEquals(noVersion.getString(R.string.mes_text121), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noVersion).getNextStartedActivity());
    }

    @Test
    public void followsCheckTheirCirclesInTheCatalogue() throws Exception {
        CallBackActivity callBack = signIn(checkList(-1, 0, ""));
        // With no words, search does not wait and the result text stays empty; only the
        // txt_values111 toast is shown.
        assertEquals("", search(callBack, ""));
        assertEquals(callBack.getString(R.string.txt_values111), ShadowToast.getTextOfLatestToast());

        // B10b has no status and C05 is no catalogue circle: neither is checked.
        assertEquals("A01a:青空工房@土曜A01a\nあ02a:春告鳥 日曜あ-02a\nア21:瑠璃色工房＠土曜ア21\nC05:新刊堂@日曜C05\n",
                search(callBack, "土曜,日曜"));
        // The checked circles come back under their catalogue area codes, which use full-width
        // letters.
        assertEquals(List.of("Ａ01ａ", "あ02ａ", "ア21"), codes(back(callBack)));
    }

    @Test
    public void followsAreAddedToTheOwnEventsVersion() throws Exception {
        int event = ownEvent();
        CallBackActivity callBack = signIn(checkList(event, 1, "v1"));
        search(callBack, "土曜,日曜");
        CheckListActivity checkList = back(callBack);
        // For an own event, all four matched follows become added circles of version 1, so Ｃ05 is
        // listed too, unlike in the catalogue case.
        assertEquals(List.of("あ02ａ", "ア21", "Ａ01ａ", "Ｃ05"), codes(checkList));

        // An added circle has no site: its site button opens no browser.
        shadowOf((ListView) checkList.findViewById(R.id.lv_check_circle_list)).performItemClick(0);
        checkList.findViewById(R.id.btn_info_site).performClick();
        assertNull(shadowOf(checkList).getNextStartedActivity());
    }

    @Test
    public void unlockDeletesTheTokenSoTheNextSearchSignsInAgain() throws Exception {
        signIn(checkList(-1, 0, ""));
        // The settings screen is opened on its own, and idling the looper lets the work posted by
        // the unlock click run before the token table is read.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_twitter_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ContentsTwitterToken.select(setting).size());

        CheckListActivity checkList = checkList(-1, 0, "");
        shadowOf(checkList).clickMenuItem(R.id.getFollow);
        // With no token left, getFollow goes back to starting the browser sign-in.
        assertEquals(Intent.ACTION_VIEW, nextStarted(checkList).getAction());
    }

    @Test
    public void aFailedSignInIsReportedAndStoresNoToken() throws Exception {
        // the request token: the service is down, so no browser opens
        twitter.stop();
        // The finally block restarts the server even if an assertion fails, so later tests find it
        // running.
        try {
            CheckListActivity checkList = checkList(-1, 0, "");
            shadowOf(checkList).clickMenuItem(R.id.getFollow);
            // The request-token call fails off the main thread, so the test polls for the error
            // toast.
            waitFor(() -> checkList.getString(R.string.txt_twitter_error).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(checkList).getNextStartedActivity());
        } finally {
            // Cleared first because startTwitter only starts a server while the field is null.
            twitter = null;
            startTwitter();
        }

        // the access token: a verifier that the service never gave; back to the check list
        ShadowToast.reset();
        // The toast was reset just before this, so the next wait can only match a toast raised by
        // this step.
        CheckListActivity checkList = checkList(-1, 0, "");
        shadowOf(checkList).clickMenuItem(R.id.getFollow);
        Uri authorize = nextStarted(checkList).getData();
        // Built by hand with the real oauth_token from the authorization URL and a verifier that
        // the stub rejects.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://callback?oauth_token="
                + authorize.getQueryParameter("oauth_token") + "&oauth_verifier=wrong"));
        CallBackActivity callBack = Robolectric.buildActivity(CallBackActivity.class, callback).setup().get();
        waitFor(() -> callBack.getString(R.string.txt_twitter_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ContentsTwitterToken.select(callBack).size());
        // After the failure, the callback screen sends the user back to the check list.
        assertEquals(CheckListActivity.class.getName(),
                shadowOf(callBack).getNextStartedActivity().getComponent().getClassName());
    }

    private static int ownEvent() {
        // Uses the id returned by select_max_event_id for a new event named My event, with version
        // 1 named v1 under it.
        int event = ContentsEventsList.select_max_event_id(RuntimeEnvironment.getApplication());
        ContentsEventsList.insert(RuntimeEnvironment.getApplication(), event, "My event", 0);
        ContentsEventVersionList.insert_version_value(RuntimeEnvironment.getApplication(), event, 1, "v1", "0", "0");
        return event;
    }

    /**
     * Sets the extras the check list reads: event name, event id, flg 1, version id and version
     * name. setup then drives the activity through to resumed.
     */
    private static CheckListActivity checkList(int eventId, int versionId, String versionName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class)
                .putExtra("event_name", "Event").putExtra("event_id", eventId).putExtra("flg", 1)
                .putExtra("event_version_id", versionId).putExtra("event_version_name", versionName);
        return Robolectric.buildActivity(CheckListActivity.class, intent).setup().get();
    }

    /**
     * getFollow with no stored token: the browser (played here) follows the authorization URL
     * to the stand-in, which redirects to the app's callback; that URI starts CallBackActivity.
     */
    private static CallBackActivity signIn(CheckListActivity checkList) throws Exception {
        shadowOf(checkList).clickMenuItem(R.id.getFollow);
        Intent browser = nextStarted(checkList);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the stub's 302 and its Location, the app's callback URI,
        // can be read instead of being fetched.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
        CallBackActivity callBack = Robolectric.buildActivity(CallBackActivity.class, callback).setup().get();
        // The access token is stored in the background, so the method returns only once a token
        // row exists.
        waitFor(() -> ContentsTwitterToken.select(callBack).size() > 0);
        return callBack;
    }

    private static String search(CallBackActivity callBack, String words) throws Exception {
        TextView result = callBack.findViewById(R.id.tv_check_circle);
        ((TextView) callBack.findViewById(R.id.et_search_words)).setText(words);
        callBack.findViewById(R.id.btn_twitter_frends_check).performClick();
        // Empty words produce no result text, so waiting would only time out.
        if (!words.isEmpty()) {
            waitFor(() -> result.getText().length() > 0);
        }
        return result.getText().toString();
    }

    private static CheckListActivity back(CallBackActivity callBack) {
        // The check list is started from the intent CallBackActivity sent, so it is built anew
        // from the database.
        callBack.findViewById(R.id.btn_back_actyvity).performClick();
        Intent back = shadowOf(callBack).getNextStartedActivity();
        return Robolectric.buildActivity(CheckListActivity.class, back).setup().get();
    }

    /** Codes of the circles the check list shows. */
    private static List<String> codes(CheckListActivity checkList) {
        ListView list = checkList.findViewById(R.id.lv_check_circle_list);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((checkCircle) list.getAdapter().getItem(i)).getArea());
        }
        return codes;
    }

    private static Intent nextStarted(CheckListActivity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, because lambdas can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and fails with "timed out" after that deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper each round lets results posted by background work reach the
            // views and toasts being checked.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
