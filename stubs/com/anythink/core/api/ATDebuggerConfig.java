// Stand-in for the ad SDK's debugger settings; the stand-in SDK has no debugger, so it holds nothing.
package com.anythink.core.api;

public class ATDebuggerConfig {

    public static class Builder {

        /**
         * Ignores the network firm id.
         */
        public Builder(int networkFirmId) {
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig();
        }
    }
}
