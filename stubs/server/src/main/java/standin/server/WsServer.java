// Stand-in for the app's WebSocket servers (the meeting's wss://.../connection and the call signalling):
// Java-WebSocket on 127.0.0.1. Each connection's messages go to the handler registered for its path.
package standin.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

final class WsServer {

    /** What one path's connections do. */
    interface Handler {
        void open(WebSocket ws, Req.Query q);

        void message(WebSocket ws, String text);

        void close(WebSocket ws);
    }

    private final Store db;
    private final String host;
    private final int port;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private WebSocketServer server;

    WsServer(Store db, String host, int port) {
        this.db = db;
        this.host = host;
        this.port = port;
    }

    void on(String path, Handler h) {
        handlers.put(Req.normalize(path), h);
    }

    private Handler handler(WebSocket ws) {
        String d = ws.getResourceDescriptor();
        String path = Req.normalize(d.contains("?") ? d.substring(0, d.indexOf('?')) : d);
        return handlers.get(path);
    }

    int begin() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress(host, port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                Handler h = handler(conn);
                if (h == null) {
                    conn.close(1008, "no such path");
                    return;
                }
                String d = conn.getResourceDescriptor();
                h.open(conn, new Req.Query(d.contains("?") ? d.substring(d.indexOf('?') + 1) : ""));
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                Handler h = handler(conn);
                if (h != null) {
                    h.close(conn);
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                Handler h = handler(conn);
                if (h != null) {
                    h.message(conn, message);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    ex.printStackTrace();
                    started.countDown();
                }
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        started.await();
        return server.getPort();
    }

    void end() {
        try {
            if (server != null) {
                server.stop(500);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
