/*
 * Stand-in for the app's own backend server, which can't be had here: a small working
 * replacement on this machine (JDK HttpServer + Gson). State lives in memory, loaded from the
 * seed files in seed/; every endpoint computes its answer from that state and the request.
 */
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
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** The port of the app's base_url setting. */
    public static final int PORT = 18089;
    public static final String HOST = "http://127.0.0.1:" + PORT;

    private static StubServer instance;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public State state;
    /** Files kept by path: uploads (PUT /bucket/key) and the seed pictures (/pics/name). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;

    public interface Handler {
        /** Returns the envelope's data; throw ApiError for any other code. */
        Object handle(Req req);
    }

    /** Starts the server once per process; each call gives a fresh state from the seed. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        instance.reset();
        return instance;
    }

    private StubServer() throws IOException {
        server = bind();
        server.createContext("/", this::serve);
        server.start();
        backend.routes.AccountRoutes.register(this);
        backend.routes.FeedRoutes.register(this);
        backend.routes.FootprintRoutes.register(this);
        backend.routes.MeiPaiRoutes.register(this);
        backend.routes.PublishRoutes.register(this);
        backend.routes.SocialRoutes.register(this);
        backend.routes.SettingRoutes.register(this);
        backend.routes.SearchRoutes.register(this);
    }

    /** Waits while another test run on this machine holds the port. */
    private static HttpServer bind() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (tries == 900) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public synchronized void reset() {
        state = State.load(gson);
        files.clear();
    }

    /** Serves endpoint name under /api/. */
    public void on(String endpoint, Handler handler) {
        handlers.put(endpoint, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (!path.startsWith("/api/")) {
            serveFile(exchange, path, body);
            return;
        }
        Req req = new Req(exchange, body);
        JsonObject envelope = new JsonObject();
        Handler handler = handlers.get(path.substring("/api/".length()));
        synchronized (this) {
            try {
                if (handler == null) {
                    throw new ApiError(404, "no such endpoint: " + path);
                }
                envelope.add("data", gson.toJsonTree(handler.handle(req)));
                envelope.addProperty("code", 200);
                envelope.addProperty("message", "ok");
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("message", e.getMessage());
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String path, byte[] body) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            files.put(path, body);
            exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
            send(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] file = files.get(path);
        if (file == null && path.startsWith("/pics/")) {
            InputStream in = StubServer.class.getResourceAsStream(path.substring(1));
            if (in != null) {
                file = readAll(in);
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** One request: query and form parameters, and the acting user. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        private final String headerUser;

        Req(HttpExchange exchange, byte[] body) {
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            headerUser = exchange.getRequestHeaders().getFirst("user_id");
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String value = params.get(name);
            return value == null ? def : value;
        }

        public int getInt(String name, int def) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? def : Integer.parseInt(value);
        }

        /** The user a request acts as: its user_id parameter, else the header the app sends. */
        public int userId() {
            int id = getInt("user_id", 0);
            return id != 0 ? id : headerUser == null ? 0 : Integer.parseInt(headerUser);
        }
    }

    /** Any code other than 200, with the message the app shows. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
