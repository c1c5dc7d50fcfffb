/*
 * Stores region codes in one table and serves provinces and cities from a single cached list.
 * queryAllPrivinceCodes reads the table once, keeps the list behind a soft reference, and the
 * other queries filter it in memory. Saving first clears the table and the cache.
 */
package com.dravitra.com.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravitra.com.bean.PrivinceCode;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PrivinceCodeDao extends BaseDao {

    /**
     * The full region list, held softly. It is cleared on save and may also be collected under
     * memory pressure.
     */
    private static SoftReference<List<PrivinceCode>> cache;

    protected PrivinceCodeDao() {
        super(null);
    }

    /**
     * Synchronized on the class, like queryAllPrivinceCodes, so the two do not run at the same
     * time. Clears the table, then inserts all rows in one transaction. A null or empty list
     * changes nothing.
     */
    public static synchronized void insertPrivinceCodes(SQLiteDatabase db, List<PrivinceCode> codes) {
        if (!CollectionUtils.isEmpty(codes)) {
            final int size = codes.size();
            clearPrivinceCodes(db);

            //开始事务
            db.beginTransaction();
            //插入所有属性
            for (int i = 0; i < size; i++) {
                PrivinceCode codeItem = codes.get(i);

                ContentValues values = new ContentValues();
                values.put("codeid", codeItem.codeid);
                values.put("codetype", codeItem.codetype);
                values.put("codename", codeItem.codename);
                values.put("codevalue", codeItem.codevalue);

                db.insert("PrivinceCode_table", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public static void clearPrivinceCodes(SQLiteDatabase db) {
        db.delete("PrivinceCode_table", null, null);
        cache = null;
    }

    /**
     * Provinces are the rows whose codetype is 1. A new list is returned, and it is empty when
     * nothing is stored.
     */
    public static List<PrivinceCode> queryProvinces(SQLiteDatabase db) {
        List<PrivinceCode> results = queryAllPrivinceCodes(db);
        List<PrivinceCode> provinces = new ArrayList<PrivinceCode>();
        if (!CollectionUtils.isEmpty(results)) {
            final int size = results.size();
            for (int i = 0; i < size; i++) {
                PrivinceCode item = results.get(i);
                if (item.codetype == 1) {
                    provinces.add(item);
                }
            }
        }
        return provinces;
    }

    /**
     * Cities are codetype-2 rows whose codevalue starts with the given code. For example, a code
     * of "11" matches "1101". An empty code returns the full cached list, including provinces.
     */
    public static List<PrivinceCode> queryCitiesByCode(SQLiteDatabase db, String codevalue) {
        List<PrivinceCode> results = queryAllPrivinceCodes(db);
        if (!TextUtils.isEmpty(codevalue)) {
            List<PrivinceCode> cities = new ArrayList<PrivinceCode>();
            if (!CollectionUtils.isEmpty(results)) {
                final int size = results.size();
                for (int i = 0; i < size; i++) {
                    PrivinceCode item = results.get(i);
                    if (item.codetype == 2 && item.codevalue.startsWith(codevalue)) {
                        cities.add(item);
                    }
                }
            }

            results = cities;
        }
        return results;
    }

    /**
     * Any live cache is reused, even an empty list. So a read that found no rows is not repeated
     * until the list is collected or cleared.
     */
    public static synchronized List<PrivinceCode> queryAllPrivinceCodes(SQLiteDatabase db) {

        List<PrivinceCode> codes = null;

        if (cache != null && cache.get() != null) {
            codes = cache.get();
        } else {
            codes = new ArrayList<PrivinceCode>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(" SELECT *  FROM PrivinceCode_table ", null);

                while (cursor.moveToNext()) {
                    PrivinceCode item = new PrivinceCode();
                    item.codeid = cursor.getString(cursor.getColumnIndex("codeid"));
                    item.codename = cursor.getString(cursor.getColumnIndex("codename"));
                    item.codetype = cursor.getInt(cursor.getColumnIndex("codetype"));
                    item.codevalue = cursor.getString(cursor.getColumnIndex("codevalue"));
                    codes.add(item);
                }
                // Cached only when every row was read. On an error the partial list is returned
                // and the cursor is still closed.
                cache = new SoftReference<>(codes);
            } catch (Exception e) {
                LogUtil.error(PrivinceCodeDao.class, e.getMessage());
            } finally {
                closeCursor(cursor);
            }

        }

        return codes;
    }
}
