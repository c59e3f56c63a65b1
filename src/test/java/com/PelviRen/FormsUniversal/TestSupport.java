package com.PelviRen.FormsUniversal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Helpers for the tests: waiting on background work, and a web server on 127.0.0.1. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // There is a ten-second limit, so a condition that never holds fails the test instead of
        // hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            // Idling runs whatever background threads posted to the main looper. The sleep gives
            // those threads time to make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A web server on 127.0.0.1 answering each path with its body; other paths get 404. */
    public static class WebServer {
        public final Map<String, byte[]> pages = new HashMap<String, byte[]>();
        public int requests;
        private final HttpServer server;

        public WebServer() throws Exception {
            // Port 0 lets the system pick a free port, and address() reports the port it picked.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // Every request is counted, including those answered with 404.
                requests++;
                byte[] body = pages.get(exchange.getRequestURI().getPath());
                // A length of -1 sends no body with the 404.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            });
            server.start();
        }

        public String address() {
            return "127.0.0.1:" + server.getAddress().getPort();
        }

        public void stop() {
            // A delay of 0 stops at once, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }
}
