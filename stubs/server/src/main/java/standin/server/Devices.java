// Stand-in for the device-login service (/api/app/login/...): the devices an account logged in on,
// and remote wipe ("login clean") requests, which the wiped device asks for (clean/check) and reports
// done (clean/finish). The app sends JSON bodies keyed by enterprise (chatserver_id) and IM user, no token.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class Devices extends Api {

    Devices(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::add, "/api/app/login/add");
        h.on(this::list, "/api/app/login/list");
        h.on(this::cleanAdd, "/api/app/login/clean/add");
        h.on(this::cleanList, "/api/app/login/clean/list");
        h.on(this::cleanCheck, "/api/app/login/clean/check");
        h.on(this::cleanFinish, "/api/app/login/clean/finish");
    }

    private static boolean owner(JsonObject o, Req r) {
        return str(o, "chatserver_id").equals(r.p("chatserver_id")) && str(o, "im_user_name").equals(r.p("im_user_name"));
    }

    /** A login on a device: one record per account and device, updated on each login. */
    private JsonObject add(Req r) {
        if (!r.has("device_id") || !r.has("im_user_name")) {
            throw fail(400, "device_id and im_user_name are required");
        }
        // the app sends a login's record from several places at once: one lookup and insert at a time
        synchronized (db.table("app_login")) {
            JsonObject row = db.table("app_login").first(o -> owner(o, r) && str(o, "device_id").equals(r.p("device_id")));
            if (row == null) {
                row = db.table("app_login").insert(rowFrom(r, "code", "message"));
            } else {
                for (String k : new String[] {"device_name", "ip", "app_type"}) {
                    row.addProperty(k, r.p(k));
                }
            }
            row.addProperty("status", 0);
            row.addProperty("updated_at", System.currentTimeMillis());
        }
        // the account's device, which its feedback tells
        Store.Account a = db.accountByIm(r.p("im_user_name"));
        if (a != null) {
            synchronized (db) {
                copy(r, a.extra, "device_name");
            }
        }
        return ok();
    }

    private JsonObject list(Req r) {
        List<JsonObject> rows = db.table("app_login").find(o -> owner(o, r));
        Collections.reverse(rows);
        return data(Store.array(rows));
    }

    /** Asks for a wipe of the account's data on one of its login records (the login's status 1: cleaning; the wipe's 0: waiting). */
    private JsonObject cleanAdd(Req r) {
        JsonObject login = db.table("app_login").first(o -> owner(o, r) && str(o, "id").equals(r.p("app_login_id")));
        if (login == null) {
            throw fail(404, "登录记录不存在");
        }
        login.addProperty("status", 1);
        JsonObject clean = login.deepCopy();
        clean.remove("id");
        clean.remove("created_at");
        clean.addProperty("app_login_id", num(login, "id"));
        clean.addProperty("status", 0);
        db.table("app_login_clean").insert(clean);
        return ok();
    }

    private JsonObject cleanList(Req r) {
        List<String> statuses = r.has("statuses") ? Arrays.asList(r.p("statuses").split(",")) : null;
        List<JsonObject> rows = db.table("app_login_clean").find(o -> owner(o, r) && (statuses == null || statuses.contains(str(o, "status"))));
        Collections.reverse(rows);
        int size = r.i("page_size", rows.size());
        return data(Store.array(rows.subList(0, Math.min(size, rows.size()))));
    }

    /** What the device must wipe: the accounts with a waiting request, and the requests' ids. */
    private JsonObject cleanCheck(Req r) {
        JsonArray accounts = new JsonArray();
        StringBuilder ids = new StringBuilder();
        for (JsonObject c : db.table("app_login_clean").find(o -> str(o, "device_id").equals(r.p("device_id")) && num(o, "status") == 0)) {
            JsonObject a = new JsonObject();
            a.addProperty("im_user_name", str(c, "im_user_name"));
            a.addProperty("chatserver_id", str(c, "chatserver_id"));
            accounts.add(a);
            ids.append(ids.length() == 0 ? "" : ",").append(num(c, "id"));
        }
        JsonObject o = data(accounts);
        o.addProperty("app_login_clean_ids", ids.toString());
        return o;
    }

    /** The device wiped: its requests are done (status 1) and their login records cleaned (status 2). */
    private JsonObject cleanFinish(Req r) {
        for (String id : r.p("app_login_clean_ids").split(",")) {
            JsonObject c = id.isEmpty() ? null : db.table("app_login_clean").first(o -> str(o, "id").equals(id));
            if (c != null) {
                c.addProperty("status", 1);
                c.addProperty("updated_at", System.currentTimeMillis());
                JsonObject login = db.table("app_login").first(o -> num(o, "id") == num(c, "app_login_id"));
                if (login != null) {
                    login.addProperty("status", 2);
                }
            }
        }
        return ok();
    }
}
