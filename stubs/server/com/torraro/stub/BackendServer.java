package com.torraro.stub;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own HTTP API (the backend that HttpRetrofitClientBase, ApiHelper and
 * CustomRequest talk to), for tests and the start command. It listens on the loopback address on
 * a free port, reads form-encoded, multipart and JSON bodies, routes by path (case-insensitive),
 * keeps every request it gets, and answers from its data: a copy of {@code seed.json} that the
 * app's posts change.
 *
 * <pre>
 * BackendServer server = BackendServer.start().pointAppHere(); // seed: stubs/server/seed.json;
 *                                                 // sets -Dtorraro.server (and torraro.socket)
 * HttpRetrofitClientBase.getInstance().resetRetrofit(); // the client singleton outlives a test
 * ... start LoginActivity (it calls AppConstant.setURL), type, click ...
 * server.awaitRequests("/retail/login", 1, 5000);  // the app posts from a background thread
 * shadowOf(Looper.getMainLooper()).idle();         // then runs its runOnUiThread parts
 * server.lastRequest("/retail/login").param("email");
 * server.stop();
 * </pre>
 *
 * Endpoints come in groups ({@link Endpoint.Group}), one class per part of the API; a new group
 * is found by its name (a class *Endpoints in this package), or added to one server with {@link #add}; its data goes in
 * a seed-<part>.json beside seed.json.
 */
public final class BackendServer {

    /** System property the app reads for its main URL (AppConstant.setReleaseURL). */
    public static final String SERVER_PROPERTY = "torraro.server";
    /** System property the app reads for its web socket URL (AppConstant.setReleaseURL). */
    public static final String SOCKET_PROPERTY = "torraro.socket";
    /** System property naming another seed file. */
    public static final String SEED_PROPERTY = "torraro.seed";

    static final List<Endpoint.Group> DEFAULT_GROUPS = Collections.unmodifiableList(findGroups());

    /** Every top-level class named *Endpoints in this package (each part adds its own group class). */
    private static List<Endpoint.Group> findGroups() {
        List<Endpoint.Group> groups = new java.util.ArrayList<>();
        try {
            Path dir = Paths.get(BackendServer.class.getResource("BackendServer.class").toURI()).getParent();
            try (java.util.stream.Stream<Path> files = Files.list(dir)) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    String name = file.getFileName().toString();
                    if (!name.endsWith("Endpoints.class") || name.contains("$")) continue;
                    Class<?> cls = Class.forName(BackendServer.class.getPackage().getName() + "." + name.replace(".class", ""));
                    groups.add((Endpoint.Group) cls.getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't list the endpoint groups", e);
        }
        return groups;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Data data;
    private final String baseUrl;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();

    private BackendServer(Data data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        for (Endpoint.Group group : DEFAULT_GROUPS) {
            group.register(this);
        }
    }

    /** Starts a server on the seed named by -Dtorraro.seed, else stubs/server/seed.json. */
    public static BackendServer start() {
        return start(findSeed());
    }

    public static BackendServer start(Path seed) {
        try {
            BackendServer server = new BackendServer(Data.load(seed));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The seed file: -Dtorraro.seed, else stubs/server/seed.json in the working directory or above it. */
    static Path findSeed() {
        String named = System.getProperty(SEED_PROPERTY);
        if (named != null && !named.isEmpty()) {
            return Paths.get(named);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path seed = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(seed)) {
                return seed;
            }
            dir = dir.getParent();
        }
        throw new IllegalStateException("stubs/server/seed.json not found (set -D" + SEED_PROPERTY + ")");
    }

    /** http://127.0.0.1:PORT, no trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Points the app at this server: sets {@link #SERVER_PROPERTY} to {@link #baseUrl()} and,
     * unless already set, {@link #SOCKET_PROPERTY} to the seed's socket_url setting when it has
     * one. Takes effect when the app next calls AppConstant.setURL (LoginActivity does on create).
     */
    public BackendServer pointAppHere() {
        System.setProperty(SERVER_PROPERTY, baseUrl);
        String socket = Data.str(data.settings(), "socket_url");
        if (!socket.isEmpty() && System.getProperty(SOCKET_PROPERTY) == null) {
            System.setProperty(SOCKET_PROPERTY, socket);
        }
        return this;
    }

    public Data data() {
        return data;
    }

    /** Adds (or replaces) the endpoint for a path; the path is matched without regard to case. */
    public BackendServer route(String path, Endpoint endpoint) {
        routes.put(key(path), endpoint);
        return this;
    }

    /** Adds an endpoint group to this server only. */
    public BackendServer add(Endpoint.Group group) {
        group.register(this);
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (baseUrl.equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    /** Every request received so far, oldest first. */
    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received for a path (case-insensitive, "/x" and "x" alike), oldest first. */
    public List<RecordedRequest> requests(String path) {
        String key = key(path);
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if (key(request.path).equals(key)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The latest request for a path, or null. */
    public RecordedRequest lastRequest(String path) {
        List<RecordedRequest> found = requests(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Waits up to {@code timeoutMillis} until at least {@code count} requests for the path have
     * been answered; returns them (fewer when the time ran out).
     */
    public List<RecordedRequest> awaitRequests(String path, int count, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (requests(path).size() < count) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    requests.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return requests(path);
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /** Route key: lower case, one leading slash, no doubled or trailing slashes. */
    static String key(String path) {
        String p = path == null ? "" : path.trim().replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String forwarded = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            String host = forwarded != null ? forwarded : exchange.getRequestHeaders().getFirst("Host");
            // A path sent with a doubled leading slash parses as a host name; as a web server does, it is read as the path.
            URI uri = exchange.getRequestURI();
            String path = uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() + uri.getPath() : uri.getPath();
            RecordedRequest request = new RecordedRequest(exchange.getRequestMethod(), path, host);
            byte[] body = Bodies.readAll(exchange.getRequestBody());
            request.body = body == null ? "" : new String(body, StandardCharsets.UTF_8);
            Bodies.parse(request, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().get("Content-Type"), body);

            Object reply;
            int status = 200;
            Endpoint endpoint = routes.get(key(request.path));
            if (endpoint == null) {
                endpoint = prefixRoute(request.path);
            }
            if (endpoint == null) {
                status = 404;
                reply = Reply.fail(0, "No endpoint " + request.path).reply;
            } else {
                try {
                    synchronized (data) {
                        reply = endpoint.handle(new Call(request, data, this));
                    }
                } catch (Reply.Fail fail) {
                    reply = fail.reply;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    reply = Reply.fail(0, "Server error: " + e).reply;
                }
            }
            synchronized (requests) {
                requests.add(request);
                requests.notifyAll();
            }
            send(exchange, status, reply);
        } finally {
            exchange.close();
        }
    }

    /** Routes registered as "/prefix/*" answer every path under the prefix. */
    private Endpoint prefixRoute(String path) {
        String key = key(path);
        for (Map.Entry<String, Endpoint> e : routes.entrySet()) {
            if (e.getKey().endsWith("/*") && key.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] bytes;
        String type;
        if (reply instanceof Endpoint.Raw) {
            Endpoint.Raw raw = (Endpoint.Raw) reply;
            status = raw.status;
            type = raw.contentType;
            bytes = raw.bytes;
        } else if (reply instanceof JsonElement) {
            type = "application/json; charset=utf-8";
            bytes = Data.GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
        } else {
            type = "text/plain; charset=utf-8";
            bytes = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Runs the server until the process is stopped; prints its base URL. Args: [seed file]. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = args.length > 0 ? start(Paths.get(args[0])) : start();
        server.pointAppHere();
        System.out.println(server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
