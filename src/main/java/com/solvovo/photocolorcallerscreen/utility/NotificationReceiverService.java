/*
 * Notification listener that passes every posted and removed notification to the base class and
 * does nothing else with them.
 */
package com.solvovo.photocolorcallerscreen.utility;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationReceiverService extends NotificationListenerService {
    public NotificationReceiverService() {

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

    }
}
