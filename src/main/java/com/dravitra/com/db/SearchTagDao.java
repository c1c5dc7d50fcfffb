/*
 * Keeps search history as names with a timestamp. Inserting a name again replaces its old row, and
 * reads list names newest first.
 */
package com.dravitra.com.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravitra.com.bean.SearchTag;

import java.util.ArrayList;
import java.util.List;

public class SearchTagDao extends BaseDao {

    protected SearchTagDao() {
        super(null);
    }

    /**
     * Removes any row with the same name before inserting, so a repeated search keeps one row, now
     * stamped with the current time.
     */
    public static void insertSearchTag(SQLiteDatabase database, String tag) {

        database.delete("SEARCH_INFO", "NAME = ? ", new String[]{tag});

        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", tag);
        contentValues.put("CREATE_TIME", System.currentTimeMillis());
        database.replace("SEARCH_INFO", null, contentValues);
    }

    /**
     * Returns tag names sorted by creation time, newest first. Exceptions are passed to the
     * caller, and the cursor is closed either way.
     */
    public static List<SearchTag> querySearchTags(SQLiteDatabase database) {

        Cursor cursor = null;
        try {
            List<SearchTag> tags = new ArrayList<SearchTag>();
            cursor = database.rawQuery(" SELECT * FROM SEARCH_INFO ORDER BY CREATE_TIME DESC ", null);

            while (cursor.moveToNext()) {
                SearchTag tag = new SearchTag();
                tag.tagName = cursor.getString(cursor.getColumnIndex("NAME"));
                tags.add(tag);
            }

            return tags;
        } finally {
            closeCursor(cursor);
        }
    }

}
