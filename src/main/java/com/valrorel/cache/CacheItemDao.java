/*
 * Persists CacheItem records in the AutoCache table of cache.db through one shared instance and
 * answers the queries the cache code needs. cursorToItem and toContentValues map every column both
 * ways, spreading one row over the CacheItem and the KaoLaAudio it wraps, and the BaseDao
 * overrides route generic reads and writes through them. Channel queries match rows by whether
 * localPath contains the channel's cache directory, so the path chosen by the download task
 * doubles as the channel key. Play and skip counters are updated by reading the row, bumping the
 * field and writing it back.
 */
package com.valrorel.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.db.CursorTask;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.ClockChannel;
import com.valrorel.loader.channel.PlayManager;
import com.galradex.domain.BaseModel;
import com.galradex.playrecord.BaseDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CacheItemDao extends BaseDao {

    private static CacheItemDao instance;

    @Override
    public ContentValues toContentValues(BaseModel model) {
        return toContentValues((CacheItem) model);
    }

    @Override
    public BaseModel toModel(Cursor cursor) {
        return cursorToItem(cursor);
    }

    /**
     * Lazily created under the class lock, so concurrent first calls from download threads get the
     * same instance.
     */
    public static synchronized CacheItemDao getInstance() {
        if (instance == null) {
            instance = new CacheItemDao();
        }

        return instance;
    }

    private CacheItemDao() {
        // Database file cache.db, table AutoCache, schema version 2; raising the version runs
        // onUpgrade, which wipes the table.
        super("cache.db", "AutoCache", 2);
    }

    /**
     * Returns null only for a null cursor; otherwise it reads the current row, so the caller must
     * already have positioned it. Item id and name come from the audio columns, and an
     * unrecognised status string yields a null status.
     */
    public CacheItem cursorToItem(Cursor cursor) {
        CacheItem item = null;

        if (cursor != null) {
            item = new CacheItem();
            KaoLaAudio audio = new KaoLaAudio();
            audio.setId(cursor.getLong(cursor.getColumnIndex("ID")));
            audio.setName(cursor.getString(cursor.getColumnIndex("name")));
            audio.setDuration(cursor.getLong((cursor.getColumnIndex("duration"))));
            audio.setPlayUrl(cursor.getString((cursor.getColumnIndex("playUrl"))));
            audio.setPicUrl(cursor.getString((cursor.getColumnIndex("picUrl"))));
            audio.setHearted(cursor.getInt((cursor.getColumnIndex("hearted"))));
            audio.setDescribe(cursor.getString((cursor.getColumnIndex("describe"))));
            String strHosts = cursor.getString((cursor.getColumnIndex("host")));
            // The host column holds the text written by hostsToString and is parsed back here.
            audio.parseHostsFromString(strHosts);
            audio.setClockID(cursor.getInt((cursor.getColumnIndex("clockID"))));
            audio.setAlbumID(cursor.getLong((cursor.getColumnIndex("albumID"))));
            audio.setAlbumName(cursor.getString((cursor.getColumnIndex("albumName"))));
            audio.setOrderNum(cursor.getInt((cursor.getColumnIndex("orderNum"))));
            audio.setAudioType(cursor.getInt((cursor.getColumnIndex("audioType"))));
            audio.setCacheType(cursor.getInt((cursor.getColumnIndex("cacheType"))));
            audio.setAudioSize(cursor.getInt((cursor.getColumnIndex("audioSize"))));
            audio.setMp3PlayUrl(cursor.getString((cursor.getColumnIndex("mp3PlayUrl"))));
            audio.setLocalPath(cursor.getString((cursor.getColumnIndex("localPath"))));

            item.setId(audio.getId());
            item.setName(audio.getName());
            item.setFileSize(cursor.getInt(cursor.getColumnIndex("downloadFileSize")));
            item.setCompleteSize(cursor.getInt(cursor.getColumnIndex("completeSize")));
            item.setDownloadTime(cursor.getLong(cursor.getColumnIndex("downloadTime")));
            item.setPlayedTime(cursor.getInt(cursor.getColumnIndex("playedTime")));
            item.setSkipTime(cursor.getInt(cursor.getColumnIndex("skipTime")));
            item.setAudio(audio);
            item.setStatus(CacheItem.Status.fromString(cursor.getString(cursor.getColumnIndex("status"))));

        }
        return item;
    }

    /**
     * Returns null when the item has no audio, so no values exist to write. getStatus() must be
     * non-null because toString is called on it, so an item read with an unknown status throws
     * here.
     */
    public ContentValues toContentValues(CacheItem item) {

        ContentValues values = null;
        KaoLaAudio audio = item.getAudio();

        if (audio == null) {
            return null;
        }

        values = new ContentValues();

        values.put("ID", item.getId());
        values.put("name", item.getName());

        values.put("downloadFileSize", item.getFileSize());
        values.put("completeSize", item.getCompleteSize());
        values.put("downloadTime", item.getDownloadTime());
        values.put("playedTime", item.getPlayedTime());
        values.put("skipTime", item.getSkipTime());
        values.put("status", item.getStatus().toString());

        values.put("duration", audio.getDuration());
        values.put("playUrl", audio.getPlayUrl());
        values.put("picUrl", audio.getPicUrl());
        values.put("hearted", audio.getHearted());
        values.put("describe", audio.getDescribe());
        values.put("host", audio.hostsToString());
        values.put("clockID", audio.getClockID());
        values.put("albumID", audio.getAlbumID());
        values.put("albumName", audio.getAlbumName());
        values.put("orderNum", audio.getOrderNum());
        values.put("audioType", audio.getAudioType());
        values.put("cacheType", audio.getCacheType());
        values.put("audioSize", audio.getAudioSize());
        values.put("mp3PlayUrl", audio.getMp3PlayUrl());
        values.put("localPath", audio.getLocalPath());

        return values;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must match those used by cursorToItem and toContentValues; the queries
        // below write LocalPath and DownloadTime, which SQLite matches to localPath and
        // downloadTime because its identifiers are case-insensitive.
        String sql = "create table AutoCache("

                // 公共
                + "ID INTEGER PRIMARY KEY ,"
                + "name CHAR,"

                // 状态
                + "downloadFileSize INTEGER,"
                + "completeSize INTEGER,"
                + "downloadTime INTEGER,"
                + "playedTime INTEGER,"
                + "skipTime INTEGER,"
                + "status CHAR,"

                // KaoLaAudio
                + "duration INTEGER,"
                + "playUrl CHAR,"
                + "picUrl CHAR,"
                + "hearted INTEGER,"
                + "describe CHAR,"
                + "host CHAR,"
                + "clockID INTEGER,"
                + "albumID INTEGER,"
                + "albumName CHAR,"
                + "orderNum INTEGER,"
                + "audioType INTEGER,"
                + "cacheType INTEGER,"
                + "audioSize INTEGER,"
                + "mp3PlayUrl CHAR,"
                + "localPath CHAR"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String createTemp = "DROP TABLE IF EXISTS AutoCache";
        db.execSQL(createTemp);
        onCreate(db);
    }

    /**
     * Returns FINISH rows whose localPath contains the channel's cache directory, sorted by
     * downloadTime, oldest first when earliestFirst is true. The list is filled inside the
     * CursorTask callbacks and stays empty when the cursor is null or has no rows.
     */
    public List<CacheItem> getFinishedItems(ChannelItem channel, boolean earliestFirst) {

        final String channelDir = CacheDownloadManager.getChannelDir(channel);
        final List<CacheItem> resultLst = new ArrayList<CacheItem>();

        new CursorTask() {

            @Override
            protected Cursor openCursor() {
                String order = earliestFirst ? " ASC" : " DESC";
                String sql = "SELECT * FROM AutoCache WHERE LocalPath Like '%" + channelDir + "%' AND status = '"
                        + CacheItem.Status.FINISH.toString() + "' ORDER BY downloadTime" + order;
                return rawQuery2(sql, new String[0]);
            }

            @Override
            protected void processCursor(Cursor cursor) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            resultLst.add(cursorToItem(cursor));
                        } while (cursor.moveToNext());
                    }
                    closeCursor();
                }
            }
        }.execute();
        return resultLst;
    }

    /**
     * Reuses the finished-item query, so only FINISH rows for the channel are removed and rows in
     * other states stay.
     */
    public void deleteByChannel(ChannelItem channel) {
        List<CacheItem> items = getFinishedItems(channel, true);
        for (CacheItem item : items) {
            deleteById(item.getId());
        }
    }

    public List<CacheItem> getExpiredItems() {
        final List<CacheItem> resultLst = new ArrayList<CacheItem>();
        // 12 hours is 43,200,000 ms, so a call at time T returns rows downloaded before T minus
        // 43,200,000 whose audioType is 116; status is not checked, so unfinished rows qualify
        // too.
        final long threshold = new Date().getTime() - 12 * 60 * 60 * 1000;

        new CursorTask() {

            @Override
            protected Cursor openCursor() {
                String sql = "SELECT * FROM AutoCache WHERE DownloadTime < " + threshold + " AND audioType = 116";
                return rawQuery2(sql, new String[0]);
            }

            @Override
            protected void processCursor(Cursor cursor) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            resultLst.add(cursorToItem(cursor));
                        } while (cursor.moveToNext());
                    }
                    closeCursor();
                }
            }
        }.execute();
        return resultLst;
    }

    /**
     * Sums durations of the channel's finished audios, not file sizes: two items with durations
     * 1000 and 2500 give 3500, and items whose audio is null are skipped.
     */
    public long getCacheSize(ChannelItem channel) {

        long cacheSize = 0L;
        List<CacheItem> cacheItems = getFinishedItems(channel, true);
        List<KaoLaAudio> audios = toAudioList(cacheItems);

        for (KaoLaAudio audio : audios) {
            if (audio != null) cacheSize += audio.getDuration();
        }

        return cacheSize;
    }

    /**
     * Null input gives an empty list; item order is kept, and an item without audio contributes a
     * null entry, which getCacheSize skips.
     */
    public static List<KaoLaAudio> toAudioList(List<CacheItem> items) {
        List<KaoLaAudio> audios = new ArrayList<KaoLaAudio>();
        if (items != null) {
            for (CacheItem item : items) {
                audios.add(item.getAudio());
            }
        }
        return audios;
    }

    /**
     * 判断是否存在已缓存的文件
     */
    public boolean hasCachedFile() {
        // Scans every row regardless of status and returns true at the first whose local path
        // exists on disk; a row with a null local path makes new File throw NullPointerException.
        List<CacheItem> cacheItemList = findAll();
        if (!cacheItemList.isEmpty()) {
            for (CacheItem item : cacheItemList) {
                String fileLocalPath = item.getAudio().getLocalPath();
                if (new File(fileLocalPath).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    // 任一时钟频道是否有已完成的缓存
    public boolean hasActiveDownload(ChannelItem itemspecial) {
        // Each ClockChannel is passed to getFinishedItems as the channel, so one query runs per
        // clock channel until one returns rows.
        for (AudioChannel channel : PlayManager.getInstance().getChannelStore().getChannels()) {
            if (channel instanceof ClockChannel) {
                List<CacheItem> cacheItemList = getFinishedItems(channel, true);
                if (!cacheItemList.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void recordPlay(long id) {

        // A missing row leaves nothing to update.
        CacheItem item = (CacheItem) findById(id);
        if (item != null) {
            item.setPlayedTime(item.getPlayedTime() + 1);
            update(item);
        }

    }

    public void recordSkip(long id) {

        // Negative ids are rejected before any lookup; recordPlay has no such check.
        if (id < (long) 0) {
            return;
        }

        CacheItem item = (CacheItem) findById(id);
        if (item != null) {
            item.setSkipTime(item.getSkipTime() + 1);
            update(item);
        }

    }

    /**
     * Picks rows stored under the music directory that were played at least once and are not
     * hearted, highest skipTime first. LIMIT 0,limit means offset 0 and at most limit rows, so
     * limit 5 returns up to the five most-skipped items.
     */
    public List<CacheItem> getMostSkipped(final int limit) {

        final List<CacheItem> recently = new ArrayList<CacheItem>();

        new CursorTask() {
            @Override
            protected Cursor openCursor() {
                String sql = "SELECT * FROM AutoCache WHERE (LocalPath Like '%" + CachePaths.musicDir + "%')" +
                        " AND playedTime>0 AND hearted=0 ORDER BY skipTime DESC LIMIT 0," + limit;
                return rawQuery2(sql, new String[0]);
            }

            @Override
            protected void processCursor(Cursor cursor) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            recently.add(cursorToItem(cursor));
                        } while (cursor.moveToNext());
                    }
                    closeCursor();
                }
            }

        }.execute();

        return recently;
    }
}
