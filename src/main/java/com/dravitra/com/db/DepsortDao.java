/*
 * Stores department rows and answers tree queries on them. Each query reads the whole table
 * through queryAllDepsorts, then filters in memory. The full list is kept behind a soft reference,
 * and per-parent child lists behind weak references. All methods are static and take the database
 * as a parameter. clearDepsorts empties both caches, so reads after a save load the new rows.
 */
package com.dravitra.com.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravitra.com.bean.Depsorts;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DepsortDao extends BaseDao {
    /**
     * The full table list, held softly. It is dropped when memory runs low or when clearDepsorts
     * runs.
     */
    private static SoftReference<List<Depsorts>> sortCache;
    /**
     * Maps a parent id to its child list, held weakly. A list can be collected once no caller
     * holds it, and then it is worked out again. Entries are removed only by clearDepsorts.
     */
    private static Map<String, WeakReference<List<Depsorts>>> parentCache = new LinkedHashMap<String, WeakReference<List<Depsorts>>>();

    /**
     * Passes a null context to BaseDao; the DAO methods themselves are static.
     */
    protected DepsortDao() {
        super(null);
    }

    /**
     * Replaces the whole table with the given rows. A null or empty list leaves the table and
     * caches untouched.
     */
    public static void insertDepsorts(SQLiteDatabase db, List<Depsorts> depsorts) {

        if (!CollectionUtils.isEmpty(depsorts)) {
            final int size = depsorts.size();
            // The delete runs before the transaction starts, so it is not part of the batch of
            // inserts.
            clearDepsorts(db);

            // Wrapping the inserts in one transaction writes them in a single batch.
            // setTransactionSuccessful must come before endTransaction for the rows to be
            // committed.
            db.beginTransaction();

            for (int i = 0; i < size; i++) {
                Depsorts item = depsorts.get(i);

                ContentValues values = new ContentValues();
                values.put("code", item.code);
                values.put("icon", item.icon);
                values.put("sortid", item.sortid);
                values.put("levels", item.levels);
                values.put("parentid", item.parentid);
                values.put("dec", item.dec);

                db.insert("Depsort_table", null, values);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public static void clearDepsorts(SQLiteDatabase db) {
        db.delete("Depsort_table", null, null);
        sortCache = null;
        parentCache.clear();
    }

    /**
     * Returns the full list when parentId is empty. Otherwise it returns every row whose parentid
     * starts with parentId, so the match is by prefix and also takes in deeper levels. The full
     * list is loaded first even when the child list is already cached.
     */
    public static List<Depsorts> getChildrenByParent(SQLiteDatabase db, String parentId) {
        List<Depsorts> results = queryAllDepsorts(db);

        if (!TextUtils.isEmpty(parentId)) {
            if (parentCache.containsKey(parentId)) {
                WeakReference<List<Depsorts>> reference = parentCache.get(parentId);
                // A cached list is returned as the same instance each time, so a caller that
                // changes it also changes what later callers see.
                if (reference != null && reference.get() != null) {
                    return reference.get();
                }
            }

            List<Depsorts> children = new ArrayList<Depsorts>();
            if (!CollectionUtils.isEmpty(results)) {
                final int size = results.size();
                for (int i = 0; i < size; i++) {
                    Depsorts item = results.get(i);
                    // Prefix match: for a parentId of "01", rows with parentid "01" and "0103"
                    // both qualify. Rows with an empty parentid never match.
                    if (!TextUtils.isEmpty(item.parentid) && item.parentid.startsWith(parentId)) {
                        children.add(item);
                    }
                }
            }

            parentCache.put(parentId, new WeakReference<>(children));
            results = children;
        }

        return results;
    }

    /**
     * Keeps only rows with levels equal to 1 and builds a new list on each call. The list is empty
     * when the table is empty or the read failed.
     */
    public static List<Depsorts> queryTopLevel(SQLiteDatabase db) {
        List<Depsorts> allDepsorts = queryAllDepsorts(db);
        List<Depsorts> results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allDepsorts)) {
            final int size = allDepsorts.size();
            for (int i = 0; i < size; i++) {
                Depsorts item = allDepsorts.get(i);
                if (item.levels == 1) {
                    results.add(item);
                }
            }
        }

        return results;
    }

    /**
     * Reads the table again when the soft cache is missing, was collected, or holds an empty list.
     * An empty table is therefore queried on every call.
     */
    public static List<Depsorts> queryAllDepsorts(SQLiteDatabase db) {

        List<Depsorts> depsorts;
        if (sortCache == null || sortCache.get() == null || CollectionUtils.isEmpty(sortCache.get())) {
            depsorts = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(" SELECT *  FROM Depsort_table ", null);

                Depsorts item;
                while (cursor.moveToNext()) {
                    item = new Depsorts();

                    item.code = cursor.getString(cursor.getColumnIndex("code"));
                    item.icon = cursor.getString(cursor.getColumnIndex("icon"));
                    item.sortid = cursor.getString(cursor.getColumnIndex("sortid"));
                    item.parentid = cursor.getString(cursor.getColumnIndex("parentid"));
                    item.levels = cursor.getInt(cursor.getColumnIndex("levels"));
                    item.dec = cursor.getString(cursor.getColumnIndex("dec"));
                    depsorts.add(item);
                }
                // The cache is set only after every row is read. If the read fails, the partial
                // list is returned but not cached, and the cursor is still closed.
                sortCache = new SoftReference<>(depsorts);
            } catch (Exception e) {
                LogUtil.error(DepsortDao.class, e.getMessage());
            } finally {
                closeCursor(cursor);
            }
        } else {
            depsorts = sortCache.get();
        }

        return depsorts;
    }

}
