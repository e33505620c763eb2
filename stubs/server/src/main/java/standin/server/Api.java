// Stand-in for the app's servers: what every group of endpoints shares (the store, the signed-in
// account, the response envelopes the app's callers check).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Holds the one Store that each endpoint group shares; subclasses register their handlers in
 * routes. me finds the caller from the request token and fails with code 110 when there is none.
 * meOr first tries the named IM parameters and falls back to me. fail builds the errors, and ok,
 * data and page build the {code, message, ...} envelopes the handlers return. json turns Java
 * values into Gson trees. str, num and list read row fields leniently: a missing or null field
 * gives "", a non-numeric one gives 0, and an empty string gives an empty list.
 */
abstract class Api {

    final Store db;

    Api(Store db) {
        this.db = db;
    }

    abstract void routes(Http http);

    /** The account the request's token belongs to; code 110 (the app then logs out) when none. */
    Store.Account me(Req r) {
        Store.Account a = db.byToken(r.token());
        if (a == null) {
            throw new Http.Fail(110, "你的账号已在别处登录或登录信息已失效，请重新登录");
        }
        return a;
    }

    /** The account by token when given, else by the IM name or id parameters the app sends. */
    Store.Account meOr(Req r, String... imParams) {
        Store.Account a = db.byToken(r.token());
        if (a != null) {
            return a;
        }
        for (String p : imParams) {
            if (r.has(p)) {
                Store.Account byIm = db.accountByIm(r.p(p));
                if (byIm != null) {
                    return byIm;
                }
            }
        }
        return me(r);
    }

    Store.Enterprise enterpriseOf(Store.Account a) {
        return db.enterprise(a.enterpriseId);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        return o;
    }

    static JsonObject ok(String key, Object value) {
        JsonObject o = ok();
        o.add(key, json(value));
        return o;
    }

    static JsonObject data(Object value) {
        return ok("data", value);
    }

    /** {code:0, data:{list:[...], total:n}} for the paged lists. */
    static JsonObject page(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.i("size", r.i("pageSize", r.i("page_size", r.i("limit", rows.size() == 0 ? 20 : rows.size())))));
        int page = Math.max(1, r.i("page", r.i("pageNum", r.i("page_num", r.i("pageNo", 1)))));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonObject d = new JsonObject();
        d.add("list", Store.array(rows.subList(from, to)));
        d.addProperty("total", rows.size());
        d.addProperty("page", page);
        d.addProperty("size", size);
        d.addProperty("pages", (rows.size() + size - 1) / size);
        return data(d);
    }

    /** The whole list, or page page_num of page_size of it (the app's pages that load on until one comes back empty). */
    static List<JsonObject> pageNum(Req r, List<JsonObject> all) {
        int size = Math.max(1, r.i("page_size", Math.max(1, all.size())));
        int from = (int) Math.min(all.size(), (long) (Math.max(1, r.i("page_num", 1)) - 1) * size);
        return all.subList(from, (int) Math.min(all.size(), (long) from + size));
    }

    static Http.Fail fail(int code, String message) {
        return new Http.Fail(code, message);
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) {
                a.add(json(o));
            }
            return a;
        }
        return Http.GSON.toJsonTree(v);
    }

    static <T> JsonArray map(Collection<T> items, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) {
            a.add(f.apply(t));
        }
        return a;
    }

    /** A row made from the request's parameters, minus the token. */
    static JsonObject rowFrom(Req r, String... drop) {
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.remove("token");
        for (String d : drop) {
            o.remove(d);
        }
        return o;
    }

    /** Copies the given request parameters that were sent into the row. */
    static void copy(Req r, JsonObject row, String... keys) {
        for (String k : keys) {
            if (r.params.containsKey(k)) {
                row.addProperty(k, r.p(k));
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1,2,3", "[1,2,3]" or "[\"a\",\"b\"]" as a list of strings. */
    static List<String> list(String s) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (s == null || s.trim().isEmpty()) {
            return out;
        }
        String t = s.trim();
        if (t.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                    out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
                return out;
            } catch (RuntimeException ignored) {
                t = t.substring(1, t.endsWith("]") ? t.length() - 1 : t.length());
            }
        }
        for (String p : t.split("[,;]")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim().replace("\"", ""));
            }
        }
        return out;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
