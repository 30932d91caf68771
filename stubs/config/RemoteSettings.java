// Stand-in for the remote-config settings; the stand-in fetches at once, so no fetch interval is kept.
package config;

public class RemoteSettings {

    public static class Builder {

        public Builder setFetchInterval(long seconds) {
            return this;
        }

        public RemoteSettings build() {
            return new RemoteSettings();
        }
    }
}
