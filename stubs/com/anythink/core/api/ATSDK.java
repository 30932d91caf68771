// Stand-in for the ad SDK's entry point: nothing to set up, so every call does nothing.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {

    private ATSDK() {
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    /**
     * The app id and key are dropped; the SDK's init registers them.
     */
    public static void init(Context context, String appId, String appKey) {
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
    }

    public static void setDebuggerConfig(Context context, String deviceId, ATDebuggerConfig config) {
    }

    public interface DeviceInfoCallback {
        void deviceInfo(String deviceInfo);
    }
}
