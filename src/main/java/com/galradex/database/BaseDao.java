/*
 * Generic SQLite helper for a single table keyed by an ID column, opened on the application
 * context. Subclasses supply the schema and the conversions between models and ContentValues or
 * Cursor rows, and this class builds insert, update, delete and save on top. Reads go through
 * CursorQuery tasks (FindByIdTask, FindAllTask, CountTask), each given this DAO and a list to
 * fill. Each method reads that list right after execute() returns, so results appear only if
 * execute() fills it synchronously.
 */
package com.galradex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selranex.DogApp;
import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问基类
 */
public abstract class BaseDao<T extends BaseModel> extends SQLiteOpenHelper {

    protected int version;

    public String tableName;

    protected String name;

    public BaseDao(String name, String tableName, int version) {
        super(DogApp.appContext, name, null, version);
        this.version = version;
        this.name = name;
        this.tableName = tableName;
    }

    public abstract ContentValues toContentValues(T obj);

    public abstract T toModel(Cursor cursor);

    public final Cursor rawQuery2(String sql, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, args);
    }

    /**
     * An SQLiteException is printed and swallowed; SQLiteDatabase.insert itself reports a
     * constraint conflict by returning -1 rather than throwing.
     */
    public void insert(T item) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = toContentValues(item);
            db.insert(tableName, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check-then-act: another writer between findById and the write could make the insert
     * conflict.
     */
    public final void save(T item) {
        boolean exists = findById(item.id) != null;
        if (!exists) {
            insert(item);
        } else {
            update(item);
        }
    }

    /**
     * The update runs in its own transaction and matches rows by item.id, so an absent ID changes
     * nothing. Unlike insert and delete, exceptions here are not caught.
     */
    public final void update(T item) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = toContentValues(item);
            db.update(tableName, values, "ID=?", new String[] { String.valueOf(item.id) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 通过id删除指定记录
     */
    public final void deleteById(long id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(tableName, "ID=?", new String[] { String.valueOf(id) });
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过Id查找指定记录
     */
    public final T findById(long id) {
        T model = null;
        List<T> records = new ArrayList<T>();
        // The list receives at most one element, and null is returned when no row matches.
        new FindByIdTask(this, id, records).execute();
        if (!records.isEmpty()) {
            model = records.get(0);
        }
        return model;
    }

    public final boolean exists2(T model) {
        boolean exists = findById(model.id) != null;
        return exists;
    }

    /**
     * 获取全部数据
     */
    public List<T> findAll() {
        List<T> result = new ArrayList<T>();
        // A new list is returned each call; it is empty when the table has no rows.
        new FindAllTask(this, result).execute();
        return result;
    }

    /**
     * 返回总数
     */
    public final int count() {
        Integer result = null;
        List<Integer> countList = new ArrayList<Integer>();
        new CountTask(this, countList).execute();
        if (!countList.isEmpty()) {
            result = countList.get(0);
        }
        return result;
    }

}
