/*
 * Implements LocalDataSource on one SQLite connection opened when the object is built. Each call
 * passes that connection to the static DAO helpers for region codes, departments and search tags.
 * Subclasses reuse closeCursor and logException. Only the search-tag calls catch their own
 * exceptions; the other calls let exceptions reach the caller.
 */
package com.dravitra.com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.PrivinceCode;
import com.dravitra.com.bean.SearchTag;
import com.quanenix.lib.utils.LogUtil;

import java.util.List;

public class BaseDao implements LocalDataSource {
    private DbOpenHelper helper;
    private SQLiteDatabase db;

    /**
     * Opens the database right away. If opening fails, the exception is only logged and db stays
     * null.
     */
    public BaseDao(Context context) {
        this.helper = new DbOpenHelper(context);
        openDb();
    }

    /**
     * Sets db back to null after closing, so a second close does nothing.
     */
    public void closeDb() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Closes any previous handle first, so opening again does not leave an old connection open.
     */
    private void openDb() {
        closeDb();
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Logs only the exception's toString, with no stack trace.
     */
    public static void logException(Exception e) {
        LogUtil.error(BaseDao.class, e.toString());
    }

    /**
     * Ignores a null cursor, so callers can run it in finally even when the query never returned
     * one.
     */
    protected static final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public List<PrivinceCode> getPrivinceCodes() {
        return PrivinceCodeDao.queryProvinces(db);
    }

    @Override
    public void savePrivinceCodes(List<PrivinceCode> codes) {
        PrivinceCodeDao.insertPrivinceCodes(db, codes);
    }

    @Override
    public List<PrivinceCode> getCitiesByCode(String code) {
        return PrivinceCodeDao.queryCitiesByCode(db, code);
    }

    /**
     * Any failure while saving a tag is logged and dropped; the caller is not told.
     */
    @Override
    public void saveSearchTag(String tagName) {
        try {
            SearchTagDao.insertSearchTag(db, tagName);
        } catch (Exception e) {
            LogUtil.error(BaseDao.class, e.toString());
        }
    }

    /**
     * Returns null when the query fails and an empty list when the table has no rows, so callers
     * must handle both cases.
     */
    @Override
    public List<SearchTag> getSearchTags() {
        List<SearchTag> results = null;
        try {
            results = SearchTagDao.querySearchTags(db);
        } catch (Exception e) {
            LogUtil.error(BaseDao.class, e.toString());
        }

        return results;
    }

    @Override
    public void saveDepsorts(List<Depsorts> depsorts) {
        DepsortDao.insertDepsorts(db, depsorts);
    }

    @Override
    public List<Depsorts> getTopDepsorts() {
        return DepsortDao.queryTopLevel(db);
    }

    @Override
    public List<Depsorts> getDepsortsByParent(String parentId) {
        return DepsortDao.getChildrenByParent(db, parentId);
    }
}
