// Stand-in for the app's servers: one HTTP request, its parameters taken from the query string, a form,
// a JSON body or a multipart body, as the app's okhttp and Retrofit code sends them.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** Every file part in order, several under one name included (files keeps the last of each name). */
    public final List<Upload> uploads = new ArrayList<>();
    /** The body when it was JSON (object or array), else null. */
    public JsonElement json;
    public final HttpExchange exchange;
    /** The enterprise whose chat-server address was called; 0 on the main address. */
    public long enterpriseId;

    Req(HttpExchange ex) throws IOException {
        this.exchange = ex;
        this.method = ex.getRequestMethod();
        this.path = normalize(ex.getRequestURI().getRawPath());
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length > 0) {
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (type.contains("json") || startsLikeJson(body)) {
                parseJson(new String(body, StandardCharsets.UTF_8));
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    /** "//a/./b/" and "a/b" both give "/a/b". */
    static String normalize(String raw) {
        String p = raw == null ? "/" : URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (String seg : p.split("/")) {
            if (seg.isEmpty() || seg.equals(".")) {
                continue;
            }
            sb.append('/').append(seg);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    /** The parameter, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The first of several alternative parameter names that is present, or "". */
    public String any(String... names) {
        for (String n : names) {
            if (has(n)) {
                return p(n);
            }
        }
        return "";
    }

    public long l(String name, long def) {
        try {
            return has(name) ? Long.parseLong(p(name).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int i(String name, int def) {
        return (int) l(name, def);
    }

    public boolean b(String name) {
        String v = p(name);
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    /** The token the app sends as a parameter, or in a header. */
    public String token() {
        String t = any("token", "Token", "access_token", "accessToken", "xhToken");
        if (t.isEmpty()) {
            t = header("token");
        }
        if ((t == null || t.isEmpty()) && header("Authorization") != null) {
            t = header("Authorization").replaceFirst("(?i)^bearer\\s+", "");
        }
        return t == null ? "" : t;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
    }

    /** A bare query string's parameters (WebSocket connections). */
    public static final class Query {
        public final Map<String, String> params = new LinkedHashMap<>();

        public Query(String q) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
                }
            }
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static boolean startsLikeJson(byte[] body) {
        for (byte b : body) {
            if (b == ' ' || b == '\n' || b == '\r' || b == '\t') {
                continue;
            }
            return b == '{' || b == '[';
        }
        return false;
    }

    private void parseJson(String text) {
        try {
            json = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            parseQuery(text);
            return;
        }
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v == null || v.isJsonNull()) {
                    continue;
                }
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    public JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private void parseMultipart(byte[] body, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = exchange.getRequestHeaders().getFirst("Content-Type");
        boundary = boundary.substring(boundary.toLowerCase().indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            String ct = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    ct = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    Upload u = new Upload(name, decode(fileName), ct, data);
                    files.put(name, u);
                    uploads.add(u);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
