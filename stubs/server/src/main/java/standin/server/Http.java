// Stand-in for the app's servers: the HTTP side. One com.sun.net.httpserver on 127.0.0.1 serves every
// backend the app names (hottub, chat server, boss, chameleon, notice board, mail, meeting, office...);
// their paths do not overlap, so each request is routed by its path alone.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Http {

    /** Answers one request with a JSON body. */
    public interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** Answers one request with raw bytes (downloads). */
    public interface RawHandler {
        void handle(Req r, HttpExchange ex) throws Exception;
    }

    /** A business error: answered with HTTP 200 and the code/message the app's callers read. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, RawHandler> rawPrefixes = new LinkedHashMap<>();
    private final java.util.List<HttpServer> servers = new java.util.ArrayList<>();
    private final boolean log;

    Http(boolean log) {
        this.log = log;
    }

    /** Registers a handler for one or more paths ("/a/b" and "a/b" are the same). */
    public void on(Handler h, String... paths) {
        for (String p : paths) {
            exact.put(Req.normalize(p), h);
        }
    }

    /** A JSON handler for every path under a prefix (paths that carry an id, e.g. /api/xiaozhi/get/{id}). */
    public void onPrefixJson(String prefix, Handler h) {
        onPrefix(prefix, (r, ex) -> {
            JsonElement out;
            try {
                out = h.handle(r);
            } catch (Fail f) {
                out = error(f.code, f.getMessage());
            }
            send(ex, 200, out);
        });
    }

    public void onPrefix(String prefix, RawHandler h) {
        rawPrefixes.put(Req.normalize(prefix), h);
    }

    /**
     * Listens on host:port (0: any free port) and returns the port. Requests on a port opened for an
     * enterprise (enterpriseId != 0) are that enterprise's chat server: the app reaches each
     * enterprise at the address its record names, and sends no enterprise id with a login.
     */
    synchronized int listen(String host, int port, long enterpriseId) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 64);
        server.createContext("/", ex -> dispatch(ex, enterpriseId));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
    }

    private void dispatch(HttpExchange ex, long enterpriseId) throws IOException {
        Req r;
        try {
            r = new Req(ex);
            r.enterpriseId = enterpriseId;
        } catch (RuntimeException | IOException e) {
            send(ex, 400, error(400, "bad request: " + e));
            return;
        }
        try {
            for (Map.Entry<String, RawHandler> e : rawPrefixes.entrySet()) {
                if (r.path.startsWith(e.getKey() + "/") || r.path.equals(e.getKey())) {
                    e.getValue().handle(r, ex);
                    log(r, "raw");
                    return;
                }
            }
            Handler h = exact.get(r.path);
            if (h == null) {
                log(r, "404");
                send(ex, 404, error(404, "no such endpoint on the stand-in: " + r.path));
                return;
            }
            JsonElement out;
            try {
                out = h.handle(r);
            } catch (Fail f) {
                out = error(f.code, f.getMessage());
            }
            log(r, out.toString());
            send(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error(500, "stand-in error: " + e));
        }
    }

    private void log(Req r, String out) {
        if (log) {
            String o = out.length() > 300 ? out.substring(0, 300) + "..." : out;
            System.out.println("[http] " + r + " -> " + o);
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", code);
        o.addProperty("result", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.addProperty("success", false);
        return o;
    }

    static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, status, bytes);
    }

    static void sendBytes(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
