package edu.pribeto.comi_list_free.circlechecker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a query's rows as text, the columns of a row joined by "|", for comparing in tests.
 */
public final class DbRows {
    /**
     * Static helpers only.
     */
    private DbRows() {
    }

    /**
     * Each row becomes one string, for example "1|a|null" when the third column is NULL, because
     * appending a null String writes "null".
     */
    public static List<String> rows(SQLiteDatabase db, String sql, String... args) {
        List<String> rows = new ArrayList<>();
        // The cursor is closed even when reading a row throws.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
