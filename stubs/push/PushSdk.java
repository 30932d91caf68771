// Stand-in for the push-notification service: set-up and the permission request do nothing.
package push;

import android.content.Context;

import pushdebug.PushLogLevel;

public final class PushSdk {
    private static final Debug DEBUG = new Debug();
    private static final Notifications NOTIFICATIONS = new Notifications();

    private PushSdk() {
    }

    public static Debug debug() {
        return DEBUG;
    }

    public static void init(Context context, String appId) {
    }

    public static Notifications notifications() {
        return NOTIFICATIONS;
    }

    public static final class Debug {
        public void setLogLevel(PushLogLevel level) {
        }
    }

    public static final class Notifications {
        /**
         * Shows no prompt and never calls callbacks in this stub, unlike the real service, which
         * reports the user's answer.
         */
        public void requestPermission(boolean fallbackToSettings, PushCallbacks callbacks) {
        }
    }
}
