/*
 * Stand-in for the app's back end, which cannot be had: the "fauna" system (http://www.shop.example/fauna/), the
 * "tauna" system (http://www.hub.example/tauna/), the download host of Weex bundles and the update APK, and the
 * car-parts vendor's server (https://api.vendor.example:8045/, see Vendor.java). Not the real servers: one small
 * server on the JDK's com.sun.net.httpserver, keeping its state in memory (State.java), seeded from
 * stubs/server/data/seed.json and the files under stubs/server/files/. It answers the endpoints the app's code
 * calls (Accounts.java, Shop.java) and a few stand-in paths under /stub/ for runs and tests (Control.java).
 *
 * It listens on 127.0.0.1:80, because the app's URLs carry no port; stubs/hosts (-Djdk.net.hosts.file) points the
 * app's host names here. Tests call StubServer.ensureStarted(); `main` runs it on its own.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final int PORT = 80;
    static volatile State state;
    private static boolean started;
    private static HttpServer http;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM. When the port is already taken (by this server loaded in another Robolectric
     * sandbox class loader, or by one started on its own), that one is used: tests reach it only over HTTP.
     */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            state = new State(home());
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
            http.createContext("/", StubServer::handle);
            http.setExecutor(pool);
            http.start();
            log("listening on http://127.0.0.1:" + PORT + "/ (data: " + state.home + ")");
            Vendor.start(pool);
            Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
            started = true;
        } catch (BindException e) {
            log("port " + PORT + " is taken: using the stand-in server already running there");
            started = true;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    static void stop() {
        if (http != null) {
            http.stop(0);
        }
        Vendor.stop();
    }

    static Path home() {
        return Paths.get(System.getProperty("stubserver.home", "stubs/server")).toAbsolutePath();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static void handle(HttpExchange ex) {
        try {
            Call c = new Call(ex);
            State s = state;
            synchronized (s) {
                route(c, s);
            }
        } catch (Throwable t) {
            log("error on " + ex.getRequestURI() + ": " + t);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer has begun already
            }
        } finally {
            ex.close();
        }
    }

    private static void route(Call c, State s) throws IOException {
        String p = c.path;
        if (p.startsWith("/stub/")) {
            Control.handle(c, s);
            return;
        }
        if (p.startsWith("/files/")) {
            Shop.file(c, s);
            return;
        }
        String system = p.startsWith("/fauna/") ? "fauna" : p.startsWith("/tauna/") ? "tauna" : null;
        if (system == null) {
            c.notFound();
            return;
        }
        String api = p.substring(system.length() + 2);
        String[] failure = s.failures.get(api);
        if (failure != null) {
            if (failure[0] != null) {
                c.send(Integer.parseInt(failure[0]), "text/plain;charset=UTF-8", new byte[0]);
            } else {
                c.result(false, failure[1], failure[2], null);
            }
            return;
        }
        if (api.endsWith("/auth") && s.user(c) == null) {
            c.expired();
            return;
        }
        if (!Accounts.handle(c, s, system, api) && !Shop.handle(c, s, api)) {
            c.notFound();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        if (http == null) {
            System.exit(1);
        }
        Thread.currentThread().join();
    }
}
