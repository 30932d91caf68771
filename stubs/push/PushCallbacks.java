// Stand-in for the push service's permission-result callbacks; empty() is the one that ignores the result.
package push;

public interface PushCallbacks {
    static PushCallbacks empty() {
        return new PushCallbacks() {
        };
    }
}
