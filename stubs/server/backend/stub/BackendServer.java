package backend.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the REST API under {@code https://{api|prod}.backend.example/_ah/api/}
 * and the file storage its signed upload URLs point at), which can't be had here. It keeps
 * everything in memory and listens on a free port of 127.0.0.1.
 * <p>
 * In-process: {@code String base = BackendServer.start();} then
 * {@code System.setProperty("backend.base", base)}; {@link #stop()} ends it.
 * As a process: {@code java backend.stub.BackendServer [port]} prints {@code backend.base=<address>}
 * and runs until stdin closes or the process is stopped.
 */
public final class BackendServer {

    static final ObjectMapper JSON = new ObjectMapper();
    private static final String API = "/_ah/api/";

    private static BackendServer running;

    private final HttpServer http;
    final String base;
    final Accounts accounts = new Accounts(this);
    final Tribes tribes = new Tribes(this);
    private final List<Route> routes = new ArrayList<>();
    /** Stored files by object path; signed upload tokens by object path. */
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    private long seq = 1000;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        accounts.register();
        tribes.register();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per JVM on a free port and returns its base address. */
    public static synchronized String start() {
        if (running == null) {
            // Started from a daemon thread, so that the server's own threads (which inherit that)
            // never keep a test JVM alive.
            IOException[] failure = new IOException[1];
            Thread starter = new Thread(() -> {
                try {
                    running = new BackendServer(0);
                } catch (IOException e) {
                    failure[0] = e;
                }
            }, "backend-stub-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (running == null) {
                throw new IllegalStateException("backend stand-in did not start", failure[0]);
            }
        }
        return running.base;
    }

    /** Starts the server and points the app's REST client at it (the "backend.base" setting). */
    public static String startAndPointApp() {
        String address = start();
        System.setProperty("backend.base", address);
        return address;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        running = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend.base=" + running.base);
        System.out.flush();
        // Runs until stdin closes (the starter ends) or the process is stopped.
        while (System.in.read() >= 0) {
        }
        stop();
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req req);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** Adds an API route; the template is the path after /_ah/api/, without a trailing slash. */
    void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** An error answered in the shape that ErrorResponseReader reads: {"code": int, "message": string}. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One API request: path values, query, JSON body and the signed-in user. */
    final class Req {
        final String method;
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query;
        final JsonNode body;
        final String token;

        Req(String method, Map<String, String> query, JsonNode body, String token) {
            this.method = method;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        String path(String name) {
            return path.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        String text(String field) {
            JsonNode node = body == null ? null : body.get(field);
            return node == null || node.isNull() ? null : node.asText();
        }

        /** The signed-in user, or 401 when the Authorization header holds no live session. */
        Accounts.User user() {
            Accounts.User user = accounts.bySession(token);
            if (user == null) {
                throw new ApiError(401, "Invalid or expired session");
            }
            return user;
        }

        /** A user named in the path: "me" is the signed-in user. */
        Accounts.User user(String idOrMe) {
            Accounts.User me = user();
            return "me".equals(idOrMe) ? me : accounts.get(idOrMe);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            byte[] in = readAll(ex.getRequestBody());
            synchronized (this) {
                if (rawPath.startsWith("/gcs/")) {
                    serveFile(ex, decode(rawPath.substring(5)), in);
                } else if (rawPath.startsWith("/pictures/")) {
                    reply(ex, 200, "image/png", accounts.picture(rawPath.substring(10)));
                } else if (rawPath.startsWith(API)) {
                    serveApi(ex, rawPath.substring(API.length()), in);
                } else {
                    throw new ApiError(404, "No such resource: " + rawPath);
                }
            }
        } catch (ApiError e) {
            error(ex, e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String rawPath, byte[] in) throws IOException {
        String path = rawPath.endsWith("/") ? rawPath.substring(0, rawPath.length() - 1) : rawPath;
        String method = ex.getRequestMethod();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            JsonNode body = null;
            if (in.length > 0) {
                try {
                    body = JSON.readTree(in);
                } catch (IOException e) {
                    throw new ApiError(400, "Body is not JSON: " + e.getMessage());
                }
            }
            Req req = new Req(method, query(ex.getRequestURI().getRawQuery()), body,
                    ex.getRequestHeaders().getFirst("Authorization"));
            for (int i = 0; i < route.names.size(); i++) {
                req.path.put(route.names.get(i), decode(m.group(i + 1)));
            }
            Object result = route.handler.handle(req);
            if (result instanceof String) {
                reply(ex, 200, "text/plain; charset=UTF-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "application/json; charset=UTF-8",
                        JSON.writeValueAsBytes(result == null ? JSON.createObjectNode() : result));
            }
            return;
        }
        throw new ApiError(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "No such API: ") + method + " " + path);
    }

    // ---- file storage behind the signed URLs ----

    private static final class StoredFile {
        byte[] bytes;
        String contentType;
        boolean publicRead;
    }

    /** Hands out a signed PUT address for an object path (valid for one upload). */
    String signedUploadUri(String objectPath) {
        String token = UUID.randomUUID().toString();
        uploadTokens.put(objectPath, token);
        return base + "/gcs/" + objectPath + "?sig=" + token;
    }

    /** Marks the object behind a signed (or public) address as public and returns its public address. */
    String markPublic(String uri) {
        String path = objectPath(uri);
        StoredFile file = path == null ? null : files.get(path);
        if (file == null) {
            throw new ApiError(404, "No uploaded file at " + uri);
        }
        file.publicRead = true;
        return publicUri(path);
    }

    String publicUri(String objectPath) {
        return base + "/gcs/" + objectPath;
    }

    /** Stores bytes as a public object (files the server writes itself, e.g. a tribe's playlist). */
    String putPublic(String objectPath, byte[] bytes, String contentType) {
        StoredFile file = new StoredFile();
        file.bytes = bytes;
        file.contentType = contentType;
        file.publicRead = true;
        files.put(objectPath, file);
        return publicUri(objectPath);
    }

    byte[] fileBytes(String uri) {
        String path = objectPath(uri);
        StoredFile file = path == null ? null : files.get(path);
        return file == null ? null : file.bytes;
    }

    private String objectPath(String uri) {
        if (uri == null || !uri.startsWith(base + "/gcs/")) {
            return null;
        }
        String rest = uri.substring((base + "/gcs/").length());
        int q = rest.indexOf('?');
        return decode(q < 0 ? rest : rest.substring(0, q));
    }

    private void serveFile(HttpExchange ex, String objectPath, byte[] in) throws IOException {
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            String sig = query(ex.getRequestURI().getRawQuery()).get("sig");
            if (sig == null || !sig.equals(uploadTokens.get(objectPath))) {
                throw new ApiError(403, "Upload address not signed for " + objectPath);
            }
            uploadTokens.remove(objectPath);
            StoredFile file = new StoredFile();
            file.bytes = in;
            file.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            files.put(objectPath, file);
            reply(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method)) {
            StoredFile file = files.get(objectPath);
            if (file == null) {
                throw new ApiError(404, "No such file: " + objectPath);
            }
            if (!file.publicRead) {
                throw new ApiError(403, "File is not public: " + objectPath);
            }
            reply(ex, 200, file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes);
        } else {
            throw new ApiError(405, "Method not allowed: " + method);
        }
    }

    // ---- paging ----

    /**
     * One page of a list kept newest first by a sequence key. {@code after} (the clients' nextToken /
     * pageToken) gives the items past that key, {@code before} (sent as sortBy / order) the items
     * just ahead of it; neither gives the first page. The page's cursor holds the keys of its first
     * (before) and last (after) items. A cursor that is not a key is a bad request.
     */
    static <T> ObjectNode page(List<T> newestFirst, ToLongFunction<T> key, Function<T, JsonNode> render,
                               String countText, String after, String before, String itemsField) {
        int count = 20;
        if (countText != null) {
            try {
                count = Math.max(1, Integer.parseInt(countText));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Invalid count: " + countText);
            }
        }
        long afterKey = cursor(after);
        long beforeKey = cursor(before);
        List<T> chosen = new ArrayList<>();
        if (before != null) {
            for (int i = newestFirst.size() - 1; i >= 0 && chosen.size() < count; i--) {
                if (key.applyAsLong(newestFirst.get(i)) > beforeKey) {
                    chosen.add(0, newestFirst.get(i));
                }
            }
        } else {
            for (T item : newestFirst) {
                if (chosen.size() == count) {
                    break;
                }
                if (after == null || key.applyAsLong(item) < afterKey) {
                    chosen.add(item);
                }
            }
        }
        ObjectNode out = JSON.createObjectNode();
        ArrayNode items = out.putArray(itemsField);
        for (T item : chosen) {
            items.add(render.apply(item));
        }
        ObjectNode cursor = out.putObject("cursor");
        if (chosen.isEmpty()) {
            cursor.put("before", before != null ? before : after);
            cursor.put("after", after != null ? after : before);
        } else {
            cursor.put("before", String.valueOf(key.applyAsLong(chosen.get(0))));
            cursor.put("after", String.valueOf(key.applyAsLong(chosen.get(chosen.size() - 1))));
        }
        return out;
    }

    private static long cursor(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid cursor: " + text);
        }
    }

    // ---- plumbing ----

    synchronized long nextSeq() {
        return ++seq;
    }

    static ObjectNode obj() {
        return JSON.createObjectNode();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                out.put(decode(pair), "");
            } else {
                out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        // Each exchange ends its connection (the clients ask for that), so no client keeps a stale one.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        ObjectNode body = obj();
        body.put("code", status);
        body.put("message", message);
        reply(ex, status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(body));
    }
}
