package com.syvonia.fenravel.service.accept;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.bugly.beta.Beta;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.BrandNames;
import com.syvonia.fenravel.entity.event.EventEntity;
import com.syvonia.fenravel.network.upload.UploadPartUtil;
import com.syvonia.fenravel.service.guardian.AlarmService;
import com.syvonia.fenravel.service.guardian.ForegroundViceService;
import com.syvonia.fenravel.service.guardian.MyJobService;
import com.syvonia.fenravel.service.guardian.OnePixelReceiver;
import com.syvonia.fenravel.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 核心服务
 */
public class AcceptService extends Service {
    /**
     * Foreground notification id, reused on every call so a repeat replaces the notification
     * instead of adding another.
     */
    public static final int NOTIFICATION_ID = 0x1202;
    private Context appContext;

    /**
     * Starts the service from any context. Any exception from startService is printed and
     * swallowed, so callers never see a failed start.
     */
    public static void launch(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.RUN");
            intent.setClass(context, AcceptService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        // 闹钟服务
        AlarmService.startAlarm(appContext);
        // 任务调度器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // JobScheduler exists only from API 21 (Lollipop), hence the version guard.
            MyJobService.scheduleJob(appContext);
        }
        // 如果是小米或者华为 不注册一像素的接收器
        if (!BrandNames.XIAOMI.equals(SystemUtils.getBrand()) && !BrandNames.HUAWEI.equals
                (SystemUtils.getBrand())) {
            //一像素保活
            pixelReceiver = new OnePixelReceiver();
            // Registered only on brands other than the two listed. On those two, pixelReceiver
            // stays null, and onDestroy relies on that to skip unregistering.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(pixelReceiver, filter);
        }
        // 通知服务
        showForegroundNotification();
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private OnePixelReceiver pixelReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which is fine because it is never read.
        return Service.START_STICKY;
    }

    /**
     * 启动前台辅助服务
     */
    private void startViceService() {
        try {
            // Below API 18 a bare Notification goes to startForeground with id 0x1201, separate
            // from NOTIFICATION_ID. From 18 on, ForegroundViceService posts its notification and
            // is started.
            if (Build.VERSION.SDK_INT < 18) {
                super.startForeground(0x1201, new Notification());
            } else {
                ForegroundViceService.showForegroundNotification(this);
                Intent innerIntent = new Intent(this.appContext, ForegroundViceService.class);
                startService(innerIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示前台服务
     */
    public void showForegroundNotification() {
        try {
            Notification notification;
            // Up to API 17 an empty Notification is used. From Android 8 a notification must
            // belong to a channel, so one is created first.
            if (Build.VERSION.SDK_INT <= 17) {
                notification = new Notification();
            } else {
                // 8.0 specify a channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager == null) {
                        // Without a notification manager the method returns before
                        // startForeground, and the service stays a background service.
                        return;
                    }
                    Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
                    // The channel id "0x1202" is a plain string and must match the id given to the
                    // builder and setChannelId. Creating a channel that already exists does not
                    // add a second one, so each onCreate can call this again.
                    NotificationChannel channel = new NotificationChannel("0x1202", "driver",
                            NotificationManager.IMPORTANCE_LOW);
                    channel.setDescription("酷来电守护");
                    channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                    notification = new Notification.Builder(this, "0x1202").setChannelId(
                            "0x1202").setSmallIcon(R.mipmap.logo).setContentTitle("酷来电守护")
                            .setContentText("正在为您提供强有力的保障").build();
                } else {
                    notification = new Notification.Builder(this).setSmallIcon(R.mipmap.logo)
                            .setContentTitle("酷来电守护").setContentText("正在为您提供强有力的保障")
                            .setWhen(System.currentTimeMillis()).build();
                }
            }
            // Plain assignment first drops any flags the builder set. The ongoing, no-clear and
            // foreground-service flags are then added on top.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer = null;
        // Null when the receiver was never registered on the listed brands.
        if (pixelReceiver != null) {
            unregisterReceiver(pixelReceiver);
        }
        // 注销事件总线
        EventBus.getDefault().unregister(this);
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://响铃状态
                    if (lastCallState != TelephonyManager.CALL_STATE_OFFHOOK
                            && lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                    }
                    break;
                default:
                    break;
            }
            // Kept static so the next callback can compare against the previous state.
            lastCallState = state;
        }
    }

    private Timer timer;

    /**
     * Called on the main thread, but the TimerTask below runs on the Timer's own thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        switch (event.getCode()) {
            case 1:
                // Code 1 starts an upgrade poll: the first run comes after 1000 ms, then one every
                // 1500 ms.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    private long elapsedMillis = 0L;

                    @Override
                    public void run() {
                        // The counter advances on every run. The fourth run reaches 6000 (4 ×
                        // 1500) and ends the poll, so at most three upgrade checks happen.
                        elapsedMillis += 1500;
                        if (elapsedMillis >= 6 * 1000) {
                            this.cancel();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            return;
                        }
                        // A run without network does no check but still counts toward the 6 s
                        // limit.
                        if (UploadPartUtil.isNetworkAvailable()) {
                            // Checking repeats while getUpgradeInfo() returns null. Once it
                            // returns a value, one last check is made with the other flag and the
                            // poll stops.
                            if (Beta.getUpgradeInfo() == null) {
                                Beta.checkUpgrade(false, true);
                            } else {
                                Beta.checkUpgrade(false, false);
                                this.cancel();
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        }
                    }
                }, 1000, 1500);
                break;
            default:
                break;
        }
    }

    TelephonyManager telephonyManager;
    CallStateListener callStateListener;
    public static int lastCallState;
}
