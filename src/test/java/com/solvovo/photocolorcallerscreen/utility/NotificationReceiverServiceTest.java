/*
 * Reads the manifest to check that NotificationReceiverService is the package's declared
 * notification listener and is protected by the bind permission.
 */
package com.solvovo.photocolorcallerscreen.utility;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.service.notification.NotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverServiceTest {
    @Test
    public void isTheDeclaredNotificationListener() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        // Flags 0 are enough here, because no metadata is read; get(0) throws if nothing is
        // declared.
        ServiceInfo info = context.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo;
        assertEquals(NotificationReceiverService.class.getName(), info.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, info.permission);
    }
}
