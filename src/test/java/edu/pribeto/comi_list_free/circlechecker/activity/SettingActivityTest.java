/*
 * Starts the settings screen under Robolectric and checks that the start writes exactly one line
 * to ncmb_objects.txt in the app's files directory. The line holds a class name and a JSON object
 * of fields, separated by a tab.
 */
package edu.pribeto.comi_list_free.circlechecker.activity;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void startIsWrittenToTheUsageLog() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        List<String> lines = Files.readAllLines(
                new File(activity.getFilesDir(), "ncmb_objects.txt").toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        // The tab splits the line into the record's class name and its fields as JSON.
        String[] parts = lines.get(0).split("\t");
        assertEquals("CheckActivity", parts[0]);
        JSONObject fields = new JSONObject(parts[1]);
        assertEquals("SettingActivity", fields.getString("activity"));
        assertEquals("start activity", fields.getString("detail"));
    }
}
