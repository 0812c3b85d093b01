// Stand-in for a NIFCloud mbaas datastore object: saving appends one line
// "<class name>\t<fields as JSON>" to files/ncmb_objects.txt on this device.
package com.nifcloud.mbaas.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class NCMBObject {

    static final String FILE_NAME = "ncmb_objects.txt";

    private final String className;
    private final JSONObject fields = new JSONObject();

    public NCMBObject(String className) {
        this.className = className;
    }

    public void put(String key, String value) throws NCMBException {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            throw new NCMBException(e);
        }
    }

    /** Writes the object at once, then reports the result to callback. */
    public void saveInBackground(DoneCallback callback) {
        NCMBException error = null;
        if (NCMB.context == null) {
            error = new NCMBException("NCMB.initialize has not been called");
        } else {
            File file = new File(NCMB.context.getFilesDir(), FILE_NAME);
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                out.write(className + "\t" + fields.toString() + "\n");
            } catch (IOException e) {
                error = new NCMBException(e);
            }
        }
        if (callback != null) {
            callback.done(error);
        }
    }
}
