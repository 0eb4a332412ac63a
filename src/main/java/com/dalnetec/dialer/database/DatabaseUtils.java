/*
 * Builds the SQL statement that creates the dialer table and logs it.
 */
package com.dalnetec.dialer.database;

import android.util.Log;

public class DatabaseUtils {
    private static final String TAG = DatabaseUtils.class.getSimpleName();

    protected static final String DATABASE_NAME = "PHOENIX_DIALER";
    protected static final int DATABASE_VERSION = 1;
    protected static final String TABLE_DIALER = "dialer";
    private static final String COL_WORDS_ID = "id";
    private static final String COL_WORD = "word";
    private static final String COL_WORD_DEFINITION = "definition";
    private static String query;

    /**
     * Returns "create table dialer(id INTEGER PRIMARY KEY, word TEXT, definition TEXT)" and also
     * keeps it in the shared static query field.
     */
    protected static String createDialerTable() {
        query = "create table " + TABLE_DIALER +
                "(" + COL_WORDS_ID + " INTEGER PRIMARY KEY" + ", " + COL_WORD + " TEXT" +
                ", " + COL_WORD_DEFINITION + " TEXT)";
        Log.d(TAG, "Create dialer table : " + query);

        return query;
    }
}
