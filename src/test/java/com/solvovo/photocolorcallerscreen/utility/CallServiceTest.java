/*
 * Tests the service that receives telecom calls. A call added to the service must be stored in
 * CallHolder.call and must open InCallActivity as a new task; removing it clears the holder. A
 * second test reads the manifest through the package manager and checks the service's declaration,
 * permission and in-call UI metadata.
 */
package com.solvovo.photocolorcallerscreen.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.TelecomManager;

import com.solvovo.photocolorcallerscreen.Activity.InCallActivity;
import com.solvovo.photocolorcallerscreen.Activity.InCallActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.ads.CallHolder;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    @Test
    public void addedCallIsKeptAndOpensTheCallScreen() throws Exception {
        // setupService creates the service, so its callbacks can be called directly.
        CallService service = Robolectric.setupService(CallService.class);
        // The helper in InCallActivityTest builds a Call for the number "5551234" with an empty
        // list.
        Call call = InCallActivityTest.newCall("5551234", new ArrayList<>());
        service.onCallAdded(call);
        assertSame(call, CallHolder.call);
        // A service is not an activity, so the start is recorded on the application context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from outside an activity requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        service.onCallRemoved(call);
        assertNull(CallHolder.call);
    }

    @Test
    public void isDeclaredAsTheInCallUi() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(InCallService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        ServiceInfo info = context.getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(CallService.class.getName(), info.name);
        assertEquals(Manifest.permission.BIND_INCALL_SERVICE, info.permission);
        // The in-call UI flag must be true, since the metadata is read as a boolean.
        assertTrue(info.metaData.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_UI));
    }
}
