package com.syvonia.fenravel.service.guardian;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 闹钟保活：定时重新拉起核心服务
 */
public class AlarmService {

    // 拉起间隔
    private static final long INTERVAL = 5 * 60 * 1000L;

    public static void startAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.RUN");
        intent.setClassName(context, MyJobService.ACCEPT_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL,
                INTERVAL, pendingIntent);
    }
}
