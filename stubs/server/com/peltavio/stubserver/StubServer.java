/*
 * The replacement server for the school-portal and bus-tracking APIs, written from the client code
 * (the requests the app sends and the fields its parsers and Gson models read). One origin answers
 * every .example host of the app: HTTP on port 80 and HTTPS on port 443, with the certificate in
 * stubs/keystore.jks; data lives in memory, seeded from stubs/data.json.
 */
package com.peltavio.stubserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes are matched on the path alone (case-insensitive, trailing '/' ignored), whatever the host;
 * a path not found is tried with its leading "/api" dropped or added, as Retrofit paths depend on
 * the client's base URL.
 * Each area adds its routes in its own class with a static {@code register(StubServer)} that calls
 * {@link #route} (and seeds any data it needs into {@link #store()}); its one line goes in
 * {@link #registerRoutes}. Unknown paths answer 404 and are logged.
 */
public final class StubServer {

    /** Where a running server keeps its stop and reset actions: shared by every class loader of the JVM. */
    private static final String RUNNING = "com.peltavio.stubserver.running";
    private static final String PASSWORD = "changeit";
    /** A path every stub server answers with itself, to recognise one holding the ports. */
    private static final String PING = "/stub-server-ping";

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();
    private final Store store;
    private final boolean verbose = Boolean.getBoolean("stub.log");
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private StubServer(Path dir) {
        store = new Store(dir.resolve("data.json"));
    }

    /** Every area's routes. */
    private void registerRoutes() {
        route(PING, r -> Reply.raw(200, "text/plain", PING));
        AccountRoutes.register(this);
        SchoolRoutes.register(this);
        // Area files, one line each: FeedRoutes, MessageRoutes, AttendanceRoutes, DiaryRoutes,
        // FeeRoutes, BusRoutes (and any other area class), e.g. FeedRoutes.register(this);
        FeeRoutes.register(this);
        MessageRoutes.register(this);
        BusRoutes.register(this);
        AttendanceRoutes.register(this);
        FileRoutes.register(this);
        FeedRoutes.register(this);
        DiaryRoutes.register(this);
    }

    /** Answers a path (e.g. "/api/login" or "/Abin/GetPeriods") with the handler. */
    public void route(String path, Handler handler) {
        routes.put(key(path), handler);
    }

    /** Answers every path below the prefix (e.g. "/profile_photo/") that has no route of its own. */
    public void routePrefix(String prefix, Handler handler) {
        prefixes.put(key(prefix) + "/", handler);
    }

    /** The in-memory data. */
    public Store store() {
        return store;
    }

    /**
     * Starts the server once per JVM (later calls do nothing), on ports 80 and 443 unless the system
     * properties stub.http.port / stub.https.port say otherwise. data.json and keystore.jks are read
     * from stub.dir, else from the folder of the hosts file (-Djdk.net.hosts.file), else from "stubs".
     */
    /** The address served: every one, unless stub.bind names one (with a hosts file to match). */
    private static final String BIND = System.getProperty("stub.bind", "0.0.0.0");

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(RUNNING) != null) {
                return;
            }
            try {
                prepareJdkTls();
            } catch (Exception e) {
                throw new IllegalStateException("TLS not available: " + e, e);
            }
            StubServer server = new StubServer(dir());
            int httpPort = Integer.getInteger("stub.http.port", 80);
            try {
                server.open(httpPort, Integer.getInteger("stub.https.port", 443));
            } catch (Exception e) {
                server.close();
                if (e instanceof java.net.BindException && answers(httpPort)) {
                    System.out.println("[stub] ports in use by another stub server; using that one");
                    return;
                }
                throw new IllegalStateException("Stub server did not start: " + e, e);
            }
            Runnable stop = server::close;
            Runnable reset = server::reload;
            System.getProperties().put(RUNNING, new Runnable[]{stop, reset});
        }
    }

    /** Whether a stub server (of another process) answers on that port. */
    private static boolean answers(int httpPort) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("http://" + BIND + ":" + httpPort + PING).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8).equals(PING);
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Stops the running server, if any. */
    public static void stop() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().remove(RUNNING);
            if (running != null) {
                ((Runnable[]) running)[0].run();
            }
        }
    }

    /** Puts the running server's data back to stubs/data.json (and the areas' seeds). */
    public static void reset() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(RUNNING);
            if (running != null) {
                ((Runnable[]) running)[1].run();
            }
        }
    }

    /** Starts the server and serves until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        System.setProperty("stub.log", System.getProperty("stub.log", "true"));
        start();
        System.out.println("[stub] serving http :" + Integer.getInteger("stub.http.port", 80)
                + " and https :" + Integer.getInteger("stub.https.port", 443));
        new CountDownLatch(1).await();
    }

    private void open(int httpPort, int httpsPort) throws Exception {
        load();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(BIND, httpPort), 64);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        https = HttpsServer.create(new InetSocketAddress(BIND, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::exchange);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    /** stub.dir, else the folder of the hosts file the JVM was given, else "stubs". */
    private static Path dir() {
        String dir = System.getProperty("stub.dir");
        if (dir != null) {
            return Paths.get(dir);
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            Path parent = Paths.get(hosts).toAbsolutePath().getParent();
            if (parent != null && parent.resolve("data.json").toFile().isFile()) {
                return parent;
            }
        }
        return Paths.get("stubs");
    }

    private void close() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void load() throws IOException {
        synchronized (store) {
            store.load();
            routes.clear();
            prefixes.clear();
            registerRoutes();
        }
    }

    private void reload() {
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric puts the Conscrypt provider first while a test runs, and the JDK's TLS cannot set
     * up its named groups through it (Conscrypt rejects the binary-field curves), which would break
     * every TLS connection of the JVM. The JDK's TLS is therefore set up here, with any Conscrypt
     * provider put aside for that moment.
     */
    private static void prepareJdkTls() throws Exception {
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        int position = 0;
        java.security.Provider[] providers = java.security.Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i] == conscrypt) {
                position = i + 1;
            }
        }
        if (conscrypt != null) {
            java.security.Security.removeProvider("Conscrypt");
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                java.security.Security.insertProviderAt(conscrypt, position);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        Path dir = dir();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(dir.resolve("keystore.jks").toFile())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 500;
        String where = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI();
        try {
            Request request = new Request(exchange);
            Object answer;
            synchronized (store) {
                Handler handler = find(request.path());
                if (handler == null) {
                    status = 404;
                    System.out.println("[stub] 404 no route for " + where);
                    send(exchange, 404, "text/plain; charset=utf-8", ("No route for " + request.path()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer = handler.handle(request);
            }
            if (answer instanceof Reply.Raw) {
                Reply.Raw raw = (Reply.Raw) answer;
                status = raw.status;
                send(exchange, raw.status, raw.contentType, raw.body);
            } else {
                status = 200;
                String text = answer == null ? "" : answer instanceof String ? (String) answer
                        : new GsonBuilder().disableHtmlEscaping().create().toJson(answer);
                String type = text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8"
                        : "text/html; charset=utf-8";
                send(exchange, 200, type, text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.out.println("[stub] 500 for " + where + ": " + e);
            e.printStackTrace(System.out);
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (verbose && status != 404) {
                System.out.println("[stub] " + status + " " + where);
            }
            exchange.close();
        }
    }

    private Handler find(String path) {
        String key = key(path);
        Handler h = routes.get(key);
        if (h == null) {
            h = routes.get(key.startsWith("/api/") ? key.substring(4) : "/api" + key);
        }
        String best = null;
        if (h == null) {
            for (String prefix : prefixes.keySet()) {
                if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            h = best == null ? null : prefixes.get(best);
        }
        return h;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String key(String path) {
        String p = path == null ? "/" : path.replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** A plain grey PNG, answered for pictures nobody uploaded. */
    static byte[] placeholderPng() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0xB0BEC5);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
