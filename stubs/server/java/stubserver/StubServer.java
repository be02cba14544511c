/*
 * Stand-in for the app's HTTP servers (the /trafficradio/... API that com.selranex.task.ApiUrls names):
 * a small server on plain JDK com.sun.net.httpserver, on 127.0.0.1 and a free port. Each endpoint is one
 * entry of a table keyed by path; it computes its answer from the request and the data files under
 * stubs/server/data, and keeps what is posted to it. The app reaches it only through its host setting
 * (ApiUrls.setHost / AppStorage's host file), with host().
 * To add an endpoint: server.on(path, request -> answer), or a line in an API class's register().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Answers one request: a JSONObject (sent as JSON), bytes (sent as a file, honouring Range), a Reply or null for 404. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        /** query and form fields */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** multipart parts by field name */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** the Range header's first byte ("bytes=N-"), 0 without one */
        public long rangeStart;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** An answer with its own status and headers, and a JSON body (or none). */
    public static final class Reply {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static final String DATA_DIR = "stubs/server/data/";
    /** Files under data/files/ are served as they are, at /files/... */
    public static final String FILES = "/files/";

    /** The network's pace for files: a pause after each 16 KB written. */
    public volatile int chunkDelayMillis = 20;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> posted = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        // Requests are served side by side, so that a slow file does not hold up the others.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        SpeedCameraApi.register(this);
        RadioApi.register(this);
        SettingsApi.register(this);
        LibraryApi.register(this);
        AccountApi.register(this);
        TripApi.register(this);
        PushApi.register(this);
        FeedbackApi.register(this);
        KaolapoApi.register(this);
        LiveApi.register(this);
        WeixinApi.register(this);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** "127.0.0.1:port", the form ApiUrls.setHost takes. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** path may end with "/": then the endpoint answers every path under it. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint at path, to build another on. */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** What was posted to path, oldest first. */
    public List<JSONObject> posted(String path) {
        return posted.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static JSONObject data(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_DIR + name)), StandardCharsets.UTF_8));
    }

    /** The file under data/files/ that the request names, or null (404). */
    private static Object file(Request request) throws IOException {
        java.nio.file.Path path = Paths.get(DATA_DIR + "files").resolve(request.path.substring(FILES.length())).normalize();
        return path.startsWith(Paths.get(DATA_DIR + "files")) && Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
    }

    /** The speed-camera API's envelope, read by ResponseParser.parseStatusResult. */
    public static JSONObject ok(Object result) {
        JSONObject json = new JSONObject(true);
        json.put("Status", 1);
        json.put("Result", result);
        return json;
    }

    public static JSONObject failed(String message) {
        JSONObject json = new JSONObject(true);
        json.put("Status", 0);
        json.put("Result", message);
        return json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            request.rangeStart = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        }
        int status = 200;
        byte[] reply = new byte[0];
        Endpoint endpoint = endpoints.get(request.path);
        if (endpoint == null && request.path.startsWith(FILES)) {
            endpoint = StubServer::file;
        }
        if (endpoint == null) {
            endpoint = endpoints.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
        }
        try {
            Object answer = endpoint == null ? null : endpoint.answer(request);
            if (answer instanceof Reply) {
                ((Reply) answer).headers.forEach(exchange.getResponseHeaders()::set);
                status = ((Reply) answer).status;
                answer = ((Reply) answer).body;
            }
            if (answer instanceof byte[]) {
                sendFile(exchange, (byte[]) answer, request.rangeStart);
                return;
            }
            if (answer == null) {
                status = status == 200 ? 404 : status;
            } else {
                reply = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A file from rangeStart on (206 for a later start, 416 past its end), written in slow chunks like a network. */
    private void sendFile(HttpExchange exchange, byte[] file, long rangeStart) throws IOException {
        if (rangeStart > file.length) {
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        int from = (int) rangeStart;
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < file.length; at += 16384) {
                out.write(file, at, Math.min(16384, file.length - at));
                out.flush();
                Thread.sleep(chunkDelayMillis);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client stopped reading (a paused download)
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into its parts: files by name, fields without a file name as params. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headerValue(head, "name");
            if (name == null) {
                continue;
            }
            if (headerValue(head, "filename") != null) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
