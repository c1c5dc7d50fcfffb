/*
 * Creates and versions the app's SQLite file, which has three tables: region codes, search history
 * and departments. A fresh install builds every table in onCreate. An older file is brought up one
 * version at a time through the recursive onUpgrade. All table creation uses IF NOT EXISTS, so
 * running it again on an existing table does nothing.
 */
package com.dravitra.com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbOpenHelper extends SQLiteOpenHelper {
    private boolean firstUpgrade = true;

    private static final String DB_NAME = "jiupei_v1.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * the next time the database opens.
     */
    private static final int DB_VERSION = 2;

    public DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createPrivinceTable(db);
        createSearchTable(db);
        createSearchTable(db);
        createDepsortTable(db);
    }

    /**
     * Department table: code, icon, sortid, parentid, an integer levels and a dec text column.
     * DepsortDao reads and writes these names directly, so a renamed column must also change
     * there.
     */
    private void createDepsortTable(final SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS Depsort_table").append(" (")
                .append("ID INTEGER PRIMARY KEY AUTOINCREMENT,").append("code Text,").append("icon TEXT,")
                .append(" sortid TEXT,").append("parentid Text,").append("levels INTEGER,").append("dec Text")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * Region-code table: codeid, integer codetype, codename and codevalue, in the names
     * PrivinceCodeDao uses.
     */
    private void createPrivinceTable(final SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS PrivinceCode_table").append(" (")
                .append("ID INTEGER PRIMARY KEY AUTOINCREMENT,").append("codeid Text,").append("codetype INTEGER,")
                .append(" codename TEXT,").append("codevalue Text")
                .append(" ) ");
        db.execSQL(sb.toString());
    }

    /**
     * Search history keeps the name and an integer creation time, which SearchTagDao uses to sort
     * newest first.
     */
    private void createSearchTable(final SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS SEARCH_INFO  (ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME Text,CREATE_TIME  INTEGER ) ";
        db.execSQL(sql);
    }

    /**
     * Handles one version step per call, then calls itself with the old version plus one. For
     * example, a move from 1 to 2 creates the department table, and the next call, with 2 and 2,
     * stops.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                if (firstUpgrade) {
                    firstUpgrade = false;
                }
                // Each case upgrades the schema from that version to the next one. Versions with
                // no case simply move on.
                switch (oldVersion) {
                    case 1:
                        createDepsortTable(db);
                        break;
                }
            } catch (RuntimeException e) {
                // An error in one step is logged by its message, and the finally block still runs
                // the remaining steps.
                Log.i(DB_NAME, e.getMessage());
            } finally {
                // step through the remaining versions one at a time
                onUpgrade(db, oldVersion + 1, newVersion);
            }
        }
    }
}
