package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Replacement for the app's backend (members, orders and the platform API), which can't be had.
 * A small HTTP server on 127.0.0.1 that keeps its data in memory, seeded from seed.json, and
 * computes every answer from the requests. Run it with `main` (port as the first argument) or
 * start it in-process with {@link #start(int)}; the app reaches it when the system property
 * drunkktv.api holds {@link #url()}.
 */
public class BackendServer {

    /** The handler of one path; it returns a {@link Reply}, image bytes, or an HTML page. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    static final Gson GSON = new GsonBuilder()
            .addSerializationExclusionStrategy(new com.google.gson.ExclusionStrategy() {
                public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                    return f.getName().equals("Password");
                }

                public boolean shouldSkipClass(Class<?> c) {
                    return false;
                }
            }).create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private BackendServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        MemberRoutes.register(this);
        WineRoutes.register(this);
        FriendRoutes.register(this);
        GameRoutes.register(this);
        BusinessRoutes.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A path that anyone may call. */
    void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    /** Every path under a prefix (e.g. stored images), for paths that carry values. */
    void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix.toLowerCase(), route);
    }

    /** A path for a signed-in member: an unknown or expired H-Token answers Code "404". */
    void memberRoute(String path, Route route) {
        route(path, call -> {
            call.member = store.memberByToken(call.header("H-Token"));
            return call.member == null ? Reply.tokenExpired() : route.handle(call);
        });
    }

    /** Holds back the answers on a path, as a slow network does, until the latch is counted down. */
    public CountDownLatch hold(String path) {
        CountDownLatch latch = new CountDownLatch(1);
        holds.put(path.toLowerCase(), latch);
        return latch;
    }

    /** Answers the next request on a path with a server error, as a failing backend does. */
    public void failNext(String path) {
        failing.add(path.toLowerCase());
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] body;
        String type;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath().toLowerCase();
            if (holds.containsKey(path)) {
                holds.get(path).await();
            }
            if (failing.remove(path)) {
                throw new IllegalStateException("failing as a test asked");
            }
            Route route = routes.get(path);
            for (Map.Entry<String, Route> prefix : prefixRoutes.entrySet()) {
                if (route == null && path.startsWith(prefix.getKey())) {
                    route = prefix.getValue();
                }
            }
            Object answer;
            if (route == null) {
                answer = null;
            } else {
                Call call = new Call(this, ex, readAll(ex.getRequestBody()));
                synchronized (store) {
                    answer = route.handle(call);
                }
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (answer != null) {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                status = 404;
                body = new byte[0];
                type = "text/plain";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** One request: its parameters (query, form or JSON body, names in any case), headers and body. */
    public static class Call {
        public final BackendServer server;
        public final String method;
        public final byte[] body;
        public final JsonObject json;
        private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final HttpExchange ex;
        /** The signed-in member, on member paths. */
        public Store.Member member;

        Call(BackendServer server, HttpExchange ex, byte[] body) {
            this.server = server;
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.body = body;
            parse(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            json = type.startsWith("application/json") ? GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : null;
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A query or form parameter, or a top-level string of the JSON body; null when absent. */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (json != null) {
                for (String key : json.keySet()) {
                    if (key.equalsIgnoreCase(name) && json.get(key).isJsonPrimitive()) {
                        return json.get(key).getAsString();
                    }
                }
            }
            return null;
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** The request's path, as sent. */
        public String path() {
            return ex.getRequestURI().getPath();
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }
}
