/*
 * Gives download tests a real HTTP server on the loopback address, so they need no outside
 * network. Tests build the base URL from host(), inspect paths for what was fetched, wait with
 * idleUntil for callbacks posted to the main looper, and call close in tearDown.
 */
package task;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test server on this machine: answers every path with the same body, except paths holding
 * "missing" (404), and records the paths asked for.
 */
public class LocalMediaServer implements AutoCloseable {
    /**
     * Synchronized because the handler adds to it on the server's own thread while the test thread
     * reads it.
     */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public LocalMediaServer(byte[] body) throws IOException {
        // Port 0 lets the system pick any free port; host() reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            if (path.contains("missing")) {
                // A length of -1 means the 404 reply has no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The full length is announced before the bytes are written, so the client knows
                // the size in advance.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange finishes the reply in both the 404 and the 200 case.
            exchange.close();
        });
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until the condition holds (background tasks post to it). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // After ten seconds it throws AssertionError, so a callback that never arrives fails the
        // test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs whatever has been posted to the main looper so far, then sleeps 10 ms to give
            // background threads time.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
