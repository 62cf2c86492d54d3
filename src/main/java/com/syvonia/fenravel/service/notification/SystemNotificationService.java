package com.syvonia.fenravel.service.notification;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. Once the user allows it (notification access), the app may
 * read the active media sessions, which CallControl uses to answer a call through the telecom
 * session.
 */
public class SystemNotificationService extends NotificationListenerService {
}
