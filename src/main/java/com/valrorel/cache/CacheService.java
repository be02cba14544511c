/*
 * Acts as a periodic trigger for the download manager rather than a long-lived service. Each start
 * schedules the next start about 30 minutes later, resumes downloading through
 * CacheDownloadManager and then stops itself, so the chain continues as long as each alarm fires.
 */
package com.valrorel.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CacheService extends Service {

    public static boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        isRunning = true;
        Log.d("CacheService", "onStartCommand");
        scheduleAlarm(getApplicationContext());
        CacheDownloadManager.getInstance().startOrResume();
        stopSelf();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    ////////////////////////////////////////////////////////
    // 启动定时器
    public static void scheduleAlarm(Context context) {

        Intent intent = new Intent(context, CacheService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        long alarmTime = computeAlarmTime();
        // RTC alarms do not wake a sleeping device. The PendingIntent has the same request code
        // and intent each time, so setting it again replaces any pending alarm instead of adding
        // one.
        am.set(AlarmManager.RTC, alarmTime, pi);

    }

    private static long computeAlarmTime() {
        // 约30分钟后
        return System.currentTimeMillis() + 1790000L;
    }
}
