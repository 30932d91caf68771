// Stand-in for the push service's log levels.
package pushdebug;

public enum PushLogLevel {
    VERBOSE
}
