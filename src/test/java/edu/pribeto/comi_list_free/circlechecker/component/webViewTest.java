package edu.pribeto.comi_list_free.circlechecker.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import edu.pribeto.comi_list_free.circlechecker.R;
import edu.pribeto.comi_list_free.circlechecker.activity.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class webViewTest {

    @Test
    public void eachInfoButtonShowsItsPageWithItsTitleInTheApp() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[][] buttons = {{R.id.btn_app_infomation, R.string.txt_values098},
                {R.id.btn_policy, R.string.txt_values099}, {R.id.btn_oss, R.string.txt_values100}};
        String[] pages = {"アプリについて/", "プライバシーポリシー/", "オープンソースライセンス/"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            assertEquals(activity.getString(buttons[i][1]), title.getText().toString());
            WebView page = (WebView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
            ShadowWebView shadow = shadowOf(page);
            String url = URLDecoder.decode(shadow.getLastLoadedUrl(), StandardCharsets.UTF_8);
            assertTrue(url, url.startsWith("https://") && url.endsWith(pages[i]));
            // links open in the same view, not in a browser
            assertNotNull(shadow.getWebViewClient());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }
}
