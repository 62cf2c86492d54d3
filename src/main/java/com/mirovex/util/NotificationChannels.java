/*
 * Creates Android notification channels on API 26 and later, one per tag, and supplies their
 * user-visible names. ensureChannel checks the API level and calls createChannelIfAbsent. That
 * method registers a channel only when the NotificationManager has none with that id yet. The push
 * and Wi-Fi calendar tags get high importance, and every other tag gets default importance.
 * getChannelName gives the push tag its own label, and all other tags share one label.
 */
package com.mirovex.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 渠道 : Oreo API 26
 *
 */
public final class NotificationChannels {

    public static final String CHANNEL_DOWNLOAD = "notification_download_category";
    public static final String CHANNEL_PUSH = "notification_push_category";
    public static final String CHANNEL_WIFI_CALENDAR = "notification_wifiCalendar_category";
    public static final String CHANNEL_LOCAL_MSG = "notification_localMsg_category";
    public static final String CHANNEL_APK_DOWNLOAD = "Notification_ApkDownload_category";

    public static String getChannelName(Context context, @NonNull String channelTag) {
        String result = "消息提醒";
        if (TextUtils.equals(channelTag, CHANNEL_PUSH)) {
            result = "视频推送";
        }
        return result;
    }

    /**
     * This returns the same text as getChannelName for each tag. createChannelIfAbsent only calls
     * getChannelName.
     */
    public static String getChannelLabel(Context context, @NonNull String channelTag) {
        String result = "消息提醒";
        if (TextUtils.equals(channelTag, CHANNEL_PUSH)) {
            result = "视频推送";
        }
        return result;
    }

    /**
     * The channel id is the tag, so each tag gets its own channel with its own importance.
     */
    private static void createChannelIfAbsent(@NonNull Context context,
            @NonNull String channelTag, NotificationManager notificationManager) {
        // With a null manager or an API level below 26, this method does nothing.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = channelTag;

            // An existing channel is never recreated, so a different importance or name set here
            // doesn't reach channels already registered on the device.
            NotificationChannel channel = notificationManager.getNotificationChannel(id);
            if (channel == null) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                if (TextUtils.equals(channelTag, CHANNEL_WIFI_CALENDAR) || TextUtils
                        .equals(channelTag, CHANNEL_PUSH)) {
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }
                channel = new NotificationChannel(id, getChannelName(context, channelTag),
                        importance);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void ensureChannel(@NonNull Context context, @NonNull String channelTag,
            NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelIfAbsent(context, channelTag, notificationManager);
        }
    }
}
