// Stand-in for the remote-config settings; the stand-in fetches at once, so no fetch interval is kept.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        /**
         * Accepts any value here, while Firebase's builder throws IllegalArgumentException for a
         * negative interval.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
