package com.syvonia.fenravel.service.guardian;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 前台辅助服务：与核心服务用同一个前台通知 id，随后撤下自己的通知
 */
public class ForegroundViceService extends Service {

    private static final int NOTIFICATION_ID = 0x1201;

    public static void showForegroundNotification(Service service) {
        service.startForeground(NOTIFICATION_ID, new Notification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification(this);
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
