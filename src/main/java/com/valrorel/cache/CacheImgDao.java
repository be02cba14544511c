/*
 * Singleton DAO over table AutoCacheImg in cacheImg.db, which maps an image id to the path of its
 * cached file. The BaseDao overrides toContentValues and toModel route to the typed fromCursor and
 * toContentValues, so rows and CacheImgData convert both ways.
 */
package com.valrorel.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galradex.domain.BaseModel;
import com.galradex.playrecord.BaseDao;

public class CacheImgDao extends BaseDao {
    private static CacheImgDao instance;

    public static synchronized CacheImgDao getInstance() {
        if (instance == null) {
            instance = new CacheImgDao();
        }
        return instance;
    }

    private CacheImgDao() {
        // Schema version 2. A version change runs onUpgrade, which drops and recreates the table,
        // losing every stored image path.
        super("cacheImg.db", "AutoCacheImg", 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is the primary key, and the cache manager matches it against audio CacheItem ids when
        // it syncs images.
        db.execSQL("create table AutoCacheImg(ID INTEGER PRIMARY KEY ,ImgPath CHAR )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS AutoCacheImg");
        onCreate(db);
    }

    /**
     * Returns null for a null cursor; otherwise it reads the row the cursor is positioned on, by
     * column name.
     */
    public CacheImgData fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CacheImgData data = new CacheImgData();
        data.id = cursor.getLong(cursor.getColumnIndex("ID"));
        data.setImgPath(cursor.getString(cursor.getColumnIndex("ImgPath")));
        return data;
    }

    public ContentValues toContentValues(CacheImgData data) {
        ContentValues values = new ContentValues();
        values.put("ID", data.id);
        values.put("ImgPath", data.getImgPath());
        return values;
    }

    @Override
    public ContentValues toContentValues(BaseModel data) {
        return toContentValues((CacheImgData) data);
    }

    @Override
    public BaseModel toModel(Cursor c) {
        return fromCursor(c);
    }

    public static class CacheImgData extends BaseModel {
        private static final long serialVersionUID = -8933534267025559928L;
        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
