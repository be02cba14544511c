/*
 * Base for single-table SQLite helpers. Each subclass names a database file and a table, and
 * supplies the row-to-model and model-to-values mappings plus the table creation. Every lookup,
 * update and delete keys on a column named ID, matched to BaseModel.getId(), so subclass tables
 * need that column. Reads run rawQuery2 inside a CursorTask whose processCursor fills a final
 * local list that the method reads after execute().
 */
package com.galradex.playrecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selranex.DogApp;
import com.valrorel.db.CursorTask;
import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库基类
 */
public abstract class BaseDao<T extends BaseModel> extends SQLiteOpenHelper {

    protected String tableName;
    protected String dbName;
    protected int version;

    public BaseDao(String dbName, String tableName, int version) {
        // The helper is bound to the application-wide DogApp.appContext rather than to a caller's
        // context.
        super(DogApp.appContext, dbName, null, version);
        this.version = version;
        this.dbName = dbName;
        this.tableName = tableName;
    }

    /**
     * The returned cursor is left open; the caller closes it, as the CursorTask callbacks do with
     * closeCursor.
     */
    public Cursor rawQuery2(String query, String[] selectionArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(query, selectionArgs);
    }

    public void insert(T t) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = toContentValues(t);
            db.insert(tableName, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步保存数据, 插入与更新
     */
    public void save(T t) {
        // Two database round trips: a lookup by ID, then either insert or update.
        if (findById(t.getId()) == null) {
            insert(t);
        } else {
            update(t);
        }
    }

    /**
     * 根据ID更新一条记录
     */
    public void update(T t) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The change is committed only if setTransactionSuccessful is reached. An exception makes
        // endTransaction in finally roll it back, and the exception still propagates because there
        // is no catch.
        db.beginTransaction();
        try {
            ContentValues values = toContentValues(t);
            db.update(tableName, values, "ID=?",
                    new String[]{String.valueOf(t.getId())});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据id删除一条记录
     */
    public void deleteById(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(tableName, "ID=?", new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据记录id查询一条记录
     */
    public T findById(final long id) {
        // The anonymous CursorTask can only reach final locals, so this list carries the result
        // out of processCursor.
        final List<T> results = new ArrayList<T>();
        new CursorTask() {

            @Override
            protected Cursor openCursor() {
                return rawQuery2("SELECT * FROM " + tableName
                        + " WHERE ID=?", new String[]{String.valueOf(id)});
            }

            @Override
            protected void processCursor(Cursor cursor) {
                if (cursor != null) {
                    // Only the first row is read; when ID is the primary key, as in
                    // AudioPlayRecordDao, at most one row matches.
                    if (cursor.moveToFirst()) {
                        results.add(toModel(cursor));
                    }
                    closeCursor();
                }
            }
        }.execute();
        // An empty list, from no row or no cursor, yields null.
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * 检查记录是否存在
     */
    public boolean exists2(final T t) {
        return findById(t.getId()) != null;
    }

    /**
     * 查询所有记录
     */
    public List<T> findAll() {
        final List<T> results = new ArrayList<T>();
        new CursorTask() {

            @Override
            protected Cursor openCursor() {
                return rawQuery2("SELECT * FROM " + tableName,
                        new String[]{});
            }

            @Override
            protected void processCursor(Cursor cursor) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The do-while after moveToFirst reads every row, and an empty table
                        // leaves the list empty rather than null.
                        do {
                            results.add(toModel(cursor));
                        } while (cursor.moveToNext());
                    }
                    closeCursor();
                }
            }
        }.execute();
        return results;
    }

    /**
     * 表数据总行数
     */
    public int count() {
        final List<Integer> results = new ArrayList<Integer>();
        new CursorTask() {

            @Override
            protected Cursor openCursor() {
                return rawQuery2("SELECT COUNT(*) FROM " + tableName,
                        new String[]{});
            }

            @Override
            protected void processCursor(Cursor cursor) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    // COUNT(*) returns a single row, whose value is read from column 0.
                    results.add(cursor.getInt(0));
                }
                closeCursor();
            }
        }.execute();

        return results.isEmpty() ? null : results.get(0);
    }

    public abstract T toModel(Cursor cursor);
    public abstract ContentValues toContentValues(T record);

}
