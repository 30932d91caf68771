/*
 * Static wrappers over Trace; every begin must be matched by one end on the same thread, and
 * sections nest.
 */
package app.components;

import android.os.Trace;

/** Opens and closes a named trace section on the calling thread. */
final class TraceSection {

    private TraceSection() {
    }

    static void begin(String name) {
        Trace.beginSection(name);
    }

    static void end() {
        Trace.endSection();
    }
}
